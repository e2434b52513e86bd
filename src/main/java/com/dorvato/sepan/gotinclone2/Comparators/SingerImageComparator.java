/*
 * Orders SingerImage items by title using the Kurdish character order when byName is true.
 * Otherwise it orders them by clickCount, with higher counts first.
 */
package com.dorvato.sepan.gotinclone2.Comparators;

import com.dorvato.sepan.gotinclone2.Classes.SingerImage;

import java.util.Comparator;

public class SingerImageComparator implements Comparator<SingerImage> {

    private boolean byName = false;

    public SingerImageComparator(boolean byName) {
        this.byName = byName;
    }

    @Override
    public int compare(SingerImage singerImage, SingerImage t1)
    {
        // A new KrdStringComparator is built on every call. In count mode, 5 clicks against 3
        // returns -1, so the item with more clicks sorts earlier.
        if (byName)
            return new KrdStringComparator().compare(singerImage.title, t1.title);
        else if (singerImage.clickCount<t1.clickCount)
            return 1;
        else if (singerImage.clickCount==t1.clickCount)
            return 0;
        else
            return -1;
    }
}
