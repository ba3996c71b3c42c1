/*
 * Owns an established socket: run() polls its input for flow-control bytes and status text, while
 * writeBuffer sends print data in chunks on whatever thread calls it. Both sides use the printer's
 * queue as a gate: while it holds a marker, writeBuffer keeps its current chunk back until run()
 * takes the marker out. getChunk cuts pieces at most maxBitmapHeight bytes long, preferring to end
 * just before an ESC byte. An I/O failure on either side calls disconnectFromPrinter.
 */
package com.melvaren.btp;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class ConnectedThread extends Thread {
    /**
     * Set by cancel(); run() checks it once per outer pass.
     */
    private boolean cancelled = false;
    private final InputStream inputStream;
    final OutputStream outputStream;
    final CieBluetoothPrinter printer;
    private final BluetoothSocket socket;

    public ConnectedThread(CieBluetoothPrinter printer, BluetoothSocket bluetoothSocket) {
        OutputStream tmpOut = null;
        this.printer = printer;
        this.socket = bluetoothSocket;
        InputStream tmpIn = null;
        try {
            tmpIn = bluetoothSocket.getInputStream();
            tmpOut = bluetoothSocket.getOutputStream();
        } catch (IOException e) {
            DebugLog.logException("temp sockets not created", e);
        }
        this.inputStream = tmpIn;
        this.outputStream = tmpOut;
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[24];
        // When no bytes are available the loop goes straight back to polling available().
        while (!this.cancelled) {
            try {
                int available = this.inputStream.available();
                while (available > 0) {
                    // Reads up to 24 bytes at a time. Only buffer[0] selects the action; otherwise
                    // the bytes read are passed on as a string.
                    int read = this.inputStream.read(buffer);
                    DebugLog.logTrace("available : " + available);
                    DebugLog.logTrace("Read Len : " + read + "; data : " + DebugLog.bytesToHex(buffer));
                    // The printer signals flow control: '\n' releases, 'O' blocks the send queue
                    switch (buffer[0]) {
                        case 10:
                            DebugLog.logTrace("check for release");
                            if (this.printer.queue.peek() != null) {
                                DebugLog.logTrace("release the queue");
                                // The 'O' case below adds a marker only to an empty queue, so one
                                // take() here empties it and lets writeBuffer continue.
                                this.printer.queue.take();
                            }
                            break;
                        case 79:
                            DebugLog.logTrace("check for Blocking");
                            if (this.printer.queue.peek() == null) {
                                DebugLog.logTrace("Blocking the queue");
                                // The shown code only tests whether the queue holds something,
                                // never the marker's contents.
                                this.printer.queue.put(new Byte[1]);
                            }
                            break;
                        default:
                            // Only the bytes from this read are used, so a read of 5 gives a
                            // 5-character string; the trace above prints all 24 buffer bytes,
                            // including any left from earlier reads.
                            String str = new String(buffer, 0, read);
                            DebugLog.logTrace(str);
                            this.printer.setStatusMessage(str);
                            break;
                    }
                    available = this.inputStream.available();
                }
            } catch (IOException e) {
                DebugLog.logException("disconnected", e);
                this.printer.connectionLost();
                this.printer.disconnectFromPrinter();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** Returns the next chunk from startIdx, preferring to cut before an ESC (0x1B) byte. */
    final byte[] getChunk(int i, byte[] data) {
        // Example with maxBitmapHeight 100, 250 bytes of data and i 0: more than 100 bytes remain,
        // so the loop scans from index 100 down to 1. An ESC at 80 gives bytes 0 to 79, and the
        // next call starts at that ESC; with no ESC the result is bytes 0 to 99. Returns null once
        // i reaches the end.
        int length = data.length - i;
        if (length <= 0 || i >= data.length) {
            return null;
        }
        if (length <= this.printer.maxBitmapHeight) {
            DebugLog.logTrace("--- 0 --- : startIdx : " + i + " ; bufLen : " + length);
            return Arrays.copyOfRange(data, i, data.length);
        }
        // Since more than maxBitmapHeight bytes remain, end starts inside the array; stopping
        // above i means a chunk is never empty.
        for (int end = this.printer.maxBitmapHeight + i; end > i; end--) {
            if (data[end] == 27) {
                DebugLog.logTrace("--- 1 --- : startIdx : " + i + " ; i : " + end + " ; iPrintBufLen : " + this.printer.maxBitmapHeight);
                return Arrays.copyOfRange(data, i, end);
            }
        }
        DebugLog.logTrace("--- 2 --- : startIdx : " + i + " ; iPrintBufLen : " + this.printer.maxBitmapHeight);
        return Arrays.copyOfRange(data, i, this.printer.maxBitmapHeight + i);
    }

    public final void cancel() {
        // Set before closing so the run loop ends at its next check.
        this.cancelled = true;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }

    /**
     * A write failure disconnects; an interrupt during the sleep stops sending and leaves the rest
     * of data unsent.
     */
    static void writeBuffer(ConnectedThread connectedThread, byte[] data) {
        DebugLog.logTrace();
        try {
            byte[] nextChunk;
            int startByte = 0;
            byte[] chunk = connectedThread.getChunk(0, data);
            // Waits while the printer has blocked the queue
            while (chunk != null && chunk.length > 0) {
                // While the queue is blocked the same chunk is kept and the check repeats without
                // a pause until run() removes the marker.
                if (connectedThread.printer.queue.peek() == null) {
                    connectedThread.outputStream.write(chunk);
                    startByte += chunk.length;
                    DebugLog.logTrace("Tread sleep" + connectedThread.printer.chunkHeight);
                    // Pauses chunkHeight milliseconds after each chunk before cutting the next
                    // one.
                    Thread.sleep(connectedThread.printer.chunkHeight);
                    nextChunk = connectedThread.getChunk(startByte, data);
                } else {
                    nextChunk = chunk;
                }
                chunk = nextChunk;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            connectedThread.printer.disconnectFromPrinter();
        }
    }
}
