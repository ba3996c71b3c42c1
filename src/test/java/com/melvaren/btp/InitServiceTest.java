/*
 * Covers initService: the normal start with Bluetooth on, the enable request and its
 * onActivityResult outcomes when Bluetooth is off, and rejection of missing arguments or a missing
 * adapter. A saved printer address under BTP_DEVICE_NAME decides whether a connect or the picker
 * follows.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

public class InitServiceTest extends PrinterTestBase {

    /**
     * Stores the printer address under BTP_DEVICE_NAME, where the library reads its saved printer.
     */
    void savePrinter() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BtpConsts.BTP_DEVICE_NAME, ADDRESS).commit();
    }

    @Test
    public void bluetoothOnListensAndReconnectsToSavedPrinter() {
        savePrinter();
        // The call reports success, reports BPM_INITIALIZED_OK, passes through LISTEN and then
        // connects to the saved printer.
        assertTrue(btp.initService(activity, client));
        awaitStatus(BtpConsts.BPM_INITIALIZED_OK);
        assertTrue(hasMessage(CieBluetoothPrinter.MESSAGE_STATE_CHANGE, CieBluetoothPrinter.STATE_LISTEN));
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
    }

    /** Bluetooth off: the enable request, then onActivityResult connects to the saved printer. */
    @Test
    public void bluetoothOffRequestsEnableThenConnectsToSavedPrinter() {
        savePrinter();
        shadowOf(adapter).setEnabled(false);
        btp.initService(activity, client);
        // With Bluetooth off, initService starts the system enable activity for a result instead
        // of listening.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE", request.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        // The same request code with RESULT_OK is what triggers the connect to the saved printer.
        btp.onActivityResult(request.requestCode, Activity.RESULT_OK, activity);
        awaitState(CieBluetoothPrinter.STATE_CONNECTED);
        btp.onActivityResume();
    }

    @Test
    public void enableResultWithoutSavedPrinterShowsPickerAndRefusalReports() {
        shadowOf(adapter).setEnabled(false);
        btp.initService(activity, client);
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        btp.onActivityResult(requestCode, Activity.RESULT_OK, activity);
        // With no saved printer, an accepted enable request opens the picker dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        btp.onActivityResult(requestCode, Activity.RESULT_CANCELED, activity);
        // A refused enable request is reported as the BT_NOT_ENABLED status.
        awaitStatus(BtpConsts.BT_NOT_ENABLED);
        btp.onActivityResume();
    }

    @Test
    public void initServiceRejectsMissingContextMessengerAndAdapter() {
        assertThrows(IllegalArgumentException.class, () -> btp.initService(activity, null));
        assertThrows(IllegalArgumentException.class, () -> btp.initService(null));
        // The support flag is static, so the finally block restores it before it can affect any
        // later run.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            assertThrows(BluetoothNotSupportedException.class, () -> btp.initService(activity));
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }
}
