/*
 * Background service that polls a notify server for the stored user and turns each incoming notify
 * into a system notification. onCreate builds the client, hooks its listener to sendNotif, and
 * starts a timer whose ticks load the user id from preferences and call start on the client.
 * onDestroy stops that timer.
 */
package com.zennovel.magicwand;

import NotifyService.INotifyListener;
import NotifyService.NotifyClientLogic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MagicWandService extends Service
{
	private SharedPreferences pref;

	private NotifyClientLogic notifyClientLogic;
	private String userId;
	private NotificationManager notificationManager;
    private int notifyId;

	private Timer timer;
	private int PING_NOTIFY_TIME=30;

	@Override
	public void onCreate()
	{
		super.onCreate();
        Log.d("MWSvc", "Create");
		userId=null;
		pref = getSharedPreferences("MagicWand", 0);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The notify server's address is a setting; the address below is its default.
		notifyClientLogic=new NotifyClientLogic(System.getProperty("magicwand.notify.host", "192.168.0.102"),
				Integer.getInteger("magicwand.notify.port", 8183));
		notifyClientLogic.setiNotifyListener(new INotifyListener()
		{
			@Override
			public void onNotify(String fromId, String name)
			{
				sendNotif(fromId, name);
			}
		});

		// Periodically pick up the stored user id and poll the notify server
		timer=new Timer();
		// Delay 0 runs the first tick at once, and later ticks follow every PING_NOTIFY_TIME*1000
		// ms, so 30 gives 30000 ms.
		timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					Log.d("MWSvc", "Work");
					// This runs on the timer's thread. The id is read only while still null, so
					// the client gets it once, and later changes to the stored value are not
					// picked up.
					if(userId==null)
					{
						userId = pref.getString("userId", null);
						if(userId!=null)
							notifyClientLogic.setUserId(userId);
					}
					if(userId!=null)
					{
						notifyClientLogic.start();
					}
				}

			},0,PING_NOTIFY_TIME*1000);
	}

    public MagicWandService()
	{
        Log.d("MWSvc", "Constructor");
    }
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("MWSvc", "Bind ");
        return null;
    }
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
        Log.d("MWSvc", "StartCommand ");
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// the polling timer in onCreate.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
        Log.d("MWSvc","Destroy");
		// cancel stops further ticks, and purge drops the cancelled task from the timer's queue.
		timer.cancel();
		timer.purge();
        super.onDestroy();
    }
	void sendNotif(String from, String name)
	{
		Intent intent=new Intent(this, AndroidLauncher.class);
		intent.putExtra("userId", from);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its userId
		// extra with the latest sender.
		final PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
			.setSmallIcon(R.drawable.ic_launcher)
			.setTicker("Вас вызывают на бой")
			.setContentTitle(name)
			.setContentText("вызвает вас на бой")
			.setSubText("Нажмите чтобы сразиться")
			.setContentIntent(pIntent)
			.setDefaults(Notification.DEFAULT_ALL)
			.setAutoCancel(true)
			.build();
		// The fixed id 1 means each new notification replaces the one shown before.
		notificationManager.notify(1, notification);
	}
}
