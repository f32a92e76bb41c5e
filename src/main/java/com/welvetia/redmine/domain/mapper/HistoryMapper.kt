/*
 * Turns issue journals into History records whose info field is an HTML fragment describing each
 * change. The constructor builds id-to-name tables for priorities, statuses and trackers. For each
 * journal, mapItem sends every detail to a formatter chosen by its property; the formatter fills a
 * shared description template, and the pieces are joined with line breaks. Values are HTML-escaped
 * before they are wrapped in bold tags, and image attachments become links.
 */
package com.welvetia.redmine.domain.mapper

import android.text.TextUtils
import android.text.format.DateUtils
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.journals.Detail
import com.welvetia.redmine.domain.dto.issues.journals.Journal
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.vo.History
import com.welvetia.redmine.other.extensions.dateRelative
import com.welvetia.redmine.other.extensions.string
import java.util.Locale

class HistoryMapper(
    priorities: List<Priority>?,
    statuses: List<Status>?,
    trackers: List<Tracker>?
) : BaseMapper<Any, Any>() {

    /**
     * Keys are the values returned by id(). A null input list leaves its map empty, so every
     * lookup returns null and the value is shown as "?".
     */
    private val priorityMap: MutableMap<String?, String> = mutableMapOf()
    private val statusMap: MutableMap<String?, String> = mutableMapOf()
    private val trackerMap: MutableMap<String?, String> = mutableMapOf()

    init {
        // If an id appears twice, the last name wins. A null name is stored as an empty string, so
        // it prints as blank rather than "?".
        priorities?.forEach { priorityMap[it.id()] = it.name ?: "" }
        statuses?.forEach { statusMap[it.id()] = it.name ?: "" }
        trackers?.forEach { trackerMap[it.id()] = it.name ?: "" }
    }

    override fun map(o: Any): Any {
        // Generic types are erased, so the cast does not check the elements. A list of another
        // type fails only when an element is read as a Journal.
        return map(o as List<Journal>)
    }

    fun map(f: List<Journal>): List<History> {
        return f.map { mapItem(it)}
    }

    private fun mapItem(list: Journal) : History {
        var history = StringBuilder()
        val details = list.details?.filter { detail ->
            detail.property == "attachment" && isImageAttachment(detail.newValue ?: detail.oldValue)
        }.orEmpty()

        list.details?.let {
            for ((index, detail) in it.withIndex()) {
                // A detail with any other property adds no text but is still followed by a
                // separator.
                when (detail.property) {
                    "attachment" -> {
                        history.append(propertyAttachment(detail))
                    }
                    "relation" -> {
                        history.append(propertyRelation(detail))
                    }
                    "cf" -> {
                        history.append(propertyCustomField(detail))
                    }
                    "attr" -> {
                        history.append(propertyAttribute(detail))
                    }
                }
                // N details give N-1 separators. For example, three details produce
                // "a<br/>b<br/>c".
                if (index != list.details?.lastIndex) {
                    history.append("<br/>")
                }
            }
        }

        return History().also {
            it.createdOn = list.createdOn.dateRelative("yyyy-MM-dd'T'HH:mm:ss'Z'", DateUtils.MINUTE_IN_MILLIS)
            it.info = history.toString()
            it.user = list.user
            it.notes = list.notes
        }
    }

    // The description template uses "!@#" for the attribute title, "#$*" for the old value and "^@!" for the new value
    private fun propertyAttribute(detail: Detail): String {
        // An attribute name with no entry in tagsMap falls back to the generic change title.
        var titleId = tagsMap[detail.name]

        if (titleId == null) {
            titleId = R.string.issue_attr_change
        }

        var result = string(R.string.issue_change_description).replace("!@#", string(titleId))
        var s1 = detail.oldValue
        var s2 = detail.newValue

        // For these three fields, the ids are swapped for names. For example, status_id 1→3 with
        // statusMap {1:"New", 3:"Closed"} shows "New" and "Closed". An unknown id becomes null and
        // prints as "?".
        when (detail.name) {
            "status_id" -> {
                s1 = statusMap[detail.oldValue]
                s2 = statusMap[detail.newValue]
            }
            "priority_id" -> {
                s1 = priorityMap[detail.oldValue]
                s2 = priorityMap[detail.newValue]
            }
            "tracker_id" -> {
                s1 = trackerMap[detail.oldValue]
                s2 = trackerMap[detail.newValue]
            }
        }

        // Values are escaped before the bold tags are added, so markup inside a value cannot alter
        // the fragment.
        result = result.replace("#$*", "<b>${encode(s1) ?: "?"}</b>").replace("^@!", "<b>${encode(s2) ?: "?"}</b>")

        return result
    }

    private fun propertyAttachment(detail: Detail): String {
        val s1 = string(R.string.issue_change_attachment)
        val s2 = string(R.string.issue_change_attachment_remove)

        // A non-null new value means the attachment was added. Otherwise it was removed, and the
        // old file name is shown. The detail's name is passed as the attachment id.
        return if (detail.newValue != null) {
            s1.replace("^@!", "<b>${createImageLink(detail.newValue, detail.name)}</b>")
        } else {
            s2.replace("^@!", "<b>${createImageLink(detail.oldValue, detail.name)}</b>")
        }
    }

    private fun createImageLink(fileName: String?, attachmentId: String?): String {
        // The extension is the text after the last dot. With no dot, lastIndexOf returns -1, so
        // the whole name is taken: "README" stays "README" and does not match.
        val extension = fileName?.substring(fileName.lastIndexOf(".") + 1)
        val ext = arrayOf("jpg", "jpeg", "png", "bmp")
        if ((extension ?: "").lowercase(Locale.getDefault()) in ext) {
            return "<a href=\"https://in_app_image_linkattachments/download/${encode(attachmentId)}/${encode(fileName)}\">${encode(fileName)}</a>"
        }

        // A non-image name is returned as escaped plain text, and a null name as an empty string.
        return encode(fileName) ?: ""
    }

    private fun encode(value: String?): String? {
        return value?.let { TextUtils.htmlEncode(it) }
    }

    private fun isImageAttachment(name: String?) : Boolean {
        val extension = name?.substring(name.lastIndexOf(".") + 1)
        val ext = arrayOf("jpg", "jpeg", "png", "bmp")
        // A null extension is not in the array, so the result is false.
        if (extension?.lowercase(Locale.getDefault()) in ext) {
            return true
        }

        return false
    }

    private fun propertyCustomField(detail: Detail): String {
        // Custom fields use the same template but have no id-to-name lookup, so the raw values are
        // shown.
        val s = string(R.string.issue_change_description).replace("!@#", string(R.string.issue_attr_custom_field))

        return s.replace("#$*", "<b>${encode(detail.oldValue) ?: "?"}</b>").replace("^@!", "<b>${encode(detail.newValue) ?: "?"}</b>")
    }

    private fun propertyRelation(detail: Detail) : String {
        val s = string(R.string.issue_change_description).replace("!@#", string(R.string.issue_relation_hint))

        return s.replace("#$*", "<b>${encode(detail.oldValue) ?: "?"}</b>").replace("^@!", "<b>${encode(detail.newValue) ?: "?"}</b>")
    }

}
