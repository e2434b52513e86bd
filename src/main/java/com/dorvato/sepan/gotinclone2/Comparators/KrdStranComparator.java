/*
 * Orders Stran objects by the text their Sernav method returns, handing each comparison to one
 * KrdStringComparator kept in a field.
 */
package com.dorvato.sepan.gotinclone2.Comparators;

import com.dorvato.sepan.gotinclone2.Classes.Stran;

import java.util.Comparator;

public class KrdStranComparator implements Comparator<Stran>
{
    private KrdStringComparator stringComparator = new KrdStringComparator();
    @Override
    public int compare(Stran o1, Stran o2) {
        return stringComparator.compare(o1.Sernav(), o2.Sernav());
    }
}
