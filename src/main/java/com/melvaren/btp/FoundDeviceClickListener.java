/*
 * Saves the tapped discovered device as the preferred printer and closes the dialog.
 */
package com.melvaren.btp;

import android.view.View;
import android.widget.AdapterView;

final class FoundDeviceClickListener implements AdapterView.OnItemClickListener {
    final DeviceScanner scanner;

    FoundDeviceClickListener(DeviceScanner deviceScanner) {
        this.scanner = deviceScanner;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DebugLog.logTrace();
        this.scanner.adapter.cancelDiscovery();
        try {
            // Set before the lookup, so it stays true even when the placeholder row was tapped and
            // no address is saved.
            CieBluetoothPrinter.INSTANCE.keepConnected = true;
            CieBluetoothPrinter.INSTANCE.savePreferredPrinter(this.scanner.foundAddresses.get(position));
        } catch (IndexOutOfBoundsException e) {
            DebugLog.logException(e);
        }
        CieBluetoothPrinter.bDialogShown = false;
        // cancel() also runs DialogCancelListener.
        this.scanner.dialog.cancel();
    }
}
