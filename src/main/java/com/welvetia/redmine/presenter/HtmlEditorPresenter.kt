package com.welvetia.redmine.presenter

import com.welvetia.redmine.view.BaseView

/**
 * Presenter of the HTML editor screen; the editing itself happens in the Aztec views.
 */
class HtmlEditorPresenter(private val view: IHtmlEditor) : BasePresenter() {

    interface IHtmlEditor : BaseView {
        fun showLoading()
        fun hideLoading()
    }
}
