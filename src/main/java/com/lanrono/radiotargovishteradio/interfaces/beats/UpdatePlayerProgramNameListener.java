package com.lanrono.radiotargovishteradio.interfaces.beats;

/**
 * Notified when the current program name changes.
 */
public interface UpdatePlayerProgramNameListener {

    /**
     * Called with the new program name each time it changes.
     */
    void iProgramNameChangedCallback(String programName);
}
