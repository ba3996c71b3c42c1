/*
 * Sets up a Robolectric host for each test, in this order: Bluetooth permissions are granted, the
 * adapter is enabled, one bonded device advertises the SPP UUID, a StubPrinter sits on the socket
 * the library gets when it next connects, an activity is started, and a client Messenger copies
 * every message it gets into a list. Tests call connect() and then drive the CieBluetoothPrinter
 * singleton. They check results by polling with awaitState, awaitMessage, awaitStatus or
 * hasMessage, each of which idles the main looper so that posted messages reach the list first.
 * Teardown closes the service, turns debug off and stops StubPrinter's reader thread.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;

import com.melvaren.btp.stubs.ShadowPrinterDevice;
import com.melvaren.btp.stubs.ShadowPrinterSocket;
import com.melvaren.btp.stubs.ShadowRadioAdapter;
import com.melvaren.btp.stubs.StubPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Android host with Bluetooth on, one paired printer (StubPrinter) and a client messenger. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPrinterDevice.class, ShadowPrinterSocket.class, ShadowRadioAdapter.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PrinterTestBase {
    static final String ADDRESS = "00:11:22:33:44:55";
    static final String NAME = "CIE Printer";

    // The same singleton serves every test, so whatever a test changes on it must be undone in
    // tearDownHost.
    final CieBluetoothPrinter btp = CieBluetoothPrinter.INSTANCE;
    // Copy-on-write, so adding a message never disturbs a loop that is already going over the
    // list.
    final List<Message> messages = new CopyOnWriteArrayList<>();
    Application app;
    BluetoothAdapter adapter;
    BluetoothDevice device;
    StubPrinter printer;
    Activity activity;
    Messenger client;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device must be named, given its UUIDs and bonded before StubPrinter.at runs, because
        // that call builds the socket from this device.
        device = printerDevice(ADDRESS, NAME, true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        printer = StubPrinter.at(device);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is needed because Android recycles msg once handleMessage returns, and
                // a stored reference would then see its fields cleared or reused.
                messages.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void tearDownHost() {
        btp.closeService();
        btp.setDebugService(false);
        printer.stop();
    }

    // When spp is false the device advertises no UUIDs at all, not a list without SPP.
    BluetoothDevice printerDevice(String address, String name, boolean spp) {
        BluetoothDevice d = adapter.getRemoteDevice(address);
        shadowOf(d).setName(name);
        shadowOf(d).setUuids(spp ? new ParcelUuid[] {new ParcelUuid(StubPrinter.SPP_UUID)} : null);
        shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
        return d;
    }

    /** Initialised from the activity and connected to the stand-in printer. */
    void connect() {
        btp.initService(activity, client);
        btp.connectToPrinter(ADDRESS);
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
    }

    void idle() {
        // Runs every task queued on the paused main looper on this thread, which delivers the
        // messages the library posted to client.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void awaitState(int state) {
        // Polls at most 250 times, 20 ms apart, which is about 5 s, and stops early once the state
        // matches. The assert below then reports the actual state on a timeout.
        for (int i = 0; i < 250 && btp.getState() != state; i++) {
            pause(20);
        }
        idle();
        assertEquals(state, btp.getState());
    }

    /** The first message with this what that the client got, waiting up to 5 s for it. */
    Message awaitMessage(int what) {
        return await(m -> m.what == what, "message " + what);
    }

    /** Waits for a MESSAGE_STATUS with this text. */
    void awaitStatus(String text) {
        await(m -> m.what == CieBluetoothPrinter.MESSAGE_STATUS
                && text.equals(m.getData().getString(CieBluetoothPrinter.STATUS_TEXT)), "status '" + text + "'");
    }

    // Matches are looked up in arrival order across the whole test, so a message that arrived
    // before this call also counts. A later wait for the same text returns the earlier message at
    // once.
    private Message await(Predicate<Message> wanted, String what) {
        for (int i = 0; i < 250; i++) {
            idle();
            for (Message m : messages) {
                if (wanted.test(m)) {
                    return m;
                }
            }
            pause(20);
        }
        // fail throws, so the null return below is never reached.
        fail("no " + what + " in " + messages);
        return null;
    }

    // A single check after one idle, with no waiting, so it only sees messages that have already
    // been posted.
    boolean hasMessage(int what, int arg1) {
        idle();
        for (Message m : messages) {
            if (m.what == what && m.arg1 == arg1) {
                return true;
            }
        }
        return false;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, so code further up can still see it.
            Thread.currentThread().interrupt();
        }
    }

    // Each int keeps only its low 8 bits, so values above 127 can be written as they are: 0xF8
    // becomes the byte -8.
    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
