/*
 * Drives the device picker that showDeviceList opens, reading DeviceScanner's singleton fields
 * directly. It covers filtering the paired list, the placeholders for empty lists, a discovery
 * scan fed by broadcasts, clicks that save and connect, cleanup on cancel, and the debug label.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class DevicePickerTest extends PrinterTestBase {
    /**
     * The same singleton the picker uses, so its dialog, lists, adapters and receiver can be
     * inspected.
     */
    final DeviceScanner scanner = DeviceScanner.INSTANCE;

    void showPicker() {
        btp.initService(activity, client);
        btp.showDeviceList(activity);
        // Idling lets the dialog and its lists finish setting up before they are read.
        idle();
    }

    /**
     * Sends the broadcast through the activity and then idles, so the registered discovery
     * receiver handles it before the next line.
     */
    void broadcast(String action, BluetoothDevice found) {
        Intent intent = new Intent(action);
        if (found != null) {
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, found);
        }
        activity.sendBroadcast(intent);
        idle();
    }

    @Test
    public void listsPairedSppPrintersAndClickSavesAndConnects() {
        BluetoothDevice headset = printerDevice("00:11:22:33:44:66", "Headset", false);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device, headset)));
        showPicker();
        // The headset is bonded too but is left out, leaving the one printer.
        assertEquals(1, scanner.pairedAdapter.getCount());
        assertEquals(NAME, scanner.pairedAdapter.getItem(0));

        shadowOf(scanner.pairedList).performItemClick(0);
        idle();
        // The saved preference holds the address under BTP_DEVICE_NAME, not the display name.
        assertEquals(ADDRESS, PreferenceManager.getDefaultSharedPreferences(app)
                .getString(BtpConsts.BTP_DEVICE_NAME, ""));
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
        assertFalse(scanner.dialog.isShowing());
        // After the click, the dialog is dismissed and the shared bDialogShown flag is cleared.
        assertFalse(CieBluetoothPrinter.bDialogShown);
    }

    @Test
    public void noPairedPrinterShowsPlaceholder() {
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        showPicker();
        assertEquals(BtpConsts.no_paired_devices_found, scanner.pairedAdapter.getItem(0));
    }

    @Test
    public void scanListsFoundPrintersAndHidesProgressWhenFinished() {
        showPicker();
        scanner.scanButton.performClick();
        // The scan button starts discovery and shows the progress bar.
        assertTrue(adapter.isDiscovering());
        assertEquals(View.VISIBLE, scanner.progressBar.getVisibility());
        BluetoothDevice other = printerDevice("00:11:22:33:44:77", "Other Printer", true);
        shadowOf(other).setBondState(BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_FOUND, other);
        // DISCOVERY_FINISHED hides the progress bar, and the found list keeps what ACTION_FOUND
        // added.
        broadcast(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals(1, scanner.foundAdapter.getCount());
        assertEquals("Other Printer", scanner.foundAdapter.getItem(0));
        assertEquals(View.GONE, scanner.progressBar.getVisibility());

        scanner.dialog.cancel();
        idle();
        // Reopening after a cancel starts with a found list that does not carry over the earlier
        // printer, so a scan that finds nothing shows the placeholder as its first item.
        showPicker();
        scanner.scanButton.performClick();
        broadcast(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals(BtpConsts.no_devices_found, scanner.foundAdapter.getItem(0));
    }

    @Test
    public void foundPrinterClickConnects() throws Exception {
        showPicker();
        scanner.scanButton.performClick();
        BluetoothDevice other = printerDevice("00:11:22:33:44:77", "Other Printer", true);
        shadowOf(other).setBondState(BluetoothDevice.BOND_NONE);
        // A stub printer at the found device, so clicking it has something to connect to.
        printer = com.melvaren.btp.stubs.StubPrinter.at(other);
        broadcast(BluetoothDevice.ACTION_FOUND, other);
        shadowOf(scanner.foundList).performItemClick(0);
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
        // deviceName holds the address of the connected device.
        assertEquals("00:11:22:33:44:77", btp.deviceName);
        // Choosing a found printer stops discovery.
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void cancelStopsDiscoveryAndUnregistersReceiver() {
        showPicker();
        scanner.scanButton.performClick();
        scanner.dialog.cancel();
        idle();
        assertFalse(adapter.isDiscovering());
        assertFalse(CieBluetoothPrinter.bDialogShown);
        // No registered receiver may still be the scanner's discovery receiver once the dialog is
        // cancelled.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() == scanner.discoveryReceiver);
        }
    }

    @Test
    public void debugModeShowsAddressUnderName() {
        btp.setDebugService(true);
        showPicker();
        // Debug mode puts the address on a second line under the name.
        assertEquals(NAME + "\n" + ADDRESS, scanner.pairedAdapter.getItem(0));
    }
}
