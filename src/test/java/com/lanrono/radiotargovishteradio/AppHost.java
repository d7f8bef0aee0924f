package com.lanrono.radiotargovishteradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the Android host does for the app and Robolectric leaves to the test: a bound service is
 * really created and its binder handed to bindService callers.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Creates the service and hands its binder to later bindService calls for it. */
    public static <T extends Service> ServiceController<T> bindable(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
                new ComponentName(app, serviceClass), controller.get().onBind(null));
        return controller;
    }

    /** Lets the host's media player play the station's stream; each new player goes to listener. */
    public static void playableStream(ShadowMediaPlayer.CreateListener listener) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 500));
        ShadowMediaPlayer.setCreateListener(listener);
    }
}
