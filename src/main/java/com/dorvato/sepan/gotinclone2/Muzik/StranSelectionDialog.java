/*
 * Untitled dialog with a transparent background that lists video titles; picking one reports its
 * position to the Listener and closes the dialog.
 */
package com.dorvato.sepan.gotinclone2.Muzik;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.R;

import java.util.List;

class StranSelectionDialog extends Dialog{

    public Listener listener;
    private List<String> listePesniyarNav;
    private ActivityListener activityListener;
    private ListView listView;

     StranSelectionDialog(ActivityListener activityListener, List<String> listePesniyarNav, Listener listener) {
        super(activityListener.getActivity());
        // The window feature has to be requested before setContentView, which is why it comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activityListener =activityListener;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_kijan_fon);

        this.listePesniyarNav = listePesniyarNav;
        this.listener = listener;
        this.listView = findViewById(R.id.listViewKijanFon);
    }

    @Override
    public void show() {
        Log.d("ArgCih","StranSelectionDialog count" + listePesniyarNav.size());
        // The adapter and click handler are attached on every show, so the list reflects
        // listePesniyarNav at that moment.
        listView.setAdapter(new StranSelectionAdapter(activityListener.getActivity(), R.layout.dialog_kijan_fon_item, listePesniyarNav));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes the title list, which GetMp3UrlAsyncTask maps to its
                // parallel entry list.
                listener.execute(Listener.STRAN_HAS_SELECTED_DATA_IS_ID, i);
                dismiss();
            }
        });
        super.show();

    }

}
