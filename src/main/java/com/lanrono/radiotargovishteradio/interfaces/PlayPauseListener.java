/*
 * Declares one callback that hands the implementer the play/pause button, its progress and seek
 * arcs and a text view together in a single call.
 */
package com.lanrono.radiotargovishteradio.interfaces;

import android.widget.TextView;

import com.lanrono.radiotargovishteradio.customviews.PlayPauseButton;
import com.lanrono.radiotargovishteradio.customviews.ProgressArc;
import com.lanrono.radiotargovishteradio.customviews.SeekArc;

/**
 * Callback for clicks on the play/pause control.
 */
public interface PlayPauseListener {


    void playPauseClick(PlayPauseButton imageView, ProgressArc progressArc, SeekArc seekArc, TextView text);
}
