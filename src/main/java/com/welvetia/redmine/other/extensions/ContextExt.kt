/*
 * Extension helpers on an Android Context for colours, dimensions, toasts, network checks,
 * clipboard listening and starting external activities. The link and store helpers build VIEW
 * intents and start them. openLink starts nothing when no activity can handle the intent.
 * openAppOrGooglePlay tries the app's own launch intent first, then a market URI if something
 * handles it, then the web store page. receiveClipboard registers a listener on the clipboard
 * service, and each call adds another listener.
 */
package com.welvetia.redmine.other.extensions

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

fun Context.getColorCompat(@ColorRes resourceId: Int): Int =
    ContextCompat.getColor(this, resourceId)

fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetworkInfo
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting
}

fun Context.openLink(link: String?) {
    if (!link.isNullOrEmpty()) {
        val url = if (link.startsWith("http://") || link.startsWith("https://")) link else "https://$link"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}

fun Context.toast(msg: CharSequence, length: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, msg, length).show()

fun Context.toast(msg: Int, length: Int = Toast.LENGTH_SHORT) =
    toast(getString(msg), length)

/**
 * toInt truncates toward zero, so a dimension of 12.7 px becomes 12.
 */
fun Context.px(@DimenRes dimen: Int): Int = resources.getDimension(dimen).toInt()

/**
 * Divides the truncated pixels by density and returns a Float, so 24 px at density 2.0 gives 12.0.
 */
fun Context.dp(@DimenRes dimen: Int) = px(dimen) / resources.displayMetrics.density

fun Context.receiveClipboard(action: (String) -> Unit) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.addPrimaryClipChangedListener {
        // Only the first item's text is passed on, and a clip with no text is ignored.
        clipboard.primaryClip?.getItemAt(0)?.text?.let {
            action.invoke(it.toString())
        }
    }
}

fun Context.isAppInstalled(packageName: String): Boolean {
    return try {
        // The lookup throws for an unknown package, and the catch turns that into false.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Throwable) {
        false
    }
}

fun Context.openAppOrGooglePlay(packageName: String) {
    val intent = packageManager.getLaunchIntentForPackage(packageName)
        ?: try {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .takeIf { it.resolveActivity(packageManager) != null } ?: throw ActivityNotFoundException()
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        }
    startActivity(intent)
}
