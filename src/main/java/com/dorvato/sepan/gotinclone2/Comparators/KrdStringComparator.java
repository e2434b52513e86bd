/*
 * Compares two strings without regard to case by each character's position in the Func.tipsKurdi
 * list, and falls back to length when one string is a prefix of the other.
 */
package com.dorvato.sepan.gotinclone2.Comparators;

import com.dorvato.sepan.gotinclone2.Utils.Func;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class KrdStringComparator implements Comparator<String>
{
    // karakterlerin sıralaması diziye yazılıyor

    private List<String> tips = Arrays.asList(Func.tipsKurdi);
    public KrdStringComparator()
    {
    }

    @Override
    public int compare(String txtA, String txtB)
    {
        txtA = txtA.toUpperCase();
        txtB = txtB.toUpperCase();
        int len = (txtA.length() > txtB.length()) ? txtB.length() : txtA.length();
        boolean eqlen = (txtA.length() == txtB.length());
        boolean indel = (txtA.length() < txtB.length());
        for (int i = 0; i < len; i++)
        {
            // A character missing from the list gets index -1, so it sorts before every listed
            // character, and two different missing characters count as equal here.
            int dex1 = tips.indexOf(txtA.charAt(i) + "");
            int dex2 = tips.indexOf(txtB.charAt(i) + "");
            if (dex1 != dex2)
                return (dex1 > dex2 ? 1 : -1);
        }

        // The strings match up to the shorter length, so the shorter one comes first: for "AB"
        // against "ABC", len is 2, indel is true and the result is -1.
        return eqlen ? 0 : (indel ? -1 : 1);
    }

}
