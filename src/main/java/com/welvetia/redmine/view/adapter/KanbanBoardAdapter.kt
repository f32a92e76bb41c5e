/*
 * BoardView asks getColumnCount and getItemCount for sizes, inflates headers and cards through the
 * create methods, and calls moveItem after a drag. The column lists are changed in place by
 * moveItem, so a header's "(count)" stays stale until updateColumnCount asks the board to refresh
 * it.
 */
package com.welvetia.redmine.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.view.custom.board.BoardView

/**
 * The kanban board: one column per status (header "name (count)") holding the issue cards, each
 * with the colour of its priority.
 */
class KanbanBoardAdapter(context: Context, private val columns: List<KanbanColumn>) : BoardView.BoardAdapter() {

    /** A column: the status id, its name and its issues. */
    class KanbanColumn(val id: String, val name: String?, val objects: ArrayList<Issue>?)

    private val inflater = LayoutInflater.from(context)
    /**
     * Priority id to colour; an issue whose priority or id is missing from the map gets
     * IssuePriorityManager.DEFAULT_COLOR.
     */
    private var colorsPriority: Map<Int, Int> = mapOf()

    /**
     * Does not notify the board, so only cards created after the call use the new colours.
     */
    fun setColorsPriority(colors: Map<Int, Int>) {
        colorsPriority = colors
    }

    /** Shows the column's current number of cards in its header. */
    fun updateColumnCount(columnPos: Int) {
        notifyHeaderChanged(columnPos)
    }

    override fun getColumnCount(): Int = columns.size

    /**
     * A null objects list counts as an empty column with 0 cards.
     */
    override fun getItemCount(columnPos: Int): Int = columns[columnPos].objects?.size ?: 0

    override fun createHeaderView(parent: ViewGroup, columnPos: Int): View {
        val header = inflater.inflate(R.layout.item_kanban_header, parent, false) as TextView
        val column = columns[columnPos]
        // e.g. name "New" with 3 issues gives "New (3)"; a null name gives " (3)".
        header.text = "${column.name.orEmpty()} (${getItemCount(columnPos)})"
        return header
    }

    override fun createItemView(parent: ViewGroup, columnPos: Int, itemPos: Int): View {
        val view = inflater.inflate(R.layout.item_kanban_item, parent, false)
        // The !! depends on the board asking only for positions below getItemCount, which is 0 for
        // a null list.
        val issue = columns[columnPos].objects!![itemPos]
        view.findViewById<TextView>(R.id.task).text = issue.subject
        view.findViewById<TextView>(R.id.detail).text =
            listOfNotNull("#${issue.idIssue}", issue.tracker?.name).joinToString(" · ")
        view.findViewById<TextView>(R.id.author).text = issue.assignedTo?.name ?: issue.author?.name
        view.findViewById<View>(R.id.view_priority).setBackgroundColor(
            colorsPriority[issue.priority?.idPriority] ?: IssuePriorityManager.DEFAULT_COLOR
        )
        return view
    }

    override fun moveItem(fromColumnPos: Int, fromItemPos: Int, toColumnPos: Int, toItemPos: Int) {
        // Removing before inserting means toItemPos indexes the list after the removal; a null
        // source list moves nothing.
        val issue = columns[fromColumnPos].objects?.removeAt(fromItemPos) ?: return
        columns[toColumnPos].objects?.add(toItemPos, issue)
    }
}
