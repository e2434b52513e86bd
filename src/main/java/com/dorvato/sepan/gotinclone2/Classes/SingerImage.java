/*
 * Holds a singer picture's resource id, id, title and click count, and orders entries by click
 * count and then by id. Every constructor derives query from title in the same way.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import androidx.annotation.NonNull;

public class SingerImage implements Comparable{
    public int id;
    public int resId;
    public String title;
    public String query;
    public int clickCount;

    public SingerImage(int resId, int id, String title) {
        this.resId = resId;
        this.title = title;
        this.query = title + "%-";
        this.id = id;
    }

    public SingerImage(int resId, int id, String title, int clickCount) {
        this.resId = resId;
        this.title = title;
        this.query = title + "%-";
        this.id = id;
        this.clickCount = clickCount;
    }

    /**
     * This constructor leaves resId and id at 0.
     */
    public SingerImage(String title, int clickCount) {
        this.title = title;
        this.query = title + "%-";
        this.clickCount = clickCount;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        if (!(o instanceof SingerImage))
            return 0;
        // Higher click counts sort first and ties go by ascending id: clicks 5 comes before 3, and
        // with equal clicks id 2 comes before id 7.
        if (((SingerImage) o).clickCount != clickCount)
            return (clickCount > ((SingerImage) o).clickCount) ? -1 : 1;
        return (((SingerImage) o).id == id) ? 0 : ((id > ((SingerImage) o).id) ? 1 : -1);
    }
}
