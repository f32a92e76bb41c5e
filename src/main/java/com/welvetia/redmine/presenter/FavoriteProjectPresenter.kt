/*
 * Lists the favorite projects stored for the current account through ProjectManager and removes
 * them on request. Each refresh re-reads the stored list and shows either the projects or the
 * empty state.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.db.FavoriteProject
import com.welvetia.redmine.domain.db.manager.ProjectManager
import com.welvetia.redmine.view.BaseView

class FavoriteProjectPresenter(private val mView: IFavoriteProject) : BasePresenter() {
    companion object {
        private val TAG = FavoriteProjectPresenter::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRefresh()
    }

    fun onRefresh() {
        fetchFavorites()
    }

    fun removeItem(position: Int) {
        if (position == -1) {
            return
        }

        // The list is read fresh from ProjectManager, so position is taken as an index into that
        // order. The item is dropped from the local copy and deleted through delete(), then the
        // remaining copy is shown.
        val favoriteProjects = ProjectManager.getAllForAccount().toMutableList()

        val item = favoriteProjects[position]
        favoriteProjects.remove(item)
        item.delete()

        if (favoriteProjects.isNotEmpty()) {
            mView.showFavorites(favoriteProjects)
        } else {
            mView.showEmpty()
        }
    }

    private fun fetchFavorites() {
        val favoriteProjects = ProjectManager.getAllForAccount()
        if (favoriteProjects.isNotEmpty()) {
            mView.showFavorites(favoriteProjects)
        } else {
            mView.showEmpty()
        }
    }

    interface IFavoriteProject : BaseView {
        fun showLoading()
        fun hideLoading()
        fun showFavorites(list: List<FavoriteProject>)
        fun showEmpty()
    }
}
