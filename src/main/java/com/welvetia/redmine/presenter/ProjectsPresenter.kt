/*
 * Loads every project that has issue tracking enabled, page by page, and shows the list only once
 * all pages have arrived. Filter pairs from the view become query parameters. Each reply is added
 * to the held list, and the next offset comes from the limit the server returns. Closed projects
 * are left out unless the preference allows them. A separate text search shows its results
 * directly.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.projects.Project

class ProjectsPresenter(private val view: ProjectsPresenter.IProjects) : com.welvetia.redmine.presenter.BasePresenter() {
	/**
	 * Replaced by the first page and extended by each later one.
	 */
	private var projects: MutableList<Project> = mutableListOf()

	override fun onCreate(savedInstanceState: Bundle?) {
		onRefreshData()
	}

	/** Every page is loaded before the list is shown, so the list's end is the end of the data. */
	fun onLoadMoreData() = view.showLoadMoreEndData()

	fun onRefreshData() {
		fetchAllProjects()
	}

	private fun fetchAllProjects(offset: Int = 0) {
		view.showLoading()
		val params: MutableMap<String, String> = HashMap()
		if (view.getFilterItems().isNotEmpty()) {
			params["set_filter"] = "1"
		}
		view.getFilterItems().forEach {
			params[it.first] = it.second
		}
		// These fixed keys are set after the filter pairs, so they win if a filter uses the same
		// key.
		params["has_enabled_modules"] = "issue_tracking"
		params["offset"] = offset.toString()
		params["limit"] = LIMIT_ITEM.toString()
		api.getProjects(params)
				.subscribe({ dto ->
					val list = dto.projects?: emptyList()
					val total = dto.totalCount?: 0
					if (offset == 0) projects = list.toMutableList() else projects.addAll(list)

					when{
						projects.isEmpty() -> { view.hideLoading(); view.showEmptyList() }
						// With a total of 60 and a limit of 25, the offsets requested are 25 and
						// then 50, and the list is shown once it holds 60 projects.
						projects.size < total -> {
							fetchAllProjects(offset + (dto.limit ?: 0))
						}
						else -> {
							view.hideLoading()
							view.showProjects(filteredList(projects))
						}
					}

				},
						{ error ->
							ErrorRouteHelper.route(view, error)
							view.hideLoading()
						})
				.addSubscription()
	}

	private fun filteredList(projects: MutableList<Project>): List<Project>{
		// Status 5 counts as closed and is dropped unless the preference shows hidden projects.
		return if (App.preference.showHideProject())
			projects else projects.filter {
			it.status != PROJECT_STATUS_CLOSED
		}
	}

	fun getSearchProjects(text: String?) {
		val params: MutableMap<String, String> = HashMap()
		// Text must have at least three characters and not be blank; otherwise no request is made
		// and the view is left as it is.
		if (text != null && text.isNotBlank() && text.length > 2) {
			params["easy_query_q"] = text
			view.showLoading()
			params["limit"] = "100"
			api.getProjects(params).subscribe({
				view.hideLoading()
				if (!it.projects.isNullOrEmpty()) {
					view.showProjects(it.projects ?: emptyList())
				} else {
					view.showEmptyList()
				}
			}, { error ->
				ErrorRouteHelper.route(view, error)
				view.hideLoading()
			}).addSubscription()
		}
	}


	interface IProjects : com.welvetia.redmine.view.BaseView {
		fun showLoading()
		fun hideLoading()
		fun showEmptyList()
		fun getFilterItems(): List<Pair<String, String>>
		fun showProjects(listProjects: List<Project>)
		fun showProjectsLoadMore(list: List<Project>)
		fun showLoadMoreFail()
		fun showLoadMoreEndData()
	}

	companion object {
		private const val LIMIT_ITEM = 25
		private const val PROJECT_STATUS_CLOSED = 5
	}



}
