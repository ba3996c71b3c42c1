/*
 * Opens an outgoing insecure RFCOMM link on the SPP UUID to one chosen device, on its own thread.
 * On success it clears the printer's mInsecureConnectThread under the shared INSTANCE lock and
 * hands the socket and device to onConnected. On failure it reports connectionFailed, closes the
 * socket and calls start() on the shared printer. cancel() from another thread closes the socket,
 * which makes a blocking connect() throw and so takes the failure path.
 */
package com.melvaren.btp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

final class ConnectThread extends Thread {
    final CieBluetoothPrinter printer;
    private final BluetoothDevice device;
    private final BluetoothSocket socket;

    public ConnectThread(CieBluetoothPrinter printer, BluetoothDevice device) {
        BluetoothSocket bluetoothSocket = null;
        this.printer = printer;
        this.device = device;
        try {
            bluetoothSocket = device.createInsecureRfcommSocketToServiceRecord(CieBluetoothPrinter.BT_SPP_UUID);
        } catch (IOException e) {
            DebugLog.logException("create() failed", e);
        }
        this.socket = bluetoothSocket;
    }

    @Override
    public final void run() {
        setName("ConnectThread");
        // Discovery is stopped first because an ongoing scan slows down a connection attempt.
        this.printer.bluetoothAdapter.cancelDiscovery();
        try {
            // A socket that could not be created fails like a refused connect.
            if (this.socket == null) {
                throw new IOException("no socket");
            }
            // The check only logs; connect() is called in both cases.
            if (this.socket.isConnected()) {
                DebugLog.logTrace("Connect Thread - already connected");
            } else {
                DebugLog.logTrace("Connect Thread - not connected");
            }
            // Blocks until the link is up or an IOException is thrown.
            this.socket.connect();
            synchronized (CieBluetoothPrinter.INSTANCE) {
                // Cleared under the same lock that AcceptThread takes, and before onConnected
                // runs.
                this.printer.mInsecureConnectThread = null;
            }
            this.printer.onConnected(this.socket, this.device);
        } catch (IOException e) {
            DebugLog.logException("Connect failed : ", e);
            this.printer.connectionFailed();
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (IOException e2) {
                DebugLog.logException("unable to close() socket during connection failure", e2);
            }
            CieBluetoothPrinter.INSTANCE.start();
        }
    }

    public final void cancel() {
        DebugLog.logTrace();
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
            DebugLog.logException("close() of connect socket failed", e);
        }
    }
}
