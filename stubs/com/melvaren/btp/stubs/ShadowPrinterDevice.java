/*
 * Stand-in (test host): Robolectric shadows createRfcommSocketToServiceRecord but not the
 * insecure call that ConnectThread makes. This shadow answers it the same way, with the socket
 * that the printer stand-in sits on; as on a phone, with Bluetooth off it throws IOException.
 * Use with @Config(shadows = ...).
 */
package com.melvaren.btp.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowPrinterDevice extends ShadowBluetoothDevice {

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            throw new IOException("Bluetooth is off");
        }
        return createRfcommSocketToServiceRecord(uuid);
    }
}
