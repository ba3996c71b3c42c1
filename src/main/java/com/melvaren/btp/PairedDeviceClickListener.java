/*
 * Saves the tapped paired device's address as the preferred printer, then closes the dialog, which
 * runs DialogCancelListener.
 */
package com.melvaren.btp;

import android.view.View;
import android.widget.AdapterView;

final class PairedDeviceClickListener implements AdapterView.OnItemClickListener {
    final DeviceScanner scanner;

    PairedDeviceClickListener(DeviceScanner deviceScanner) {
        this.scanner = deviceScanner;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DebugLog.logTrace();
        this.scanner.adapter.cancelDiscovery();
        try {
            // The placeholder row has no address; the out-of-range lookup is ignored and nothing
            // is saved.
            CieBluetoothPrinter.INSTANCE.savePreferredPrinter(this.scanner.pairedAddresses.get(position));
        } catch (IndexOutOfBoundsException e) {
        }
        CieBluetoothPrinter.bDialogShown = false;
        this.scanner.dialog.cancel();
    }
}
