package com.melvaren.btp;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {
    final DeviceScanner scanner;

    DiscoveryReceiver(DeviceScanner deviceScanner) {
        this.scanner = deviceScanner;
    }

    /**
     * Found devices are added to foundAdapter and foundAddresses together, so list positions line
     * up. Bonded devices are skipped because the paired list already shows them.
     */
    public final void onReceive(Context context, Intent intent) {
        BluetoothDevice bluetoothDevice;
        String action = intent.getAction();
        if ("android.bluetooth.device.action.FOUND".equals(action)) {
            bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // 12 == BluetoothDevice.BOND_BONDED; paired devices are already listed
            if (bluetoothDevice.getBondState() != 12 && CieBluetoothPrinter.isPrinterDevice(bluetoothDevice.getName())) {
                if (DebugLog.isDebugMode()) {
                    this.scanner.foundAdapter.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                } else {
                    this.scanner.foundAdapter.add(bluetoothDevice.getName());
                }
                this.scanner.foundAddresses.add(bluetoothDevice.getAddress());
            }
        } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
            // The placeholder is added only when nothing was found. It has no address entry, so
            // clicking it throws an out-of-range error that the click listener logs.
            if (this.scanner.foundAdapter.getCount() == 0) {
                this.scanner.foundAdapter.add("No devices found");
            }
            this.scanner.progressBar.setVisibility(8);
        } else if ("android.bluetooth.device.action.UUID".equals(action)) {
            DebugLog.logTrace("ACTION_UUID");
        } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
            bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // Any device reaching the bonded state clears keepConnected, not only the one picked
            // from the found list.
            if (bluetoothDevice.getBondState() == 12) {
                CieBluetoothPrinter instance = CieBluetoothPrinter.INSTANCE;
                instance.keepConnected = false;
            }
        }
    }
}
