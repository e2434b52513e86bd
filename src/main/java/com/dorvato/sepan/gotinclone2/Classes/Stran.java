/*
 * Holds a song's id, singer, title, lyrics, Latin text and video link. It builds the display title
 * and the share text, and can rewrite the lyrics as HTML that highlights the search query.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import android.util.Log;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Utils.Func;

import java.util.regex.Pattern;

public class Stran {
    public int id;
    public String Nav, Gotin, Stranbej;
    public int Click;
    public String YoutubeUrl = null;
    /**
     * Package-private because SearchListHelper reads it to index songs by first letter.
     */
    String Latin;

    /**
     * Only id and Click are set, so the text fields stay null and Sernav returns null for such a
     * song.
     */
    public Stran(int _id, String _Stranbej, int _Click) {
        id = _id;
        Click = _Click;
    }

    public Stran(int _id, String _Stranbej, String _Nav, String _Gotin, String _Latin, String _YoutubeUrl) {
        this.id = _id;
        Stranbej = _Stranbej.trim();
        Nav = _Nav.trim();
        Gotin = _Gotin.trim();
        Latin = _Latin.trim();
        YoutubeUrl = _YoutubeUrl;
    }

    /**
     * Falls back to the singer when the title is empty and to the title when the singer is empty;
     * otherwise gives "Singer - Title".
     */
    public String Sernav() {
        if (Nav == null || Nav.length() == 0)
            return Stranbej;
        else if (Stranbej == null || Stranbej.length() == 0)
            return Nav;
        return Stranbej.trim() + " - " + Nav.trim();
    }

    public void log(String text) {
        Log.d("StranLog", text + " " + Sernav() + " - " + YoutubeUrl + "(url)");
    }

    /**
     * Turns the lyrics' <br> tags back into newlines; Gotin must not be null.
     */
    public String getShareStr() {
        return String.format("%s\n%s\n\nhttp://lyrics-app.example/", Sernav(), Gotin.replace("<br>", "\n"));
    }

    public void htmlizeQuery(MihengPreferences preferences, LastSongList lastSongList) {
        // Does nothing unless the list came from a search and the show-query setting is on;
        // otherwise it overwrites Gotin in place.
        if (!lastSongList.hasSearchQuery() || !preferences.getBool("prefSearchShowQuery"))
            return;

        // Newlines become <br> first so the highlighted lyrics keep their line breaks as HTML.
        Gotin = Gotin.replaceAll("\n", "<br>");
        //color
        int color = preferences.getInt("prefSearchColorQuery");
        // A setting of 0 picks the first colour, 1 the second, and any other value the third.
        String qColor = color == 0 ? "#ff00ff" : (color == 1 ? "#ff0000" : "#ffff00");

        String query = lastSongList.getSearchQuery();

        String lSong = Func.latinLower(Gotin);
        String lQuery = Func.latinLower(query);
        // Matching runs on latinLower copies and the pieces are then cut from the original Gotin
        // by length, which relies on latinLower keeping the length unchanged.
        String[] splits = lSong.split(Pattern.quote(lQuery), -1);
        // A single part means there is nothing to highlight. The limit -1 keeps an empty last part,
        // so a match at the very end is kept and marked too.
        if (splits.length <= 1)
            return;

        String[] songParts = new String[splits.length];
        int last = 0;
        for (int i = 0; i < splits.length; i++) {
            int partLen = splits[i].length();
            // For Gotin "la la" and query "la", splits is "", " ", "", giving parts Gotin[0,0],
            // Gotin[2,3] and Gotin[5,5], with last moving 2, then 5.
            songParts[i] = Gotin.substring(last, last + partLen);
            last += (partLen + query.length());
        }

        int index = Func.latinLower(Gotin).indexOf(Func.latinLower(query));
        // The first match's original text is wrapped in a coloured bold span between every pair of
        // parts; for the example above this gives span, space, span.
        String toBold = Gotin.substring(index, index + query.length());

        String text = songParts[0];
        for (int i = 1; i < songParts.length; i++)
            text += "<span style='color:" + qColor + ";'><b>" + toBold + "</b></span>" + songParts[i];
        Gotin = text;
    }
}
