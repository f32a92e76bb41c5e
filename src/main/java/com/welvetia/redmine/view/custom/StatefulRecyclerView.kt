/*
 * Saving bundles the view's own state with the layout manager's. On restore, the view's own state
 * is applied at once and the layout state waits in pendingState. restorePending runs on restore,
 * on setAdapter and on each change or insertion reported by the current adapter. It applies and
 * clears the state at the first call that finds at least one row.
 */
package com.welvetia.redmine.view.custom

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A recycler view that gets its scroll position back after the screen is recreated even when its
 * rows arrive later (from the network): the saved position is applied once the adapter has rows.
 */
class StatefulRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Null when nothing was saved or once the state has been applied.
     */
    private var pendingState: Parcelable? = null

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = restorePending()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = restorePending()
    }

    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable(KEY_SUPER, super.onSaveInstanceState())
        putParcelable(KEY_LAYOUT, layoutManager?.onSaveInstanceState())
    }

    @Suppress("DEPRECATION")
    override fun onRestoreInstanceState(state: Parcelable?) {
        // State not packed by onSaveInstanceState here is passed to the superclass unchanged.
        if (state !is Bundle) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.getParcelable(KEY_SUPER))
        pendingState = state.getParcelable(KEY_LAYOUT)
        restorePending()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The old adapter is detached first so its later updates no longer trigger restores.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        restorePending()
    }

    private fun restorePending() {
        val state = pendingState ?: return
        // With zero rows the state stays pending. For example, a list restored before its network
        // data arrives scrolls on the first insertion.
        if ((adapter?.itemCount ?: 0) > 0) {
            layoutManager?.onRestoreInstanceState(state)
            // Cleared so that later data changes do not jump the list back to the saved position.
            pendingState = null
        }
    }

    private companion object {
        const val KEY_SUPER = "super_state"
        const val KEY_LAYOUT = "layout_state"
    }
}
