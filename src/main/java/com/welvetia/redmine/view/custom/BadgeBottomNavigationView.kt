package com.welvetia.redmine.view.custom

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Bottom navigation of the main screen whose items can carry a dot badge (MainActivity marks the
 * timers item while a timer runs).
 */
class BadgeBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BottomNavigationView(context, attrs) {

    fun addBadgeNotify(itemId: Int) {
        getOrCreateBadge(itemId).isVisible = true
    }

    fun clearBadge(itemId: Int) {
        removeBadge(itemId)
    }
}
