package com.lanvino.common.util

import android.app.Application

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.SettingsObservable

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Configures application logs from the build configuration and keeps them in line with the settings.
 */
object LogConfigurator {
    private const val TAG = "LogConfigurator"
    /**
     * Set on each call to applyBuildConfigurationAndSettings and read by the settings
     * subscription.
     */
    private lateinit var mContext: Application
    private var mDisposable: Disposable? = null

    /**
     * Initializes and configures logs, then reconfigures them on every update from SettingsObservable.
     *
     * @param context for application
     */
    fun applyBuildConfigurationAndSettings(context: Application) {
        mContext = context

        AndroidLog.d(TAG, "initialize logging [start]")

        // Until settings arrive, logging is on only when logs cannot be disabled.
        Log.setEnabled(!Utils.canDisableLogs(context))
        AndroidLog.d(TAG, "onCreate(), pid = ${android.os.Process.myPid()}")
        Log.initialize(context)
        Log.setFileName(Utils.Build.getProjectName(context) + ".log")

        // The settings callback below only ever adds to these destinations.
        Log.setDestination(1)
        Log.addDestination(2)
        Log.d(TAG, "init() called, appContext = $this, pid = ${android.os.Process.myPid()}")

        Log.d(TAG, "initialize logging [end]")

        // Every settings emission re-applies the configuration on the computation scheduler. An
        // error ends the subscription after Log.fail. A second call replaces the earlier subscription.
        mDisposable?.dispose()
        mDisposable = SettingsObservable.getObservable()
                .observeOn(Schedulers.computation())
                .subscribe({ settings ->
                    Log.d(TAG, "initialize logging with settings [start]")
                    // Destination 4 and the 8 MiB limit are applied only here. Turning the setting
                    // off later does not undo them.
                    if (settings.getBool(ESetting.FeatureSimplifiedClientLog)) {
                        Log.addDestination(4)
                    }
                    if (settings.getBool(ESetting.FeatureSendLogToCustomerLogServer)) {
                        // 8 MiB
                        Log.setMaxFileSize(8388608)
                    }
                    // log when logs cannot be disabled or verbose logging is on
                    Log.setEnabled(!Utils.canDisableLogs(mContext) || settings.getBool(ESetting.VerboseLogging))
                    LogUtils.logGeneralInfo(context)
                    LogUtils.logSettingsToLog(settings, null)
                    Log.d(TAG, "initialize logging with settings [end]")
                }) { t -> Log.fail(TAG, t) }
    }

    fun shutdown() {
        // Does nothing when logging was never configured.
        mDisposable?.dispose()
    }
}
