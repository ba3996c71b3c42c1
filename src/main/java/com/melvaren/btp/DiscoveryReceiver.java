/*
 * Handles broadcasts for the device dialog: each found device goes into the scanner's found list,
 * the end of discovery hides the progress bar, and a completed bond clears keepConnected on the
 * shared printer.
 */
package com.melvaren.btp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DiscoveryReceiver extends BroadcastReceiver {
    final DeviceScanner scanner;

    DiscoveryReceiver(DeviceScanner deviceScanner) {
        this.scanner = deviceScanner;
    }

    public final void onReceive(Context context, Intent intent) {
        BluetoothDevice bluetoothDevice;
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Paired devices are already listed
            if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED && CieBluetoothPrinter.isPrinterDevice(bluetoothDevice.getName())) {
                if (DebugLog.isDebugMode()) {
                    // Row and address are appended together to keep positions aligned; nothing
                    // removes repeats, so a device reported more than once gets more than one row.
                    this.scanner.foundAdapter.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                } else {
                    this.scanner.foundAdapter.add(bluetoothDevice.getName());
                }
                this.scanner.foundAddresses.add(bluetoothDevice.getAddress());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (this.scanner.foundAdapter.getCount() == 0) {
                // This placeholder has no address, so clicking it makes the address lookup in
                // FoundDeviceClickListener go out of range.
                this.scanner.foundAdapter.add("No devices found");
            }
            this.scanner.progressBar.setVisibility(View.GONE);
        } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
            DebugLog.logTrace("ACTION_UUID");
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A device reaching BOND_BONDED clears the flag that FoundDeviceClickListener set,
            // whether or not it is the device that was chosen.
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                CieBluetoothPrinter.INSTANCE.keepConnected = false;
            }
        }
    }
}
