/*
 * Holds a singer's name, song count, total views, clicks and an optional image, and orders singers
 * by name using KrdStringComparator.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.dorvato.sepan.gotinclone2.Comparators.KrdStringComparator;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MainDatabase;

public class Singer implements Comparable {
    public String name;
    public int stranCount, sumViews, clicks;
    public Bitmap imgBitmap = null;
    public int Id;

    public Singer(String name, int stranCount, int sumViews) {
        // The name is trimmed, so a null name throws here.
        this.name = name.trim();
        this.stranCount = stranCount;
        this.sumViews = sumViews;
    }

    public Singer(int Id, String name, int stranCount, int sumViews) {
        this(name, stranCount, sumViews);
        this.Id = Id;
    }



    /**
     * Looks up the stored singer with this name and returns its bitmap, or null when there is no
     * such singer or it has no image.
     */
    public Bitmap checkImageByName(MainDatabase mainDatabase) {
        Singer singer = mainDatabase.getSingerByName(name, true);
        return (singer != null && singer.imgBitmap != null) ? singer.imgBitmap : null;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Objects that are not Singer compare as equal.
        return (o instanceof Singer) ? new KrdStringComparator().compare(name, ((Singer) o).name) : 0;
    }
}
