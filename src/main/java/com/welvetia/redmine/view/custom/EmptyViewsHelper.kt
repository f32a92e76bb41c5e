package com.welvetia.redmine.view.custom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.welvetia.redmine.R
import com.welvetia.redmine.other.extensions.gone

/**
 * Builds the view a list shows when it has nothing to show: an icon, a title, an optional
 * description and a button with id refresh, which the caller wires or hides.
 */
object EmptyViewsHelper {

    fun getEmptyView(context: Context?, @DrawableRes icon: Int, title: String, description: String?): View {
        val view = LayoutInflater.from(context!!).inflate(R.layout.empty_views_helper, null, false)
        view.findViewById<ImageView>(R.id.empty_views_helper_icon).setImageResource(icon)
        view.findViewById<TextView>(R.id.empty_views_helper_title).text = title
        view.findViewById<TextView>(R.id.empty_views_helper_description).apply {
            text = description
            gone(description.isNullOrEmpty())
        }
        return view
    }
}
