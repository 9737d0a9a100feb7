/*
 * Stateless helpers that answer questions about the device, screen, resources, system services and
 * activities through the Context or Activity each call receives. The Screen predicates classify
 * the device by comparing the result of getDeviceType, a resource integer, against its six
 * constants. isVoiceInputEnabled goes through canHandleIntent, which goes through
 * countIntentHandlers. Both raw-resource readers open their stream through openRawResource and
 * turn any exception into a fallback value. No state is kept between calls beyond the two
 * constants.
 */
package com.lanvino.common.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.speech.RecognizerIntent
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.webkit.WebViewCompat

import com.lanvino.common.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import java.io.InputStream
import java.util.Locale

object AndroidUtils {

    /**
     * Token that marks a string-resource reference inside free text; replaceStringResource
     * searches for it and measures the resource name from just past its length.
     */
    private const val RESOURCE_STRING_PREFIX = "@string/"
    private const val TAG = "AndroidUtils"

    /**
     * Source-only IntDef, so lint can check that an Int argument or return value is one of the six
     * Screen codes; nothing of it remains at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Screen.PHONE_PORT, Screen.PHONE_LAND, Screen.TAB_PORT, Screen.TAB_LAND, Screen.TABLET_PORT, Screen.TABLET_LAND)
    annotation class DeviceType

    /**
     * The six codes come in pairs, one portrait and one landscape per device class, and the three
     * is-methods below each accept one pair.
     */
    object Screen {
        const val PHONE_PORT = 1
        const val PHONE_LAND = 2
        const val TAB_PORT = 3
        const val TAB_LAND = 4
        const val TABLET_PORT = 5
        const val TABLET_LAND = 6

        @JvmStatic
        fun isPhone(context: Context): Boolean {
            // getDeviceType is read twice, so a phone is any device whose configured value is 1 or
            // 2, in either orientation.
            return getDeviceType(context) == PHONE_PORT || getDeviceType(context) == PHONE_LAND
        }

        fun isSmallTablet(context: Context): Boolean {
            return getDeviceType(context) == TAB_PORT || getDeviceType(context) == TAB_LAND
        }

        fun isLargeTablet(context: Context): Boolean {
            return getDeviceType(context) == TABLET_PORT || getDeviceType(context) == TABLET_LAND
        }

        @JvmStatic
        fun isTablet(context: Context): Boolean {
            // Any value other than the two phone codes counts as a tablet, including values
            // outside 1 to 6.
            return !isPhone(context)
        }

        @JvmStatic
        fun getScreenSize(context: Context): Point {
            // These are the current display metrics of the context's resources, so width and
            // height swap when the orientation changes.
            val width: Int = context.getResources().getDisplayMetrics().widthPixels
            val height: Int = context.getResources().getDisplayMetrics().heightPixels
            return Point(width, height)
        }

        @JvmStatic
        fun getDensityDpi(context: Context): Int {
            return context.getResources().getDisplayMetrics().densityDpi
        }
    }


    /**
     * The value comes from R.integer.config_device_type, so it depends on which resource
     * qualifiers match the current configuration, not on a runtime measurement.
     */
    fun getDeviceType(context: Context): Int {
        return context.resources.getInteger(R.integer.config_device_type)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result: Int = 0
        // Looks up the platform's own dimen by name in the "android" package; getIdentifier
        // returns 0 when no such resource exists.
        val resourceId: Int = context.getResources().getIdentifier("status_bar_height", "dimen", "android")
        // Guards against the 0 id, so the method returns 0 pixels instead of throwing when the
        // dimen is missing.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId)
        }
        return result
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        var result: Int = 0
        val resourceId: Int = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId)
        }
        return result
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getDrawable(context: Context, drawable: Int, getDrawableFor: String): Drawable {
        // maybe consider to cache and reuse the *icons: green and grey; and invalidate the reusable ones if the app Theme has changed.
        android.util.Log.d(TAG, "getDrawable getting drawable for: " + getDrawableFor)
        return context.getResources().getDrawable(drawable, context.getTheme())
    }

    fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        // A BitmapDrawable returns its existing bitmap, and width and height are ignored, so the
        // result can be larger or smaller than requested.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        // The bounds are set to the full canvas so the drawable scales to fill width by height;
        // for example, a vector drawn at 48 by 48 yields a 48 by 48 ARGB_8888 bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun drawableEquals(a: Drawable?, b: Drawable?): Boolean {
        // Identical references, including both null, count as equal before any state is compared.
        if (a === b) {
            return true
        }
        if (a != null && b != null) {
            // Equality rests only on ConstantState. Two distinct drawables with no ConstantState
            // on the first are reported unequal, and so is a pair where only one is null.
            if (a.constantState != null) {
                return a.constantState == b.constantState
            }
        }
        return false
    }

    fun setPadding(view: View, start: Int, top: Int, end: Int, bottom: Int) {
        view.setPaddingRelative(start, top, end, bottom)
    }

    @JvmStatic
    fun setPadding(view: View, padding: Int) {
        // Applies the same value to all four sides through the relative setter, so start and end
        // follow layout direction rather than left and right.
        setPadding(view, padding, padding, padding, padding)
    }

    @JvmStatic
    fun convertDpsToPixels(context: Context, numberOfDps: Int): Float {
        // The result is dp times density, so 16 dp on a 320 dpi screen, density 2.0, gives 32.0;
        // the caller must round it if an Int is needed.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, numberOfDps.toFloat(),
                context.resources.displayMetrics)
    }

    fun isRawResourceEmpty(context: Context, rawResourceId: Int): Boolean {
        var isEmpty = true
        try {
            // use closes the stream even when available() throws. A resource with no bytes yields
            // true, and so does any failure, such as an unknown id, through the catch below.
            openRawResource(context, rawResourceId).use { stream -> isEmpty = stream.available() <= 0 }
        } catch (e: Exception) {
            AndroidLog.e(TAG, "isRawResourceEmpty: FAILED!", e)
            isEmpty = true
        }
        return isEmpty
    }

    fun readRawResource(context: Context, rawResourceId: Int): String {
        var text = ""
        try {
            openRawResource(context, rawResourceId).use { stream ->
                val buffer = ByteArray(stream.available())
                stream.read(buffer)
                text = String(buffer)
            }
        } catch (e: java.lang.Exception) {
            AndroidLog.e(TAG, "readRawResource: FAILED!", e)
            text = ""
        }
        return text
    }

    fun openRawResource(context: Context, rawResourceId: Int): InputStream {
        return context.resources.openRawResource(rawResourceId)
    }

    @JvmStatic
    val isThisMainThread: Boolean
        get() = Looper.getMainLooper().thread == Thread.currentThread()

    @JvmStatic
    fun hasProximitySensor(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY)
    }

    @JvmStatic
    fun canAlertInDndMode(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // True when no interruption filter is active, or when the app holds notification-policy
        // access and so may alert while Do Not Disturb is on.
        val canAlert = notificationManager.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL
                || notificationManager.isNotificationPolicyAccessGranted
        Log.d(TAG, "canAlertInDndMode dnd mode = $canAlert")
        return canAlert
    }

    @JvmStatic
    fun checkDozeModeWhitelist(context: Context): Boolean {
        val powerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Uses the application context and checks this app's own package name against the
        // battery-optimization exemption list.
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun countIntentHandlers(intent: Intent?, context: Context): Int {
        return when {
            intent == null -> 0
            // From API 33 the long-flags overload is used with MATCH_ALL, while older levels pass
            // flags 0; a null intent counts as zero handlers without touching the package manager.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> context.packageManager.queryIntentActivities(
                    intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())).size
            else -> context.packageManager.queryIntentActivities(intent, 0).size
        }
    }

    @JvmStatic
    fun canHandleIntent(intent: Intent?, context: Context): Boolean {
        // The null check is repeated here, but countIntentHandlers also returns 0 for null, so the
        // result would be false either way.
        return intent != null && countIntentHandlers(intent, context) > 0
    }

    fun isVoiceInputEnabled(context: Context): Boolean {
        return canHandleIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), context)
    }

    @JvmStatic
    fun isInPictureInPictureMode(activity: Activity?): Boolean {
        return activity != null && activity.isInPictureInPictureMode
    }

    @JvmStatic
    fun isInMultiWindowMode(activity: Activity?): Boolean {
        return activity != null && activity.isInMultiWindowMode
    }

    @JvmStatic
    fun isActivityLiving(activity: Activity?): Boolean {
        // An activity counts as living only while it is neither destroyed nor finishing; null is
        // treated as not living.
        return activity != null && !activity.isDestroyed && !activity.isFinishing
    }

    @JvmStatic
    fun setHtml(textView: TextView, htmlContent: String) {
        textView.setText(getHtml(htmlContent))
    }

    @JvmStatic
    fun getHtml(htmlContent: String): Spanned {
        // The COMPACT mode separates block-level elements with single newlines rather than blank
        // lines.
        return Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_COMPACT)
    }

    /**
     * Start service as a foreground service, holding a short partial wake lock
     *
     * @param context relevant context
     * @param intent intent with relevant extras
     * @param caller name of the caller, used for logging
     */
    @JvmStatic
    fun startServiceCompat(context: Context, intent: Intent, caller: String) {
        Log.d(TAG, "Starting service. Caller: $caller")
        val appContext = context.applicationContext
        val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The wake lock is created new on every call and is never released here; the timed acquire
        // below bounds how long it stays held.
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Bria:startBriaVoipService")
        Log.d(TAG, "Acquiring wake lock...")
        // The 10000 ms timeout releases the partial wake lock automatically, keeping the CPU awake
        // for up to ten seconds while the foreground service starts.
        wakeLock.acquire(10000)
        Log.d(TAG, "startForegroundService")
        context.startForegroundService(intent)
    }

    /**
     * Get current locale
     *
     * @param context relevant context
     * @return current Locale
     */
    @JvmStatic
    fun getCurrentLocale(context: Context): Locale {
        // Takes the first entry of the configuration's locale list, which is the user's
        // top-priority locale.
        return context.resources.configuration.locales[0]
    }

    fun isLandscape(activity: Activity): Boolean {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Replaces all in-string ids of string resources on the string itself.
     * E.g. "@string/in_meeting" -&gt; "In meeting"
     * @param input    input string
     * @return input string with replaced in-string resource ids on resource string itself
     */
    fun replaceStringResource(context: Context, input: String?): String {
        if (input == null) {
            return ""
        }
        var result: String = input
        // Each pass finds the first remaining token, expands it and searches again from the start
        // of the rewritten string.
        var prefix: Int = result.indexOf(RESOURCE_STRING_PREFIX)
        while (prefix != -1) {
            var from: Int = prefix + RESOURCE_STRING_PREFIX.length
            var i: Int = 0
            // The name runs over letters, digits and underscores. For example, in "Now
            // @string/in_meeting." the scan stops at the period and the name is "in_meeting".
            while (from + i < result.length && (Character.isLetterOrDigit(result[from + i]) || result[from + i] == '_')) {
                ++i
            }
            val resourceName: String = result.substring(from, from + i)
            val resId: Int = context.resources.getIdentifier(resourceName, "string", context.packageName)
            var replacement: String = resourceName
            // An unknown name is replaced by the bare name, so "@string/foo" becomes "foo" and
            // that token is removed from the string.
            if (resId == 0) {
                Log.d(TAG, "Could not find string resource, name = $resourceName")
            } else {
                replacement = context.getString(resId)
            }
            // replace all occurrences with one from resources
            result = result.replace(RESOURCE_STRING_PREFIX + resourceName, replacement)

            // go find next pattern
            prefix = result.indexOf(RESOURCE_STRING_PREFIX)
        }
        return result
    }

    /**
     * Copy text to clipboard
     * @param text - text to copy
     */
    fun copyTextToClipboard(context: Context, text: String?, label: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
    }

    @JvmStatic
    fun isTalkBackEnabled(context: Context): Boolean {
        var enabled = false
        // Spoken feedback only counts here when the accessibility manager is enabled as a whole;
        // otherwise the result stays false.
        val am: AccessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
            Log.d(TAG, "accessibility: isAccessibilityEnabled ${am.isEnabled}")
            var isTalkBackRunning = false
            // Only services that provide spoken feedback are examined, and their process names are
            // compared against two known screen-reader names.
            val enabledServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            for (service in enabledServices) {
                val serviceInfo = service.resolveInfo.serviceInfo
                if (serviceInfo.processName == "com.bjbyhd.screenreader_huawei") {
                    isTalkBackRunning = true
                    Log.d(TAG, "accessibility: Screen Reader enabled.")
                    break
                }
                if (serviceInfo.processName == "com.google.android.marvin.talkback") {
                    isTalkBackRunning = true
                    break
                }
            }
            Log.d(TAG, "accessibility: isTouchExplorationEnabled ${am.isTouchExplorationEnabled}")
            // Both conditions are required: a matching screen reader alone, without touch
            // exploration, still gives false.
            if (isTalkBackRunning && am.isTouchExplorationEnabled) {
                enabled = true
            }
        }
        Log.d(TAG, "accessibility: isTalkBackEnabled $enabled")
        return enabled
    }

    fun isGooglePlayServicesAvailable(context: Context): Boolean {
        // Any result other than SUCCESS, including an update being required, counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    fun isWebViewAvailable(context: Context): Boolean {
        // Availability means only that a WebView provider package is currently selected; null
        // means none is installed or enabled.
        return WebViewCompat.getCurrentWebViewPackage(context) != null
    }

    fun isEmoji(string: String?): Boolean {
        return if (string != null) {
            // matches requires the whole string to be one or more repetitions of the listed
            // alternatives, so "" and text that mixes in letters give false. The Regex is rebuilt
            // on every call.
            val regex: Regex = Regex("(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)+")
            string.matches(regex)
        } else {
            false
        }
    }
}
