/*
 * Runs the app's long-lived Android service on ControllersService, registering itself as the
 * instance get() returns and publishing its lifetime through BriaVoipServiceSemaphore: true in
 * onCreate and false at the end of onDestroy. Each start queues notification setup, then a
 * dispatch that, by intent action, either stops the service or forwards the intent to the
 * API-notification or general notifications handler. Task removal and destruction remove the
 * foreground notification, and binds with the "intentexample" action go to the server controller.
 */
package com.lanvino.voip.service;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.metrics.PerfLog;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.EntryPointTracker;
import com.lanvino.common.notification.NotificationStatus;
import com.lanvino.common.notification.NotificationsHandler;
import com.lanvino.common.util.BriaVoipServiceSemaphore;
import com.lanvino.common.util.ControllersService;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.ThreadExecutors;

public class BriaVoipService extends ControllersService {
	private static final String TAG = "BriaVoipService";

	private ISettingsReader<ESetting> getSettings() {
		return BriaGraph.INSTANCE.getSettings();
	}

	private NotificationStatus getNotificationStatus() {
		return BriaGraph.INSTANCE.getNotificationStatus();
	}

	private NotificationsHandler getNotificationsHandler() {
		return BriaGraph.INSTANCE.getNotificationsHandler();
	}

	/**
	 * Returns the instance stored by setInstance(this) in onCreate; onDestroy resets it with
	 * setInstance(null).
	 */
	public static BriaVoipService get() {
		return (BriaVoipService)ControllersService.get();
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate(), pid = " + Process.myPid());
		EntryPointTracker.INSTANCE.track(TAG);
		final PerfLog.Trace trace = PerfLog.INSTANCE.startTrace("BriaVoipService#onCreate");
		NotificationStatus.Companion.createTemporaryStatus(this);
		// Observers learn the service exists before super.onCreate() runs; onDestroy publishes the
		// matching false.
		BriaVoipServiceSemaphore.INSTANCE.getServiceExists().onNext(true);
		super.onCreate();
		setInstance(this);

		ThreadExecutors.scheduleWork(() -> getNotificationStatus().setupNotification());

		Log.i(TAG, "Service created");
		trace.stop();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		super.onStartCommand(intent, flags, startId);

		Log.d(TAG, (intent == null)? "null" : intent.toUri(0));

		final PerfLog.Trace trace = PerfLog.INSTANCE.startTrace("BriaVoipService#onStartCommand");

		// Setup is queued again on every start, ahead of the command task, even when intent is
		// null.
		ThreadExecutors.scheduleWork(() -> getNotificationStatus().setupNotification());
		ThreadExecutors.scheduleWork(() -> executeStartCommandTask(intent, flags));

		// With RestartOnCrash on, START_STICKY lets the system recreate the service after it is
		// killed, with a null intent; otherwise it stays stopped.
		boolean restartOnCrash = getSettings().getBool(ESetting.RestartOnCrash);

		trace.stop();
		return restartOnCrash? START_STICKY: START_NOT_STICKY;
	}

	private void executeStartCommandTask(final Intent intent, final int flags) {
		// A null intent leaves action empty, and String.valueOf turns a missing action into
		// "null"; neither matches a case, so nothing is dispatched.
		String action = "";
		String source = null;
		if(intent != null) {
			action = String.valueOf(intent.getAction());
			source = intent.getStringExtra("EXTRA_INTENT_SOURCE");
		}

		Log.d(TAG, "Start Command: intent = "+intent+"; flags = "+flags+"; source = "+source);

		switch(action) {
		// Handle notifications
		case "COMMAND_SHUT_DOWN": {
			// Shutting down current service instance
			Log.i(TAG, "getStartCommandTask: Shut down requested");
			stopSelf();
			break;
		}
		case "NOTIFICATION_DECLINE_API_ACCESS":
		case "NOTIFICATION_ACCEPT_API_ACCESS":
		case "NOTIFICATION_DISMISSED_BRIA_API": {
			BriaGraph.INSTANCE.getBriaApiNotifications().handleAction(intent);
			break;
		}
		case "ACTION_CALL_LOG_DISMISS":
		case "NOTIFICATION_ACCEPT_FILE_TRANSFER":
		case "NOTIFICATION_DISMISSED_FILE_TRANSFER": {
			getNotificationsHandler().handleActions(intent);
			break;
		}

		// Active notification actions
		case "NOTIFICATION_DECLINE_ONGOING_CALL":
		case "NOTIFICATION_DECLINE_CALL":
		case "NOTIFICATION_ANSWER_CALL":
		case "NOTIFICATION_SNOOZE":
			getNotificationsHandler().handleActions(intent);

	}

	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy(), pid = " + Process.myPid());
		super.onDestroy();
		// setInstance(null) follows stopForeground inside the try, so it is skipped if
		// stopForeground throws; the exception is only logged and the false signal below still
		// goes out.
		try {
			// The boolean form is deprecated from API 33, so the int-flag form is used there.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				stopForeground(STOP_FOREGROUND_REMOVE); // Remove the foreground notification
			} else {
				stopForeground(true); // Remove the foreground notification
			}
			setInstance(null);
		} catch (Exception e) {
			Log.fail(TAG, e);
		}
		Log.i(TAG, "Sending service death broadcast");
		BriaVoipServiceSemaphore.INSTANCE.getServiceExists().onNext(false);
	}

	/**
	 * Cleans up conferences, calls and notifications when the app's task is removed
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Log.d(TAG, "BriaVoipService: onTaskRemoved (" + rootIntent + ')');

		// From Android O on, a connecting conference is left and the method returns without
		// touching calls or notifications. Below O, cleanup runs only for an ACTION_MAIN root
		// intent: calls are hung up when any exist, the foreground notification is removed and all
		// notifications are cancelled.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (BriaGraph.INSTANCE.getCollaborationController().isCollabStatusConnecting()) {
				BriaGraph.INSTANCE.getCollaborationController().leaveConference();
			}
			return;
		} else if (rootIntent != null && Intent.ACTION_MAIN.equals(rootIntent.getAction())) {
			if (BriaGraph.INSTANCE.getPhoneCtrl().getCallCount() > 0) {
				BriaGraph.INSTANCE.getPhoneCtrl().hangupAll();
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				stopForeground(STOP_FOREGROUND_REMOVE); // Remove the foreground notification
			} else {
				stopForeground(true); // Remove the foreground notification
			}
			BriaGraph.INSTANCE.getNotificationManager().cancelAll();
		}

		Log.d(TAG, "onTaskRemoved done");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only "intentexample" binds get their binder from the server controller; onUnbind reports
		// the same action back to it.
		if ("intentexample".equals(intent.getAction())) {
			return BriaGraph.INSTANCE.getBriaServerController().onBindClient(intent);
		}
		return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if ("intentexample".equals(intent.getAction())) {
			BriaGraph.INSTANCE.getBriaServerController().onUnboundClient(intent);
		}
		return super.onUnbind(intent);
	}
}
