/*
 * Starts a fresh discovery from the dialog's scan button and swaps the button for the progress
 * bar, which DiscoveryReceiver hides when discovery ends.
 */
package com.melvaren.btp;

import android.view.View;

final class ScanButtonListener implements View.OnClickListener {
    final DeviceScanner scanner;

    ScanButtonListener(DeviceScanner deviceScanner) {
        this.scanner = deviceScanner;
    }

    public final void onClick(View view) {
        this.scanner.activity.setProgressBarIndeterminateVisibility(true);
        this.scanner.otherLabel.setVisibility(View.VISIBLE);
        // A running discovery is cancelled first so that startDiscovery() begins a new one.
        if (this.scanner.adapter.isDiscovering()) {
            this.scanner.adapter.cancelDiscovery();
        }
        this.scanner.adapter.startDiscovery();
        view.setVisibility(View.GONE);
        this.scanner.progressBar.setVisibility(View.VISIBLE);
    }
}
