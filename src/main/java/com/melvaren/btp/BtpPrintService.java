package com.melvaren.btp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class BtpPrintService extends Service
{
	static CieBluetoothPrinter mBtp = CieBluetoothPrinter.INSTANCE;
	String statusText = "";
	Messenger clientMessenger = null;
	String deviceAddress = "";

	final Messenger messenger = new Messenger(new MessageHandler(this));

	/**
	 * Static, so isRunning() answers without an instance; onCreate sets it and onDestroy clears
	 * it.
	 */
	private static boolean isRunning = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		DebugLog.logTrace("OnCreate PrintService");
		isRunning = true;
		DebugLog.logTrace();
		try
		{
			// Init failures are only logged, so the service still starts and can be bound.
			mBtp.initService(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		DebugLog.logTrace("OnStartCommand PrintService");
		return START_STICKY;    // run until explicitly stopped.
	}

	public IBinder onBind(Intent intent)
	{
		DebugLog.logTrace("IBinder PrintService");
		// Bound clients talk to MessageHandler through this binder.
		return messenger.getBinder();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DebugLog.logTrace("OnDestroy PrintService");
		// When the state is above STATE_LISTEN, disconnect from the printer before the service is closed.
		if(mBtp.getState() > CieBluetoothPrinter.STATE_LISTEN)
		{
			mBtp.disconnectFromPrinter();
		}
		mBtp.closeService();
		isRunning = false;
	}

	public static boolean isRunning()
	{
		DebugLog.logTrace("Is Running PrintService");
		return isRunning;
	}

	// Tells the bound client that it is bound; drops the client if it is gone.
	void sendMessageToActivity()
	{
		DebugLog.logTrace("SendMessageToActivity int Data");
		if(clientMessenger != null)
		{
			try
			{
				clientMessenger.send(Message.obtain(null, BtpConsts.STATUS_MSG, BtpConsts.ACTIVITY_BOUND_TO_SERVICE, 0));
			}
			catch (RemoteException e)
			{
				clientMessenger = null;
			}
		}
	}
}
