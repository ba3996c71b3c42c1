/*
 * Stand-in for the Bluetooth receipt printer (a device; not rebuilt here). It sits on the far
 * end of a Robolectric Bluetooth socket, keeps every byte the program sends, answers the status
 * queries (ESC 'y' battery, ESC 'p' platen, ESC 'P' paper) with a status line, and sends the
 * flow-control bytes 'O' (hold) and '\n' (release) when told to.
 */
package com.melvaren.btp.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class StubPrinter {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothSocket socket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final InputStream fromProgram;
    private final OutputStream toProgram;
    private volatile boolean running = true;
    private int lastByte = -1;

    private StubPrinter(BluetoothSocket socket) {
        this.socket = socket;
        this.fromProgram = shadowOf(socket).getOutputStreamSink();
        this.toProgram = shadowOf(socket).getInputStreamFeeder();
        Thread reader = new Thread(this::readLoop, "StubPrinter");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The printer, switched on, on the socket the program gets when it next connects out to this
     * device (Robolectric hands every caller one shared socket until it is reset).
     */
    public static StubPrinter at(BluetoothDevice device) throws IOException {
        ShadowBluetoothDevice.reset();
        return new StubPrinter(device.createRfcommSocketToServiceRecord(SPP_UUID));
    }

    /** The printer connecting in to the program's listening server socket. */
    public static StubPrinter connectIn(BluetoothServerSocket server, BluetoothDevice device) {
        return new StubPrinter(shadowOf(server).deviceConnected(device));
    }

    private void readLoop() {
        byte[] buffer = new byte[1024];
        while (running) {
            try {
                int n = fromProgram.read(buffer);
                if (n < 0) {
                    return;
                }
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
                for (int i = 0; i < n; i++) {
                    answer(buffer[i] & 0xFF);
                }
            } catch (IOException e) {
                // The writing thread ended with the pipe empty: wait for the next writer.
                pause(10);
            }
        }
    }

    private void answer(int b) throws IOException {
        if (lastByte == 0x1B) {
            if (b == 'y') {
                send("BATTERY OK\r");
            } else if (b == 'p') {
                send("PLATEN CLOSED\r");
            } else if (b == 'P') {
                send("PAPER OK\r");
            }
        }
        lastByte = b;
    }

    private void send(String text) throws IOException {
        send(text.getBytes(StandardCharsets.US_ASCII));
    }

    /** Bytes from the printer to the program. */
    private void send(byte[] bytes) throws IOException {
        synchronized (toProgram) {
            toProgram.write(bytes);
            toProgram.flush();
        }
    }

    /** 'O': the printer's buffer is full, the program holds its data. */
    public void hold() throws IOException {
        send(new byte[] {'O'});
    }

    /** '\n': the printer takes data again. */
    public void release() throws IOException {
        send(new byte[] {'\n'});
    }

    /** A connect to this printer fails, as with a printer switched off. */
    public void refuseConnect() throws IOException {
        shadowOf(socket).setConnectException(new IOException("printer not answering"));
        socket.close();
    }

    /** The radio link drops: the program's next read fails. */
    public void dropLink() {
        ((ShadowPrinterSocket) Shadow.extract(socket)).dropLink();
    }

    /** Every byte received so far, once what the program has written is read. */
    public byte[] received() {
        try {
            for (int i = 0; i < 500 && fromProgram.available() > 0; i++) {
                pause(10);
            }
        } catch (IOException e) {
            // nothing left to read
        }
        pause(50);
        synchronized (received) {
            return received.toByteArray();
        }
    }

    public void stop() {
        running = false;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
