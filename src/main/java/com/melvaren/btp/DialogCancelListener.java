/*
 * Cleans up after the device dialog is cancelled: clears bDialogShown, stops any discovery and
 * unregisters the scanner's broadcast receiver.
 */
package com.melvaren.btp;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DeviceScanner scanner;

    DialogCancelListener(DeviceScanner deviceScanner) {
        this.scanner = deviceScanner;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        DebugLog.logTrace();
        CieBluetoothPrinter.bDialogShown = false;
        if (this.scanner.adapter != null) {
            this.scanner.adapter.cancelDiscovery();
        }
        if (this.scanner.discoveryReceiver != null && this.scanner.mContext != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored, so a second cancel passes quietly.
                this.scanner.mContext.unregisterReceiver(this.scanner.discoveryReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
