/*
 * Keeps a cursor over a song list with wrap-around next and previous, plus the search query that
 * produced the list, if any. The size is cached in count, which add and setList update; changing
 * the list from getList directly leaves count stale.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import androidx.annotation.Nullable;

import java.util.List;

public class LastSongList {
    private List<Stran> list;

    private int count, currentIndex;
    private String searchQuery;

    public LastSongList(List<Stran> list, int index, @Nullable String searchQuery) {
        this.list = list;
        this.count = list.size();
        this.currentIndex = index;
        this.searchQuery = searchQuery;
    }

    /**
     * With one song or none, returns null and leaves the index unchanged.
     */
    public Stran next() {
        if (!isMulti())
            return null;
        currentIndex = nextIndex();
        return list.get(currentIndex);
    }


    public Stran previous() {
        if (!isMulti())
            return null;
        currentIndex = previousIndex();
        return list.get(currentIndex);
    }

    public boolean isMulti() {
        return count > 1;
    }

    private int nextIndex() {
        // Adding count before the modulo keeps the result non-negative: with count 3, index 2
        // gives (2+3+1)%3 = 0, and previousIndex at 0 gives (0+3-1)%3 = 2.
        return (currentIndex + count + 1) % count;
    }

    private int previousIndex() {
        return (currentIndex + count - 1) % count;
    }

    public Stran getCurrent() {
        // An index of -1 means no song is selected yet; the first call then moves to index 0 when
        // the list is not empty.
        if (currentIndex != -1)
            return list.get(currentIndex);
        if (count > 0) {
            currentIndex++;
            return list.get(currentIndex);
        }
        return null;
    }

    public boolean hasSearchQuery() {
        return searchQuery != null;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void add(Stran stran) {
        list.add(stran);
        count++;
    }

    public List<Stran> getList() {
        return list;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public LastSongList setList(List<Stran> list) {
        this.list = list;
        this.count = list.size();
        // Setting a new list selects its first song, and returning this allows chained calls.
        this.currentIndex = 0;
        return this;
    }
}
