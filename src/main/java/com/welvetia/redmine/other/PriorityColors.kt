package com.welvetia.redmine.other

import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.other.priority.ColorScheme
import com.welvetia.redmine.other.priority.ColorScheme1
import com.welvetia.redmine.other.priority.ColorScheme2
import com.welvetia.redmine.other.priority.ColorScheme3
import com.welvetia.redmine.other.priority.ColorScheme5
import com.welvetia.redmine.other.priority.ColorScheme7
import java.util.Locale

/**
 * Schemes for priorities whose name is not known, by their place in the server's list (lowest
 * first, as Redmine lists them).
 */
private val SCHEMES_BY_POSITION = listOf(ColorScheme3, ColorScheme5, ColorScheme7, ColorScheme2, ColorScheme1)

fun Issue?.getColorSchemeByCss(): ColorScheme = colorSchemeByCss

/**
 * True when no priority has a colour of its own yet (none picked, or the default one).
 */
fun List<Priority>.hasOnlyDefaultColor(): Boolean =
    all { it.color == 0 || it.color == IssuePriorityManager.DEFAULT_COLOR }

/**
 * Gives every priority the colour of its scheme: by name ("high", "urgent" ...) where known,
 * otherwise by its place in the list.
 */
fun List<Priority>.mapDefaultColor(): List<Priority> {
    forEachIndexed { index, priority ->
        val scheme = COLOR_SCHEME_BY_NAME[priority.name?.lowercase(Locale.ROOT)]
            ?: SCHEMES_BY_POSITION[minOf(index, SCHEMES_BY_POSITION.lastIndex)]
        priority.color = scheme.color()
    }
    return this
}
