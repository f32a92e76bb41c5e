/*
 * Shows the user's favorited issues in pages of LIMIT items and lets one be unfavorited.
 * onRefreshData and onLoadMoreData set the refresh/load-more flags and the offset, and fetchIssues
 * requests that page. parseAndShowResult maps the JSON into sections, decides whether the view
 * replaces, appends or shows an empty list, and advances the counters. favoriteList mirrors what
 * is on screen so that removeItem can find an issue by position.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.ModelImpl
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.mapper.IssueSectionMapper
import com.welvetia.redmine.domain.mapper.IssuesMapper
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.view.BaseView
import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody

class FavoriteIssuePresenter(private val view: IFavoriteIssue) : BasePresenter() {
	interface IFavoriteIssue : BaseView {
		fun showLoading()
		fun hideLoading()
		fun showIssuesList(issues: List<IssueSection>)
		fun showEmptyList()
		fun showIssuesLoadMore(list: List<IssueSection>)
		fun showLoadMoreEndData()
		fun showLoadMoreFail()
	}

	companion object {
		private val TAG = FavoriteIssuePresenter::class.java.simpleName
		private const val LIMIT = 100
	}

	private var isLoadMore: Boolean = false
	private var isRefresh: Boolean = false

	/**
	 * mCurrentCounter is the offset of the next page. mTotalCountItems starts at LIMIT, so the
	 * first load-more is allowed before any server total is known.
	 */
	private var mCurrentCounter = 0
	private var mTotalCountItems = LIMIT

	private var favoriteList: MutableList<IssueSection> = mutableListOf()


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		onRefreshData()
	}

	fun onRefreshData() {
		isLoadMore = false
		isRefresh = true
		mCurrentCounter = 0
		fetchIssues(0)
	}

	fun onLoadMoreData() {
		isLoadMore = true
		isRefresh = false
		when {
			// With a total of 230, refresh loads 100 items, then offsets 100 and 200 are fetched,
			// the last returning 30. The counter then reaches 230, and the next call shows the
			// end.
			mCurrentCounter < mTotalCountItems -> {
				fetchIssues(mCurrentCounter)
			}
			else -> {
				view.showLoadMoreEndData()
			}
		}

	}

	private fun fetchIssues(offset: Int) {
		if (isRefresh && !isLoadMore) {
			view.showLoading()
		}
		val params = mutableMapOf<String, String>()
		params["favorited"] = "1"
		params["set_filter"] = "1"
		params["utm_term"] = "issues_favorited"
		params["offset"] = offset.toString()
		params["limit"] = LIMIT.toString()

		val disposable = api.getIssuesFilterJson(params)
			.subscribe({
				view.hideLoading()
				parseAndShowResult(it)
			}, {
				view.hideLoading()
				ErrorRouteHelper.route(baseView = view, error = it)
			})

		addSubscription(disposable)
	}

	private fun parseAndShowResult(result: JsonObject) {
		val disposable = Observable.fromCallable { IssuesMapper().map(result) }
			.compose(ModelImpl.apply<Pair<List<Issue>, Number>>())
			.subscribe({ issueResult ->

				val issues = IssueSectionMapper().map(issueResult.first).toMutableList()
				val totalCount = issueResult.second.toInt()

				when {
					// An empty page clears favoriteList and shows the empty state even during
					// load-more, and it leaves both counters unchanged.
					issues.isEmpty() -> {
						//we got an empty issues list
						favoriteList = ArrayList()
						view.showEmptyList()
					}

					isRefresh -> {
						favoriteList = issues
						view.showIssuesList(issues)
					}

					else -> {
						favoriteList.addAll(issues)
						view.showIssuesLoadMore(issues)
					}
				}

				if (issues.isNotEmpty()) {
					mTotalCountItems = totalCount
					mCurrentCounter += issues.size

				}

			}, {
				ErrorRouteHelper.route(baseView = view, error = it)
			})
		addSubscription(disposable)
	}


	fun removeItem(position: Int) {

		if (position == -1) {
			return
		}

		// A position at or past the list size yields null, and nothing is sent.
		val updateIssue = favoriteList.takeIf { it.size > position }?.get(position)

		if (updateIssue != null) {

			val multipartBuilder = MultipartBody.Builder()
			multipartBuilder.setType(MultipartBody.FORM)
			// The issue is unfavorited by editing it with is_favorited set to false as a multipart
			// form field.
			multipartBuilder.addFormDataPart("issue[is_favorited]", false.toString())

			val issue = updateIssue.issue

			val disposable = api.getIssueEdit(issue?.idIssue, multipartBuilder.build())
				.subscribe({
					view.hideLoading()
					// After the update, success or failure, the list is loaded again from the
					// first page.
					onRefreshData()
				}, {
					view.hideLoading()
					ErrorRouteHelper.route(baseView = view, error = it)
					onRefreshData()
				})
			addSubscription(disposable)
		}
	}


}
