/*
 * The library as an app uses it, with Robolectric as the Android host and StubPrinter (stubs/)
 * as the paired printer. Run it alone: mvn -q -Pexample test
 */
package com.melvaren.btp.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvaren.btp.BtpConsts;
import com.melvaren.btp.BtpPrintService;
import com.melvaren.btp.CieBluetoothPrinter;
import com.melvaren.btp.PrintCmds;
import com.melvaren.btp.stubs.ShadowPrinterDevice;
import com.melvaren.btp.stubs.ShadowPrinterSocket;
import com.melvaren.btp.stubs.StubPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Robolectric hosts the Android framework here, with ShadowPrinterDevice and ShadowPrinterSocket
 * registered as shadows. NATIVE graphics mode gives real Bitmap and Canvas drawing instead of
 * no-op shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPrinterDevice.class, ShadowPrinterSocket.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintExample {

    // Walks one app through the whole flow in order: host setup, binding the service, picking the
    // printer from the dialog, printing by three routes, disconnecting, then logging a hex preview
    // of what the stub printer received.
    @Test
    public void run() throws Exception {
        // The host's part: permissions, Bluetooth on, one paired printer, the service bound.
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the library's Bluetooth calls are not refused for missing runtime
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("CIE Printer");
        // Gives the device the stub printer's SPP UUID among its advertised service UUIDs.
        shadowOf(device).setUuids(new ParcelUuid[] {new ParcelUuid(StubPrinter.SPP_UUID)});
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The picker's paired list is built from this bonded set, so this device is its only
        // candidate.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        StubPrinter printer = StubPrinter.at(device);

        // The service is created directly rather than by binding, so its binder can be handed to
        // Robolectric below.
        BtpPrintService service = Robolectric.buildService(BtpPrintService.class).create().get();
        Messenger serviceMessenger = new Messenger(service.onBind(null));
        // After this, a bindService call for BtpPrintService resolves to this service's binder, so
        // the library talks to the same instance this code sends to.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BtpPrintService.class), serviceMessenger.getBinder());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The app's part.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Prints every message the library reports, with each key of its data bundle, so
                // the flow can be followed on the console.
                StringBuilder line = new StringBuilder("client got what=" + msg.what + " arg1=" + msg.arg1);
                for (String key : msg.getData().keySet()) {
                    line.append(' ').append(key).append('=').append(msg.getData().get(key));
                }
                System.out.println(line);
            }
        });
        CieBluetoothPrinter btp = CieBluetoothPrinter.INSTANCE;
        btp.initService(activity, client);
        btp.startPrintService();
        // Drains the main looper so the bind and its first reply are delivered before the picker
        // is opened.
        settle(0);

        btp.showDeviceList(activity);
        // Index 0 of the first ListView in the dialog is the single bonded printer, so this click
        // selects it.
        ListView pairedList = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(pairedList).performItemClick(0);
        // Connecting finishes on another thread, so this polls up to 100 times at 20 ms, about two
        // seconds, and carries on even if the state never reaches connected.
        for (int i = 0; i < 100 && btp.getState() != CieBluetoothPrinter.STATE_CONNECTED; i++) {
            settle(20);
        }

        btp.printUnicodeText("Hello from the example");
        btp.printQRcode("https://example.com/receipt/42");
        // Builds raw command bytes and sends them as WRITE_TO_PRINTER through the service
        // messenger, the route a bound app takes without calling the printer object directly.
        PrintCmds cmds = new PrintCmds();
        cmds.setAlignmentCenter();
        cmds.printLineFeed("Thank you");
        Message write = Message.obtain(null, BtpConsts.WRITE_TO_PRINTER);
        Bundle bytes = new Bundle();
        bytes.putByteArray(BtpConsts.BTP_MSG_DATA, cmds.PrintCmd());
        write.setData(bytes);
        serviceMessenger.send(write);
        settle(0);

        // Read before disconnecting, so the bytes from all three print routes are captured.
        byte[] received = printer.received();
        btp.disconnectFromPrinter();
        settle(0);

        StringBuilder hex = new StringBuilder();
        // Shows at most the first 16 bytes; a shorter array is shown in full.
        for (int i = 0; i < Math.min(16, received.length); i++) {
            hex.append(String.format("%02X ", received[i]));
        }
        System.out.println("printer received " + received.length + " bytes: " + hex.toString().trim() + " ...");
        // The service is closed first, and the stub printer is stopped last.
        btp.closeService();
        printer.stop();
    }

    // The sleep gives background threads time to run, and idle then delivers whatever they posted
    // to the main looper. With 0 it only drains the looper.
    private static void settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Depth-first search that returns the first ListView in child order, or null when the tree
    // holds none.
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
