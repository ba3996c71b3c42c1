package com.melvaren.btp;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Waits for a printer to open an RFCOMM link to this device on the SPP UUID. It hands the socket
 * to the printer only while the printer is listening or connecting.
 */
final class AcceptThread extends Thread {
    final CieBluetoothPrinter printer;
    private final BluetoothServerSocket serverSocket;

    public AcceptThread(CieBluetoothPrinter printer) {
        BluetoothServerSocket bluetoothServerSocket = null;
        this.printer = printer;
        DebugLog.logTrace();
        try {
            bluetoothServerSocket = printer.bluetoothAdapter.listenUsingRfcommWithServiceRecord("CIE-BTP", CieBluetoothPrinter.BT_SPP_UUID);
        } catch (IOException e) {
            DebugLog.logException("listen() failed", e);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.serverSocket = bluetoothServerSocket;
    }

    @Override
    public final void run() {
        setName("AcceptThread");
        // Loops until the printer reaches STATE_CONNECTED. accept() blocks until a connection arrives. Any
        // IOException ends the thread, including the one cancel() causes by closing the server
        // socket. Without a server socket (listen failed) there is nothing to accept.
        while (this.serverSocket != null && this.printer.state != CieBluetoothPrinter.STATE_CONNECTED) {
            BluetoothSocket bluetoothSocket;
            try {
                bluetoothSocket = this.serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            if (bluetoothSocket != null) {
                // State is read and onConnected runs under the same lock ConnectThread takes, so
                // an incoming socket and an outgoing one cannot be handed over at the same moment.
                synchronized (CieBluetoothPrinter.INSTANCE) {
                    switch (this.printer.state) {
                        case CieBluetoothPrinter.STATE_NONE:
                        case CieBluetoothPrinter.STATE_CONNECTED:
                            // Not ready or already connected: drop the incoming socket
                            try {
                                bluetoothSocket.close();
                            } catch (IOException e) {
                                DebugLog.logException("Could not close unwanted socket", e);
                            }
                            break;
                        case CieBluetoothPrinter.STATE_LISTEN:
                        case CieBluetoothPrinter.STATE_CONNECTING:
                            this.printer.onConnected(bluetoothSocket, bluetoothSocket.getRemoteDevice());
                            break;
                    }
                }
            }
        }
    }

    public final void cancel() {
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (IOException e) {
            DebugLog.logException("close() of server failed", e);
        }
    }
}
