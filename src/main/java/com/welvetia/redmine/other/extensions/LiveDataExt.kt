/*
 * Observes LiveData for a lifecycle owner but drops null values, so onChanged sees only non-null
 * emissions.
 */
package com.welvetia.redmine.other.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeWith(
    lifecycleOwner: LifecycleOwner, onChanged: (T) -> Unit
) = observe(lifecycleOwner, object : Observer<T> {
    override fun onChanged(t: T) {
        t ?: return
        onChanged.invoke(t)
    }
})
