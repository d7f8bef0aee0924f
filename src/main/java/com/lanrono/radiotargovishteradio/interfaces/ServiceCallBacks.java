/*
 * Four parameterless playback control methods; implementers define what each does.
 */
package com.lanrono.radiotargovishteradio.interfaces;

/**
 * Playback control callbacks.
 */
public interface ServiceCallBacks {
    void start();
    void close();
    void play();
    void pause();
}
