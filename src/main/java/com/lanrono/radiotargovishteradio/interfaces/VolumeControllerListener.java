package com.lanrono.radiotargovishteradio.interfaces;

/**
 * Callback for volume changes.
 */
public interface VolumeControllerListener {

    /**
     * This method will be called every time when the Volume has changed
     */
    void volumeChange();
}
