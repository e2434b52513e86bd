-- Derived columns, run after the rows of each version (build_zips.py runs it last).
UPDATE gotin_table SET Sernav = Singer || ' - ' || Nav;
UPDATE gotin_table SET Latin = lower(
    replace(replace(replace(replace(replace(replace(replace(replace(replace(
    replace(replace(replace(replace(replace(replace(replace(replace(replace(Sernav,
        'Ç', 'c'), 'ç', 'c'), 'Ê', 'e'), 'ê', 'e'), 'Î', 'i'), 'î', 'i'),
        'Ş', 's'), 'ş', 's'), 'Û', 'u'), 'û', 'u'), 'Ğ', 'g'), 'ğ', 'g'),
        'I', 'i'), 'ı', 'i'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u'));
UPDATE gotin_table_singer SET SongCount = (
    SELECT count(*) FROM gotin_table
    WHERE trim(Singer) LIKE gotin_table_singer.Name
       OR trim(Singer) LIKE gotin_table_singer.Name || ' &%'
       OR trim(Singer) LIKE '%& ' || gotin_table_singer.Name);
