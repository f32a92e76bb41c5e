package com.welvetia.redmine.domain.vo

import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.SectionEntity
import com.welvetia.redmine.domain.dto.versions.Version

/**
 * A row of the versions list: either a header with a title or a version.
 */
class VersionSection private constructor(
    override val isHeader: Boolean,
    val title: Int,
    val version: Version?,
    val isClosed: Boolean
) : SectionEntity {

    constructor(isHeader: Boolean, @StringRes title: Int) : this(isHeader, title, null, false)

    constructor(version: Version, isClosed: Boolean) : this(false, 0, version, isClosed)
}
