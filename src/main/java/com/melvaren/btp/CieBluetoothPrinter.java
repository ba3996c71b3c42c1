/*
 * Drives a Bluetooth printer from one app-wide instance. initService reads the saved device
 * address from the default shared preferences and asks the user to turn on Bluetooth when it is
 * off; once Bluetooth is on, it starts listening and dials the saved address. The connection
 * threads report back through onConnected, connectionFailed and connectionLost, which update the
 * shared state field and notify the client Messenger with the MESSAGE_* and PRINTER_* codes. The
 * print methods turn text, QR codes, barcodes and image files into binarized bitmaps or command
 * byte arrays and pass them through write to the ConnectedThread. In batch mode the command
 * setters instead collect bytes in batchBuffer until batchPrint sends them. closeService stops the
 * threads, unbinds the print service and resets the connection fields so that initService can run
 * again.
 */
package com.melvaren.btp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import lombok.SneakyThrows;

/**
 * A single-constant enum gives one shared object per process, so every caller shares the same
 * threads, connection state, preferences and batch buffer.
 */
public enum CieBluetoothPrinter {

    /**
     * Singleton instance and entry point
     */
    INSTANCE;

    /**
     * The shared device-picker dialog; initService hands it the context, and showDeviceList
     * displays it.
     */
    private final DeviceScanner deviceListDialog = DeviceScanner.INSTANCE;

    /** Constants */
    private final static String NAME = "CIE-BTP";
    // Member fields
    BluetoothAdapter bluetoothAdapter = null;
    static final UUID BT_SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB"); // Serial Port
    // Service
    // Message types sent to the client messenger
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Sent as Message.what to clientMessenger; sendMessageWhat ignores codes of zero or below, so
     * every code here is positive.
     */
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_STATUS = 5;
    public static final int PRINT_COMPLETE = 10;
    public static final int PRINTER_DISCONNECTED = 11;
    public static final int PRINTER_CONNECTION_CLOSED = 12;
    public static final int START_PRINT_SERVICE = 13;
    // Key names of the data bundles sent to the client messenger
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle key under which sendStatusText puts its text in a MESSAGE_STATUS message, just as
     * DEVICE_NAME carries the device name in MESSAGE_DEVICE_NAME.
     */
    public static final String STATUS_TEXT = "status_text";
    // Messenger for communication with the client.
    private Messenger clientMessenger = null;
    // Messenger for communication with the print service.
    Messenger serviceMessenger = null;
    private String pendingText = "";
    private Handler mHandler = null;
    // Connection threads
    private AcceptThread mSecureAcceptThread;
    /**
     * start, onConnected and stop always cancel and clear it, while connectToDevice cancels it
     * only while state is STATE_CONNECTING before starting a new one.
     */
    ConnectThread mInsecureConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Connection state, from STATE_NONE to STATE_CONNECTED; setState and markListening change it
     * under this instance's lock, and getState reads it under the same lock.
     */
    int state;
    private Context mContext;
    // Store device name for reconnect
    public String deviceName = "";
    /**
     * BTP_NONE until Bluetooth is known to be on, then BTP_BT_ON; the connect and disconnect
     * methods do nothing unless it is BTP_BT_ON, and initService returns early while it is
     * anything but BTP_NONE.
     */
    private int printerStatus = BTP_NONE;
    private String printerStatusMessage;
    /**
     * resetFields sets only the first four of these 52 bytes, so the rest stay zero;
     * printerResetBytes below gets all four of its bytes there.
     */
    byte[] printerInitBytes = new byte[52];
    byte[] printerResetBytes = new byte[4];

    // Constants that indicate the connection state

    public static final int STATE_NONE = 0; // no connection
    public static final int STATE_LISTEN = 1; // listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing
    // connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote
    // device

    // Intent request codes
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * One of the BtpConsts printer widths; setPrinterWidth changes it, and resetFields puts back
     * the two-inch value.
     */
    private int width = BtpConsts.TWO_INCH_PRINTER;
    // Keep the connection open across pause and resume
    boolean keepConnected = false;
    /**
     * Set after bindService in startPrintService and cleared on unbind, so closeService calls
     * unbindService at most once per binding.
     */
    private boolean bound = false;
    /**
     * Set when initService launches the system enable prompt, which pauses the activity; it stops
     * onActivityPause and onActivityResume from disconnecting or reconnecting, and
     * onActivityResume clears it.
     */
    private boolean awaitingBluetoothEnable = false;

    ArrayBlockingQueue queue = new ArrayBlockingQueue(1);
    static boolean bDialogShown = false;
    /**
     * The same connection object is passed to bindService and to unbindService, which is how
     * Android matches an unbind to its binding.
     */
    private ServiceConnection serviceConnection = new PrinterServiceConnection(this);

    /*** Initialize the Bluetooth device for use. Call from onCreate(). */
    public final boolean initService(final Context context,
            final Messenger messenger) {
        // The messenger is stored before the shared initialization runs, so the status text sent
        // there already reaches the client.
        DebugLog.logTrace();
        if (messenger == null) {
            throw new IllegalArgumentException("Handler cannot be Null");
        }
        this.clientMessenger = messenger;
        return initService(context);
    }

    /*** Initialize the Bluetooth device for use. Call from onCreate() */
    @SneakyThrows
    public final boolean initService(final Context context) {
        DebugLog.logTrace();
        // A repeated call while printerStatus is not BTP_NONE only reports the status and returns
        // true; closeService resets printerStatus so initialization can run again.
        if (printerStatus != BTP_NONE) {
            setStatusMessage("Bluetooth Printer is already initialized - "
                    + printerStatus);
            return true;
        } else {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be Null");
            } else {
                // getDefaultAdapter returns null on devices without Bluetooth, which becomes
                // BluetoothNotSupportedException; @SneakyThrows lets it leave the method without a
                // throws clause.
                this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (this.bluetoothAdapter == null) {
                    throw new BluetoothNotSupportedException();
                } else {
                    this.mContext = context;
                    this.printerStatus = BTP_NONE;
                    // Preferences are taken from the application context, so they do not tie up
                    // the caller's activity.
                    this.preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext.getApplicationContext());
                    // The empty default means no saved printer; connectToPrinter then only logs
                    // and does not dial.
                    this.deviceName = this.preferences.getString(BtpConsts.BTP_DEVICE_NAME, "");
                    DebugLog.logTrace(this.deviceName);
                    this.state = STATE_NONE;

                    // Init dialog
                    this.deviceListDialog.setContext(this.mContext);

                    setStatusMessage("Bluetooth Printer is initialized OK");

                    // With Bluetooth off, printerStatus stays BTP_NONE and connecting waits for
                    // onActivityResult with REQUEST_ENABLE_BT; context must then be an Activity,
                    // or the cast throws ClassCastException.
                    if (!this.bluetoothAdapter.isEnabled()) {
                        this.awaitingBluetoothEnable = true;
                        Intent enableIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity) context).startActivityForResult(
                                enableIntent, REQUEST_ENABLE_BT);
                    } else {

                        // Bluetooth is already on: start the accept thread and report STATE_LISTEN
                        // first, then dial the saved address, if there is one.
                        this.printerStatus = BTP_BT_ON;
                        this.start();
                        this.connectToPrinter();
                    }
                    // Default paint, black at FONT_SIZE (32); the paint is set up in both branches
                    // because it sits after the if.
                    this.textPaint = new TextPaint();
                    this.textPaint.setColor(BLACK);
                    this.textPaint.setTextSize(FONT_SIZE);
                    return true;
                }
            }
        }
    }

    /**
     * Takes the current ConnectedThread under the lock and writes outside it, so other
     * synchronized methods are not held up by the socket write. When not connected, the data is
     * dropped and the client receives PRINTER_CONNECTION_CLOSED.
     */
    protected final void write(byte[] dataByteArray) {
        ConnectedThread connectedThread;
        synchronized (this) {
            DebugLog.logTrace("write data : "
                    + DebugLog.bytesToHex(dataByteArray));
            if (this.state != STATE_CONNECTED) {
                this.sendMessageWhat(PRINTER_CONNECTION_CLOSED);
                return;
            }
            connectedThread = this.mConnectedThread;
        }

        ConnectedThread.writeBuffer(connectedThread, dataByteArray);
    }

    /**
     * The host activity must forward its onActivityResult here; only REQUEST_ENABLE_BT is handled.
     * On RESULT_OK it connects straight away when an address is saved, otherwise it opens the
     * device list so the user can pick one; on any other result only a status text is sent.
     */
    public final void onActivityResult(int requestCode, int resultCode,Activity activity) {
        DebugLog.logTrace();
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
        // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    this.printerStatus = BTP_BT_ON;
                    if (this.deviceName.length() > 0) {
                        this.connectToPrinter();
                    } else {
                        this.showDeviceList(activity);
                    }
                } else {
                    this.setStatusMessage("Bluetooth not enabled");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Asks the bound print service to disconnect; nothing is sent while serviceMessenger is still
     * null.
     */
    public final void disconnectFromDevice() {
        DebugLog.logTrace();
        this.sendMessageToService(BtpConsts.DISCONNECT_FROM_PRINTER);
    }

    // Called once the service is bound: the service replies to the client messenger.
    final void registerWithService() {
        this.sendMessageToService(BtpConsts.REGISTER_CLIENT);
    }

    /**
     * Sends a bare Message whose replyTo is clientMessenger, so the service can answer the client
     * directly. A null deviceName only adds a status text, and the message is still sent.
     */
    private void sendMessageToService(int what) {
        DebugLog.logTrace("INT what : " + what);

        if (this.deviceName == null) {
            this.sendStatusText("no device connected");
        }

        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, what);
                msg.replyTo = this.clientMessenger;
                this.serviceMessenger.send(msg);
            } catch (RemoteException e) {
            }
        }

    }

    /**
     * With Bluetooth off it launches the enable request and returns false, so the caller retries
     * after onActivityResult. Otherwise it starts BtpPrintService when it is not running, binds to
     * it with BIND_AUTO_CREATE through serviceConnection, marks bound and returns true. A
     * NullPointerException from a missing adapter or context is caught, and the following step
     * still runs.
     */
    public final boolean startPrintService() {
        DebugLog.logTrace();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try {
            if (!bluetoothAdapter.isEnabled()) {
    
                DebugLog.logTrace("mAdapter");
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) this.mContext).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                return false;
    
            }
    
        } catch (NullPointerException e) {
            DebugLog.logException(e);

        }

        if (!BtpPrintService.isRunning()) {

            DebugLog.logTrace("m11");
            try {

                Intent serviceIntent = new Intent(mContext, BtpPrintService.class);
                this.mContext.startService(serviceIntent);

            } catch (NullPointerException e) {

                DebugLog.logTrace("service not started");
            }

        }
        DebugLog.logTrace();
        
        try {
            
        mContext.bindService(
                new Intent(mContext.getApplicationContext(),
                        BtpPrintService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.bound = true;
        } catch (NullPointerException e) {

            DebugLog.logTrace("service not started");
        }
        DebugLog.logTrace("checkingg");
        return true;

    }

    public final void setMessenger(Messenger messenger) {
        this.clientMessenger = messenger;
    }

    /**
     * Synchronized, so it reads the same lock-guarded value that setState writes.
     */
    public final synchronized int getState() {
        DebugLog.logTrace();
        return this.state;
    }

    public final int getPrinterStatus() {
        DebugLog.logTrace();
        return this.printerStatus;
    }

    public final String getPrinterStatusMessage() {
        DebugLog.logTrace();
        return this.printerStatusMessage;
    }

    /**
     * Threads are stopped only if Bluetooth had been turned on, and a binding made by
     * startPrintService is released. Fields are always reset, which allows initService to run
     * again.
     */
    public final void closeService() {
        DebugLog.logTrace();
        if (this.printerStatus > BTP_NONE) {
            this.stop();
        }
        if (this.bound) {
            this.mContext.unbindService(this.serviceConnection);
            this.bound = false;
        }

        // resetFields clears mContext, printerStatus and deviceName, so any later connect or print
        // needs initService again.
        this.resetFields();
    }

    /**
     * Switches the global DebugLog mode that every trace call in this class goes through.
     */
    public final void setDebugService(boolean flag) {
        DebugLog.setDebugMode(flag);
        if (flag) {
            DebugLog.logTrace("Bluetooth Printer Service Debug - ON");
        } else {
            DebugLog.logTrace("Bluetooth Printer Service Debug - OFF");
        }

    }

    /**
     * Runs once, when INSTANCE is created, so the fields start from the same defaults that
     * closeService later restores.
     */
    private CieBluetoothPrinter() {
        this.resetFields();
    }

    /**
     * Restores the defaults for the connection, image and batch fields; clientMessenger,
     * serviceMessenger, preferences and the contents of batchBuffer are left as they are. The
     * thread references are dropped without being cancelled, which is why closeService calls stop
     * first when Bluetooth was on.
     */
    private void resetFields() {
        DebugLog.logTrace("initClassMembers");
        this.maxBitmapHeight = 512;
        this.chunkHeight = 60;
        this.width = BtpConsts.TWO_INCH_PRINTER;
        this.bluetoothAdapter = null;
        this.mHandler = null;
        this.mSecureAcceptThread = null;
        this.mInsecureConnectThread = null;
        this.mConnectedThread = null;
        this.batchMode = false;
        this.state = STATE_NONE;
        this.mContext = null;
        this.deviceName = "";
        this.printerStatus = BTP_NONE;
        this.printerStatusMessage = "";
        this.bDialogShown = false;
        this.keepConnected = false;
        this.printerResetBytes[0] = 27;
        this.printerResetBytes[1] = 49;
        this.printerResetBytes[2] = 0;
        this.printerResetBytes[3] = 0;
        this.printerInitBytes[0] = 27;
        this.printerInitBytes[1] = 49;
        this.printerInitBytes[2] = 48;
        this.printerInitBytes[3] = 0;
    }

    /**
     * Stores the new state and sends MESSAGE_STATE_CHANGE with arg1 set to the new state and arg2
     * set to -1. A RemoteException means the client is gone, so clientMessenger is cleared and
     * later notifications are skipped.
     */
    final synchronized void setState(int state) {
        DebugLog.logTrace("conn state" + this.state + " -> " + state);
        this.state = state;
        if (this.clientMessenger != null) {
            try {
                this.clientMessenger.send(Message.obtain(null, MESSAGE_STATE_CHANGE,
                        state, -1));
            } catch (RemoteException e) {

                DebugLog.logException("setState", e);
                this.clientMessenger = null;
            }
        }
    }

    /**
     * Sets STATE_LISTEN without notifying the client, unlike setState; connectionFailed uses it
     * and sends PRINTER_DISCONNECTED instead.
     */
    final synchronized void markListening() {
        DebugLog.logTrace("conn state" + this.state + " -> 1");
        this.state = STATE_LISTEN;
    }

    /**
     * Keeps the text for getPrinterStatusMessage and also pushes it to the client as
     * MESSAGE_STATUS.
     */
    void setStatusMessage(final String statusMessage) {
        this.printerStatusMessage = statusMessage;
        this.sendStatusText(statusMessage);
    }

    /**
     * Keeps width and CieImageFactory's maximum image width in step. Any other PrinterWidth
     * returns false and changes neither, and a null value throws NullPointerException from the
     * switch.
     */
    public final boolean setPrinterWidth(final PrinterWidth value) {
        switch (value) {
        case PRINT_WIDTH_48MM:
            this.width = BtpConsts.TWO_INCH_PRINTER;
            CieImageFactory.setMaxImgPrintWidth(this.width);
            break;
        case PRINT_WIDTH_72MM:
            this.width = BtpConsts.THREE_INCH_PRINTER;
            CieImageFactory.setMaxImgPrintWidth(this.width);
            break;
        case PRINT_WIDTH_104MM:
            this.width = BtpConsts.FOUR_INCH_PRINTER;
            CieImageFactory.setMaxImgPrintWidth(this.width);
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Cancels an in-flight connect (only in STATE_CONNECTING) and any live connection, then starts
     * a new ConnectThread and reports STATE_CONNECTING. The accept thread keeps running until
     * onConnected cancels it.
     */
    private synchronized void connectToDevice(final BluetoothDevice device) {
        if (this.state == STATE_CONNECTING && this.mInsecureConnectThread != null) {
            this.mInsecureConnectThread.cancel();
            this.mInsecureConnectThread = null;
        }

        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        this.mInsecureConnectThread = new ConnectThread(this, device);
        this.mInsecureConnectThread.start();
        this.setState(STATE_CONNECTING);
    }

    /**
     * Returns to listening: it drops the connect and connected threads, starts an AcceptThread
     * only when none exists, then reports STATE_LISTEN. connectToPrinter(String) calls it before
     * dialing, so the old link is closed first.
     */
    final synchronized void start() {
        DebugLog.logTrace();
        if (this.mInsecureConnectThread != null) {
            this.mInsecureConnectThread.cancel();
            this.mInsecureConnectThread = null;
        }

        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        if (this.mSecureAcceptThread == null) {
            this.mSecureAcceptThread = new AcceptThread(this);
            this.mSecureAcceptThread.start();
        }

        this.setState(STATE_LISTEN);
    }

    /**
     * Receives the connected socket. All three older threads are cancelled before the new
     * ConnectedThread starts, so only one socket stays in use. The client then gets
     * MESSAGE_DEVICE_NAME, followed by the STATE_CONNECTED change.
     */
    final synchronized void onConnected(final BluetoothSocket socket,
            final BluetoothDevice device) {
        DebugLog.logTrace("bluetooth connection established to : "
                + device.getAddress());
        if (this.mInsecureConnectThread != null) {
            this.mInsecureConnectThread.cancel();
            this.mInsecureConnectThread = null;
        }

        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }

        if (this.mSecureAcceptThread != null) {
            this.mSecureAcceptThread.cancel();
            this.mSecureAcceptThread = null;
        }

        this.mConnectedThread = new ConnectedThread(this, socket);
        this.mConnectedThread.start();
        if (this.clientMessenger != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString(DEVICE_NAME, device.getName());
                Message msg = Message.obtain(null, MESSAGE_DEVICE_NAME);
                msg.setData(bundle);
                this.clientMessenger.send(msg);
            } catch (RemoteException e) {
                this.clientMessenger = null;
            }
        } else {
            DebugLog.logTrace("messenger is null");
        }
        this.setState(STATE_CONNECTED);
    }

    /**
     * Cancels every thread, reports STATE_NONE and then PRINTER_CONNECTION_CLOSED; it is reached
     * through closeService and disconnectFromPrinter.
     */
    private synchronized void stop() {
        DebugLog.logTrace("stop");
        if (this.mInsecureConnectThread != null) {
            this.mInsecureConnectThread.cancel();
            this.mInsecureConnectThread = null;
        }
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        if (this.mSecureAcceptThread != null) {
            this.mSecureAcceptThread.cancel();
            this.mSecureAcceptThread = null;
        }
        this.setState(STATE_NONE);
        this.sendMessageWhat(PRINTER_CONNECTION_CLOSED);
    }

    /**
     * Wraps the text in a Bundle under STATUS_TEXT; a RemoteException clears clientMessenger, as
     * in the other senders.
     */
    private void sendStatusText(final String statusText) {
        DebugLog.logTrace();
        if (this.clientMessenger != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString(STATUS_TEXT, statusText);
                Message msg = Message.obtain(null, MESSAGE_STATUS);
                msg.setData(bundle);
                this.clientMessenger.send(msg);
            } catch (RemoteException e) {
                this.clientMessenger = null;
            }
        }

    }

    /**
     * Sends a bare Message carrying only its code; codes of zero or below are ignored.
     */
    private void sendMessageWhat(final int messageWhat) {
        DebugLog.logTrace();
        if ((this.clientMessenger != null) && (messageWhat > 0)) {
            try {
                Message msg = Message.obtain(null, messageWhat);
                this.clientMessenger.send(msg);
            } catch (RemoteException e) {
                this.clientMessenger = null;
            }
        }

    }

    /**
     * Acts only when Bluetooth is on and a link is up or being made; in STATE_LISTEN or STATE_NONE
     * it does nothing, so the accept thread keeps running.
     */
    public final void disconnectFromPrinter() {
        if (this.printerStatus == BTP_BT_ON) {
            if (this.getState() == CieBluetoothPrinter.STATE_CONNECTED || this.getState() == STATE_CONNECTING) {
                this.stop();
            }
        }
    }

    /**
     * Replaces the shared textPaint with a fresh black FONT_SIZE paint on every call, so changes
     * made to it elsewhere are discarded, and prints left-aligned with ALIGN_NORMAL.
     */
    public final boolean printUnicodeText(final String text) {
        this.textPaint = new TextPaint();
        this.textPaint.setColor(BLACK);
        this.textPaint.setTextSize(FONT_SIZE);
        return this.printUnicodeText(text, Layout.Alignment.ALIGN_NORMAL,
                this.textPaint);
    }

    /**
     * Renders the text into a bitmap through CieImageFactory, sends it as a direct image with
     * compress true and darkness 0, then recycles the bitmap. Null or empty text, or a missing
     * connection, returns false with a status message, and the connection is checked before any
     * rendering.
     */
    public final boolean printUnicodeText(final String text,
            final Layout.Alignment alignment, TextPaint textPaint) {
        DebugLog.logTrace();
        if (text != null && text.length() != 0) {
            if (this.getState() != CieBluetoothPrinter.STATE_CONNECTED) {
                this.setStatusMessage("Not connected to any bluetooth printer");
                return false;
            } else {
                Bitmap bitmap = CieImageFactory.createTextBitmap(text, alignment, textPaint);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                DebugLog.logTrace("w " + w + " h " + h);
                this.printDirect(bitmap, true, 0);
                bitmap.recycle();
                return true;
            }
        } else {
            this.setStatusMessage("No text to print");
            return false;
        }
    }

    /**
     * 0 leaves batch mode without clearing the buffer, and PRINT_IN_BATCH enters it and clears
     * leftovers; any other value changes nothing.
     */
    public final void setPrintMode(final int value) {
        switch (value) {
        case 0:
            this.batchMode = false;
            break;
        case BtpConsts.PRINT_IN_BATCH:
            this.batchMode = true;
            this.batchBuffer.clear();
        }

    }

    /**
     * Unboxes batchBuffer into one array, sends it with a single write and clears the buffer. For
     * example, setAlignmentCenter followed by printLineFeed() queues six bytes that go out
     * together. Returns false outside batch mode or when the buffer is empty.
     */
    public final boolean batchPrint() {
        if (this.batchMode && this.batchBuffer.size() > 0) {
            byte[] data = new byte[this.batchBuffer.size()];

            for (int i = 0; i < this.batchBuffer.size(); ++i) {
                data[i] = this.batchBuffer.get(i);
            }

            this.write(data);
            this.batchBuffer.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * These status queries ignore batch mode and are always written at once; true only means the
     * request was issued, since nothing is read back here.
     */
    public final boolean getBatteryStatus() {
        this.write(BATTERY_STATUS);
        return true;
    }

    public final boolean getPlattenStatus() {
        this.write(PLATTEN_STATUS);
        return true;
    }

    public final boolean getPaperStatus() {
        this.write(PAPER_STATUS);
        return true;
    }

    /**
     * In batch mode the command is only appended to batchBuffer, for batchPrint to send;
     * otherwise it is written at once. The same pattern holds for every command setter below.
     */
    public final boolean setAlignmentRight() {
        // Each byte is boxed and appended in order, so batchPrint replays the commands in the
        // order they were called.
        if (this.batchMode) {
            for (byte b : ALIGNMENT_RIGHT) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(ALIGNMENT_RIGHT);
        }
        return true;
    }

    public final boolean setAlignmentCenter() {
        if (this.batchMode) {
            for (byte b : ALIGNMENT_CENTER) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(ALIGNMENT_CENTER);
        }
        return true;
    }

    public final boolean setAlignmentLeft() {
        if (this.batchMode) {
            for (byte b : ALIGNMENT_LEFT) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(ALIGNMENT_LEFT);
        }
        return true;
    }

    public final boolean setLowIntensity() {
        if (this.batchMode) {
            for (byte b : FOND_SIZE_LOW) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(FOND_SIZE_LOW);
        }
        return true;
    }

    public final boolean setNormalIntensity() {
        if (this.batchMode) {
            for (byte b : FOND_SIZE_NORMAL) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(FOND_SIZE_NORMAL);
        }
        return true;
    }

    public final boolean setHighIntensity() {
        if (this.batchMode) {
            for (byte b : FOND_SIZE_HIGH) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(FOND_SIZE_HIGH);
        }
        return true;
    }

    /**
     * Sends the three-byte LINE_FEED command, not the single byte that printLineFeed(String)
     * appends.
     */
    public final boolean printLineFeed() {
        if (this.batchMode) {
            for (byte b : LINE_FEED) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(LINE_FEED);
        }
        return true;
    }

    public final boolean printReverseLineFeed() {
        if (this.batchMode) {
            for (byte b : REVERSE_LINE_FEED) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(REVERSE_LINE_FEED);
        }
        return true;
    }

    public final boolean resetPrinter() {
        if (this.batchMode) {
            for (byte b : RESET_PRINTER) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(RESET_PRINTER);
        }
        return true;
    }

    public final boolean setStyleFixedsys() {
        if (this.batchMode) {
            for (byte b : STYLE_FIXEDSYS) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(STYLE_FIXEDSYS);
        }
        return true;
    }

    public final boolean setStyleCourier() {
        if (this.batchMode) {
            for (byte b : STYLE_COURIER) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(STYLE_COURIER);
        }
        return true;
    }

    public final boolean setStyleHindi() {
        if (this.batchMode) {
            for (byte b : STYLE_HINDI) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(STYLE_HINDI);
        }
        return true;
    }

    public final boolean printerTest() {
        if (this.batchMode) {
            for (byte b : PRINTER_TEST) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(PRINTER_TEST);
        }
        return true;
    }

    public final boolean setTab() {
        if (this.batchMode) {
            for (byte b : TAB) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(TAB);
        }
        return true;
    }

    /**
     * Builds a nine-byte command with id in the third byte, keeping only its low 8 bits (257
     * becomes 1), and leaves the last six bytes zero. It bypasses batch mode.
     */
    public final boolean printSavedImage(final int id) {
        byte[] sendValue = new byte[9];
        sendValue[0] = 27;
        sendValue[1] = 44;
        sendValue[2] = (byte) id;
        this.write(sendValue);
        return true;
    }

    public final boolean setFondSizeMedium() {
        if (this.batchMode) {
            for (byte b : FOND_MEDIUM) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(FOND_MEDIUM);
        }
        return true;
    }

    public final boolean setFondSizeSmall() {
        if (this.batchMode) {
            for (byte b : FOND_SMALL) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(FOND_SMALL);
        }
        return true;
    }

    public final boolean setFondSizeLarge() {
        if (this.batchMode) {
            for (byte b : FOND_LARGE) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(FOND_LARGE);
        }
        return true;
    }

    public final boolean setFondSizeXLarge() {
        if (this.batchMode) {
            for (byte b : FOND_XLARGE) {
                this.batchBuffer.add(Byte.valueOf(b));
            }
        } else {
            this.write(FOND_XLARGE);
        }
        return true;
    }

    /**
     * Throws NullPointerException for null text and returns false for empty text. Like the
     * command setters, the text and the line-feed byte are queued in batch mode, else written.
     */
    public final boolean printLineFeed(final String text) {
        if (text.length() <= 0) {
            DebugLog.logTrace("return false");
            return false;
        } else {
            // getBytes uses the platform default charset, in both the batch and the direct branch.
            if (this.batchMode) {
                for (byte b : text.getBytes()) {
                    this.batchBuffer.add(Byte.valueOf(b));
                }
                for (byte b : BTPC_PRINT_LINE_FEED) {
                    this.batchBuffer.add(Byte.valueOf(b));
                }
            } else {
                // Two separate writes, each of which checks the connection on its own.
                this.printTextLine(text);
                this.write(BTPC_PRINT_LINE_FEED);
            }
            return true;
        }
    }

    /**
     * Writes the text's bytes with no line feed and ignores batch mode; null text throws
     * NullPointerException, and empty text returns false.
     */
    public final boolean printTextLine(final String textData) {
        if (textData.length() <= 0) {
            return false;
        } else {
            this.write(textData.getBytes());
            return true;
        }
    }

    @SneakyThrows
    public final boolean printQRcode(String contents) {

        BitMatrix bits;
        try {
            bits = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE,
                    WIDTH, WIDTH, null);
        } catch (IllegalArgumentException e) {

            return false;
        }
        
        int width = bits.getWidth();
        int height = bits.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
          // Row y starts at y * width in the flat array; with width 360, pixel (5, 2) lands at
          // index 725.
          int offset = y * width;
          for (int x = 0; x < width; x++) {
            pixels[offset + x] = bits.get(x, y) ? BLACK : WHITE;
          }
        }
        
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        
     // save the image file
        CieImageFactory.saveBmpAsImage(mContext, bitmap);
        
     // now print the bitmap
        printDirect(bitmap,true,0);
        return true;
    }

    /**
     * Maps this package's Barcode values one-to-one onto zxing's BarcodeFormat; unlisted values
     * and null contents return false, and a null barcodeType throws from the switch.
     */
    @SneakyThrows
    public final boolean printBarcode(String contents, Barcode barcodeType,
            int width, int height) {
        BarcodeFormat formatEnum = null;
        switch (barcodeType) {
        case AZTEC:
            formatEnum = BarcodeFormat.AZTEC;
            break;
        case CODABAR:
            formatEnum = BarcodeFormat.CODABAR;
            break;
        case CODE_39:
            formatEnum = BarcodeFormat.CODE_39;
            break;
        case CODE_93:
            formatEnum = BarcodeFormat.CODE_93;
            break;
        case CODE_128:
            formatEnum = BarcodeFormat.CODE_128;
            break;
        case DATA_MATRIX:
            formatEnum = BarcodeFormat.DATA_MATRIX;
            break;
        case EAN_8:
            formatEnum = BarcodeFormat.EAN_8;
            break;
        case EAN_13:
            formatEnum = BarcodeFormat.EAN_13;
            break;
        case ITF:
            formatEnum = BarcodeFormat.ITF;
            break;
        case MAXICODE:
            formatEnum = BarcodeFormat.MAXICODE;
            break;
        case PDF_417:
            formatEnum = BarcodeFormat.PDF_417;
            break;
        case RSS_14:
            formatEnum = BarcodeFormat.RSS_14;
            break;
        case RSS_EXPANDED:
            formatEnum = BarcodeFormat.RSS_EXPANDED;
            break;
        case UPC_A:
            formatEnum = BarcodeFormat.UPC_A;
            break;
        case UPC_E:
            formatEnum = BarcodeFormat.UPC_E;
            break;
        case UPC_EAN_EXTENSION:
            formatEnum = BarcodeFormat.UPC_EAN_EXTENSION;
            break;
        default:
            return false;
        }
        if (contents == null) {
            return false;
        }
        Map<EncodeHintType, Object> hints = null;

        // Any character above 0xFF sets the CHARACTER_SET hint to UTF-8; otherwise hints stay
        // null. "ABC" sends no hints, while text containing U+20AC sets UTF-8.
        String encoding = null;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                encoding = "UTF-8";
                break;
            }
        }
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(
                    EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // The writer throws IllegalArgumentException for contents that the chosen format
            // cannot hold, which returns false.
            result = writer.encode(contents, formatEnum, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return false;
        }
        
        // The matrix size is read back because zxing may return a matrix larger than the width and
        // height asked for.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
          int offset = y * w;
          for (int x = 0; x < w; x++) {
            pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
          }
        }
        
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        
     // now print the bitmap
        printDirect(bitmap,true,0);

        return true;
    }

    /**
     * Saved images use a chunk height of 125, while direct prints reset it to 60. Returns false
     * when the file cannot be loaded.
     */
    public final boolean saveImage(String fileName, boolean compress, int darkness, int orientation) {

        // Set before loading, so a failed load still leaves 125 until a direct print sets 60
        // again.
        this.chunkHeight = 125;
        Bitmap bitmap = CieImageFactory.LoadImage(fileName);
        if (bitmap == null) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // w and h come from the loaded bitmap; the binarized image is packed into the printer's
        // byte layout by getCieImageByteArray.
        byte[] finalImg = CieImageFactory.getCieImageByteArray(CieImageFactory
                .BinarizeImage(bitmap, true, compress, darkness));

        return sendSavedImage(w, h, finalImg, orientation);
    }

    /**
     * Sends a nine-byte header (command bytes, 16-bit width and height, orientation, two zero
     * bytes), sleeps 100 ms on the calling thread, then sends the image bytes in a second write.
     */
    private boolean sendSavedImage(int w, int h, final byte[] imgBytes, int orientation) {
        DebugLog.logTrace();
        DebugLog.logTrace("w  " + w);
        DebugLog.logTrace("h  " + h);

        byte[] sendValue = new byte[9];
        sendValue[0] = 27;
        sendValue[1] = 43;

        // width and height are sent big-endian
        w &= 65535;
        h &= 65535;
        // For w = 384 (0x0180), sendValue[2] = 1 and sendValue[3] = 0x80; after the mask, 65536
        // becomes 0.
        sendValue[3] = (byte) (w & 255);
        sendValue[2] = (byte) (w >> 8 & 255);
        sendValue[5] = (byte) (h & 255);
        sendValue[4] = (byte) (h >> 8 & 255);
        // Only the low 8 bits of orientation are sent.
        sendValue[6] = (byte) orientation;
        sendValue[7] = 0;
        sendValue[8] = 0;
        this.write(sendValue);

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.write(imgBytes);
        return true;
    }

    /**
     * Loads the file, binarizes it with the given compress and darkness and passes it to
     * sendBitmap; a null from LoadImage returns false. "Printing..." is sent before the connection
     * check, so a disconnected printer produces "Printing..." followed by "Not connected to any
     * bluetooth printer".
     */
    public final boolean printDirect(String fileName, boolean compress, int darkness) {
        this.chunkHeight = 60;

        Bitmap bitmap = CieImageFactory.LoadImage(fileName);
        if(bitmap == null) {
            return false;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            byte[] finalImg = CieImageFactory.getCieImageByteArray(CieImageFactory
                    .BinarizeImage(bitmap, true, compress, darkness));

            this.setStatusMessage("Printing...");
            return this.sendBitmap(w, h, finalImg);
        }
    }

    /**
     * Checks the connection first, then sends a six-byte header with big-endian width and height,
     * sleeps 100 ms on the calling thread and sends the payload. "Print Completed" means the bytes
     * were handed to write.
     */
    private boolean sendBitmap(int w, int h, final byte[] imgBytes) {
        DebugLog.logTrace();
        DebugLog.logTrace("w  " + w);
        DebugLog.logTrace("h  " + h);
        if(this.getState() != CieBluetoothPrinter.STATE_CONNECTED) {

            this.setStatusMessage("Not connected to any bluetooth printer");
            return false;
        } else {
            byte[] sendValue = new byte[6];
            sendValue[0] = 27;
            sendValue[1] = 42;
            // width and height are sent big-endian
            w &= 65535;
            h &= 65535;
            sendValue[3] = (byte) (w & 255);
            sendValue[2] = (byte) (w >> 8 & 255);
            sendValue[5] = (byte) (h & 255);
            sendValue[4] = (byte) (h >> 8 & 255);
            this.write(sendValue);

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.write(imgBytes);
            this.setStatusMessage("Print Completed");
            return true;
        }
    }

    /**
     * Binarizing and the later recycle act on a mutable ARGB_8888 copy, never on the caller's
     * bitmap. Bitmap.copy returns null when it cannot make the copy, which returns false, and a
     * null image throws NullPointerException.
     */
    public final boolean printDirect(Bitmap image, boolean compress, int darkness) {
        this.chunkHeight = 60;

        Bitmap bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        if(bitmap == null) {
            return false;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            byte[] finalImg = CieImageFactory.getCieImageByteArray(CieImageFactory
                    .BinarizeImage(bitmap, true, compress, darkness));
            bitmap.recycle();
            return this.sendBitmap(w, h, finalImg);
        }
    }

    /**
     * Does nothing unless Bluetooth is on. When already connected it only resends
     * MESSAGE_STATE_CHANGE with STATE_CONNECTED so the client can refresh. Otherwise it restarts
     * listening and, for a non-empty address, stores it in deviceName (not in preferences) and
     * dials it; getRemoteDevice throws IllegalArgumentException for a malformed address.
     */
    public final void connectToPrinter(final String deviceAddress) {

        if (this.printerStatus == CieBluetoothPrinter.BTP_BT_ON) {
            if (this.getState() == CieBluetoothPrinter.STATE_CONNECTED) {
                if (this.clientMessenger != null) {
                    try {
                        this.clientMessenger.send(Message.obtain(null,
                                MESSAGE_STATE_CHANGE, CieBluetoothPrinter.STATE_CONNECTED, -1));
                    } catch (RemoteException e) {

                        DebugLog.logException("setState", e);
                        this.clientMessenger = null;
                    }
                }

            } else {
                this.start();

                if (deviceAddress.length() > 0) {
                    // Store the address
                    this.deviceName = deviceAddress;
                    DebugLog.logTrace("Saved Bluetooth Device : "
                            + deviceAddress);
                    this.connectToDevice(this.bluetoothAdapter
                            .getRemoteDevice(deviceAddress));
                }
            }
        }

    }

    /**
     * Marks the dialog as shown, then hands the shared scanner dialog and the activity to
     * DeviceScanner to display.
     */
    public final void showDeviceList(final Activity activity) {
        DebugLog.logTrace();
        this.bDialogShown = true;
        DeviceScanner.showDeviceDialog(this.deviceListDialog, activity);
    }

    /**
     * Stores an empty address under BTP_DEVICE_NAME, which initService reads as "no saved
     * printer"; apply writes it in the background. A live connection stays up, and preferences
     * must already be set by initService.
     */
    public final void clearPreferredPrinter() {
        DebugLog.logTrace();
        this.deviceName = "";
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(BtpConsts.BTP_DEVICE_NAME, this.deviceName);
        editor.apply();
        this.sendStatusText("No device Connected");
    }

    /*** Call from onPause */
    public final void onActivityPause() {
        // Disconnects unless keepConnected is set or the Bluetooth enable prompt is what paused
        // the activity.
        DebugLog.logTrace();

        if (!this.keepConnected && !this.awaitingBluetoothEnable) {
            this.disconnectFromPrinter();
        }

    }

    /*** Call from onResume */
    public final void onActivityResume() {
        // Reconnects only when Bluetooth is on and a pause-time disconnect left state at
        // STATE_NONE. awaitingBluetoothEnable is cleared last, so the resume that follows the
        // enable prompt skips this and leaves connecting to onActivityResult.
        DebugLog.logTrace();

        DebugLog.logTrace("mPrinterStatus : " + this.printerStatus + "; state : " + this.getState());
        if (!this.keepConnected && !this.awaitingBluetoothEnable && this.printerStatus > CieBluetoothPrinter.BTP_NONE &&  this.getState() == CieBluetoothPrinter.STATE_NONE) {
            this.start();
            this.connectToPrinter();

        }
        if(this.awaitingBluetoothEnable) {
            this.awaitingBluetoothEnable = false;
        }
    }

    public final void onActivityDestroy() {
        DebugLog.logTrace();

        this.closeService();
    }

    /**
     * Dials the saved address without calling start first; connectToDevice drops any current
     * connection, so calling this while connected redials.
     */
    public final void connectToPrinter() {
        if (this.printerStatus != CieBluetoothPrinter.BTP_BT_ON) {
            DebugLog.logTrace("mPrinterStatus");
        } else {
            if (this.deviceName.length() > 0) {
                DebugLog.logTrace("Saved Bluetooth Device : " + this.deviceName);
                this.connectToDevice(this.bluetoothAdapter
                        .getRemoteDevice(this.deviceName));
            } else {
                DebugLog.logTrace("No Saved Bluetooth Device");
            }

        }
    }

    /**
     * Goes back to STATE_LISTEN without a state message through markListening, then tells the
     * client PRINTER_DISCONNECTED; no retry is made here.
     */
    void connectionFailed() {
        DebugLog.logTrace("Bluetooth connection failed");
        this.markListening();
        this.sendMessageWhat(PRINTER_DISCONNECTED);
    }

    /**
     * Uses setState, so the client does see STATE_LISTEN, followed by a status text; no thread is
     * started here.
     */
    void connectionLost() {
        DebugLog.logTrace("Bluetooth connection lost");
        this.setState(STATE_LISTEN);
        this.setStatusMessage("Printer connection lost");
    }

    /**
     * A null name returns false.
     */
    static boolean isPrinterDevice(String bluetoothDeviceName) {
        if (bluetoothDeviceName != null) {
            return bluetoothDeviceName.toUpperCase(Locale.getDefault()).startsWith("");
        }
        return false;
    }

    // Remember the chosen device and connect to it
    void savePreferredPrinter(String deviceAddress) {
        // Persists the address with apply, then dials through connectToPrinter(), which only acts
        // when printerStatus is BTP_BT_ON.
        this.deviceName = deviceAddress;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(BtpConsts.BTP_DEVICE_NAME, this.deviceName);
        editor.apply();
        this.connectToPrinter();
    }

    // Member fields
    private static final int BTP_NONE = 0;
    private static final int BTP_BT_ON = 1;
    private TextPaint textPaint;
    private static int FONT_SIZE = 32;
    /**
     * chunkHeight is set to 60 by direct prints and to 125 by saveImage; resetFields restores both
     * of these defaults.
     */
    int maxBitmapHeight = 512;
    int chunkHeight = 60;
    SharedPreferences preferences;

    /**
     * Boxed bytes queued by the setters in batch mode; batchPrint unboxes and clears the list, and
     * setPrintMode(PRINT_IN_BATCH) clears it too.
     */
    private List<Byte> batchBuffer = new ArrayList<>();
    private boolean batchMode = false;
    /**
     * Edge length in pixels of the square QR matrix that printQRcode requests.
     */
    private static final int WIDTH = 360;
    /**
     * Opaque ARGB colours used for set and unset matrix cells, and BLACK for the text paint.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    /**
     * The arrays below are sent as they are by write or copied byte by byte into batchBuffer; they
     * are static and not final, so changing one affects every later call.
     */
    private static byte[] BTPC_PRINT_LINE_FEED = new byte[] { 10 };
    private static byte[] ALIGNMENT_LEFT = new byte[] { 27, 97, 0 };
    private static byte[] ALIGNMENT_CENTER = new byte[] { 27, 97, 1 };
    private static byte[] ALIGNMENT_RIGHT = new byte[] { 27, 97, 2 };
    private static byte[] FOND_SIZE_LOW = new byte[] { 29, 68, 0 };
    private static byte[] FOND_SIZE_NORMAL = new byte[] { 29, 68, 1 };
    private static byte[] FOND_SIZE_HIGH = new byte[] { 29, 68, 3 };
    private static byte[] LINE_FEED = new byte[] { 27, 100, 1 };
    private static byte[] LINE_FEED_2 = new byte[] { 27, 100, 2 };
    private static byte[] REVERSE_LINE_FEED = new byte[] { 27, 101, 1 };
    private static byte[] RESET_PRINTER = new byte[] { 27, 64 };
    private static byte[] STYLE_FIXEDSYS = new byte[] { 27, 48 };
    private static byte[] STYLE_COURIER = new byte[] { 27, 49 };
    private static byte[] STYLE_HINDI = new byte[] { 27, 50 };
    private static byte[] PRINTER_TEST = new byte[] { 29, 65 };
    private static byte[] FOND_SMALL = new byte[] { 29, 33, 1 };
    private static byte[] FOND_MEDIUM = new byte[] { 29, 33, 19 };
    private static byte[] FOND_LARGE = new byte[] { 29, 33, 37 };
    private static byte[] FOND_XLARGE = new byte[] { 29, 33, 55 };
    private static byte[] PRINTER_IMAGE = new byte[] { 27, 94 };
    private static byte[] TAB = new byte[] { 9 };
    private static byte[] PIMAGE = new byte[] { 27, 35 };
    private static byte[] BARCODE = new byte[] { 29, 107 };
    private static byte[] SAVED_IMAGE = new byte[] { 27, 44 };
    private static byte[] BATTERY_STATUS = new byte[] { 27, 121 };
    private static byte[] PLATTEN_STATUS = new byte[] { 27, 112 };
    private static byte[] PAPER_STATUS = new byte[] { 27, 80 };

}
