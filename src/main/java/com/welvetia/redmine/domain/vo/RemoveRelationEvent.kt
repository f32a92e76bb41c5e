/*
 * Carries the nullable id of the relation to remove and passes it to ViewEvent.
 */
package com.welvetia.redmine.domain.vo

data class RemoveRelationEvent(val relationId: Long?) : ViewEvent(relationId)
