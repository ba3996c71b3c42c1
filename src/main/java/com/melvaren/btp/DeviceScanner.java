/*
 * A single shared instance builds the device-picker dialog and holds its state for the listener
 * and receiver classes that reference it. showDeviceDialog lays out the views in code, registers
 * discoveryReceiver for discovery and bonding broadcasts, and fills the paired list from bonded
 * devices that offer the SPP UUID and pass isPrinterDevice. Each row and its address are added
 * together, so a row's position indexes the matching address list; placeholder rows have no
 * address. The scan button starts discovery, and cancelling the dialog unregisters the receiver.
 */
package com.melvaren.btp;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

enum DeviceScanner {
    INSTANCE;
    
    Activity activity;
    BluetoothAdapter adapter;
    /**
     * Created once in the constructor and registered again each time the dialog is shown.
     */
    final BroadcastReceiver discoveryReceiver;
    AlertDialog dialog;
    ListView foundList;
    ArrayAdapter<String> pairedAdapter;
    /**
     * Parallel to pairedAdapter: entry n holds the address of row n.
     */
    List<String> pairedAddresses;
    ListView pairedList;
    AdapterView.OnItemClickListener pairedClickListener = new PairedDeviceClickListener(this);
    TextView pairedLabel;
    ArrayAdapter<String> foundAdapter;
    Context mContext;
    TextView otherLabel;
    ProgressBar progressBar;
    AdapterView.OnItemClickListener foundClickListener = new FoundDeviceClickListener(this);
    /**
     * Parallel to foundAdapter in the same way; filled by DiscoveryReceiver.
     */
    List<String> foundAddresses;
    Button scanButton;

    private DeviceScanner() {
        this.discoveryReceiver = new DiscoveryReceiver(this);
    }

    public final void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the device's cached service UUIDs, or null when none are known or, before API 15,
     * when the reflective call fails.
     */
    static ParcelUuid[] fetchUuids(BluetoothDevice bluetoothDevice) {
        Method method = null;
        DebugLog.logTrace("address : " + bluetoothDevice.getAddress());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // getUuids() is hidden before API 15, so call it through reflection
            try {
                method = BluetoothDevice.class.getDeclaredMethod("getUuids", new Class[0]);
                method.setAccessible(true);
                // A failure inside the hidden method arrives as InvocationTargetException and also
                // yields null.
                return (ParcelUuid[]) method.invoke(bluetoothDevice, new Object[0]);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            ParcelUuid[] uuids = bluetoothDevice.getUuids();
            if (uuids == null) {
                DebugLog.logTrace("UUIDs are null : " + bluetoothDevice.getName());
            } else {
                // Logs each UUID for tracing only; the array returned is the one read above.
                for (int i = 0; i < uuids.length; i++) {
                    DebugLog.logTrace(i + " : " + bluetoothDevice.getUuids()[i].getUuid().toString() + "\n");
                }
            }
            return uuids;
        }
    }

    /**
     * A null array, meaning no UUIDs are known, counts as no SPP support.
     */
    private static boolean hasSppUuid(ParcelUuid[] uuids) {
        if (uuids == null) {
            return false;
        }
        for (int i = 0; i < uuids.length; i++) {
            if (uuids[i].getUuid().equals(CieBluetoothPrinter.BT_SPP_UUID)) {
                return true;
            }
        }
        return false;
    }

    static void showDeviceDialog(DeviceScanner deviceScanner, Activity activity) {
        DebugLog.logTrace();
        // Fresh address lists on every call, so positions from an earlier dialog do not carry
        // over.
        deviceScanner.foundAddresses = new ArrayList<>();
        deviceScanner.pairedAddresses = new ArrayList<>();
        deviceScanner.mContext = activity;
        deviceScanner.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("List of devices");
        LinearLayout linearLayout = new LinearLayout(deviceScanner.mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        deviceScanner.scanButton = new Button(deviceScanner.mContext);
        deviceScanner.scanButton.setLayoutParams(layoutParams);
        deviceScanner.scanButton.setText("scan devices");
        deviceScanner.scanButton.setOnClickListener(new ScanButtonListener(deviceScanner));
        // Rows are plain text in the platform's one-line list layout.
        deviceScanner.pairedAdapter = new ArrayAdapter<>(deviceScanner.mContext, android.R.layout.simple_list_item_1);
        deviceScanner.foundAdapter = new ArrayAdapter<>(deviceScanner.mContext, android.R.layout.simple_list_item_1);
        deviceScanner.pairedList = new ListView(deviceScanner.mContext);
        deviceScanner.pairedList.setLayoutParams(layoutParams);
        deviceScanner.pairedList.setAdapter(deviceScanner.pairedAdapter);
        deviceScanner.pairedList.setOnItemClickListener(deviceScanner.pairedClickListener);
        deviceScanner.pairedList.setPadding(10, 3, 10, 0);
        deviceScanner.foundList = new ListView(deviceScanner.mContext);
        deviceScanner.foundList.setLayoutParams(layoutParams);
        deviceScanner.foundList.setAdapter(deviceScanner.foundAdapter);
        deviceScanner.foundList.setOnItemClickListener(deviceScanner.foundClickListener);
        deviceScanner.foundList.setPadding(10, 3, 10, 0);
        int color = deviceScanner.mContext.getResources().getColor(android.R.color.background_dark);
        deviceScanner.pairedLabel = new TextView(deviceScanner.mContext);
        deviceScanner.pairedLabel.setTextColor(color);
        deviceScanner.pairedLabel.setText("Paired Devices");
        deviceScanner.pairedLabel.setPadding(10, 10, 10, 0);
        deviceScanner.otherLabel = new TextView(deviceScanner.mContext);
        deviceScanner.otherLabel.setTextColor(color);
        deviceScanner.otherLabel.setText("Other Available Devices");
        // Shown by ScanButtonListener once a scan starts.
        deviceScanner.otherLabel.setVisibility(View.GONE);
        deviceScanner.otherLabel.setPadding(10, 10, 10, 0);
        deviceScanner.progressBar = new ProgressBar(deviceScanner.mContext);
        deviceScanner.progressBar.setIndeterminate(true);
        // Hidden until a scan starts; INVISIBLE still reserves its space in the layout.
        deviceScanner.progressBar.setVisibility(View.INVISIBLE);
        deviceScanner.progressBar.setLayoutParams(layoutParams);
        // The fixed order puts paired devices on top and the scan button last.
        linearLayout.addView(deviceScanner.pairedLabel, 0);
        linearLayout.addView(deviceScanner.pairedList, 1);
        linearLayout.addView(deviceScanner.otherLabel, 2);
        linearLayout.addView(deviceScanner.foundList, 3);
        linearLayout.addView(deviceScanner.progressBar, 4);
        linearLayout.addView(deviceScanner.scanButton, 5);
        builder.setView(linearLayout);
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The same receiver is registered under two filters; the single unregisterReceiver call in
        // DialogCancelListener removes both.
        deviceScanner.activity.registerReceiver(deviceScanner.discoveryReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        deviceScanner.activity.registerReceiver(deviceScanner.discoveryReceiver, intentFilter2);
        deviceScanner.adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = deviceScanner.adapter.getBondedDevices();
        BluetoothDevice[] devices = bondedDevices.toArray(new BluetoothDevice[bondedDevices.size()]);
        if (devices.length > 0) {
            for (int i = 0; i < devices.length; i++) {
                // Only list paired devices that offer the serial port profile
                if (hasSppUuid(fetchUuids(devices[i])) && CieBluetoothPrinter.isPrinterDevice(devices[i].getName())) {
                    // In debug mode the address is shown on a second line of the row.
                    if (DebugLog.isDebugMode()) {
                        deviceScanner.pairedAdapter.add(devices[i].getName() + "\n" + devices[i].getAddress());
                    } else {
                        deviceScanner.pairedAdapter.add(devices[i].getName());
                    }
                    deviceScanner.pairedAddresses.add(devices[i].getAddress());
                }
            }
        } else {
            // This placeholder appears only when nothing is bonded; if devices are bonded but none
            // pass the filter, the list stays empty. Clicking the placeholder finds no address at
            // its position.
            deviceScanner.pairedAdapter.add("No paired devices found");
        }
        // Cancelling, by the user or through dialog.cancel() in the click listeners, runs the
        // cleanup in DialogCancelListener.
        builder.setOnCancelListener(new DialogCancelListener(deviceScanner));
        deviceScanner.dialog = builder.create();
        deviceScanner.dialog.show();
    }
}
