/*
 * Works like the web-view pager but inflates the viewpager_item_song_2 layout and hands its
 * ArgSongTextView to the subclass, which fills the page for an index and returns the view to add.
 * That returned view is the page key used by isViewFromObject and removed in destroyItem.
 */
package com.dorvato.sepan.gotinclone2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Views.ArgSongTextView;

import java.util.List;

public abstract class ViewPagerAdapter2 extends PagerAdapter {
    private List<Stran> list;
    private Context context;

    @Override
    public int getCount() {
        // The size is read from the list on each call, so list changes appear once
        // notifyDataSetChanged runs.
        return list.size();
    }

    public ViewPagerAdapter2(Context context, List<Stran> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout parameters are dropped; the
        // container supplies parameters when the page is added.
        View view = inflater.inflate(R.layout.viewpager_item_song_2, null);

        ArgSongTextView argSongTextView = view.findViewById(R.id.argSongTextView);
        // The hook keeps the loadWebView name though it receives a text view; its return value is
        // what gets added and used as the key.
        View page = loadWebView(view, argSongTextView, position);
        container.addView(page);

        return page;
    }

    public abstract View loadWebView(View view, ArgSongTextView argSongTextView, int index);

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE forces every page to be recreated on notifyDataSetChanged
        // instead of being reused with stale content.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison, because the page view itself is the key object.
        return view == object;
    }
}
