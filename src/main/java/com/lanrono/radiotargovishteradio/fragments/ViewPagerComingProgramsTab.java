/*
 * Shows upcoming programs in a RecyclerView, leaving out the first entry of the list it is given.
 * newInstance passes the list to the setter and also serializes a copy into arguments, which
 * onCreate feeds back through the same setter. onCreateView then builds the adapter from the
 * trimmed list. When visible, the fragment can fetch a new list with Retrofit, trim it the same
 * way, rebuild the adapter and report the full list to the host activity through
 * UpdatePlayListListener.
 */
package com.lanrono.radiotargovishteradio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.adapters.RadioUpcomingProgramsAdapter;
import com.lanrono.radiotargovishteradio.interfaces.UpdatePlayListListener;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;
import com.lanrono.radiotargovishteradio.webservices.APIClient;
import com.lanrono.radiotargovishteradio.webservices.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerComingProgramsTab extends Fragment {

    private static final String ARG_TAG_KEY = "param1";
    private static final String ARG_LIST_KEY = "param2";
    private RecyclerView mUpcomingProgramList;
    /**
     * Entries after the first, or null when the source has fewer than 2 entries; this is what the
     * adapter shows.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    /**
     * The full list, first entry included; it is handed to the listener after a fetch.
     */
    private List<RadioUpcomingModel> mUpcomingModelList;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onAttach when the host activity implements UpdatePlayListListener, otherwise null;
     * cleared in onDetach.
     */
    private UpdatePlayListListener mUpdatePlayListListener;

    /**
     * The list is passed through a setter and kept in the Bundle too, so a fragment recreated from
     * its arguments shows it again.
     */
    public static ViewPagerComingProgramsTab newInstance(String tag, List<RadioUpcomingModel> radioUpcomingModelList) {
        ViewPagerComingProgramsTab fragment = new ViewPagerComingProgramsTab();
        Bundle args = new Bundle();
        args.putString(ARG_TAG_KEY, tag);
        // A null list stores nothing, so getSerializable in onCreate returns null and the setter
        // clears the shown list.
        if (radioUpcomingModelList != null)
            args.putSerializable(ARG_LIST_KEY, new ArrayList<>(radioUpcomingModelList));
        fragment.setRadioUpcomingModelList(radioUpcomingModelList);
        fragment.setArguments(args);
        return fragment;
    }

    public ViewPagerComingProgramsTab() {
        // Required empty public constructor
    }


    /**
     * Creates a new adapter on each call, so calling it again after a fetch replaces the shown
     * rows; the adapter receives null when there were fewer than 2 entries.
     */
    private void prepareUpcomingProgramsList() {
        RadioUpcomingProgramsAdapter mAdapter = new RadioUpcomingProgramsAdapter(mRadioUpcomingModelList);
        mUpcomingProgramList.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the activity does not implement the interface; the stack trace
            // is printed and the listener stays null.
            mUpdatePlayListListener = (UpdatePlayListListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            setRadioUpcomingModelList((List<RadioUpcomingModel>) getArguments().getSerializable(ARG_LIST_KEY));
        Log.e("loadedOncreate","view created");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_coming_programs_tab, container, false);
        mUpcomingProgramList = view.findViewById(R.id.upcomingProgramList);
        mUpcomingProgramList.setHasFixedSize(true);
        mUpcomingProgramList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mUpcomingProgramList.setItemAnimator(new DefaultItemAnimator());
        prepareUpcomingProgramsList();
        Log.e("loadedOncreateView","view created");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUpdatePlayListListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("loadedOnResume","view created");
    }

    /**
     * A null list or one with 0 or 1 entries makes the shown list null and leaves
     * mUpcomingModelList unchanged. Otherwise entries 1 to n-1 are copied, so 4 entries give 3
     * rows.
     */
    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {
        if (radioUpcomingModelList == null || radioUpcomingModelList.size() <= 1) {
            this.mRadioUpcomingModelList = null;
        } else {
            this.mUpcomingModelList = radioUpcomingModelList;
            this.mRadioUpcomingModelList = new ArrayList<>();
            for (int i = 1; i < radioUpcomingModelList.size(); i++) {
                this.mRadioUpcomingModelList.add(radioUpcomingModelList.get(i));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String lastUpdateDate = "";
            String currentDate = "";
            if (!lastUpdateDate.equals("") && !lastUpdateDate.equals(currentDate)) {
                // The dialog can't be closed by touch or back, so it stays until the request
                // returns or fails.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.loading_text));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                // The request runs asynchronously; the callbacks below run when it completes.
                Call<List<RadioUpcomingModel>> mRadioSchedule = APIClient.getRadioUpcomingPrograms().create(APIInterface.class).getUpcoming();
                mRadioSchedule.enqueue(new Callback<List<RadioUpcomingModel>>() {
                    @Override
                    public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                        // The dialog is dismissed on any response, whatever its status code.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // Only HTTP 200 updates the list; other status codes leave the current
                        // rows in place.
                        if (response.code() == 200) {
                            List<RadioUpcomingModel> radioUpcomingModels = response.body();
                            // Trims the same way as setRadioUpcomingModelList, so 5 entries give 4
                            // shown rows while the listener gets all 5.
                            if (radioUpcomingModels != null && radioUpcomingModels.size() > 1) {
                                mUpcomingModelList = radioUpcomingModels;
                                mRadioUpcomingModelList = new ArrayList<>();
                                for (int i = 1; i < radioUpcomingModels.size(); i++) {
                                    mRadioUpcomingModelList.add(radioUpcomingModels.get(i));
                                }
                                prepareUpcomingProgramsList();
                                mUpdatePlayListListener.updatePlayList(mUpcomingModelList);
                            } else {
                                // With 0 or 1 entries the field is cleared but the adapter is not
                                // rebuilt, so the rows already shown stay visible.
                                mRadioUpcomingModelList = null;
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                        // On a network or parsing failure the call is cancelled and the dialog
                        // closed, and the list is left as it was.
                        call.cancel();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                });
            }
        }
    }

}
