/*
 * Exercises the connection lifecycle of CieBluetoothPrinter against StubPrinter: outgoing
 * connects, failed connects, incoming connections through the accept thread, disconnect, a dropped
 * link, and the saved-printer preference. It also covers the activity lifecycle hooks. Every
 * outcome is checked through messages sent to the client messenger and through getState.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothServerSocket;
import android.os.Message;
import android.preference.PreferenceManager;

import com.melvaren.btp.stubs.StubPrinter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ConnectionTest extends PrinterTestBase {

    @Test
    public void connectToPrinterReportsNameThenConnected() {
        connect();
        // The name reported is the one set on the device, and it is carried under DEVICE_NAME.
        Message name = awaitMessage(CieBluetoothPrinter.MESSAGE_DEVICE_NAME);
        assertEquals(NAME, name.getData().getString(CieBluetoothPrinter.DEVICE_NAME));
        assertTrue(hasMessage(CieBluetoothPrinter.MESSAGE_STATE_CHANGE, CieBluetoothPrinter.STATE_CONNECTED));
    }

    @Test
    public void failedConnectReportsDisconnectedAndListensAgain() throws Exception {
        printer.refuseConnect();
        btp.initService(activity, client);
        btp.connectToPrinter(ADDRESS);
        // A failed connect is reported as PRINTER_DISCONNECTED, and the printer then returns to
        // listening.
        awaitMessage(CieBluetoothPrinter.PRINTER_DISCONNECTED);
        awaitState(CieBluetoothPrinter.STATE_LISTEN);

        // With Bluetooth off no socket can be made: the same failure path.
        shadowOf(adapter).setEnabled(false);
        messages.clear();
        btp.connectToPrinter(ADDRESS);
        awaitMessage(CieBluetoothPrinter.PRINTER_DISCONNECTED);
        awaitState(CieBluetoothPrinter.STATE_LISTEN);
    }

    /** A printer connecting in is taken only while listening or connecting (states 1 and 2). */
    @Test
    public void acceptThreadHandsOverIncomingSocketOnlyInStatesOneAndTwo() throws Exception {
        btp.initService(activity, client);
        // Reaches the accept thread's server socket by reflection, so a printer can connect in
        // without an outgoing connect.
        BluetoothServerSocket server = ReflectionHelpers.getField(
                ReflectionHelpers.getField(btp, "mSecureAcceptThread"), "serverSocket");
        btp.setState(CieBluetoothPrinter.STATE_NONE);
        StubPrinter.connectIn(server, device);
        // The wait gives the accept thread time to act; in STATE_NONE it must leave the state
        // unchanged.
        pause(300);
        assertEquals(CieBluetoothPrinter.STATE_NONE, btp.getState());

        btp.setState(CieBluetoothPrinter.STATE_LISTEN);
        StubPrinter incoming = StubPrinter.connectIn(server, device);
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
        btp.printTextLine("in");
        // Text written after an incoming connection reaches the printer that connected in, here as
        // exactly the two bytes "in".
        assertEquals("in", new String(incoming.received()));
        incoming.stop();
    }

    @Test
    public void disconnectReportsNoneAndClosed() {
        connect();
        messages.clear();
        btp.disconnectFromPrinter();
        assertTrue(hasMessage(CieBluetoothPrinter.MESSAGE_STATE_CHANGE, CieBluetoothPrinter.STATE_NONE));
        // A disconnect reports STATE_NONE and then PRINTER_CONNECTION_CLOSED.
        awaitMessage(CieBluetoothPrinter.PRINTER_CONNECTION_CLOSED);
    }

    @Test
    public void lostLinkReportsConnectionLost() {
        connect();
        printer.dropLink();
        awaitStatus(BtpConsts.BPM_PRINTER_CONNECTION_LOST);
        // After a lost link the printer is back to listening, not in STATE_NONE.
        assertEquals(CieBluetoothPrinter.STATE_LISTEN, btp.getState());
    }

    @Test
    public void clearPreferredPrinterForgetsSavedAddress() {
        btp.initService(activity, client);
        btp.savePreferredPrinter(ADDRESS);
        btp.clearPreferredPrinter();
        // The default "x" shows that the key is still present, now holding an empty string.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(BtpConsts.BTP_DEVICE_NAME, "x"));
        awaitStatus("No device Connected");
    }

    @Test
    public void pauseDisconnectsResumeReconnectsDestroyCloses() throws Exception {
        btp.initService(activity, client);
        btp.savePreferredPrinter(ADDRESS);
        // The saved address alone is enough for initService to connect.
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
        btp.onActivityPause();
        awaitState(CieBluetoothPrinter.STATE_NONE);

        // A fresh StubPrinter at the same device gives the resumed connection a printer to reach.
        printer = StubPrinter.at(device);
        btp.onActivityResume();
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);

        btp.onActivityDestroy();
        assertEquals(CieBluetoothPrinter.STATE_NONE, btp.getState());
        // Destroy leaves the state at STATE_NONE and the printer status at 0.
        assertEquals(0, btp.getPrinterStatus());
    }

    /** Resumed with Bluetooth off, listening cannot start; closing still works. */
    @Test
    public void resumeWithBluetoothOffThenCloseService() {
        connect();
        btp.onActivityPause();
        awaitState(CieBluetoothPrinter.STATE_NONE);
        shadowOf(adapter).setEnabled(false);
        btp.onActivityResume();
        awaitMessage(CieBluetoothPrinter.PRINTER_DISCONNECTED);
        awaitState(CieBluetoothPrinter.STATE_LISTEN);
        // closeService still reaches STATE_NONE after listening has failed with Bluetooth off.
        btp.closeService();
        assertEquals(CieBluetoothPrinter.STATE_NONE, btp.getState());
    }
}
