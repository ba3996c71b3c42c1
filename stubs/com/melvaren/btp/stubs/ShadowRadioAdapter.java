/*
 * Stand-in (test host): Robolectric's Bluetooth adapter, except that, as on a phone, opening a
 * listening RFCOMM socket with Bluetooth off throws IOException. Use with @Config(shadows = ...).
 */
package com.melvaren.btp.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothAdapter.class)
public class ShadowRadioAdapter extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
        if (!isEnabled()) {
            throw new IOException("Bluetooth is off");
        }
        return super.listenUsingRfcommWithServiceRecord(name, uuid);
    }
}
