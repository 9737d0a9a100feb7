/*
 * Builds the text sections of remote-debug reports, each a titled block that begins with a blank
 * line so that sections can be joined one after another. Each function reads its data when called:
 * from the settings, accounts or context passed in, from app-wide objects in BriaGraph, or from
 * Android system services. The two call-log sections wait for the call log's first emission, so
 * they block their caller until it comes.
 */
package com.lanvino.common.controller.remotedebug

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Process
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.license.LicenseUtil
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import java.net.NetworkInterface
import java.util.Date

/** The sections of the remote-debug reports, each read from the app's and the device's state. */
object RemoteDebugUtils {

    /**
     * Example: section("CPU", listOf("a", "b")) gives "\n\nCPU:\na\nb"; an empty list gives the
     * single line "none".
     */
    private fun section(title: String, lines: List<String>): String =
        "\n\n$title:\n" + lines.ifEmpty { listOf("none") }.joinToString("\n")

    /**
     * One line per call, e.g. "missed 100 at <date>, 0 s"; the time is taken as milliseconds since
     * the epoch, and an unknown call type shows its number.
     */
    private fun describe(call: CallLogEntity): String {
        val kind = when (call.callType) {
            CallLogEntity.INCOMING -> "incoming"
            CallLogEntity.OUTGOING -> "outgoing"
            CallLogEntity.MISSED -> "missed"
            else -> "type ${call.callType}"
        }
        return "$kind ${call.number} at ${Date(call.time)}, ${call.duration} s" +
            (if (call.recordFileName.isNotEmpty()) ", recorded" else "")
    }

    /**
     * Lists "unlock" while the store reports the app unlocked, otherwise "none".
     */
    @JvmStatic
    fun getAppPurchasesString(): String =
        section("Purchases", listOfNotNull("unlock".takeIf { BriaGraph.telephonyManager.storeStatus.isUnlocked() }))

    /**
     * Shows "none" when there is no primary account or when it has no identifier.
     */
    @JvmStatic
    fun getAccountString(accounts: IAccounts): String =
        section("Accounts", listOfNotNull(accounts.primaryAccount?.identifier?.let { "primary: $it" }))

    @JvmStatic
    fun getProvisioningString(settings: ISettingsReader<ESetting>): String =
        section("Provisioning", listOf(
            "enabled: ${settings.getBool(ESetting.FeatureProvisioning)}",
            "server: ${settings.getStr(ESetting.ProvisioningServerUrl)}"
        ))

    @JvmStatic
    fun getLicenseInfoString(context: Context): String =
        section("License", listOf(LicenseUtil.getAppBaseLicenseType(context).licenseTypeString))

    @JvmStatic
    fun getPlatformInfoString(context: Context): String =
        section("Platform", listOf(
            "${Build.MANUFACTURER} ${Build.MODEL}", "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})",
            "package ${context.packageName}"
        ))

    @JvmStatic
    fun getConnectionTypeString(): String =
        section("Connection", listOf(BriaGraph.networkStateReceiver.activeNetworkEvent.typeName))

    /** The active network's bandwidth estimates and whether it is metered. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getQualityOfServiceString(settings: ISettingsReader<ESetting>): String {
        val connectivity = BriaGraph.application.getSystemService(ConnectivityManager::class.java)!!
        // With no active network, or no capabilities for it, only the metered line is listed.
        val capabilities = connectivity.activeNetwork?.let { connectivity.getNetworkCapabilities(it) }
        return section("Quality of service", listOfNotNull(capabilities?.let {
            "down ${it.linkDownstreamBandwidthKbps} kbps, up ${it.linkUpstreamBandwidthKbps} kbps"
        }, "metered: ${connectivity.isActiveNetworkMetered}"))
    }

    @JvmStatic
    fun getAudioOutputString(): String =
        section("Audio output", listOf(BriaGraph.phoneCtrl.phoneAudioOutput.name))

    @JvmStatic
    fun getNetworkInfoString(context: Context, verbose: Boolean, receiver: NetworkStateReceiver): String {
        val event = receiver.activeNetworkEvent
        val lines = mutableListOf("connected: ${event.hasNetwork}", "type: ${event.typeName}")
        if (verbose) {
            // A null interface enumeration counts as no interfaces.
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().filter { it.isUp }.forEach { nif ->
                lines += "${nif.name}: " + nif.inetAddresses.toList().joinToString { it.hostAddress ?: "" }
            }
        }
        return section("Network", lines)
    }

    /**
     * Read without waiting: a login in progress shows as LoggingIn, and "none" means no login was
     * ever requested.
     */
    @JvmStatic
    fun getProvisioningUpdateString(): String =
        section("Provisioning update", listOf(
            "state: ${BriaGraph.provisioning.loginState}",
            "last request: ${BriaGraph.provisioning.lastRequest?.url ?: "none"}"
        ))

    /** [levels]: the microphone level and the call volume, in percent. */
    @JvmStatic
    fun getCallAudioPropertiesString(levels: IntArray): String =
        section("Call audio", listOf("microphone: ${levels[0]}%", "speaker: ${levels[1]}%"))

    /**
     * Takes the first entry of the call log's first emitted list, or "none" when that list is
     * empty.
     */
    @JvmStatic
    fun getLastCallString(callLogRepo: CallLogRepository): String =
        section("Last call", listOfNotNull(callLogRepo.callLog.blockingFirst().firstOrNull()?.let { describe(it) }))

    /**
     * The CPU time is the app process's own, in milliseconds, since the process started.
     */
    @JvmStatic
    fun getCpuLoadString(): String =
        section("CPU", listOf(
            "processors: ${Runtime.getRuntime().availableProcessors()}",
            "app CPU time: ${Process.getElapsedCpuTime()} ms"
        ))

    @JvmStatic
    fun getMemoryInfoString(context: Context): String {
        val info = ActivityManager.MemoryInfo()
        context.getSystemService(ActivityManager::class.java)!!.getMemoryInfo(info)
        val runtime = Runtime.getRuntime()
        // Sizes are bytes divided by 1048576 and truncated, so 1,572,864 bytes shows as 1 MiB. The
        // app heap in use is the heap's current size less its free part.
        return section("Memory", listOf(
            "device: ${info.availMem / 1048576} MiB free of ${info.totalMem / 1048576} MiB, low: ${info.lowMemory}",
            "app heap: ${(runtime.totalMemory() - runtime.freeMemory()) / 1048576} MiB used of ${runtime.maxMemory() / 1048576} MiB"
        ))
    }

    /**
     * A null process list from the system shows as "none".
     */
    @JvmStatic
    fun listOfRunningProcessesString(): String =
        section("Processes", BriaGraph.application.getSystemService(ActivityManager::class.java)!!
            .runningAppProcesses.orEmpty().map { "${it.pid} ${it.processName}" })

    /**
     * Lists every entry of the call log's first emission, one describe line each.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun callHistoryString(context: Context): String =
        section("Call history", BriaGraph.callLogRepo.callLog.blockingFirst().map { describe(it) })

    /**
     * The recording list goes in as it is, one line per entry.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun listOfRecordedCallsString(context: Context): String =
        section("Recorded calls", RecordingFileManager.getRecordings())

    /** The primary account, when it has no identifier: it never registered. */
    @JvmStatic
    fun getAccountsFailedRegistrationsString(accounts: IAccounts): String =
        section("Failed registrations", listOfNotNull(
            accounts.primaryAccount?.takeIf { it.identifier == null }?.let { "primary account (not set up)" }
        ))
}
