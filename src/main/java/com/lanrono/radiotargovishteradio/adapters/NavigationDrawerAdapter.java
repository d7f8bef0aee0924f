/*
 * Shows navigation drawer entries in a RecyclerView, one nav_drawer_row per NavDrawerItem, with an
 * icon and a title. onCreateViewHolder inflates a row and its holder looks up the views once;
 * onBindViewHolder then fills them from the item at the bound position.
 */
package com.lanrono.radiotargovishteradio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    /**
     * The empty default is replaced in the constructor by the caller's list, which is kept by
     * reference, not copied; a null list there makes getItemCount throw.
     */
    private List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.nav_drawer_row, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        NavDrawerItem item = data.get(position);
        // getImage must hold a drawable resource id as decimal text; parseInt throws
        // NumberFormatException for anything else, including null.
        myViewHolder.icon.setImageResource(Integer.parseInt(item.getImage()));
        myViewHolder.title.setText(item.getTitle());
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView title;

        private MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.nav_row_image);
            title = itemView.findViewById(R.id.nav_row_title);
            // Each new holder loads the font from the app's assets again, once per created row
            // rather than once per adapter.
            title.setTypeface(Typeface.createFromAsset(title.getContext().getAssets(), "custom_fonts/Roboto-Regular.ttf"));
        }
    }
}
