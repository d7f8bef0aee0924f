/*
 * Presents a page with two buttons: one opens AlarmActivity and then closes the hosting activity,
 * the other only closes the hosting activity. Both buttons share this fragment as their click
 * listener, and onClick tells them apart by view id.
 */
package com.lanrono.radiotargovishteradio.alarmmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrono.radiotargovishteradio.R;

public class AlarmLandingPageFragment extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_landing_page, container, false);

        Button loadActivityButton = view.findViewById(R.id.load_main_activity_btn);
        Button dismissButton = view.findViewById(R.id.dismiss_btn);

        loadActivityButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        // A view with any other id matches no case, so the click does nothing.
        switch (view.getId()) {
            case R.id.load_main_activity_btn:
                // The intent is built from getContext, so this runs only while the fragment is
                // attached to its activity.
                Intent intent = new Intent(getContext(), AlarmActivity.class);
                startActivity(intent);
                // falls through: the landing page is closed in both cases
            case R.id.dismiss_btn:
                getActivity().finish();
                return;

        }
    }
}
