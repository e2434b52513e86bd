/*
 * Caches, per singer, a song list together with the index of the first song for each initial
 * letter, in a static map shared across the whole process. Entries stay until delete is called or
 * add replaces them.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import java.util.HashMap;
import java.util.List;

public class SearchListHelper {
    private static HashMap<String, SearchList> hashMap = new HashMap<>();

    public static void add(String singer, List<Stran> list) {
        HashMap<String, Integer> letterIndexes = new HashMap<>();
        String letter;
        for (int i = 0; i < list.size(); i++) {
            // Uses the upper-cased first character of Latin, which must not be empty; for Latin
            // values "ba", "Ab", "bc" the map becomes B to 0 and A to 1, because only the first
            // index of each letter is kept.
            letter = list.get(i).Latin.substring(0, 1).toUpperCase();
            if (!letterIndexes.containsKey(letter))
                letterIndexes.put(letter, i);
        }
        // Adding the same singer again replaces its earlier entry.
        hashMap.put(singer, new SearchList(list, letterIndexes));
    }

    public static SearchList get(String singer) {
        return hashMap.get(singer);
    }

    public static List<Stran> getList(String singer) {
        // Throws a NullPointerException when the singer is not cached, so call has first.
        return get(singer).list;
    }

    public static boolean has(String singer) {
        return hashMap.get(singer) != null;
    }


    public static void delete(String singer) {
        hashMap.remove(singer);
    }

    public static class SearchList {
        public List<Stran> list;
        public HashMap<String, Integer> letterIndexes;//Alfabetin her tîpiya yekemîn stranê wê disa digire

        SearchList(List<Stran> list, HashMap<String, Integer> letterIndexes) {
            this.list = list;
            this.letterIndexes = letterIndexes;
        }
    }
}
