/*
 * Loads issue priorities for the priority colour screen, using the locally stored list first and
 * calling the API only when that store is null or empty. Every list, cached or fetched, passes
 * through showPriorityList, which may replace default colours and save the result before the view
 * sees it. Colour edits from the view change the priority in place, store it, and then redraw just
 * that row.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.other.hasOnlyDefaultColor
import com.welvetia.redmine.other.mapDefaultColor
import com.welvetia.redmine.view.BaseView

class ChangePriorityPresenter(private val view: IPriority) : BasePresenter() {
    
    /***************************************************************************************************
     * Lifecycle
     */
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRefresh()
    }
    
    /***************************************************************************************************
     * Listeners
     */
    
    fun onRefresh() {
        fetchIssuePriorities()
    }
    
    /***************************************************************************************************
     * Methods
     */
    
    private fun fetchIssuePriorities() {
        // A non-empty stored list is shown straight away with no network call. As a result, a
        // swipe refresh never reaches the API once priorities are stored.
        val priorityList = IssuePriorityManager.getAllForAccount()
        if (!priorityList.isNullOrEmpty()) {
            view.hideLoading()
            showPriorityList(priorityList)
        } else {
            view.showLoading()
            // Both callbacks hide the loading indicator first, so it is cleared whether the
            // request succeeds or fails. Errors are passed on to ErrorRouteHelper together with
            // the view.
            val subscription =
                api.issuePriorities().subscribe({
                    view.hideLoading()
                    showPriorityList(it.priorities)
                }, { err ->
                    view.hideLoading()
                    ErrorRouteHelper.route(view, err)
                })
            addSubscription(subscription)
        }
    }
    
    private fun showPriorityList(list: List<Priority>) {
        var temp: List<Priority> = list
        // If hasOnlyDefaultColor reports the list has only the default colour, the mapped list
        // replaces it. That mapped list is saved before display, so the view and the store hold
        // the same colours.
        if (temp.hasOnlyDefaultColor()) {
            temp = temp.mapDefaultColor()
            IssuePriorityManager.save(temp)
        }
        view.showPriorities(temp)
    }
    
    fun onChangeColor(position: Int, priority: Priority, color: Int) {
        // The given Priority is mutated in place, then stored and redrawn at position. The caller
        // must therefore pass the position the item occupies in the view's list.
        priority.color = color
        IssuePriorityManager.update(priority)
        view.changedItem(position, priority)
    }
    
    /***************************************************************************************************
     * View
     */
    
    interface IPriority : BaseView {
        
        fun showLoading()
        
        fun hideLoading()
        
        fun showPriorities(list: List<Priority>)
        
        fun changedItem(position: Int, priority: Priority)
    }
}
