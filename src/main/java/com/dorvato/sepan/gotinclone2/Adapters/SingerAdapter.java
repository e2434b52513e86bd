/*
 * Lists Singer entries as rows reading "name (count)" with a person icon, reusing rows through a
 * Holder stored in the view tag. Each bind builds a MihengPreferences and asks Miheng for the
 * current text colour, so the colour follows the settings at the moment a row is drawn. Tapping a
 * row passes the singer's name and object to the OnSingerClickListener.
 */
package com.dorvato.sepan.gotinclone2.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvato.sepan.gotinclone2.Classes.Singer;
import com.dorvato.sepan.gotinclone2.Classes.SingerList;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSingerClickListener;
import com.dorvato.sepan.gotinclone2.R;

public class SingerAdapter extends ArrayAdapter<Singer> {
    private Context context;
    public OnSingerClickListener listener;

    public SingerAdapter(Context context, SingerList objects, OnSingerClickListener listener) {
        super(context, 0, objects);
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_singer, parent, false);
            holder.tvTitle = convertView.findViewById(R.id.singer_item_title);
            holder.img = convertView.findViewById(R.id.singer_ic_person);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Singer singer = getItem(position);
        // A null item leaves the recycled row with its previous text, colour and click listener.
        if (singer != null) {
            // A new preferences object is made for every bound row, so the colour reflects the
            // settings at bind time, at the cost of one construction per row.
            MihengPreferences preferences = new MihengPreferences(context);
            int textColor = Miheng.getTextColor(context, preferences);
            // For a singer named "X" with stranCount 12 this shows "X (12)"; String.format uses
            // the default locale, so the digits follow it.
            holder.tvTitle.setText(String.format("%s (%d)", singer.name, singer.stranCount));
            holder.tvTitle.setTextColor(textColor);
            // Black text gets the dark person icon and any other colour gets the white one,
            // keeping the icon readable against the background.
            holder.img.setImageResource(textColor == Color.BLACK ? R.drawable.ic_person : R.drawable.ic_person_white);
            // The listener is replaced on each bind so that a recycled row reports the singer it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(singer.name, singer);
                }
            });
        }
        return convertView;
    }

    private static class Holder {
        TextView tvTitle;
        ImageButton img;
    }
}
