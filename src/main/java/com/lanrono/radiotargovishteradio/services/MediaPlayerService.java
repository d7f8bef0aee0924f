/*
 * Plays one audio stream as a foreground service and relays playback state to one bound client.
 * The first start command that carries no action reads the "media" and "show" extras, posts the
 * ongoing notification and prepares a MediaPlayer asynchronously; playback begins in the prepared
 * callback. The notification's play, pause and close buttons come back as start commands with an
 * action and go to playMedia, pauseMedia or stopMedia. A bound client gets this instance through
 * LocalBinder, may call the same methods directly, and hears start, play, pause and close through
 * the registered ServiceCallBacks. isPrepared is shared by the prepared callback, playMedia and
 * stopMedia.
 */
package com.lanrono.radiotargovishteradio.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.interfaces.ServiceCallBacks;
import com.lanrono.radiotargovishteradio.utils.Constants;

import java.io.IOException;

/**
 * Plays the stream given in the "media" extra in the foreground. The notification shows the
 * "show" extra and sends play, pause and close back to this service as start commands.
 */
public class MediaPlayerService extends Service {

    /**
     * Used both to create the channel on Android O and later and to build every notification, so
     * the two must match.
     */
    private static final String CHANNEL_ID = "radio_player";

    /**
     * The same binder is returned to every client; getService hands out this service object
     * itself, so clients in the same process call its methods directly.
     */
    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    /**
     * Only one listener is held; setCallbacks replaces it, and while it is null every event is
     * skipped.
     */
    private ServiceCallBacks serviceCallBacks;
    private String mediaFile;
    /**
     * Read again by each buildNotification call, so setShowName only has to change it and rebuild.
     */
    private String showName;
    // start() is valid only once the player is prepared, and again not after stop().
    private boolean isPrepared = false;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Passing null detaches the client; the service keeps playing.
     */
    public void setCallbacks(ServiceCallBacks callBacks) {
        serviceCallBacks = callBacks;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action and also fails the last branch's check, so it does nothing.
        String action = intent != null ? intent.getAction() : null;
        if (Constants.ACTION.PLAY_ACTION.equals(action)) {
            playMedia();
        } else if (Constants.ACTION.PAUSE_ACTION.equals(action)) {
            pauseMedia();
        } else if (Constants.ACTION.STOPFOREGROUND_ACTION.equals(action)) {
            // Order: stop playback, let the client close, drop the notification, then end the
            // service; onDestroy releases the player afterwards.
            stopMedia();
            if (serviceCallBacks != null) {
                serviceCallBacks.close();
            }
            stopForeground(true);
            stopSelf();
        } else if (intent != null && mediaPlayer == null) {
            mediaFile = intent.getStringExtra("media");
            showName = intent.getStringExtra("show");
            // The notification is posted before preparation, so it shows while the stream is still
            // buffering.
            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, buildNotification());
            initMediaPlayer();
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start() so a later playMedia accepts; stopMedia clears it again.
                isPrepared = true;
                mp.start();
                if (serviceCallBacks != null) {
                    serviceCallBacks.start();
                }
            }
        });
        try {
            // An invalid path or URL lands in the catch: the player is released and set to null,
            // so play, pause and stop become no-ops, and the service stops without onPrepared ever
            // running.
            mediaPlayer.setDataSource(mediaFile);
        } catch (IOException | IllegalArgumentException e) {
            Log.e("MediaPlayerService", "Cannot play " + mediaFile, e);
            mediaPlayer.release();
            mediaPlayer = null;
            stopSelf();
            return;
        }
        // Returns at once; playback and the client's start callback wait for onPrepared.
        mediaPlayer.prepareAsync();
    }

    public void playMedia() {
        // Guards keep repeated play taps from restarting or re-announcing playback, and refuse
        // play before preparation or after stop.
        if (mediaPlayer != null && isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (serviceCallBacks != null) {
                serviceCallBacks.play();
            }
        }
    }

    public void pauseMedia() {
        // Pausing while not playing is skipped, so the pause callback fires only on a real change.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (serviceCallBacks != null) {
                serviceCallBacks.pause();
            }
        }
    }

    public void stopMedia() {
        // A stopped MediaPlayer needs preparing again, so isPrepared is cleared and playMedia
        // refuses from here on.
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.stop();
            isPrepared = false;
        }
    }

    /**
     * Shows a new program name in the running player notification.
     */
    public void setShowName(String name) {
        showName = name;
        // Without a player no foreground notification exists; the name is only kept for the next
        // one.
        if (mediaPlayer != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Same id as the foreground notification, so it is replaced in place; setOnlyAlertOnce
            // keeps the update silent.
            manager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, buildNotification());
        }
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction(action);
        // All three share request code 0 but differ by action, and intent matching counts the
        // action, so the buttons get three separate PendingIntents.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification buildNotification() {
        // Channels exist only from Android O; calling this again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user cannot swipe it away while the service runs.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), Constants.LOGO))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(showName)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(BitmapFactory.decodeResource(getResources(), Constants.NOTIFICATION_BANNER_IMAGE))
                        .setSummaryText(showName))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.ic_play_red, getString(R.string.label_play), actionIntent(Constants.ACTION.PLAY_ACTION))
                .addAction(R.drawable.ic_pause_red, getString(R.string.label_pause), actionIntent(Constants.ACTION.PAUSE_ACTION))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.label_close), actionIntent(Constants.ACTION.STOPFOREGROUND_ACTION))
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released even if it was never prepared or was only stopped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
