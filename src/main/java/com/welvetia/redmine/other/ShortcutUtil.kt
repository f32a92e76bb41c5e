/*
 * Manages launcher shortcuts: dynamic ones through the platform ShortcutManager, which exists only
 * from API 25 (N_MR1), and pinned home-screen ones through the AndroidX compat API. Below API 25
 * the dynamic-shortcut methods do nothing or report false.
 */
package com.welvetia.redmine.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

object ShortcutUtil {

  fun create(context: Context, id: String, name: String, icon: Int, intent: Intent?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      val shortcutManager = context.getSystemService(ShortcutManager::class.java)

      // The icon is the vector drawable rendered to a bitmap, and a null intent throws here
      // through !!.
      val shortcut = ShortcutInfo.Builder(context, id)
          .setShortLabel(name)
          .setIcon(Icon.createWithBitmap(Utils.getBitmapFromVectorDrawable(context, icon)))
          .setIntent(intent!!)
          .build()

      shortcutManager?.addDynamicShortcuts(listOf(shortcut))
    }
  }

  fun createOnHomeScreen(context: Activity, id: String, name: String?, icon: Int, intent: Intent) {
    if (ContextCompat.checkSelfPermission(context,
            "com.android.launcher.permission.INSTALL_SHORTCUT")
        != PackageManager.PERMISSION_GRANTED) {
      // Without the install-shortcut permission this branch only calls
      // shouldShowRequestPermissionRationale on API 23 and up, and nothing is pinned.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.shouldShowRequestPermissionRationale("com.android.launcher.permission.INSTALL_SHORTCUT")
    } else {
      if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
        val icon = Utils.getBitmapFromVectorDrawable(context, icon)

        val builder = ShortcutInfoCompat.Builder(context, id)
        // A null name falls back to "Shortcut", and the icon is set only when the vector drawable
        // could be rendered to a bitmap.
        builder.setShortLabel(name ?: "Shortcut").setIntent(intent)
        if (null != icon) builder.setIcon(IconCompat.createWithBitmap(icon))

        val pinShortcutInfo = builder.build()
        // The launcher asks the user to confirm the pin; passing null means no callback is sent
        // once it is pinned.
        ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null)
      }
    }
  }

  fun isUsedShortcut(context: Context, id: String): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      val shortcutManager = context.getSystemService(ShortcutManager::class.java)

      var isUsedShortcutById = false
      // Only dynamic shortcuts are scanned, so a pinned shortcut with this id is not counted.
      shortcutManager?.dynamicShortcuts?.forEach { shortcutInfo ->
        if (shortcutInfo.id == id) isUsedShortcutById = true
      }

      return isUsedShortcutById
    } else {
      return false
    }
  }

  fun removeAllShortcuts(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      val shortcutManager = context.getSystemService(ShortcutManager::class.java)

      // Removes dynamic shortcuts only; pinned shortcuts stay on the home screen.
      shortcutManager?.removeAllDynamicShortcuts()
    }
  }
}
