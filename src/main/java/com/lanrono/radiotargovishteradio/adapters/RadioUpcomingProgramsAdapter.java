/*
 * Lists upcoming programmes in a RecyclerView, each row showing a show title and a "start - end"
 * time range taken from a RadioUpcomingModel. The list may be null: getItemCount then reports
 * zero, so the RecyclerView asks for no rows and binding is never reached.
 */
package com.lanrono.radiotargovishteradio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;

import java.util.List;

public class RadioUpcomingProgramsAdapter extends RecyclerView.Adapter<RadioUpcomingProgramsAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, so changes to the caller's list appear once the RecyclerView is notified
     * of them.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;

    public RadioUpcomingProgramsAdapter(List<RadioUpcomingModel> mRadioUpcomingModelList) {
        this.mRadioUpcomingModelList = mRadioUpcomingModelList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        if (mRadioUpcomingModelList != null) {
            return mRadioUpcomingModelList.size();
        }

        return 0;
    }


    @Override
    public RadioUpcomingProgramsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_upcoming_program_list, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RadioUpcomingProgramsAdapter.ViewHolder viewHolder, int i) {
        // Repeats the getItemCount guard; with a non-null list the RecyclerView only binds indices
        // below its size, so the get calls stay in range.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
            viewHolder.showTitle.setText(mRadioUpcomingModelList.get(i).getShowTitle());
            // Joins start and end with " - ", so a show from 10:00 to 11:00 reads "10:00 - 11:00".
            viewHolder.showEndTime.setText(mRadioUpcomingModelList.get(i).getShowTime() + " - " +
                    mRadioUpcomingModelList.get(i).getShowTimeEnd());
        }
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it caches the two text views found
     * once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView showTitle;
        TextView showEndTime;

        ViewHolder(View itemView) {
            super(itemView);
            showTitle = itemView.findViewById(R.id.showTitleTextView);
            showEndTime = itemView.findViewById(R.id.showEndTimeTextView);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
