/*
 * Shows one day's schedule of shows, each with a reminder switch whose on/off state is stored in
 * shared preferences under the show id. On bind, the switch and its label are set from the stored
 * value; toggling the switch writes the new value and, if a listener was given through
 * setAlarmManagerListener, asks it to set or cancel an alarm for that show. The day given to the
 * constructor goes with each alarm request, along with the show's start time and title.
 */
package com.lanrono.radiotargovishteradio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.interfaces.AlarmManagerListener;
import com.lanrono.radiotargovishteradio.model.RadioScheduleEvent;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

public class ViewPagerScheduleRecyclerViewAdapter extends RecyclerView.Adapter<ViewPagerScheduleRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<RadioScheduleEvent> mRadioScheduleEvents;
    private AlarmManagerListener mAlarmManagerListener;
    /**
     * Day label forwarded unchanged to AlarmManagerListener.setAlarm; the adapter reads it nowhere
     * else.
     */
    private String mDay;

    /**
     * The event list is kept by reference and must not be null, since getItemCount reads its size
     * directly.
     */
    public ViewPagerScheduleRecyclerViewAdapter(Context mContext, List<RadioScheduleEvent> mRadioScheduleEvents, String mDay) {
        this.mContext = mContext;
        this.mRadioScheduleEvents = mRadioScheduleEvents;
        this.mDay = mDay;
    }

    @Override
    public int getItemCount() {
        return mRadioScheduleEvents.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_recycler_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        holder.showTitle.setText(mRadioScheduleEvents.get(i).getShowTitle());
        holder.showEndTime.setText(mRadioScheduleEvents.get(i).getShowTime() + " - " +
                mRadioScheduleEvents.get(i).getShowTimeEnd());

        // Defaults to false, so a show with no stored key shows its reminder as off.
        if (SharedPrefsUtils.getBooleanPreference(mContext, mRadioScheduleEvents.get(i).getShowId(), false)) {
            holder.reminderSwitch.setChecked(true);
            holder.reminderText.setText(R.string.schedule_page_reminder_on_text);
        } else {
            holder.reminderSwitch.setChecked(false);
            holder.reminderText.setText(R.string.schedule_page_reminder_off_text);
        }

        // A new listener is attached on every bind, so a recycled holder's switch acts on the row
        // it now shows.
        holder.reminderSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Reads the row through getAdapterPosition at toggle time, not the bound index i,
                // so it follows the row if items have shifted. The show id must be numeric text:
                // it serves as the preference key as a string and is parsed here into the int
                // alarm id, so "42" gives key "42" and alarm id 42; other text makes parseInt
                // throw.
                int id = Integer.parseInt(mRadioScheduleEvents.get(holder.getAdapterPosition()).getShowId());
                if (isChecked) {
                    holder.reminderText.setText(R.string.schedule_page_reminder_on_text);
                    // The preference is written whether or not a listener is set, so the switch
                    // state is kept even when no alarm is requested.
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(holder.getAdapterPosition()).getShowId(), true);
                    if (mAlarmManagerListener != null) {
                        mAlarmManagerListener.setAlarm(id,
                                mRadioScheduleEvents.get(holder.getAdapterPosition()).getShowTime(),
                                mDay,
                                mRadioScheduleEvents.get(holder.getAdapterPosition()).getShowTitle()
                                );
                    }
                } else {
                    holder.reminderText.setText(R.string.schedule_page_reminder_off_text);
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(holder.getAdapterPosition()).getShowId(), false);
                    if (mAlarmManagerListener != null) {
                        // Cancels by the same int id that setAlarm was given when the switch was
                        // turned on.
                        mAlarmManagerListener.cancelAlarm(id);
                    }
                }

            }
        });
    }

    /**
     * Until this is called, toggling a switch only updates the stored preference.
     */
    public void setAlarmManagerListener(AlarmManagerListener alarmManagerListener) {
        this.mAlarmManagerListener = alarmManagerListener;
    }

    /**
     * Caches the row's views so each bind avoids searching the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView showTitle;
        TextView showEndTime;
        SwitchButton reminderSwitch;
        ImageView reminderIcon;
        TextView reminderText;



        ViewHolder(View itemView) {
            super(itemView);
            showTitle = itemView.findViewById(R.id.showTitleTextView);
            showEndTime = itemView.findViewById(R.id.showEndTimeTextView);
            reminderSwitch = itemView.findViewById(R.id.scheduler_reminder_switch);
            reminderIcon = itemView.findViewById(R.id.scheduler_reminder_icon);
            reminderText = itemView.findViewById(R.id.scheduler_reminder_text);
        }
    }
}
