/*
 * Shows the user's favorite projects in a pull-to-refresh list and removes an entry when its row
 * is swiped away. The presenter loads the data and calls back showLoading, hideLoading,
 * showFavorites or showEmpty. A finished swipe passes the row position to the presenter and sets
 * isUpdate, which onBackPressed checks to decide whether to return RESULT_OK. setUI sets up the
 * list before it calls presenter.onCreate, so the adapter is attached before any data arrives.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivitySearchBinding
import com.welvetia.redmine.domain.db.FavoriteProject
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.drawSwipeIcon
import com.welvetia.redmine.presenter.FavoriteProjectPresenter
import com.welvetia.redmine.view.adapter.FavoriteProjectsAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import kotlin.jvm.JvmStatic

class FavoriteProjectsActivity : BaseActivity<ActivitySearchBinding>()
        , FavoriteProjectPresenter.IFavoriteProject {

    /**
     * Set to true by any swipe removal and never reset, so a single removal makes leaving the
     * screen report RESULT_OK.
     */
    private var isUpdate: Boolean = false
    /**
     * The presenter gets this activity as its IFavoriteProject view and reports results through
     * its callbacks.
     */
    private val presenter = FavoriteProjectPresenter(this)
    /**
     * Starts empty; each showFavorites call replaces its whole list.
     */
    private val adapter = FavoriteProjectsAdapter(mutableListOf())
    override val isHomeAsUpEnabled: Boolean = true

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, FavoriteProjectsActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            return intent
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    private fun initRecyclerView() {
        // The spinner is turned off as soon as presenter.onRefresh() returns, whether or not the
        // reload has finished by then.
        binding.swipeLayout.setOnRefreshListener {
            presenter.onRefresh()
            hideLoading()
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The position indexes the adapter's current list, and that project's id and name open its
        // detail screen.
        adapter.setOnItemClickListener { _, _, position ->
            val project = adapter.getItem(position)
            ProjectDetailActivity.start(this, project.id, project.name)
        }
        // Rows can only be swiped toward the END side, and dragging is off, so the rows cannot be
        // reordered.
        adapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.END)
        adapter.draggableModule.isSwipeEnabled = true
        adapter.draggableModule.isDragEnabled = false
        // Swiping an item away removes it from the favorites
        adapter.draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener {
            var swipePosition = -1

            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                swipePosition = pos
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

            // pos is the adapter position of the swiped row and goes to removeItem unchanged.
            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                presenter.removeItem(pos)
                isUpdate = true
            }

            override fun onItemSwipeMoving(
                    canvas: Canvas,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    isCurrentlyActive: Boolean
            ) {
                // On every move callback, the favorite icon is drawn in black on the red tag color
                // behind the row; dX and dY are not used.
                viewHolder.itemView.apply {
                    canvas.drawSwipeIcon(
                            R.drawable.ic_favorite_inline,
                            android.R.color.black,
                            R.color.color_tag_red,
                            this
                    )
                }
            }
        })
    }




    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showFavorites(list: List<FavoriteProject>) {
        // The projectId, name and identifier of each FavoriteProject become a Project, and
        // setNewInstance replaces the adapter's list with this new mutable list.
        adapter.setNewInstance(list.map { Project(it.projectId, it.name, it.identifier) }.toMutableList())
    }

    override fun showEmpty() {
        val emptyView = EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_projects,
                getString(R.string.empty_projects_title),
                getString(R.string.empty_projects_description)
        )
        // The empty view's refresh button is hidden, so pulling down the list is the only way to
        // reload.
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    override fun createViewBinding(inflater: LayoutInflater): ActivitySearchBinding =
            ActivitySearchBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.issue_favorite)
        initRecyclerView()
        presenter.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        // After a swipe removed a favorite, RESULT_OK with an empty Intent is returned before
        // finishing.
        if (isUpdate)
            // finish runs right after the result is set.
            setResult(Activity.RESULT_OK, Intent()).also { finish() }
        else
            super.onBackPressed()
    }

    override fun onStop() {
        // The presenter is told first, before the superclass handles the stop.
        presenter.onStop()
        super.onStop()
    }
}
