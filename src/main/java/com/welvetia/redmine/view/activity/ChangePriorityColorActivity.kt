/*
 * Screen that lists issue priorities and lets the user pick a colour for each one. It is the view
 * for ChangePriorityPresenter: setUI builds the list, then starts the presenter, which pushes data
 * back through showPriorities and changedItem. Tapping a row opens a colour picker whose choice
 * goes to the presenter, and the swipe gesture asks the presenter to reload. When the screen is
 * destroyed, the app widget is asked to update.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ChangePriorityPresenter
import com.welvetia.redmine.view.adapter.PriorityColorAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.dialog.ColorPickerDialog

import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding

class ChangePriorityColorActivity : BaseActivity<ActivityProjectSelectedBinding>(),
                                    ChangePriorityPresenter.IPriority,
                                    SwipeRefreshLayout.OnRefreshListener {
    
    override fun createViewBinding(inflater: LayoutInflater) = ActivityProjectSelectedBinding.inflate(inflater)

    override val isHomeAsUpEnabled: Boolean get() {
        return true
    }
    
    /**
     * Starts with an empty mutable list. Its contents are replaced whenever the presenter calls
     * showPriorities.
     */
    var adapter = PriorityColorAdapter(mutableListOf())
    /**
     * Built with this activity as its view when the activity object is created, but it is only
     * started from setUI.
     */
    var presenter = ChangePriorityPresenter(this)
    
    /***************************************************************************************************
     * Lifecycle
     */
    
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.action_color_priority)
        initRecyclerView()
        // The presenter starts after initRecyclerView so the adapter is already attached before
        // the first showPriorities call. That call can arrive synchronously when priorities are
        // already stored.
        presenter.onCreate(savedInstanceState)
    }
    
    /***************************************************************************************************
     * Presenter
     */
    
    override fun noInternetConnection() {
        // With nothing shown yet, an empty-state view replaces the list and its refresh button is
        // hidden, leaving swipe-to-refresh as the way to retry. With data already on screen, only
        // a toast appears and the list stays visible.
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_no_internet,
                getString(R.string.empty_no_internet_title),
                getString(R.string.empty_no_internet_description)
            )
            emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
            adapter.setEmptyView(emptyView)
        } else {
            toast(R.string.error_no_internet_connection)
        }
    }
    
    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }
    
    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }
    
    override fun showPriorities(list: List<Priority>) {
        // toMutableList hands the adapter a new list, so the adapter does not hold the presenter's
        // list object.
        adapter.setNewInstance(list.toMutableList())
    }
    
    override fun changedItem(position: Int, priority: Priority) {
        // Replaces the single row at position with the updated priority instead of reloading the
        // whole list.
        adapter.setData(position, priority)
    }

    /***************************************************************************************************
     * Listeners
     */
    
    override fun onRefresh() {
        presenter.onRefresh()
    }
    
    override fun onDestroy() {
        // The widget update is requested on every destroy, whether or not any colour was changed
        // here.
        Utils.updateWidget(this)
        super.onDestroy()
    }
    
    /***************************************************************************************************
     * Methods
     */
    
    private fun initRecyclerView() {
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val priority = adapter.getItem(position)
            val dialog = ColorPickerDialog(this, priority.color) { color ->
                presenter.onChangeColor(position, priority, color)
            }
            dialog.show()
        }
        binding.swipeLayout.setOnRefreshListener(this)
    }
    
    companion object {
        @JvmStatic
        fun start(
            context: Context
        ) {
            context.startActivity(createIntent(context))
        }
    
        @JvmStatic
        fun createIntent(
            context: Context
        ): Intent {
            val intent = Intent(context, ChangePriorityColorActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }
}
