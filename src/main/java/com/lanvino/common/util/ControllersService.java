package com.lanvino.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvino.common.modules.BriaGraph;

/**
 * Base of the service that hosts the app's controllers: on creation it makes the API server, the
 * notifications that follow the app's state and the remote-debug controller. It keeps the one
 * running instance, which the subclass sets once it is created and clears when it is destroyed.
 */
public abstract class ControllersService extends Service {
	private static volatile ControllersService sInstance;

	public static ControllersService get() {
		return sInstance;
	}

	protected static void setInstance(ControllersService instance) {
		sInstance = instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BriaGraph.INSTANCE.getBriaServerController();
		BriaGraph.INSTANCE.getNotificationsHandler();
		BriaGraph.INSTANCE.getRemoteDebugController();
	}

	/** Plain binds get no binder; a subclass hands out its own for the binds it serves. */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
