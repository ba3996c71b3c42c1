/*
 * Collects shared constants for the Bluetooth printer code: readable status and error texts,
 * string keys, integer message codes for the service messenger, status values, and printer width
 * values. The class holds no state or methods and exposes only static finals.
 */
package com.melvaren.btp;

public class BtpConsts
{
	/*Device related strings*/
	public static final String BT_NOT_ENABLED = "Bluetooth not enabled";
	/**
	 * As compile-time constants, these strings are copied into every class that reads them, so
	 * changing a value needs those classes recompiled.
	 */
	public static final String BPM_CTX_IS_NULL = "Context cannot be Null";
	public static final String BPM_HDL_IS_NULL = "Handler cannot be Null";
	public static final String BPM_ALREADY_INITIALIZED = "Bluetooth Printer is already initialized";
	public static final String BPM_INITIALIZED_OK = "Bluetooth Printer is initialized OK";
	public static final String BPM_PRINTER_NOT_CONNECTED = "Not connected to any bluetooth printer";
	public static final String BPM_PRINTER_CONNECTED = "Connected to printer";
	public static final String BPM_NO_TEXT_TO_PRINT = "No text to print";
	public static final String BPM_CODE_PAGE_NOT_SUPPORTED = "Code page not supported";
	public static final String BPM_UNKNOWN_FONT_SIZE = "Unknown font size command";
	public static final String BPM_UNKNOWN_FONT_STYLE = "Unknown font style command";
	public static final String BPM_UNABLE_TO_CONNECT = "Unable to connect device";
	public static final String BPM_PRINTER_CONNECTION_LOST = "Printer connection lost";
	public static final String BPM_SET_LOGO_CMD_OK = "Set Logo - OK";
	public static final String BPM_PRINT_LOGO_CMD_OK = "Print Logo - OK";
	public static final String BPM_PRINT_LF_CMD_OK = "Print Line feed - OK";
	public static final String BPM_PRINT_TEXT_CMD_OK = "Print Text - OK";
	public static final String BPM_SET_FONT_SIZE_CMD_OK = "Set Font Size - OK";
	public static final String BPM_SET_FONT_STYLE_CMD_OK  = "Set Font Style - OK";
	/**
	 * Lower-case names here are plain constants like the rest.
	 */
	public static final String no_devices_found = "No devices found";
	public static final String no_paired_devices_found = "No paired devices found";
	public static final String DEVICE_LIST = "List of devices";
	public static final String NEW_DEVICES = "Other Available Devices";
	public static final String scan_for_devices = "scan devices";
	public static final String paired_devices = "Paired Devices";
	public static final String BPM_PRINT_IMAGE_OK = "Print Image - OK";
	public static final String PRINTED = "Print Completed";
	public static final String PRINTING = "Printing...";

	/**
	 * These hold key names rather than display text; any reader and writer must use the same
	 * constant to match.
	 */
	public static final String BTP_DEVICE_MAC_ID = "mBtpDevice";
	public static final String BTP_DEVICE_NAME = "mBtpDeviceName";
	public static final String BTP_PRINT_CMDS = "btp_print_commands";
	public static final String BTP_SERVICE_CMD = "btp_service_cmd";
	public static final String BTP_MSG_DATA = "btp_msg_data";

	/**
	 * Message codes for the service messenger lie in 5001–5009 and must stay distinct;
	 * BtpPrintService sends STATUS_MSG with a status value in arg1.
	 */
	public static final int REGISTER_CLIENT = 5001;
	public static final int UNREGISTER_CLIENT = 5002;
	public static final int STATUS_MSG = 5003;
	public static final int CONNECT_TO_PRINTER = 5004;
	public static final int GET_PRINTER_STATUS = 5005;
	public static final int DISCONNECT_FROM_PRINTER = 5006;
	public static final int WRITE_TO_PRINTER = 5007;
	public static final int READ_FROM_PRINTER = 5008;
	public static final int PRINTER_STATUS_UPDATE = 5009;

	/**
	 * Status values carried in arg1 of STATUS_MSG, such as ACTIVITY_BOUND_TO_SERVICE when a client
	 * is bound.
	 */
	public static final int ACTIVITY_BOUND_TO_SERVICE = 1000;
	public static final int ACTIVITY_UNBOUND_FROM_SERVICE = 1002;
	public static final int SERVICE_STARTED = 1003;

	/**
	 * Width values keyed by paper size; they rise with the named width, so a larger value means a
	 * wider printer.
	 */
	public static final int TWO_INCH_PRINTER = 384;
	public static final int THREE_INCH_PRINTER = 576;
	public static final int FOUR_INCH_PRINTER = 832;

//	Print App Commands
	public static final int PRINT_IN_BATCH = 1;

}
