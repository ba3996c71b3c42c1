/*
 * Runs BtpPrintService the way Android would, then talks to it through its Messenger. Each send
 * idles the main looper so the service's handler has run before the checks. It covers client
 * registration on bind, connecting, writing and unregistering over messages, the refusal to start
 * with Bluetooth off, and cleanup when the service is destroyed.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PrintServiceTest extends PrinterTestBase {
    /**
     * Kept so each case can destroy the service at its end.
     */
    ServiceController<BtpPrintService> controller;
    Messenger service;

    /** Android creates the service; the app initialises from its activity and binds. */
    void bind() {
        controller = Robolectric.buildService(BtpPrintService.class).create();
        service = new Messenger(controller.get().onBind(null));
        // After this, the bindService inside startPrintService resolves to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BtpPrintService.class), service.getBinder());
        btp.initService(activity, client);
        btp.startPrintService();
        idle();
    }

    /**
     * The data bundle is optional; with null the message carries none.
     */
    void send(int what, Bundle data) throws RemoteException {
        Message msg = Message.obtain(null, what);
        if (data != null) {
            msg.setData(data);
        }
        service.send(msg);
        idle();
    }

    @Test
    public void createdServiceInitsPrinterAndBindingRegistersClient() {
        bind();
        assertTrue(BtpPrintService.isRunning());
        assertEquals(CieBluetoothPrinter.STATE_LISTEN, btp.getState());
        Message bound = awaitMessage(BtpConsts.STATUS_MSG);
        // Binding is reported to the client as STATUS_MSG with ACTIVITY_BOUND_TO_SERVICE in arg1.
        assertEquals(BtpConsts.ACTIVITY_BOUND_TO_SERVICE, bound.arg1);
        controller.destroy();
    }

    @Test
    public void startWithBluetoothOffRequestsEnableAndStartsNothing() {
        btp.initService(activity, client);
        shadowOf(adapter).setEnabled(false);
        // startPrintService returns false and only asks for Bluetooth to be enabled; no service is
        // started or bound.
        assertFalse(btp.startPrintService());
        assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void messengerConnectsWritesDisconnectsAndUnregisters() throws Exception {
        bind();
        send(BtpConsts.CONNECT_TO_PRINTER, new Bundle());
        // CONNECT_TO_PRINTER without an address leaves the printer listening.
        assertEquals(CieBluetoothPrinter.STATE_LISTEN, btp.getState());
        Bundle address = new Bundle();
        address.putString(BtpConsts.BTP_MSG_DATA, ADDRESS);
        send(BtpConsts.CONNECT_TO_PRINTER, address);
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);

        PrintCmds cmds = new PrintCmds();
        cmds.printTextLine("Total 9.99");
        Bundle data = new Bundle();
        data.putByteArray(BtpConsts.BTP_MSG_DATA, cmds.PrintCmd());
        send(BtpConsts.WRITE_TO_PRINTER, data);
        // Bytes sent with WRITE_TO_PRINTER reach the printer unchanged.
        assertArrayEquals(cmds.PrintCmd(), printer.received());

        btp.disconnectFromDevice();
        idle();
        awaitState(CieBluetoothPrinter.STATE_NONE);
        awaitMessage(CieBluetoothPrinter.PRINTER_CONNECTION_CLOSED);

        send(BtpConsts.UNREGISTER_CLIENT, null);
        messages.clear();
        btp.printTextLine("dropped");
        // After UNREGISTER_CLIENT, a print attempted while disconnected sends the client no
        // PRINTER_CONNECTION_CLOSED.
        assertFalse(hasMessage(CieBluetoothPrinter.PRINTER_CONNECTION_CLOSED, 0));
        controller.destroy();
    }

    @Test
    public void destroyDisconnectsAndCloses() throws Exception {
        bind();
        btp.connectToPrinter(ADDRESS);
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
        // Destroying the service disconnects the printer, resets its status to 0, and reports
        // PRINTER_CONNECTION_CLOSED. isRunning then turns false.
        controller.destroy();
        assertEquals(CieBluetoothPrinter.STATE_NONE, btp.getState());
        assertEquals(0, btp.getPrinterStatus());
        assertFalse(BtpPrintService.isRunning());
        assertTrue(hasMessage(CieBluetoothPrinter.PRINTER_CONNECTION_CLOSED, 0));
    }
}
