package com.welvetia.redmine.domain.vo

/**
 * Base of the events posted on the EventBus; subscribers tell them apart by type and read the id
 * of the item the event is about.
 */
open class ViewEvent(val id: Long?)
