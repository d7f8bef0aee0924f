package com.lanrono.radiotargovishteradio.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.fragments.HomeFragment;
import com.lanrono.radiotargovishteradio.fragments.ViewPagerNowPlayingTab;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.model.RadioURLModel;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;
import com.lanrono.radiotargovishteradio.utils.Constants;
import com.lanrono.radiotargovishteradio.utils.HttpHandler;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;
import com.lanrono.radiotargovishteradio.utils.RunTimePermission;
import com.lanrono.radiotargovishteradio.utils.RuntimePermissionInterface;
import com.lanrono.radiotargovishteradio.utils.SharedPrefsUtils;
import com.lanrono.radiotargovishteradio.webservices.APIClient;
import com.lanrono.radiotargovishteradio.webservices.APIInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * This Activity will display splash screen and calls service to get API data.
 * After verifying all calls are completed, it will navigates to Home class to
 * show home page. If network connection lost when the splash page loading,
 * network checking Dialog will show.
 */

public class SplashScreenActivity extends AppCompatActivity implements RuntimePermissionInterface {
	/** The Layout */
	private LinearLayout splashLayout;

	/** Customised Alert Dialog for network checking. */
	private AlertDialog mDialog;

	/**
	 * This boolean flag is used to check completion of Get Schedule programs API
	 * call
	 */
	private boolean getScheduleCallCompleted;

	/**
	 * This boolean flag is used to check completion of Get Upcoming Programs API
	 * call
	 */
	private boolean getUpcomingCallCompleted;

	/**
	 * This boolean flag is used to check completion of Get Radio URL API call
	 */
	private boolean getRadioUrlCompleted;

	/** This is the List of Schedule Model Content */
	private List<RadioScheduleModel> mRadioScheduleModelList;

	/** This is the List of Upcoming Programs Model Content */
	private List<RadioUpcomingModel> mRadioUpcomingModelList;

	/** This is the List of Radio URL Model Content */
	private List<RadioURLModel> mRadioURLModelList;

	/** This String holds default URL of Radio Station */
	private String mRadioUrl;

	private String voiceStoragePath;

	/**
	 * Built with this activity as both the context and the callback that receives
	 * doTaskAfterPermission.
	 */
	RunTimePermission runTimePermission = new RunTimePermission(this, this);

    /**
     * Alarm launch state, read from the intent extras and forwarded to HomeActivity.
     */
    private boolean alarmStaus = false;

    private String mAlarmStaion;

	private void checkPermissions() {
		List<String> permissionList = new ArrayList<>();

		permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissionList.add(Manifest.permission.RECORD_AUDIO);

		runTimePermission.runtimePermissions(permissionList);
	}

	private void initialize() {
		// All three flags must become true before navigating. Each one is set by a finished call,
		// a failed call, or a skipped service.
		getScheduleCallCompleted = false;
		getUpcomingCallCompleted = false;
		getRadioUrlCompleted = false;
	}

	/** Broadcast Receiver to get connection changes */
	private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isNetworkAvailable()) {
				// one dialog for the whole time offline
				if (mDialog == null)
					showNetworkCheckingDialog();
			} else {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
						// Recreate only when the dialog was actually showing, which restarts the
						// splash and its service calls on the new connection.
						recreate();
					}
					// Cleared so that later connectivity broadcasts do not recreate the activity
					// again.
					mDialog = null;
				}
			}
		}
	};

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * To show Network checking dialog when the app loses connection
	 */

	private void showNetworkCheckingDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.lost_internet));
		alertDialog.setMessage(getString(R.string.no_internet));

		// On pressing the close button
		alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// Not cancelable, so the only way out while offline is Close, which finishes the activity.
		alertDialog.setCancelable(false);
		mDialog = alertDialog.create();
		mDialog.show();
	}

	/**
	 * To perform all network operations after permission. service calls & other
	 * operations are facilitated here if permission is granted.
	 */
	@Override
	public void doTaskAfterPermission() {
		// The true flag makes this an update-only fetch, so the now-playing fragment is not
		// switched from the splash.
		getNowPlayingNameMethod(SplashScreenActivity.this, true);

		if (isNetworkAvailable()) {

			// The network calls run when at least one base URL and endpoint pair is non-empty.
			// With the AppController values as shown, every pair is empty, so the delayed branch
			// below runs instead.
			if ((!AppController.GET_STREAMING_URL_SERVICE_BASE_URL.equals("")
					&& !AppController.GET_STREAMING_URL_SERVICE_ENDPOINT.equals(""))
					|| (!AppController.GET_SCHEDULE_SERVICE_BASE_URL.equals("")
							&& !AppController.GET_SCHEDULE_SERVICE_ENDPOINT.equals(""))
					|| (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")
							&& !AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals(""))) {

				if (!AppController.GET_STREAMING_URL_SERVICE_BASE_URL.equals("")) {
					if (!AppController.GET_STREAMING_URL_SERVICE_ENDPOINT.equals("")) {
						APIInterface apiInterface = APIClient.getRadioUrl().create(APIInterface.class);
						Call<List<RadioURLModel>> mUrl = apiInterface.getURL();
						mUrl.enqueue(new Callback<List<RadioURLModel>>() {
							@Override
							public void onResponse(Call<List<RadioURLModel>> call,
									retrofit2.Response<List<RadioURLModel>> response) {
								int statusCode = response.code();

								if (statusCode == 200) {
									mRadioURLModelList = response.body();

									// Only the first entry's URL is used. A null or empty body
									// gives an empty URL rather than the fallback.
									if (mRadioURLModelList != null && mRadioURLModelList.size() > 0) {
										mRadioUrl = mRadioURLModelList.get(0).getUrl();
									} else {
										mRadioUrl = "";
									}
									getRadioUrlCompleted = true;

									// Navigation happens only once all three flags are true. Each
									// callback checks, so whichever call finishes last moves on to
									// HomeActivity, whatever the completion order.
									if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
										new HomeActivity().navigate(SplashScreenActivity.this,
												mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);
									}
								} else {
									// Any other status counts as a failed call.
									onFailure(call, new Exception("HTTP " + statusCode));
								}

							}

							@Override
							public void onFailure(Call<List<RadioURLModel>> call, Throwable t) {
								call.cancel();
								getRadioUrlCompleted = true;
								// Falls back to STREAMING_URL, or to "" when that constant is
								// empty. The same fallback is used wherever the URL service is not
								// called.
								mRadioUrl = !AppController.STREAMING_URL.equals("") ? AppController.STREAMING_URL : "";
								if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
									new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList,
											mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);
								}

							}
						});
					} else {
						getRadioUrlCompleted = true;
						mRadioUrl = !AppController.STREAMING_URL.equals("") ? AppController.STREAMING_URL : "";
						if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
							new HomeActivity().navigate(SplashScreenActivity.this,
									mRadioScheduleModelList, mRadioUpcomingModelList,
									mRadioUrl,alarmStaus,mAlarmStaion);
						}
					}

				} else {
					getRadioUrlCompleted = true;
					mRadioUrl = !AppController.STREAMING_URL.equals("") ? AppController.STREAMING_URL : "";
					if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
						new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList,
								mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);
					}
				}

				if (!AppController.GET_SCHEDULE_SERVICE_BASE_URL.equals("")) {
					if (!AppController.GET_SCHEDULE_SERVICE_ENDPOINT.equals("")) {
						APIInterface apiInterface = APIClient.getRadioSchedule().create(APIInterface.class);
						Call<List<RadioScheduleModel>> mCall = apiInterface.getSchedule();
						mCall.enqueue(new Callback<List<RadioScheduleModel>>() {

							@Override
							public void onResponse(Call<List<RadioScheduleModel>> call,
									retrofit2.Response<List<RadioScheduleModel>> response) {
								int statusCode = response.code();

								if (statusCode == 200) {
									mRadioScheduleModelList = response.body();
									// Also published to the static Constants.programList, so other
									// screens can read the schedule without the navigate
									// arguments.
									Constants.programList = mRadioScheduleModelList;
									
									getScheduleCallCompleted = true;

									if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
										new HomeActivity().navigate(SplashScreenActivity.this,
												mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);
									}

								} else {
									// Any other status counts as a failed call.
									onFailure(call, new Exception("HTTP " + statusCode));
								}

							}

							@Override
							public void onFailure(Call<List<RadioScheduleModel>> call, Throwable t) {
								call.cancel();
								getScheduleCallCompleted = true;

								if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
									new HomeActivity().navigate(SplashScreenActivity.this,
											mRadioScheduleModelList, mRadioUpcomingModelList,
											mRadioUrl,alarmStaus,mAlarmStaion);
								}
							}
						});
					} else {
						getScheduleCallCompleted = true;
						// There is no navigation check here because the upcoming block below
						// always runs next and checks all three flags.
						mRadioScheduleModelList = null;
					}
				} else {
					getScheduleCallCompleted = true;
					mRadioScheduleModelList = null;
				}

				if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")) {

					if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {
						APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
						Call<List<RadioUpcomingModel>> mUpcoming = apiInterface.getUpcoming();
						mUpcoming.enqueue(new Callback<List<RadioUpcomingModel>>() {
							@Override
							public void onResponse(Call<List<RadioUpcomingModel>> call,
									retrofit2.Response<List<RadioUpcomingModel>> response) {
								int statusCode = response.code();

								if (statusCode == 200) {
									mRadioUpcomingModelList = response.body();

									getUpcomingCallCompleted = true;

									if (getUpcomingCallCompleted && getScheduleCallCompleted
											&& getRadioUrlCompleted) {
										new HomeActivity().navigate(SplashScreenActivity.this,
												mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);
									}

								} else {
									// Any other status counts as a failed call.
									onFailure(call, new Exception("HTTP " + statusCode));
								}

							}

							@Override
							public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
								call.cancel();
								getUpcomingCallCompleted = true;

								if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
									new HomeActivity().navigate(SplashScreenActivity.this,
											mRadioScheduleModelList, mRadioUpcomingModelList,
											mRadioUrl,alarmStaus,mAlarmStaion);
								}

							}
						});
					} else {
						getUpcomingCallCompleted = true;
						mRadioUpcomingModelList = null;

						if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
							new HomeActivity().navigate(SplashScreenActivity.this,
									mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);
						}

					}
				} else {
					getUpcomingCallCompleted = true;
					mRadioUpcomingModelList = null;

					if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
						new HomeActivity().navigate(SplashScreenActivity.this,
								mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);
					}

				}

			} else {

				// Splash stays up for 3000 ms. The schedule and upcoming lists stay null here
				// because nothing was fetched.
				new Handler().postDelayed(new Runnable() {

					/*
					 * Showing splash screen with a timer before navigating to the home page.
					 */

					@Override
					public void run() {
						// This method will be executed once the timer is over
						mRadioUrl = !AppController.STREAMING_URL.equals("") ? AppController.STREAMING_URL : "";

						new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList,
								mRadioUpcomingModelList, mRadioUrl,alarmStaus,mAlarmStaion);

					}
				}, 3000);

			}
		}

	}

	/**
	 * Fetches the now playing program name in the background and refreshes the
	 * next program list.
	 */
	public void getNowPlayingNameMethod(Context context, boolean status) {
		if (context != null) {
			// The thread pool executor lets this task run alongside other AsyncTasks instead of
			// waiting on the default serial executor.
			new FetchNowPlayingProgramName(context, status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			ViewPagerNowPlayingTab.getNextProgramList();
		}
	}
	/*
	 * This class fetching program name using http request and display the values in
	 * from app with the help of background thread so that GUI not hangs
	 */

	private class FetchNowPlayingProgramName extends AsyncTask<Void, Void, Void> {
		private Context context;
		private String mStringResponse;
		private boolean mUpdateOnly;

		private FetchNowPlayingProgramName(Context context, boolean status) {
			this.context = context;
			this.mUpdateOnly = status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			HttpHandler httpHandler = new HttpHandler();
			JSONObject jsonObjects = null;
			// The status request is made only when a station URL preference exists. Only a title
			// is kept: without one (no answer, other JSON) mStringResponse stays null, and null is
			// what gets stored and shown.
			if (SharedPrefsUtils.getStationURL(context, "KEY_STATION_URL") != null) {
				try {
					String body = httpHandler.makeServiceCall(AppController.SERVER_URL + "/status-json.xsl");
					jsonObjects = new JSONObject(body);
					JSONObject jsonObjectStats = jsonObjects.getJSONObject("icestats");
					Object sourceObject = jsonObjectStats.get("source");
					JSONArray jsonObjectSource = null;
					// "source" is a single object or an array of them. For an array only the first
					// entry's title is used.
					if (sourceObject instanceof JSONObject) {
						// It's a JSONObject
						jsonObjects = (JSONObject) sourceObject;
						mStringResponse = jsonObjects.getString("title");
					} else if (sourceObject instanceof JSONArray) {
						// It's a JSONArray
						jsonObjectSource = (JSONArray) sourceObject;
						jsonObjects = (JSONObject) jsonObjectSource.get(0);
						mStringResponse = jsonObjects.getString("title");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the main thread, so the fragment and HomeActivity updates below can touch
			// views.
			SharedPrefsUtils.setNowPlaying(context,"KEY_NOW_PLAYING_NEW",mStringResponse);
			ViewPagerNowPlayingTab.changeProgramName(mStringResponse);
			new HomeActivity().mPublicProgramNameChangedCallback(mStringResponse);
			Log.d("NOW_PLAYING_BG","PROGRAM NAME-------------"+mStringResponse);
			// When mUpdateOnly is true, as in the call from doTaskAfterPermission, only the name
			// is refreshed and the fragment is not switched.
			if(!mUpdateOnly){
				HomeFragment.switchFragmentNowPlaying();
				Log.d("NOW_PLAYING_BG","FRAGMENT_CHANGED_TRUE");
			}
			// Logged on both paths, including after the switch.
			Log.d("NOW_PLAYING_BG","FRAGMENT_CHANGED_FALSE");
			super.onPostExecute(aVoid);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The locale is applied before any resources are inflated, so the splash strings use
		// AppController.LANGUAGE.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
		LocaleHelper.setLocale(this, AppController.LANGUAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		initialize();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Alarm launches pass "alarm" and "station" extras. Without them alarmStaus stays false
        // and mAlarmStaion stays null, and both are handed to HomeActivity unchanged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            alarmStaus = getIntent().getExtras().getBoolean("alarm",false);
            mAlarmStaion=getIntent().getExtras().getString("station");
            Log.e("alarm+statusSplash",String.valueOf(alarmStaus));
        }

		splashLayout = findViewById(R.id.splashLayout);

		// These preferences are reset on every splash launch so that state from a previous session
		// does not carry over.
		SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
		SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", "");
		SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", "");
		SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", "");

		// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also fires right after
		// registering. When offline, doTaskAfterPermission does nothing beyond the now-playing
		// fetch, and the dialog plus recreate() restart the flow once a connection returns.
		registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Called directly here; permission results lead back to it through
		// onRequestPermissionsResult.
		doTaskAfterPermission();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}

		// Paired with the registration in onCreate. Leaving it registered would leak the receiver.
		unregisterReceiver(mConnectivityChangeReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Only results for request code MULTIPLE_PERMISSIONS are handled. Any other code is ignored.
		if (requestCode == Constants.MULTIPLE_PERMISSIONS) {
			Boolean allGranted = true;
			// An empty result array leaves allGranted true, so doTaskAfterPermission still runs.
			if (grantResults.length > 0) {
				for (int grantResult : grantResults) {
					if (grantResult == PackageManager.PERMISSION_DENIED) {
						allGranted = false;
					}
				}
			}
			if (allGranted) {
				/*
				 * On getting permissions, should implement Callback for any operation. Do
				 * operations inside doTaskAfterPermission() method.
				 */
				doTaskAfterPermission();
			} else {
				// Any denied permission closes the splash without navigating.
				finish();
			}
		}
	}

}
