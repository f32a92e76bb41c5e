/*
 * An event type whose eventId is passed on as ViewEvent's id.
 */
package com.welvetia.redmine.domain.vo

data class EditIssueTagsEvent(val eventId: Long?) : ViewEvent(eventId)
