package com.welvetia.redmine.domain.mapper

import com.welvetia.redmine.domain.dto.custom_fields.PossibleValue
import com.welvetia.redmine.domain.dto.issues.sprint.Sprint

/**
 * Sprints as select options: the id is the value, the name the label.
 */
class SprintsMapper : BaseMapper<List<Sprint>, List<PossibleValue>>() {

    override fun map(f: List<Sprint>): List<PossibleValue> = f.map { PossibleValue(it.id?.toString(), it.name.orEmpty()) }
}
