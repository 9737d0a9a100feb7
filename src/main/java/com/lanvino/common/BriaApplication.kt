package com.lanvino.common

import android.app.Application
import com.lanvino.common.modules.BriaGraph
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
}
