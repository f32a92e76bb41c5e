/*
 * Carries the nullable id of the timer to refresh and passes it to ViewEvent.
 */
package com.welvetia.redmine.domain.vo

data class RefreshTimerEvent(val timerId: Long?) : ViewEvent(timerId)
