-- Newer songs database version "2026-12-01_10.00.00" (the songs-server stand-in hands it out).
-- Runs after songs.sql: three more songs (ids 22-24), the old songs are no longer new,
-- three days of the song of the day point at the new songs, then the derived columns and
-- the singer counts are refreshed (Baran Têlî 2 -> 3, Robin Asman 1 -> 2, Nûjîn Avaşîn 1 -> 2).

UPDATE gotin_table SET IsNew = 0;

INSERT INTO gotin_table (_Id, Singer, Nav, IsNew, Gotin) VALUES
(22, 'Baran Têlî', 'Pêlên Golê', 1,
'Pêlên golê li qeraxê dixin
Qamîş dilerizin, ba sar e

Masîvan torê xwe diavêje
Û bi hêvî li avê dinêre

Pêlên golê, razên îşev
Bila sibe av mîna neynikê be'),

(23, 'Robin Asman', 'Winter Kettle', 1,
'The kettle sings upon the winter stove
A little cloud of steam for those we love

The window glass is painted white with frost
We count the mittens and the ones we lost

So pour the tea and let the evening stay
The kettle sings the cold night far away'),

(24, 'Nûjîn Avaşîn', 'Xelekên Dûmanê', 1,
'Xelekên dûmanê ji bixêriyê radibin
Li ser banan hêdî hêdî belav dibin

Her malek xelekek dişîne jor
Mîna silavekê ji bo asîmanê

Dema ku êvar tê û agir geş dibe
Gund bi xelekên dûmanê diaxive');

UPDATE gotin_table_stran_iro SET GotinId = 22 WHERE Meh = 12 AND Roj = 1;
UPDATE gotin_table_stran_iro SET GotinId = 23 WHERE Meh = 12 AND Roj = 2;
UPDATE gotin_table_stran_iro SET GotinId = 24 WHERE Meh = 12 AND Roj = 3;
