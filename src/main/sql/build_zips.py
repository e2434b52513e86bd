#!/usr/bin/env python3
"""Builds the two songs-database zips from the SQL beside this script, after checking the data
against what the app's code reads. Run from anywhere: python3 src/main/sql/build_zips.py"""
import os
import sqlite3
import sys
import tempfile
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, "..", "..", ".."))
ENTRY = "gotin.sqlite"  # the app ignores the entry name; it writes the one entry to files/pref.nofile

BUILDS = [
    # (zip path, SQL files in order, fixed zip entry time)
    (os.path.join(ROOT, "src", "main", "assets", "gotinsqlite_18-07-2020 22.11.38.zip"),
     ["songs.sql", "derived.sql"], (2020, 7, 18, 22, 11, 38)),
    (os.path.join(ROOT, "stubs", "songsserver", "data", "gotinsqlite_2026-12-01_10.00.00.zip"),
     ["songs.sql", "songs_2026-12-01.sql", "derived.sql"], (2026, 12, 1, 10, 0, 0)),
]

FOLD = str.maketrans("çêîşûğıöü", "ceisugiou")


def latin_lower(s):
    """Python twin of Func.latinLower: lower case, Kurdish/Turkish letters folded, same length."""
    out = s.lower().translate(FOLD)
    assert len(out) == len(s), s
    return out


def check(con):
    cols = [r[1] for r in con.execute("PRAGMA table_info(gotin_table)")]
    assert cols[:6] == ["_Id", "Singer", "Nav", "Gotin", "Latin", "YoutubeUrl"], cols
    assert {"IsNew", "Sernav"} <= set(cols), cols
    cols = [r[1] for r in con.execute("PRAGMA table_info(gotin_table_singer)")]
    assert cols == ["_Id", "Name", "SongCount", "SumViews", "Image"], cols
    assert len([r for r in con.execute("PRAGMA table_info(gotin_table_stran_iro)")]) == 6

    ids = set()
    for _id, singer, nav, gotin, latin, sernav in con.execute(
            "SELECT _Id, Singer, Nav, Gotin, Latin, Sernav FROM gotin_table"):
        ids.add(_id)
        assert singer.strip() and nav.strip(), _id
        assert sernav == singer + " - " + nav, _id
        assert latin == latin_lower(sernav), (_id, latin)
        assert "<br" not in gotin and "\n\n" in gotin and gotin == gotin.strip(), _id
        for part in singer.split(" & "):
            assert con.execute("SELECT 1 FROM gotin_table_singer WHERE Name = ?", (part,)).fetchone(), part

    # SongCount must equal what the app's SINGER search lists for that name.
    for name, count in con.execute("SELECT Name, SongCount FROM gotin_table_singer"):
        found = con.execute("SELECT count(*) FROM gotin_table WHERE trim(Singer) LIKE ? OR trim(Singer) LIKE ? "
                            "OR trim(Singer) LIKE ?", (name, name + " &%", "%& " + name)).fetchone()[0]
        assert found == count and count > 0, (name, count, found)
    assert con.execute("SELECT count(*) FROM gotin_table_singer WHERE SongCount > 2").fetchone()[0] >= 3

    rows = con.execute("SELECT Meh, Roj, GotinId, GotinIdFallback FROM gotin_table_stran_iro").fetchall()
    assert len(rows) == 366 and len({(m, r) for m, r, _, _ in rows}) == 366
    assert (2, 29) in {(m, r) for m, r, _, _ in rows}
    for m, r, gid, fallback in rows:
        assert (gid == 0 or gid in ids) and fallback in ids, (m, r)


def build(zip_path, sql_files, when):
    with tempfile.TemporaryDirectory() as tmp:
        db = os.path.join(tmp, ENTRY)
        con = sqlite3.connect(db)
        for name in sql_files:
            with open(os.path.join(HERE, name), encoding="utf-8") as f:
                con.executescript(f.read())
        con.commit()
        check(con)
        con.execute("VACUUM")
        songs = con.execute("SELECT count(*) FROM gotin_table").fetchone()[0]
        singers = con.execute("SELECT Name, SongCount FROM gotin_table_singer ORDER BY _Id").fetchall()
        con.close()

        os.makedirs(os.path.dirname(zip_path), exist_ok=True)
        info = zipfile.ZipInfo(ENTRY, date_time=when)
        info.compress_type = zipfile.ZIP_DEFLATED
        info.external_attr = 0o644 << 16
        with open(db, "rb") as f, zipfile.ZipFile(zip_path, "w") as z:
            z.writestr(info, f.read())
    print("%s: %d songs; %s" % (os.path.relpath(zip_path, ROOT), songs,
                                ", ".join("%s %d" % s for s in singers)))


if __name__ == "__main__":
    for zip_path, sql_files, when in BUILDS:
        build(zip_path, sql_files, when)
    sys.exit(0)
