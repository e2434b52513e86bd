/*
 * List adapter showing each title string in a row inflated from dialog_kijan_fon_item, used by
 * StranSelectionDialog to fill its list.
 */
package com.dorvato.sepan.gotinclone2.Muzik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvato.sepan.gotinclone2.R;

import java.util.List;

class StranSelectionAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> items;

    StranSelectionAdapter(Context context, int textViewResourceId,
                          List<String> objects) {
        super(context, textViewResourceId, objects);

        this.items = objects;
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is reused; only when none is offered is the item layout inflated, without
        // attaching it to the parent.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.dialog_kijan_fon_item, null);
        }

            String kijan= items.get(position);
            // A null title leaves the row's text as it was.
            if (kijan != null) {
            TextView tt = v.findViewById(R.id.tvItemKijanFon);
            tt.setText(kijan);
        }
        return v;

    }
}
