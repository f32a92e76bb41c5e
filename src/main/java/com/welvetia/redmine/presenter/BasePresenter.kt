package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.Model
import com.welvetia.redmine.domain.ModelImpl
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the presenters: each one gets its own Model and collects the subscriptions of its
 * requests, which onStop cancels so no answer reaches a closed view.
 */
abstract class BasePresenter {

    protected val api: Model = ModelImpl()

    private val subscriptions = CompositeDisposable()

    fun addSubscription(d: Disposable) {
        subscriptions.add(d)
    }

    @JvmName("addSubscriptionTo")
    fun Disposable.addSubscription() {
        subscriptions.add(this)
    }

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onSaveInstanceState(outState: Bundle?) {}

    fun onStop() {
        subscriptions.clear()
    }
}
