/*
 * Checks how the connected thread splits outgoing data and how the printer throttles it. Data is
 * cut into chunks of at most 512 bytes, a cut comes before an ESC byte, and a hold signal from the
 * printer blocks writing until it is released.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FlowControlTest extends PrinterTestBase {

    @Test
    public void getChunkCutsBeforeEscWithin512Bytes() throws Exception {
        btp.initService(activity, client);
        // The socket is never connected; the thread exists only so getChunk can be called.
        ConnectedThread thread = new ConnectedThread(btp, device.createRfcommSocketToServiceRecord(CieBluetoothPrinter.BT_SPP_UUID));
        byte[] data = new byte[1000];
        assertEquals(512, thread.getChunk(0, data).length);
        // From offset 512 only 1000 - 512 = 488 bytes are left.
        assertEquals(488, thread.getChunk(512, data).length);
        // An offset at the end yields null.
        assertNull(thread.getChunk(1000, data));
        data[300] = 0x1B;
        // With ESC at 300 the first chunk stops before it, 300 bytes long.
        assertEquals(300, thread.getChunk(0, data).length);
        // A chunk that starts on the ESC is not cut by it and runs the full 512 bytes, 300 to 811.
        assertEquals(512, thread.getChunk(300, data).length);
    }

    /** 'O' from the printer holds writing; '\n' releases it. */
    @Test
    public void printerHoldsAndReleasesSending() throws Exception {
        connect();
        printer.hold();
        // Waits up to 250 x 20 ms, about five seconds, until the hold shows up in btp.queue.
        for (int i = 0; i < 250 && btp.queue.peek() == null; i++) {
            pause(20);
        }
        // Printing runs on its own thread because it blocks while the printer holds.
        Thread writer = new Thread(() -> btp.printTextLine("held"));
        writer.start();
        pause(300);
        // After 300 ms of holding, nothing has reached the printer.
        assertEquals(0, printer.received().length);
        printer.release();
        writer.join(5000);
        assertEquals("held", new String(printer.received()));
    }
}
