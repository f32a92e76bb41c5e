/*
 * Loads the versions of the view's project and shows them as one sectioned list, grouped by
 * status. onCreate and onRefresh both issue a fresh request through fetchIssueVersion. Each
 * response is split into open, closed and locked lists, and generateList turns these into header
 * and item entries.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.versions.Version
import com.welvetia.redmine.domain.dto.versions.VersionStatus
import com.welvetia.redmine.domain.vo.VersionSection
import com.welvetia.redmine.view.BaseView

class IssueVersionPresenter(private val mView: IVersion) : BasePresenter() {
    companion object {
        private const val TAG = "IssueVersionPresenter"
    }

    interface IVersion : BaseView {
        fun showIssuesVersions(list: List<VersionSection>)
        fun projectId(): String?
        fun showLoading()
        fun hideLoading()
        fun showEmptyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fetchIssueVersion()
    }

    fun onRefresh() {
        fetchIssueVersion()
    }

    private fun fetchIssueVersion() {
        mView.showLoading()
        addSubscription(api.getIssueVersions(mView.projectId()).subscribe({ version ->
            mView.hideLoading()

            // A null or empty response shows the empty state. A version whose status matches none
            // of the three branches is left out.
            if (!version.versions.isNullOrEmpty()) {
                val openVersions = mutableListOf<Version>()
                val closeVersions = mutableListOf<Version>()
                val lockedVersions = mutableListOf<Version>()

                version.versions!!.forEach { versionItem ->
                    when (versionItem.status) {
                        VersionStatus.CLOSED -> closeVersions.add(versionItem)
                        VersionStatus.OPEN -> openVersions.add(versionItem)
                        VersionStatus.LOCKED -> lockedVersions.add(versionItem)
                    }
                }

                val result = generateList(openVersions, closeVersions, lockedVersions)
                // The result is empty only when no version matched a status; in that case neither
                // the list nor the empty state is shown.
                if (result.isNotEmpty()) {
                    mView.showIssuesVersions(result)
                }

            } else {
                mView.showEmptyList()
            }
        }, {
            mView.hideLoading()
            ErrorRouteHelper.route(mView, it)
        }))
    }

    /**
     * The section order is always open, locked, closed, whatever the parameter order. Headers are
     * built from a string resource, and items carry a flag that is true only for closed versions.
     * Example: two open and one closed version give [open header, v1, v2, closed header, v3].
     */
    private fun generateList(open: List<Version>?, closed: List<Version>?,
                             locked: List<Version>?): List<VersionSection> {
        val result = mutableListOf<VersionSection>()
        // open
        if (!open.isNullOrEmpty()) {
            result.add(VersionSection(true, R.string.version_issues_open))
            open.forEach {
                result.add(VersionSection(it, false))
            }
        }
        // locked
        if (!locked.isNullOrEmpty()) {
            result.add(VersionSection(true, R.string.version_issues_locked))
            locked.forEach {
                result.add(VersionSection(it, false))
            }
        }
        // closed
        if (!closed.isNullOrEmpty()) {
            result.add(VersionSection(true, R.string.version_issues_closed))
            closed.forEach {
                result.add(VersionSection(it, true))
            }
        }

        return result
    }
}
