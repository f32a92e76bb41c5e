package com.welvetia.redmine.domain.vo

import com.welvetia.redmine.domain.dto.issues.Issue

/**
 * One row of an issue list.
 */
data class IssueSection(val issue: Issue?)
