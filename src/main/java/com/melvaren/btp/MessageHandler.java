/*
 * Dispatches client requests for the print service: registration stores the client's reply
 * Messenger on the service and on the shared printer object mBtp, connect, disconnect and write
 * requests are forwarded to mBtp, and the status and read codes are only logged.
 */
package com.melvaren.btp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final BtpPrintService service;

	MessageHandler(final BtpPrintService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {
		case BtpConsts.REGISTER_CLIENT:
			DebugLog.logTrace("REGISTER CLIENT");
			DebugLog.logTrace("Tag1" + msg);
			// A later REGISTER_CLIENT overwrites this, so only the most recently registered client
			// is kept on both the service and mBtp.
			service.clientMessenger = msg.replyTo;
			BtpPrintService.mBtp.setMessenger(service.clientMessenger);
			// Runs after clientMessenger is assigned, so it sees the client just registered.
			service.sendMessageToActivity();
			break;
		case BtpConsts.UNREGISTER_CLIENT:
			DebugLog.logTrace("UNREGISTER CLIENT");
			service.clientMessenger = null;
			BtpPrintService.mBtp.setMessenger(null);

			break;
		case BtpConsts.CONNECT_TO_PRINTER: {
			DebugLog.logTrace("CONNECT_TO_PRINTER");
			final Bundle msgData = msg.getData();
			if ((msgData != null)) {
				// The "" default means a missing key gives an empty address rather than null, so
				// length() is safe and the connect is skipped.
				service.deviceAddress = msgData
						.getString(BtpConsts.BTP_MSG_DATA, "");
				DebugLog.logTrace("device length"
						+ service.deviceAddress.length());
				if (service.deviceAddress.length() > 0) {
					BtpPrintService.mBtp.connectToPrinter(service.deviceAddress);
				}
			}
			break;
		}
		case BtpConsts.GET_PRINTER_STATUS:
			DebugLog.logTrace("GET_PRINTER_STATUS");

			break;
		case BtpConsts.DISCONNECT_FROM_PRINTER:
			DebugLog.logTrace("DISCONNECT_FROM_PRINTER");

			// Disconnects only when getState() is above STATE_LISTEN; smaller states are ignored.
			if (BtpPrintService.mBtp.getState() > CieBluetoothPrinter.STATE_LISTEN)
				BtpPrintService.mBtp.disconnectFromPrinter();
			break;
		case BtpConsts.WRITE_TO_PRINTER: {
			DebugLog.logTrace("WRITE_TO_PRINTER");
			final Bundle msgData = msg.getData();
			// Without a Bundle the method returns at once instead of breaking.
			if (msgData != null) {

				final byte[] obj = msgData
						.getByteArray(BtpConsts.BTP_MSG_DATA);
				// A missing or zero-length array is not written.
				if ((obj != null) && (obj.length > 0))
					BtpPrintService.mBtp.write(obj);
				break;
			} else
				return;
		}

		case BtpConsts.READ_FROM_PRINTER:
			DebugLog.logTrace("READ_FROM_PRINTER");

			break;
		case BtpConsts.PRINTER_STATUS_UPDATE:
			DebugLog.logTrace("PRINTER_STATUS_UPDATE");

			break;

		default:
			DebugLog.logTrace("Default Handle Message" + msg);
			// Codes not listed above go to the base Handler.
			super.handleMessage(msg);
			break;
		}
	}
}
