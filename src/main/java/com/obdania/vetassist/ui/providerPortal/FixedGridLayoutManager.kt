package com.obdania.vetassist.ui.providerPortal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Lays items out in a grid of totalColumnCount columns whose cells all take the size of the first
 * item. Cells may be wider than the list: the grid scrolls both ways, and each scroll returns the
 * distance it moved so that onScrolled listeners can follow it.
 */
class FixedGridLayoutManager : RecyclerView.LayoutManager() {

    private var totalColumnCount = 1
    private var cellWidth = 0
    private var cellHeight = 0
    private var offsetX = 0
    private var offsetY = 0

    fun setTotalColumnCount(count: Int) {
        // A changed column count changes every cell position, so the whole grid is laid out again.
        // count must be at least 1: rowCount divides by it.
        totalColumnCount = count
        requestLayout()
    }

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollHorizontally() = true

    override fun canScrollVertically() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Everything is scrapped first, so a shrunken list leaves no stale views attached.
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            return
        }
        // Measured with the list scrollable both ways, so a wrap_content row keeps its full width.
        val first = recycler.getViewForPosition(0)
        // The first item sets the size of every cell. fill scraps it again and lays it out at its
        // grid position.
        addView(first)
        measureChildWithMargins(first, 0, 0)
        cellWidth = getDecoratedMeasuredWidth(first)
        cellHeight = getDecoratedMeasuredHeight(first)
        // The item count or the cell size may have shrunk, so old offsets are pulled back into
        // range.
        offsetX = offsetX.coerceIn(0, maxOffsetX())
        offsetY = offsetY.coerceIn(0, maxOffsetY())
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // The offset is clamped, so the value moved can be less than dx, and is 0 at an edge.
        // Returning that value tells RecyclerView the edge was reached.
        val moved = (offsetX + dx).coerceIn(0, maxOffsetX()) - offsetX
        offsetX += moved
        fill(recycler)
        return moved
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val moved = (offsetY + dy).coerceIn(0, maxOffsetY()) - offsetY
        offsetY += moved
        fill(recycler)
        return moved
    }

    /**
     * Rounds up: 10 items in 3 columns make (10 + 2) / 3 = 4 rows, the last holding one item.
     */
    private fun rowCount() = (itemCount + totalColumnCount - 1) / totalColumnCount

    /**
     * Example: 4 columns of 200 px with 600 px inside the padding give 800 - 600 = 200. When the
     * grid fits, the value is 0.
     */
    private fun maxOffsetX() = max(0, totalColumnCount * cellWidth - (width - paddingLeft - paddingRight))

    private fun maxOffsetY() = max(0, rowCount() * cellHeight - (height - paddingTop - paddingBottom))

    /**
     * Lays out the rows that show at the current offsets and recycles the rest.
     */
    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        // With cellHeight 0 the row arithmetic below would divide by zero.
        if (itemCount == 0 || cellHeight == 0) {
            return
        }
        // Integer division, so a row only partly scrolled out is still laid out.
        val firstRow = offsetY / cellHeight
        // Example: offsetY 250, height 500 and cellHeight 100 lay out rows 2 to 7, capped at the
        // last row.
        val lastRow = min(rowCount() - 1, (offsetY + height) / cellHeight)
        for (row in firstRow..lastRow) {
            for (column in 0 until totalColumnCount) {
                val position = row * totalColumnCount + column
                // The last row may be short.
                if (position >= itemCount) {
                    break
                }
                val view = recycler.getViewForPosition(position)
                addView(view)
                measureChildWithMargins(view, 0, 0)
                val left = paddingLeft + column * cellWidth - offsetX
                val top = paddingTop + row * cellHeight - offsetY
                layoutDecorated(view, left, top, left + cellWidth, top + cellHeight)
            }
        }
        // Recycles the views that stayed in scrap because they were not laid out again. The list
        // is copied first, since recycleView removes entries from it.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }
}
