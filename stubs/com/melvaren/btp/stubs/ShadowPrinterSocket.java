/*
 * Stand-in (test host): Robolectric's Bluetooth socket, whose input stream can be made to fail
 * as a dropped radio link does. Use with @Config(shadows = ...).
 */
package com.melvaren.btp.stubs;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(BluetoothSocket.class)
public class ShadowPrinterSocket extends ShadowBluetoothSocket {
    private volatile boolean linkLost = false;
    private InputStream linkInput;

    /** From now on every read of the program's input stream fails. */
    public void dropLink() {
        linkLost = true;
    }

    @Implementation
    @Override
    protected synchronized InputStream getInputStream() {
        if (linkInput == null) {
            linkInput = new FilterInputStream(super.getInputStream()) {
                @Override
                public int available() throws IOException {
                    if (linkLost) {
                        throw new IOException("link lost");
                    }
                    return super.available();
                }
            };
        }
        return linkInput;
    }
}
