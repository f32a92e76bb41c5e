/*
 * Turns issue priorities and CSS classes into colors and color schemes. A scheme is chosen by
 * matching scheme names against an issue's CSS classes, and priority lists become id-keyed maps of
 * colors or of priorities. Each map property here is a getter that builds a new HashMap on every
 * read.
 */
package com.welvetia.redmine.other

import android.graphics.Color
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.other.priority.ColorScheme
import com.welvetia.redmine.other.priority.ColorScheme0
import com.welvetia.redmine.other.priority.ColorScheme1
import com.welvetia.redmine.other.priority.ColorScheme2
import com.welvetia.redmine.other.priority.ColorScheme3
import com.welvetia.redmine.other.priority.ColorScheme4
import com.welvetia.redmine.other.priority.ColorScheme5
import com.welvetia.redmine.other.priority.ColorScheme6
import com.welvetia.redmine.other.priority.ColorScheme7
import com.welvetia.redmine.other.priority.ColorScheme8

val COLOR_SCHEME: Map<String, ColorScheme> get() = hashMapOf(
    "scheme-0" to ColorScheme0,
    "scheme-1" to ColorScheme1,
    "scheme-2" to ColorScheme2,
    "scheme-3" to ColorScheme3,
    "scheme-4" to ColorScheme4,
    "scheme-5" to ColorScheme5,
    "scheme-6" to ColorScheme6,
    "scheme-7" to ColorScheme7,
    "scheme-8" to ColorScheme8,
)

val COLOR_SCHEME_BY_NAME: Map<String, ColorScheme> get() = hashMapOf(
    "do it now" to ColorScheme1,
    "high" to ColorScheme7,
    "normal" to ColorScheme5,
    "low" to ColorScheme3,
    "urgent" to ColorScheme2,
    "easy task" to ColorScheme2,
)

/**
 * Used by colors() only when every priority in the list has IssuePriorityManager.DEFAULT_COLOR.
 */
private val DEFAULT_COLORS: Map<Int, Int> get() = hashMapOf(
    3 to Color.parseColor("#616161"),
    4 to Color.parseColor("#33b679"),
    5 to Color.parseColor("#f6bf26"),
    6 to Color.parseColor("#f4511e"),
    7 to Color.parseColor("#d50000"),
)

val Issue?.colorSchemeByCss: ColorScheme get() {
    val issue = this
    // Returns the first scheme, in the map's iteration order, whose name occurs in cssClasses; a
    // null issue, null classes or no match give ColorScheme5.
    return COLOR_SCHEME.values.toList().find {
        issue?.cssClasses?.contains(it.name) == true
    } ?: ColorScheme5
}

fun List<Priority>?.colors(): Map<Int, Int> {
    if (this.isNullOrEmpty()) return mapOf()
    val map = HashMap<Int, Int>()
    // If any priority has its own color, each id (0 when null) maps to that priority's color; if
    // all carry the default, the fixed DEFAULT_COLORS table is returned instead.
    if (this.filter { it.color == IssuePriorityManager.DEFAULT_COLOR }.size != this.size)
        this.forEach{ priority ->
            map[priority.idPriority ?: 0] = priority.color
        } else
            map.putAll(DEFAULT_COLORS)
    return map
}

fun List<Priority>?.mapIds(): Map<Int, Priority> {
    if (this.isNullOrEmpty()) return mapOf()
    val map = HashMap<Int, Priority>()
    // A null id is keyed as 0, and a later priority with the same id replaces an earlier one.
    this.forEach{ priority ->
        map[priority.idPriority ?: 0] = priority
    }
    return map
}
