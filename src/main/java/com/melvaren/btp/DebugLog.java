package com.melvaren.btp;

import android.util.Log;

/**
 * Library log. Traces are written only in debug mode (off until setDebugMode(true)); exceptions
 * are always written as errors.
 */
final class DebugLog
{
	private static final String TAG = "CIE-BTP";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	private static boolean debugMode = false;

	private DebugLog()
	{
	}

	static void setDebugMode(boolean flag)
	{
		debugMode = flag;
	}

	static boolean isDebugMode()
	{
		return debugMode;
	}

	/** Writes the name of the method that called it. */
	static void logTrace()
	{
		if (debugMode)
		{
			Log.d(TAG, new Throwable().getStackTrace()[1].getMethodName());
		}
	}

	static void logTrace(String message)
	{
		if (debugMode)
		{
			Log.d(TAG, message);
		}
	}

	static void logException(String message, Exception e)
	{
		Log.e(TAG, message, e);
	}

	static void logException(Exception e)
	{
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	/** {0x1B, 0x2A} gives "1B2A". */
	static String bytesToHex(byte[] bytes)
	{
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
			chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(chars);
	}
}
