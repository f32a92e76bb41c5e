package com.welvetia.redmine.view.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog

/**
 * A spinner over the dimmed screen while a request runs; it cannot be cancelled by the user.
 */
class LoaderViewDialog(context: Context) : AppCompatDialog(context) {

    init {
        setCancelable(false)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
