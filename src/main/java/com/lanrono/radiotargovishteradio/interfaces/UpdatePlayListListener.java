package com.lanrono.radiotargovishteradio.interfaces;

import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;

import java.util.List;

/**
 * Interface used to update the upcoming playlist
 */
public interface UpdatePlayListListener {

    /**
     * Receives the whole upcoming list in one call, not single entries.
     */
    void updatePlayList(List<RadioUpcomingModel> radioUpcomingModels);
}
