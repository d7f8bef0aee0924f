/*
 * Callback interface whose one method receives a title string.
 */
package com.lanrono.radiotargovishteradio.interfaces;

public interface App_pause {
    public void pause_method(String title);

}
