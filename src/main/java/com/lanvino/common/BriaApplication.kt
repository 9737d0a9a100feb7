package com.lanvino.common

import android.app.Application
import android.content.Intent
import android.os.Process
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.modules.android.EntryPointTracker
import com.lanvino.common.util.LogConfigurator

class BriaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        BriaGraph.init(this)
        EntryPointTracker.track("BriaApplication")
        LogConfigurator.applyBuildConfigurationAndSettings(this)
        // The settings store exists from here on, so SettingsObservable has a value to emit.
        BriaGraph.settings
    }

    /** Ends the app (the API's /exit): stops the service, then the process. */
    fun die() {
        stopService(Intent().setClassName(this, ModuleClassFinder.instance.serviceClassName))
        Process.killProcess(Process.myPid())
    }
}
