/*
 * Renders each Stran search result as a list row with its title and a favourite heart, reusing
 * inflated rows through a Holder kept in the view's tag. Text colour and favourite state are read
 * from the ActivityListener on every bind, so redrawn rows follow the current settings and
 * database. Tapping the heart toggles the favourite in the interaction database and swaps the
 * icon. Tapping the row sends its position and the search query to the OnStranClickListener.
 */
package com.dorvato.sepan.gotinclone2.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.Interfaces.OnStranClickListener;
import com.dorvato.sepan.gotinclone2.R;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<Stran> {
    private ActivityListener activityListener;
    public OnStranClickListener listener;
    public String searchQuery;
    /**
     * When true, the title takes the theme text colour and non-black themes get the coloured heart
     * icons; when false, the black icons are used and the title colour is left as the layout or an
     * earlier bind set it.
     */
    private boolean colorize;

    public SearchAdapter(ActivityListener activityListener, List<Stran> objects, String searchQuery, OnStranClickListener listener, boolean colorize) {
        super(activityListener.getActivity(), 0, objects);
        this.activityListener = activityListener;
        this.searchQuery = searchQuery;
        this.listener = listener;
        this.colorize = colorize;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final Holder holder;
        // A null convertView means there is no row to recycle; inflating with attachToRoot false
        // lets the ListView attach the row itself.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activityListener.getActivity()).inflate(R.layout.listview_item_search, parent, false);
            holder.tvTitle = convertView.findViewById(R.id.search_item_title);
            holder.imgVideo = convertView.findViewById(R.id.search_item_video);
            holder.imgFav = convertView.findViewById(R.id.search_item_fav);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Stran stran = getItem(position);
        activityListener.getMihengPreferences();
        // If getItem returns null, the row is returned unchanged, still showing the content and
        // listeners from its previous binding.
        if (stran != null) {
            int textColor = activityListener.getTextColor();
            // Coloured icons are used only when colorize is set and the text colour is not black,
            // so colorize false with white text still gets the black icons.
            if (textColor != Color.BLACK && colorize)
                holder.imgFav.setImageResource(activityListener.getInteractionDatabase().isFav(stran.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);
            else
                holder.imgFav.setImageResource(activityListener.getInteractionDatabase().isFav(stran.id) ? R.drawable.ic_fav_fill_black : R.drawable.ic_fav_empty_black);
            holder.tvTitle.setText(stran.Sernav());
            if (colorize)
                holder.tvTitle.setTextColor(textColor);

            // Both listeners are set again on every bind so that a recycled row acts on this row's
            // stran and position, not the one it showed before.
            holder.imgFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int textColor = activityListener.getTextColor();
                    if (textColor != Color.BLACK && colorize)
                        holder.imgFav.setImageResource(activityListener.getInteractionDatabase().favToggle(stran.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);
                    else
                        holder.imgFav.setImageResource(activityListener.getInteractionDatabase().favToggle(stran.id) ? R.drawable.ic_fav_fill_black : R.drawable.ic_fav_empty_black);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position, not the song id, together with the current
                    // value of the public searchQuery field, so a later change to that field
                    // applies to clicks.
                    listener.onClick(position, searchQuery);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    private static class Holder {
        TextView tvTitle;
        AppCompatImageButton imgVideo, imgFav;
    }
}
