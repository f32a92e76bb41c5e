/*
 * Wraps each issue of a list in an IssueSection row, keeping the list order.
 */
package com.welvetia.redmine.domain.mapper

import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.vo.IssueSection

class IssueSectionMapper : BaseMapper<List<Issue>, List<IssueSection>>() {

    override fun map(f: List<Issue>): List<IssueSection> = f.map { IssueSection(it) }
}
