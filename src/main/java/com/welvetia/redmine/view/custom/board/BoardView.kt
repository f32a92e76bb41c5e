package com.welvetia.redmine.view.custom.board

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.welvetia.redmine.other.extensions.dip

/**
 * A board of columns side by side, each a header over a scrolling list of cards; the adapter makes
 * the views. A tap on a card reports its column and place; a long press picks the card up, and
 * dropping it puts it at that place of the column under the finger: the board moves the view, the
 * adapter moves the data, and the listener is told (changedPosition with the drop place, then
 * endDrag) before the move, while the positions still name the card's old place.
 */
class BoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface DragItemStartCallback {
        fun startDrag(view: View, startItemPos: Int, startColumnPos: Int)
        fun changedPosition(view: View, startItemPos: Int, startColumnPos: Int, newItemPos: Int, newColumnPos: Int)
        fun dragging(itemView: View, event: MotionEvent)
        fun endDrag(view: View, startItemPos: Int, startColumnPos: Int, endItemPos: Int, endColumnPos: Int)
    }

    /**
     * Gives the board its columns and cards. moveItem must move the card's data the way the board
     * moved its view: toItemPos is its place in the target column once it has left its old place.
     */
    abstract class BoardAdapter {
        internal var boardView: BoardView? = null

        abstract fun getColumnCount(): Int
        abstract fun getItemCount(columnPos: Int): Int
        abstract fun createHeaderView(parent: ViewGroup, columnPos: Int): View
        abstract fun createItemView(parent: ViewGroup, columnPos: Int, itemPos: Int): View
        abstract fun moveItem(fromColumnPos: Int, fromItemPos: Int, toColumnPos: Int, toItemPos: Int)

        /** Makes the header of the column again, e.g. after its number of cards changed. */
        fun notifyHeaderChanged(columnPos: Int) {
            boardView?.rebindHeader(columnPos)
        }

        /** Makes the whole board again from the adapter. */
        fun notifyDataSetChanged() {
            boardView?.build()
        }
    }

    private val scroller = HorizontalScrollView(context)
    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val columns = mutableListOf<LinearLayout>()
    private val containers = mutableListOf<LinearLayout>()
    private val dragShadow = ImageView(context).apply { visibility = GONE }

    private var adapter: BoardAdapter? = null
    private var itemClickListener: ((View?, Int, Int) -> Unit)? = null
    private var dragListener: DragItemStartCallback? = null
    private var isColumnSnap = true

    private var dragView: View? = null
    private var startColumnPos = 0
    private var startItemPos = 0
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f

    init {
        scroller.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        scroller.isFillViewport = true
        addView(scroller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(dragShadow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        scroller.setOnTouchListener { _, event ->
            if (isColumnSnap && event.actionMasked == MotionEvent.ACTION_UP) scroller.post { snapToColumn() }
            false
        }
    }

    /** Whether horizontal scrolling comes to rest at the start of a column. */
    @Suppress("FunctionName")
    fun SetColumnSnap(snap: Boolean) {
        isColumnSnap = snap
    }

    fun setAdapter(adapter: BoardAdapter) {
        this.adapter?.boardView = null
        this.adapter = adapter
        adapter.boardView = this
        build()
    }

    /** The listener gets the card's view, its column and its place in the column. */
    fun setOnItemClickListener(listener: (View?, Int, Int) -> Unit) {
        itemClickListener = listener
    }

    fun setOnDragItemListener(listener: DragItemStartCallback) {
        dragListener = listener
    }

    internal fun build() {
        row.removeAllViews()
        columns.clear()
        containers.clear()
        val adapter = adapter ?: return
        for (columnPos in 0 until adapter.getColumnCount()) {
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            column.addView(adapter.createHeaderView(column, columnPos))
            val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val list = ScrollView(context).apply { addView(container) }
            column.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            columns.add(column)
            containers.add(container)
            for (itemPos in 0 until adapter.getItemCount(columnPos)) {
                container.addView(wire(adapter.createItemView(container, columnPos, itemPos)))
            }
            row.addView(column, LinearLayout.LayoutParams(dip(COLUMN_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT).apply {
                setMargins(dip(COLUMN_MARGIN), 0, dip(COLUMN_MARGIN), 0)
            })
        }
    }

    internal fun rebindHeader(columnPos: Int) {
        val column = columns.getOrNull(columnPos) ?: return
        val adapter = adapter ?: return
        column.removeViewAt(0)
        column.addView(adapter.createHeaderView(column, columnPos), 0)
    }

    /** Card positions are read when the card is touched, as cards move between columns. */
    private fun wire(item: View): View {
        item.setOnClickListener { view ->
            val (columnPos, itemPos) = positionOf(view)
            itemClickListener?.invoke(view, columnPos, itemPos)
        }
        item.setOnLongClickListener { view ->
            startDragging(view)
            true
        }
        return item
    }

    private fun positionOf(item: View): Pair<Int, Int> {
        val container = item.parent as LinearLayout
        return containers.indexOf(container) to container.indexOfChild(item)
    }

    private fun startDragging(item: View) {
        val (columnPos, itemPos) = positionOf(item)
        dragView = item
        startColumnPos = columnPos
        startItemPos = itemPos
        val location = locationInBoard(item)
        touchOffsetX = lastTouchX - location[0]
        touchOffsetY = lastTouchY - location[1]
        if (item.width > 0 && item.height > 0) {
            val bitmap = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888)
            item.draw(Canvas(bitmap))
            dragShadow.setImageBitmap(bitmap)
            dragShadow.x = location[0].toFloat()
            dragShadow.y = location[1].toFloat()
            dragShadow.visibility = VISIBLE
        }
        item.visibility = INVISIBLE
        cancelChildren = true
        parent?.requestDisallowInterceptTouchEvent(true)
        dragListener?.startDrag(item, itemPos, columnPos)
    }

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /** Set when a drag starts: the views that got the press are told once that it is over. */
    private var cancelChildren = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        lastTouchX = event.x
        lastTouchY = event.y
        val item = dragView ?: return super.dispatchTouchEvent(event)
        if (cancelChildren) {
            cancelChildren = false
            val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
            super.dispatchTouchEvent(cancel)
            cancel.recycle()
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                dragShadow.x = event.x - touchOffsetX
                dragShadow.y = event.y - touchOffsetY
                val edge = dip(EDGE)
                if (event.x < edge) scroller.scrollBy(-dip(SCROLL_STEP), 0)
                else if (event.x > width - edge) scroller.scrollBy(dip(SCROLL_STEP), 0)
                dragListener?.dragging(item, event)
            }
            MotionEvent.ACTION_UP -> drop(item, event)
            MotionEvent.ACTION_CANCEL -> {
                dragListener?.endDrag(item, startItemPos, startColumnPos, startItemPos, startColumnPos)
                endDragging(item)
            }
        }
        return true
    }

    private fun drop(item: View, event: MotionEvent) {
        val columnPos = columnAt(event.x)
        val itemPos = placeAt(columnPos, event.y, item)
        dragListener?.changedPosition(item, startItemPos, startColumnPos, itemPos, columnPos)
        dragListener?.endDrag(item, startItemPos, startColumnPos, itemPos, columnPos)
        if (columnPos != startColumnPos || itemPos != startItemPos) {
            containers[startColumnPos].removeView(item)
            containers[columnPos].addView(item, itemPos)
            adapter?.moveItem(startColumnPos, startItemPos, columnPos, itemPos)
            rebindHeader(startColumnPos)
            if (columnPos != startColumnPos) rebindHeader(columnPos)
        }
        endDragging(item)
    }

    private fun endDragging(item: View) {
        item.visibility = VISIBLE
        dragShadow.visibility = GONE
        dragShadow.setImageDrawable(null)
        dragView = null
    }

    /** The column under x (board coordinates); beside the columns, the nearest one. */
    private fun columnAt(x: Float): Int {
        val rowX = x + scroller.scrollX
        val index = columns.indexOfFirst { rowX < it.right + dip(COLUMN_MARGIN) }
        return if (index >= 0) index else columns.lastIndex
    }

    /** The place in the column for y, counting the column's cards without the dragged one. */
    private fun placeAt(columnPos: Int, y: Float, dragged: View): Int {
        val container = containers[columnPos]
        val list = container.parent as ScrollView
        val containerY = y - columns[columnPos].top - list.top + list.scrollY - container.top
        var place = 0
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child === dragged) continue
            if (containerY > child.top + child.height / 2f) place++
        }
        return place
    }

    private fun locationInBoard(view: View): IntArray {
        val board = IntArray(2).also { getLocationInWindow(it) }
        return IntArray(2).also {
            view.getLocationInWindow(it)
            it[0] -= board[0]
            it[1] -= board[1]
        }
    }

    private fun snapToColumn() {
        val step = dip(COLUMN_WIDTH + 2 * COLUMN_MARGIN)
        scroller.smoothScrollTo(((scroller.scrollX + step / 2) / step) * step, 0)
    }

    private companion object {
        const val COLUMN_WIDTH = 280
        const val COLUMN_MARGIN = 4
        const val EDGE = 48
        const val SCROLL_STEP = 16
    }
}
