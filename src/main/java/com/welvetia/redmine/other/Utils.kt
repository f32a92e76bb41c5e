/*
 * A stateless singleton of Android helpers that act at once on the Context, Activity or Window the
 * caller passes in: sharing text, copying to the clipboard, showing toasts and snackbars, opening
 * links, locking screen rotation, refreshing the issues widget and vibrating. Other helpers format
 * values without touching the UI: clock durations, byte sizes, badge colours, Gravatar avatar
 * links, the app version and date strings. The object holds no fields, so calls need no set-up and
 * may come in any order. Each date helper builds its own SimpleDateFormat on every call, so no
 * formatter is shared between threads.
 */
package com.welvetia.redmine.other

import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.Surface
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.welvetia.redmine.R
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.other.extensions.md5
import com.welvetia.redmine.widget.WidgetIssues
import com.google.android.material.snackbar.Snackbar

import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlin.jvm.JvmStatic

object Utils {


    @Throws(IllegalArgumentException::class)
    private fun md5(input: String?): String {
        // Null or empty input fails with IllegalArgumentException before any hashing starts.
        require(!(input == null || input.isEmpty())) { "Input string must not be blank." }

        // Any exception from the digest step is caught here and turned into an empty string, so
        // callers get no error.
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.reset()
            val buf = StringBuilder()
            val digest = md.digest(input!!.toByteArray())

            for (b in digest) {
                // two hex digits per byte, keeping the leading zero
                buf.append(Integer.toHexString(b.toInt() and 0xff or 0x100)
                        .substring(1, 3))
            }
            buf.toString()
        } catch (exception: Exception) {
            ""
        }

    }

    fun shareApp(context: Context) {
        val string = context.getString(com.welvetia.redmine.R.string.share_description)
        share(context, string)
    }

    /**
     * The chooser is opened with a null title, and the share is sent to the analytics tracker as
     * soon as the chooser has been started.
     */
    fun share(context: Context, text: String?) {
        val intent = Intent()

        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.type = "text/plain"
        context.startActivity(Intent.createChooser(intent, null))
        AnalitycsTracker.trackShare()
    }

    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("Copied Text", text)
        // The clip goes in under the fixed label "Copied Text"; a null text is passed on to
        // ClipData as it is.
        clipboard!!.setPrimaryClip(clip)
    }

    fun getAttrColor(context: Context, resId: Int): Int {
        val typedValue = TypedValue()
        // resolveRefs is true, so an attribute that points to another resource is followed through
        // to its final value. The method returns data whatever the attribute's type, so it is only
        // a colour when the attribute holds one.
        context.theme.resolveAttribute(resId, typedValue, true)
        return typedValue.data
    }

    /**
     * The context is not used. For example, 3,725,000 ms gives "01:02:05"; hours wrap at 24, so
     * 90,000,000 ms (25 h) gives "01:00:00".
     */
    fun timeFormatted(context: Context?, ms: Long): String {
        return String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                ms / (1000 * 60 * 60) % 24,
                ms / (1000 * 60) % 60,
                ms / 1000 % 60
        )
    }

    fun setTranslucentStatusBar(window: Window?) {

        if (window == null)
            return

        // This only sets the status bar colour to a resource; it adds no translucent window flag.
        setTranslucentStatusBarLollipop(window)
    }

    fun disableChangeOrientation(activity: Activity, disable: Boolean) {

        if (disable) {
            // The lock follows the current rotation, so the screen stays as the user holds it: 90
            // maps to landscape, 270 to reverse landscape, 180 to reverse portrait.
            when (activity.windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_180 ->
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 ->
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_90 ->
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_0 -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            // Unlocking hands orientation back to the system.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

    }

    fun getCurrentLocale(context: Context): Locale {
        // From Android N on, a configuration holds a locale list, and the first entry is the
        // user's main locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.resources.configuration.locales.get(0)
        else
            context.resources.configuration.locale
    }

    fun isServiceRunning(activity: Context, serviceClass: Class<*>): Boolean {

        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            // A service counts as running when its fully qualified class name matches; the package
            // is not compared.
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun getBadgeBackground(color: Int): Int {
        // Alpha is scaled to 235/255 of its value: fully opaque 255 becomes 235, and 128 becomes
        // round(117.96) = 118. The RGB channels stay the same.
        val alpha_int = Math.round(Color.alpha(color) * 235f / 255f)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(alpha_int, r, g, b)
    }

    @JvmStatic
    fun getBitmapFromVectorDrawable(context: Context?, drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context!!, drawableId)

        // The bitmap takes the drawable's intrinsic pixel size, and the bounds below cover the
        // whole canvas so the drawing fills it.
        val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth,
                drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    fun convertByteFileSize(data: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (data < unit) {
            return "$data B"
        }
        // For example, 1536 with si false gives unit 1024 and exp = floor(1.058) = 1, so the
        // prefix is "Ki" and the output is "1.5 KiB". 1500 with si true gives "1.5 kB". The
        // decimal separator follows the default locale.
        val exp = (Math.log(data.toDouble()) / Math.log(unit.toDouble())).toInt()
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1].toString() +
                if (si) "" else "i"
        return String.format("%.1f %sB", data / Math.pow(unit.toDouble(), exp.toDouble()), pre)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setTranslucentStatusBarLollipop(window: Window) {
        window.statusBarColor = window.context.resources.getColor(com.welvetia.redmine.R.color.transparent_black_2)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setTranslucentStatusBarKiKat(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    fun getUrlAvatarFromGravatar(email: String?): String? {
        return if (email != null) {
            "https://www.gravatar.com/avatar/" + email.md5() + "?s=" + 200
        } else null
    }

    fun getTimeStamp(): Long {
        // Wrapping the time in a Timestamp does not change it; the result is the current epoch
        // time in milliseconds.
        val date = java.sql.Timestamp(Date().time)
        return date.time
    }

    fun getTimeTrackerFormat(context: Context, date: String?): String {
        var strDate = ""
        val today = Date()

        today.time = Calendar.getInstance().timeInMillis
        try {
            // Input in yyyy-MM-dd form is rewritten as dd.MM.yyyy. It becomes the localized
            // "today" text when it matches today's date in the same pattern.
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date)
            strDate = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(parsed)
            if (strDate == SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(today)) {
                strDate = context.getString(com.welvetia.redmine.R.string.profile_today)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return strDate
    }

    fun getDatePeriodCurrentMoth(): Array<String?> {

        val dates = arrayOfNulls<String>(2)
        val formatYear = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val today = Date()
        val cal = GregorianCalendar.getInstance()
        cal.time = today
        val endDate = cal.time
        // Index 0 holds today and index 1 holds the first of the current month, so the end date
        // comes before the start. On the 17th, index 0 is the 17th and index 1 is the 1st.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH))
        val initDate = cal.time
        dates[0] = formatYear.format(endDate)
        dates[1] = formatYear.format(initDate)
        return dates
    }

    fun getDatePeriodPreviewMoth(): Array<String?> {
        val dates = arrayOfNulls<String>(2)

        val formatYear = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val today = Date()
        val cal = GregorianCalendar.getInstance()
        cal.time = today
        // One month back keeps the day within that month (31 March gives 28 or 29 February), and
        // January rolls to December of the previous year.
        cal.add(Calendar.MONTH, -1)
        // Sets the last day of the earlier month, taking its actual length, and leap years count.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endDate = cal.time

        // Index 0 is the last day and index 1 the first day of the previous month, the same
        // end-then-start order as the current-month helper.
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DAY_OF_MONTH))
        val initDate = cal.time
        dates[0] = formatYear.format(endDate)
        dates[1] = formatYear.format(initDate)
        return dates
    }

    fun showMessageSnackbar(context: Activity, message: Int) {
        try {
            // The snackbar attaches to the activity's content view and lasts LENGTH_LONG.
            val snackbar = Snackbar.make(context.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                    .setActionTextColor(context.resources.getColor(com.welvetia.redmine.R.color.colorAccent))

            val sbView = snackbar.view
            val textView = sbView.findViewById<TextView>(com.welvetia.redmine.R.id.snackbar_text)
            textView.setTextColor(-1)
            snackbar.show()
        } catch (e: Exception) {
        }

    }

    fun showMessageSnackbar(context: Activity, message: String?) {
        try {
            val snackbar = Snackbar.make(context.findViewById(android.R.id.content), message!!, Snackbar.LENGTH_LONG)
                    .setActionTextColor(context.resources.getColor(com.welvetia.redmine.R.color.colorAccent))

            val sbView = snackbar.view
            val textView = sbView.findViewById<TextView>(com.welvetia.redmine.R.id.snackbar_text)
            textView.setTextColor(-1)
            snackbar.show()
        } catch (e: Exception) {
        }
    }

    fun showToast(activity: Context?, message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(activity: Context?, @StringRes message: Int) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun openUrlInBrowser(context: Context, url: String?) {
        var url = url
        // Leading and trailing characters up to and including space are trimmed before the scheme
        // checks.
        url = url!!.trim { it <= ' ' }
        try {
            // mailto links open a compose screen and tel links open the dialer without placing the
            // call.
            if (url.startsWith("mailto:")) {
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
            } else if (url.startsWith("tel:")) {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } else {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://$url"
                }
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getAppVersion(context: Context): String? {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0"
        }

    }

    fun updateWidget(context: Activity) {
        val intent = Intent(context, WidgetIssues::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // Collects the IDs of every placed instance of the widget, so that one explicit broadcast
        // refreshes all of them.
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context.application, WidgetIssues::class.java))

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }

    fun onVibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // On API 26 and later the 400 ms buzz uses VibrationEffect at the default amplitude;
        // earlier versions use the duration-only call.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(400)
        }
    }
}
