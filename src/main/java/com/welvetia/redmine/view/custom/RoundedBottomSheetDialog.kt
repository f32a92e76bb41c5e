package com.welvetia.redmine.view.custom

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvetia.redmine.R

/**
 * A bottom sheet with rounded top corners that shows dialogView; subclasses find their views in
 * dialogView.
 */
open class RoundedBottomSheetDialog(context: Context, val dialogView: View) :
    BottomSheetDialog(context, R.style.BottomSheetRoundedDialog) {

    init {
        setContentView(dialogView)
    }
}
