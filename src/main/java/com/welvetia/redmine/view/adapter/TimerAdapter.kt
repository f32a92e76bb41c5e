package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.TimerIssue
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.other.extensions.timer

/**
 * The local timers: issue (or project), project, elapsed time, and a play/pause button (child
 * click) that shows pause on the running timer.
 */
class TimerAdapter(data: MutableList<TimerIssue>) :
    BaseQuickAdapter<TimerIssue, BaseViewHolder>(R.layout.item_timer, data), DraggableModule {

    init {
        addChildClickViewIds(R.id.btn_timer)
    }

    override fun convert(holder: BaseViewHolder, item: TimerIssue) {
        holder.setText(R.id.title, item.issueSubject ?: item.projectName)
            .setText(R.id.detail, if (item.issueSubject != null) item.projectName else null)
            .setText(R.id.chronometer, item.time.timer())
            .setImageResource(R.id.btn_timer, if (TimerManager.isRunning(item.id)) R.drawable.ic_pause else R.drawable.ic_play)
    }
}
