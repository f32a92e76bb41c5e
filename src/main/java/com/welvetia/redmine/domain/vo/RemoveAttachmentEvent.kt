/*
 * Carries the nullable id of the attachment to remove and passes it to ViewEvent.
 */
package com.welvetia.redmine.domain.vo

data class RemoveAttachmentEvent(val attachmentId: Long?) : ViewEvent(attachmentId)
