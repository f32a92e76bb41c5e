/*
 * Shows the issues of one version as a kanban board and turns a card dropped into another column
 * into a status change. createIntent stores the version id, title and project id as extras, and
 * the presenter reads them back through the IBoard getters. The presenter calls showBoardData with
 * the columns; that method builds the adapter with priority colours and wires up the click and
 * drag callbacks. Tapping a card opens its issue detail. The drag callbacks share the four
 * position fields, and endDrag overwrites all of them before acting on the drop.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityKanbanBoardBinding
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.presenter.KanbanBoardPresenter
import com.welvetia.redmine.view.adapter.KanbanBoardAdapter
import com.welvetia.redmine.view.custom.board.BoardView

class KanbanBoardActivity : BaseActivity<ActivityKanbanBoardBinding>(), KanbanBoardPresenter.IBoard {
    override val isHomeAsUpEnabled: Boolean = true

    /**
     * Built at construction with this activity as its IBoard, so its loading, refresh and status
     * calls come back through the overrides below.
     */
    private val presenter: KanbanBoardPresenter = KanbanBoardPresenter(this)

    /**
     * Positions of the latest drag, as the drag callbacks report them; endDrag acts on the ones
     * it is given.
     */
    private var mStartColumnPos: Int = 0
    private var mStartItemPos: Int = 0
    private var mNewColumnPos: Int = 0
    private var mNewItemPos: Int = 0

    override fun createViewBinding(inflater: LayoutInflater): ActivityKanbanBoardBinding =
        ActivityKanbanBoardBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        // Falls back to an empty title when the version extra is absent.
        setPageTitle(versionTitle() ?: "")

        binding.boardView.SetColumnSnap(false)
        // The presenter starts last, so any IBoard callback it triggers finds the board view
        // already configured.
        presenter.onCreate(savedInstanceState)
    }

    /**
     * Both handled items still fall through to super, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_update -> {
                presenter.onRefresh()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_kanban, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The extra keys here and below must match the ones written in createIntent; each getter
     * returns null when the activity was started without them.
     */
    override fun versionId(): String? {
        return intent.getStringExtra("bundle_issue_version_id")
    }

    override fun versionTitle(): String? {
        return intent.getStringExtra("bundle_issue_version")
    }

    override fun projectId(): String? {
        return intent.getStringExtra("bundle_project_id")
    }

    override fun showLoading() {
        mLoaderDialog.show()
    }

    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }

    /**
     * An empty result leaves the screen unchanged.
     */
    override fun showEmptyList() {
    }

    override fun showBoardData(boardList: List<KanbanBoardAdapter.KanbanColumn>) {
        // Each call builds a new adapter and registers new listeners bound to this boardList,
        // replacing whatever an earlier load set up.
        val adapter = KanbanBoardAdapter(this, boardList)
        adapter.setColorsPriority(IssuePriorityManager.getColorMap())
        binding.boardView.setAdapter(adapter)

        // position is the column index and id is the card index inside that column's objects; for
        // example, position 1 and id 3 open the fourth issue of the second column. A column whose
        // objects are null ignores the tap.
        binding.boardView.setOnItemClickListener { _: View?, position: Int, id: Int ->
            boardList[position].objects?.let { objects ->
                (objects[id] as Issue).run {
                    IssueDetailActivity.start(this@KanbanBoardActivity, this.id, this.subject)
                }

            }


        }
        binding.boardView.setOnDragItemListener(object : BoardView.DragItemStartCallback {
            override fun startDrag(view: View, startItemPos: Int, startColumnPos: Int) {
                // Only the start item is recorded here; the start column is recorded by the later
                // callbacks.
                mStartItemPos = startItemPos

                Log.i(
                        LOG,
                        "startDrag()::: Start: column = $startColumnPos item = $startItemPos"
                )
            }

            override fun changedPosition(
                    view: View,
                    startItemPos: Int,
                    startColumnPos: Int,
                    newItemPos: Int,
                    newColumnPos: Int
            ) {
                // Only the start positions are kept here; the new positions are taken from
                // endDrag.
                mStartColumnPos = startColumnPos
                mStartItemPos = startItemPos
                Log.i(
                        LOG,
                        "changedPosition()::: Start: column = $startColumnPos item = $startItemPos    " +
                                "End: column = $newColumnPos item = $newItemPos"
                )
            }

            override fun dragging(itemView: View, event: MotionEvent) {
                // Nothing
            }

            override fun endDrag(
                    view: View,
                    startItemPos: Int,
                    startColumnPos: Int,
                    endItemPos: Int,
                    endColumnPos: Int
            ) {
                // The card's start place comes with the drop, so a drag ended without a position
                // change cannot act on the card of an earlier drag.
                mStartColumnPos = startColumnPos
                mStartItemPos = startItemPos
                mNewColumnPos = endColumnPos
                mNewItemPos = endItemPos

                Log.i(
                        LOG,
                        "endDrag()::: Start: column = $startColumnPos item = $startItemPos    " +
                                "End: column = $endColumnPos item = $endItemPos"
                )
                Log.i(
                        LOG,
                        "RESULT::: Start: column = $mStartColumnPos item = $mStartItemPos    " +
                                "End: column = $mNewColumnPos item = $mNewItemPos"
                )
                try {
                    // Reordering inside one column sends nothing. For example, a drop from column
                    // 0 into column 2 sends the status id of boardList[2] for the issue at the
                    // start index of column 0.
                    if (mStartColumnPos != mNewColumnPos) {
                        // The dragged issue is looked up in the start column by its start index.
                        val com = boardList[mStartColumnPos].objects as ArrayList<Issue>
                        val startItem = com[mStartItemPos]
                        val newBoardId = boardList[mNewColumnPos].id
                        presenter.editIssueStatus(startItem.idIssue, newBoardId)

                        // Both affected columns refresh their counts after the status request is
                        // sent.
                        adapter.updateColumnCount(mStartColumnPos)
                        adapter.updateColumnCount(mNewColumnPos)
                    }
                } catch (e: Exception) {
                    // Invalid drag positions are ignored
                }
            }

        })

    }

    companion object {
        private const val LOG: String = "KanbanBoardActivity"

        @JvmStatic
        fun createIntent(context: Context, id: String?, name: String? = null, projectId: String? = null): Intent {
            val intent = Intent(context, KanbanBoardActivity::class.java)
            intent.action = Intent.ACTION_VIEW

            intent.putExtra("bundle_issue_version", name)
            intent.putExtra("bundle_issue_version_id", id)
            intent.putExtra("bundle_project_id", projectId)

            return intent
        }

        @JvmStatic
        fun start(context: Context, id: String?, subject: String? = null, projectId: String? = null) {
            context.startActivity(createIntent(context, id, subject, projectId))
        }
    }


}
