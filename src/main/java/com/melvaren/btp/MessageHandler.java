package com.melvaren.btp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Handles client requests on the service's messenger thread by the numeric codes in msg.what,
 * passing them on to the shared BtpPrintService.mBtp.
 */
final class MessageHandler extends Handler {
	final BtpPrintService service;

	MessageHandler(final BtpPrintService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {
		case 5001: // register client
			DebugLog.logTrace("REGISTER CLIENT");
			DebugLog.logTrace("Tag1" + msg);
			// Replies go to msg.replyTo; that messenger is kept by the service and by mBtp so
			// later replies reach this client.
			service.clientMessenger = msg.replyTo;
			BtpPrintService.mBtp.setMessenger(service.clientMessenger);
			service.sendMessageToActivity();
			break;
		case 5002: // unregister client
			DebugLog.logTrace("UNREGISTER CLIENT");
			service.clientMessenger = null;
			BtpPrintService.mBtp.setMessenger(null);

			break;
		case 5004: { // connect to printer
			DebugLog.logTrace("CONNECT_TO_PRINTER");
			final Bundle msgData = msg.getData();
			if ((msgData != null)) {
				service.deviceAddress = msgData
						.getString("btp_msg_data", "");
				DebugLog.logTrace("device length"
						+ service.deviceAddress.length());
				if (service.deviceAddress.length() > 0) {
					BtpPrintService.mBtp.connectToPrinter(service.deviceAddress);
				}
			}
			break;
		}
		case 5005: // get printer status
			DebugLog.logTrace("GET_PRINTER_STATUS");

			break;
		case 5006: // disconnect from printer
			DebugLog.logTrace("DISCONNECT_FROM_PRINTER");

			// Disconnects only when getState() is above 1; smaller states are ignored.
			if (BtpPrintService.mBtp.getState() > 1)
				BtpPrintService.mBtp.disconnectFromPrinter();
			break;
		case 5007: { // write to printer
			DebugLog.logTrace("WRITE_TO_PRINTER");
			final Bundle msgData = msg.getData();
			if (msgData != null) {

				final byte[] obj = msgData
						.getByteArray("btp_msg_data");
				if ((obj != null) && (obj.length > 0))
					BtpPrintService.mBtp.write(obj);
				// A missing bundle returns at once and a missing or empty array is skipped, so
				// nothing is written in either case.
				break;
			} else
				return;
		}

		case 5008: // read from printer
			DebugLog.logTrace("READ_FROM_PRINTER");

			break;
		case 5009: // printer status update
			DebugLog.logTrace("PRINTER_STATUS_UPDATE");

			break;

		default:
			DebugLog.logTrace("Default Handle Message" + msg);
			super.handleMessage(msg);
			break;
		}
	}
}
