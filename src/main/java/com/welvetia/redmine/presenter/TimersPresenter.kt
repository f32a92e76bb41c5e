/*
 * Lists the timers stored for the current account and lets the view start, stop or remove one by
 * its list position. After every change the list is reloaded from TimerManager, so positions keep
 * matching what the view shows.
 */
package com.welvetia.redmine.presenter

import com.welvetia.redmine.domain.db.TimerIssue
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.view.BaseView

class TimersPresenter(private val view: ITimers) : BasePresenter() {
    companion object {
        private const val TAG = "PreviewPresenter"
    }

    private var list = mutableListOf<TimerIssue>()

    fun onRefresh() {
        fetchTimers()
    }

    fun removeItem(position: Int) {
        // Positions past the end of the list are ignored.
        if (list.lastIndex < position) return
        val timerIssue = list[position]
        if (TimerManager.isRunning(timerIssue.id))
            // A running timer is stopped before its record is removed.
            view.stopTimer(timerIssue.id!!)
        TimerManager.remove(timerIssue)
        fetchTimers()
    }

    fun switchTimer(position: Int) {
        if (position <= list.lastIndex) {
            val timerIssue = list[position]
            if (TimerManager.isRunning(timerIssue.id))
                view.stopTimer(timerIssue.id!!)
            else view.startTimer(timerIssue.id!!)
            fetchTimers()
        }
    }

    private fun fetchTimers() {
        list = TimerManager.getAllForAccount().toMutableList()
        if (list.isNotEmpty())
            view.showTimers(list)
        else
            view.showEmptyList()

    }

    interface ITimers : BaseView {
        fun showTimers(list: List<TimerIssue>)
        fun showEmptyList()
        fun startTimer(id: Long)
        fun stopTimer(id: Long)
    }
}
