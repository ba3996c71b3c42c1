/*
 * Links Android service binding to CieBluetoothPrinter: on connect it wraps the binder in a
 * Messenger stored on the printer and registers, and on disconnect it drops that Messenger.
 */
package com.melvaren.btp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class PrinterServiceConnection implements ServiceConnection {
	final CieBluetoothPrinter printer;

	PrinterServiceConnection(final CieBluetoothPrinter printer) {

		this.printer = printer;
	}

	public final void onServiceConnected(final ComponentName className,
			final IBinder service) {
		// Assigned first, so the Messenger is set before registerWithService runs.
		printer.serviceMessenger = new Messenger(service);
		printer.registerWithService();
	}

	public final void onServiceDisconnected(final ComponentName className) {
		printer.serviceMessenger = null;
	}
}
