/*
 * Callback that RunTimePermission runs once every requested permission is already granted.
 */
package com.lanrono.radiotargovishteradio.utils;

public interface RuntimePermissionInterface {
    void doTaskAfterPermission();
}
