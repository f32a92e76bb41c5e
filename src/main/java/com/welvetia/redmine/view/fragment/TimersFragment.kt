/*
 * Shows the saved timers in a swipeable list and passes user actions to TimersPresenter, which is
 * built with this fragment as its ITimers view. setUI gives the saved state to the presenter and
 * builds the list. The list is reloaded through presenter.onRefresh on every resume, and whenever
 * a RefreshTimerEvent arrives while the fragment is started. A row tap opens TimerDetailActivity
 * for that timer, a child-view click asks the presenter to switch the timer at that position, and
 * a swipe toward the end edge asks it to remove the item. The start and stop callbacks do not
 * touch the list; they post SwitchTimerEvent for other subscribers.
 */
package com.welvetia.redmine.view.fragment

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.FragmentDashboardBinding
import com.welvetia.redmine.domain.db.TimerIssue
import com.welvetia.redmine.domain.vo.RefreshTimerEvent
import com.welvetia.redmine.domain.vo.SwitchTimerEvent
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.drawSwipeIcon
import com.welvetia.redmine.presenter.TimersPresenter
import com.welvetia.redmine.view.activity.TimerDetailActivity
import com.welvetia.redmine.view.adapter.TimerAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimersFragment : BaseFragment<FragmentDashboardBinding>(), TimersPresenter.ITimers {
    private var adapter = TimerAdapter(ArrayList())
    private val presenter = TimersPresenter(this)

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDashboardBinding = FragmentDashboardBinding.inflate(inflater, container, false)

    override fun setUI(savedInstanceState: Bundle?) {
        presenter.onCreate(savedInstanceState)

        initRecyclerView()

        // A null id is passed here, whereas a row tap passes the id of that timer.
        binding.actionAdd.setOnClickListener {
            App.instance.trackEvent("timer", "create_timer", "Click")

            TimerDetailActivity.start(requireContext(), null)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onRefresh()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the refresh may touch views
     * whatever thread posted it. The event is received only between onStart and onStop, while the
     * fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshTimerEvent) = presenter.onRefresh()

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun showTimers(list: List<TimerIssue>) {
        // The adapter gets a new mutable copy of the list, not the caller's list itself.
        adapter.setNewInstance(list.toMutableList())
    }

    override fun showEmptyList() {
        adapter.setNewInstance(ArrayList())

        val emptyView = EmptyViewsHelper.getEmptyView(activity, R.drawable.ic_empty_timer, getString(R.string.empty_timer_title), getString(R.string.empty_timer_description))
        // The shared empty view has a refresh button, which is hidden here, leaving only the icon
        // and the two texts.
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE

        adapter.setEmptyView(emptyView)
    }

    /**
     * true starts the timer and false stops it; the id is forwarded unchanged in both cases.
     */
    override fun stopTimer(id: Long) = EventBus.getDefault().post(SwitchTimerEvent(id, false))
    override fun startTimer(id: Long) = EventBus.getDefault().post(SwitchTimerEvent(id, true))

    private fun initRecyclerView() {
        adapter = TimerAdapter(ArrayList())
        with(binding) {
            // Pull-to-refresh is turned off, so reloads come only from onResume and
            // RefreshTimerEvent.
            swipeLayout.isEnabled = false
            recyclerView.addDivider()
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter
        }

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            TimerDetailActivity.start(requireContext(), item.getId())
        }

        // A click on a child view that the adapter registers switches the timer at that row
        // through the presenter.
        adapter.setOnItemChildClickListener { _, _, position -> presenter.switchTimer(position) }

        // Swipes are accepted only toward the end edge and dragging is off, so rows can be swiped
        // away but not reordered.
        adapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.END)
        adapter.draggableModule.isSwipeEnabled = true
        adapter.draggableModule.isDragEnabled = false
        adapter.draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener {
            // Holds the position captured when a swipe starts, and is -1 until the first swipe.
            var swipePosition: Int = -1

            // Removal uses the position recorded at swipe start, not the pos passed to this
            // callback.
            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) = presenter.removeItem(swipePosition)
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                swipePosition = pos
            }

            override fun onItemSwipeMoving(canvas: Canvas, holder: RecyclerView.ViewHolder, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
                val itemView = holder.itemView
                // The delete icon is drawn on every move; dX and dY are not passed on, so the
                // drawing does not depend on how far the row has moved.
                canvas.drawSwipeIcon(R.drawable.ic_delete_sweep, android.R.color.black, R.color.color_tag_red, itemView)
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): TimersFragment = TimersFragment()
    }
}
