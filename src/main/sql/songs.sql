-- Songs database of the lyrics app (SQLite). Every singer, title and verse here is made up.
-- build_zips.py runs this file (and, for the server's newer version, songs_2026-12-01.sql after it),
-- checks the result and zips it. The app unpacks the zip's only entry to files/pref.nofile.
--
-- What the code reads, by position:
--   gotin_table            "select *", columns 0-5 by position into Stran(id, Singer, Nav, Gotin, Latin, YoutubeUrl);
--                          by name: _Id, Singer (SINGER search), Latin (search), Gotin and Sernav (detail search), IsNew.
--   gotin_table_singer     "select *", 0 _Id, 1 Name, 2 SongCount, 3 SumViews (ints), 4 Image (blob, NULL = no image);
--                          by name: Name (like), SongCount (> 2 for the singer grid, and its sort).
--   gotin_table_stran_iro  "select *", 0 Id, 1 Meh (month), 2 Roj (day), 3 song id (0 = use column 4),
--                          4 fallback song id, 5 Info (text, NULL read as "").
-- Gotin holds plain text: lines end with "\n", verses are separated by one blank line ("\n\n"),
-- as ArgSongTextView splits them; no <br>.
-- Latin is the latinLower form of Sernav ("Singer - Nav"): lower case, ç ê î ş û ğ ı ö ü folded to
-- c e i s u g i o u, same length as Sernav. Both are derived at the end of this file.
-- A song sung by two singers has Singer "A & B", which the SINGER search
-- (trim(Singer) like 'A' / 'A &%' / '%& B') lists under both; SongCount counts it for both.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE gotin_table (
    _Id        INTEGER PRIMARY KEY,
    Singer     TEXT NOT NULL,
    Nav        TEXT NOT NULL,
    Gotin      TEXT NOT NULL,
    Latin      TEXT,
    YoutubeUrl TEXT,
    IsNew      INTEGER NOT NULL DEFAULT 0,
    Sernav     TEXT
);

CREATE TABLE gotin_table_singer (
    _Id       INTEGER PRIMARY KEY,
    Name      TEXT NOT NULL,
    SongCount INTEGER NOT NULL DEFAULT 0,
    SumViews  INTEGER NOT NULL DEFAULT 0,
    Image     BLOB
);

CREATE TABLE gotin_table_stran_iro (
    Id              INTEGER PRIMARY KEY,
    Meh             INTEGER NOT NULL,
    Roj             INTEGER NOT NULL,
    GotinId         INTEGER NOT NULL DEFAULT 0,
    GotinIdFallback INTEGER NOT NULL,
    Info            TEXT
);

-- Singers. SongCount is filled in from gotin_table at the end.
INSERT INTO gotin_table_singer (_Id, Name, SumViews) VALUES
    (1, 'Azad Berfînî',      5400),
    (2, 'Şîlan Kewê',        4100),
    (3, 'Koma Stêrkên Şevê', 2900),
    (4, 'Rûken Zozanî',      1750),
    (5, 'Baran Têlî',         620),
    (6, 'Robin Asman',        310),
    (7, 'Nûjîn Avaşîn',       150);

INSERT INTO gotin_table (_Id, Singer, Nav, IsNew, Gotin) VALUES
(1, 'Azad Berfînî', 'Çiyayê Berfê', 0,
'Li ser çiyayê berfê tav hêdî radibe
Şivanek bi bilûrê dengê xwe dide

Berf dihele, av diherike xwarê
Kanî dibêje: bihar hat, were dîsa

Ez ê bimînim li ber tîrêja sibê
Heta ku çiya dîsa kesk bibe'),

(2, 'Azad Berfînî', 'Şeva Dirêj', 1,
'Şev dirêj e, stêrk kêm in
Ez li benda dengê te me

Çira li ser pencereyê dişewite
Ba li derî dixe, tu nayê

Sibe dê were, şev dê biçe
Çira dê vemire, ez dê bikenim'),

(3, 'Azad Berfînî', 'Baranê Payîzê', 0,
'Baranê payîzê li banan dixe
Pelên zer li ser rê diweşin

Dayika min nan di tenûrê de dipêje
Bêhna germ digihîje kuçeyê

Baran bisekine, baran here
Bila zarok derkevin lîstikê'),

(4, 'Azad Berfînî', 'Rêya Gundê Me', 0,
'Rêya gundê me di nav zeviyan re diçe
Genim zer e, ba pê dilîze

Li ber kaniyê dar û sî hene
Rêwî li wir bêhna xwe vedidin

Ez ê vegerim rojekê bi şev
Rêya gundê me wê min nas bike'),

(5, 'Azad Berfînî', 'Lantern on the Hill', 0,
'There is a lantern on the hill tonight
It swings and hums a song of yellow light

Nobody knows who hung it on the pole
Maybe the wind, maybe a patient soul

So walk up slowly, the path is steep and wide
The lantern waits for you on the other side'),

(6, 'Şîlan Kewê', 'Kulîlka Sor', 0,
'Kulîlka sor li ber dîwêr şîn bû
Kes nizane kê ew li vir çand

Her sibe ez avê didim wê
Ew jî rengê xwe dide min

Kulîlka sor, bimîne li vir
Heta ku havîn biqede'),

(7, 'Şîlan Kewê', 'Stêrka Sibê', 0,
'Stêrka sibê li asîmanê çiya
Hêj dibiriqe dema hemû razane

Ez radibim berî dîkê gund
Û silavê didim stêrka sibê

Ronahî tê, stêrk winda dibe
Lê sibê dîsa dê li wir be'),

(8, 'Şîlan Kewê', 'Ava Kaniyê', 0,
'Ava kaniyê sar e û zelal e
Keçikên gund cêran tijî dikin

Kevir li ber kaniyê şil in
Kevok tên û avê vedixwin

Ava kaniyê, tu ji ku tê
Ji dilê çiyayê ku kes nabîne'),

(9, 'Şîlan Kewê', 'Xewna Zer', 0,
'Min xewnek dît, hemû zer bû
Zevî, ro, û kincê te

Di xewnê de em bi hev re dimeşiyan
Li ser pirekê ku ji tavê bû

Gava ez şiyar bûm xewn reviya
Lê rengê zer li ser çavên min ma'),

(10, 'Azad Berfînî & Şîlan Kewê', 'Pira Darîn', 1,
'Pira darîn li ser çemê teng
Yek ji vir tê, yek ji wir tê

Tu dibêjî: pir kevn e, bisekine
Ez dibêjim: were, ew me hildigire

Em di nîvê pirê de rawestiyan
Çem stranek ji me re got

Pira darîn hê jî li wir e
Dengê me li ser avê maye'),

(11, 'Koma Stêrkên Şevê', 'Govenda Gund', 0,
'Def û zirne li meydanê dilîzin
Dest di nav dest de, govend dest pê dike

Pîr û ciwan, hemû di rêzê de ne
Pê li erdê dixin, erd dilerize

Heta nîvê şevê govend nasekine
Heyv jî ji asîmanê temaşe dike'),

(12, 'Koma Stêrkên Şevê', 'Dengê Bayê', 0,
'Dengê bayê di nav daran de ye
Mîna zirzirok li ber agir distrê

Ba pelan dibe, ba pelan tîne
Ba ji me re nameyan dixwîne

Guh bide dengê bayê şevê
Ew çîrokên kevn vedibêje'),

(13, 'Koma Stêrkên Şevê', 'Heyva Nû', 0,
'Heyva nû mîna kevanekê zirav e
Li ser serê çiyê hilawistî ye

Em li ber derî rûniştine
Çay germ e, çîrok dirêj in

Heyva nû, mezin bibe hêdî hêdî
Heta ku ronahî bigihîje hemû malan'),

(14, 'Koma Stêrkên Şevê', 'Paper Boats', 0,
'We folded paper boats from yesterday
And sent them down the gutter far away

One carried a button, one a piece of bread
One carried nothing but the words we said

If you should find them floating by the sea
Just fold another one and send it back to me'),

(15, 'Rûken Zozanî', 'Zozan û Mij', 0,
'Zozan û mij, kon û kerî
Havîn li ser çiyê bilind

Mij tê û diçe mîna xewnekê
Kerî winda dibin û dîsa xuya dibin

Şivan bang dike ji zinarê
Deng vedigere, bersiv dide'),

(16, 'Rûken Zozanî', 'Nanê Germ', 0,
'Nanê germ ji tenûrê derket
Bêhna wê hemû gund girt

Zarok bazdidin ber derî
Her yek parîyek dixwaze

Nanê germ û penîrê spî
Ji xwarina mîran xweştir e'),

(17, 'Rûken Zozanî', 'Şûşeya Şîn', 0,
'Şûşeyeke şîn li ser refê
Tê de av û kulîlkek tenê

Tav dikeve ser şûşeya şîn
Dîwar hemû şîn dibe

Şûşeya şîn, mişk nikare bigihîje te
Tu ronahiya odeya min î'),

(18, 'Baran Têlî', 'Têla Zirav', 0,
'Têla zirav li ser tembûrê
Dengekî nerm ji dil derdixe

Tilî dilîzin, têl dilerizin
Stran ji nav darê tê

Têla zirav neqete îşev
Hê stranên me ne qediyane'),

(19, 'Baran Têlî', 'Kevoka Spî', 0,
'Kevoka spî li ser banê me
Her sibe tê û diçe

Genim didim wê bi destê xwe
Ew jî perên xwe vedike

Kevoka spî, ji ku tê tu
Ji bajarê dûr an ji gundê jor'),

(20, 'Robin Asman', 'Slow River', 0,
'The slow river does not ask the time
It only hums a low and easy rhyme

The herons wait, the willows bend and sway
The water takes the afternoon away

So sit with me and let the river go
There is no hurry where the rivers flow'),

(21, 'Nûjîn Avaşîn', 'Bêhna Sêvê', 0,
'Bêhna sêvê ji baxçe tê
Darên sêvê tijî fêkî ne

Dapîra min sêvan berhev dike
Di selikê de sor û zer in

Bêhna sêvê li odeyê belav dibe
Zivistan tê, lê em ne sar in');

-- Song of the day: one row per day of a leap year (366 days, 29 February included).
-- Column 3 points at songs 1-21 in turn; every tenth day it is 0, so the app falls back to column 4.
INSERT INTO gotin_table_stran_iro (Id, Meh, Roj, GotinId, GotinIdFallback, Info)
WITH RECURSIVE d(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM d WHERE n < 365)
SELECT n + 1,
       CAST(strftime('%m', date('2024-01-01', '+' || n || ' days')) AS INTEGER),
       CAST(strftime('%d', date('2024-01-01', '+' || n || ' days')) AS INTEGER),
       CASE WHEN n % 10 = 9 THEN 0 ELSE n % 21 + 1 END,
       (n * 5) % 21 + 1,
       NULL
FROM d;
UPDATE gotin_table_stran_iro SET Info = 'Roja yekem a salê' WHERE Meh = 1 AND Roj = 1;
UPDATE gotin_table_stran_iro SET Info = 'Roja ku her çar salan carekê tê' WHERE Meh = 2 AND Roj = 29;
UPDATE gotin_table_stran_iro SET Info = 'Destpêka biharê' WHERE Meh = 3 AND Roj = 21;
