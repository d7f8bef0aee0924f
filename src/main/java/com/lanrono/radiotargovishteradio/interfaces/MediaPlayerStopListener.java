package com.lanrono.radiotargovishteradio.interfaces;

/**
 * Callback used to stop the Media Player.
 */
public interface MediaPlayerStopListener {

    /**
     * This method will be called to stop the Media Player
     */
    void onStopMediaPlayer();
}
