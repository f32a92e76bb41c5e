/*
 * Pairs a timer id, which may be null, with its running state, and passes the id to ViewEvent.
 */
package com.welvetia.redmine.domain.vo

data class SwitchTimerEvent(
    val timerId: Long?,
    val isRunning: Boolean
) : ViewEvent(timerId)
