/*
 * Wraps Singer's own compareTo ordering. When the constructor flag is true, the arguments are
 * swapped so the order is reversed.
 */
package com.dorvato.sepan.gotinclone2.Comparators;

import com.dorvato.sepan.gotinclone2.Classes.Singer;

import java.util.Comparator;

public class SingerComparator implements Comparator<Singer>
{
    private boolean desc = false;
    public SingerComparator(boolean desc)
    {
        this.desc = desc;
    }
    @Override
    public int compare(Singer s1, Singer s2)
    {
        return desc ? s2.compareTo(s1) : s1.compareTo(s2);
    }
}
