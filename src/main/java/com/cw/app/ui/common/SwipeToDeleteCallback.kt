/*
 * Item-touch callback that allows left swipes only on deletable section rows. On each frame it
 * paints a delete background, a highlight that fades in past a threshold and a delete icon behind
 * the sliding row, then lets ItemTouchHelper move the row. Subclasses give the right and bottom
 * edges to paint to.
 */
package com.cw.app.ui.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.cw.app.R

private const val COLOR_FADING_WINDOW = 0.1f

abstract class SwipeToDeleteCallback :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    abstract fun getChildRightPosition(viewHolder: RecyclerView.ViewHolder): Int

    abstract fun getChildBottomPosition(viewHolder: RecyclerView.ViewHolder): Int

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Returning 0 disables both drag and swipe for these holders, while the others get the
        // left-swipe flag set in the constructor.
        return if (viewHolder is RecyclerSectionViewHolder && viewHolder.isDeletable)
            super.getMovementFlags(recyclerView, viewHolder)
        else 0
    }

    /**
     * No drag flags are set, and any move is refused.
     */
    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ) = false

    override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val swipeRightPosition = getChildRightPosition(viewHolder)
        val rightPosition = itemView.left + swipeRightPosition
        val topMargin = itemView.top
        val bottomPosition = getChildBottomPosition(viewHolder)
        // The child's right offset minus the space to its right; e.g. width 400 and right offset
        // 360 give 360 - 40 = 320.
        val hiddenSwipeAreaWidth = swipeRightPosition - (itemView.right - itemView.left - swipeRightPosition)
        // A zero offset with no finger down counts as leaving: the highlight is drawn with CLEAR
        // and no icon is drawn.
        val isLeaving = dX == 0f && !isCurrentlyActive
        val swipeThreshold = hiddenSwipeAreaWidth * getSwipeThreshold(viewHolder)
        // dX is negative for a left swipe, so it is negated; with ItemTouchHelper's default 0.5
        // and an area of 320, the highlight starts past 160 px.
        val isSwipeSignificant = dX * -1 > swipeThreshold

        //Background
        val backgroundPaint = Paint().apply {
            color = ContextCompat.getColor(recyclerView.context, R.color.swipeToDeleteBackground)
        }
        c.drawRect(
                (rightPosition + dX).toFloat(),
                topMargin.toFloat(),
                rightPosition.toFloat(),
                bottomPosition.toFloat(),
                backgroundPaint
        )

        //Background highlighter
        val highlighterPaint = Paint()
        when {
            isLeaving -> { //Clear
                highlighterPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            !isLeaving && isSwipeSignificant -> {
                highlighterPaint.apply {
                    color = ContextCompat.getColor(recyclerView.context, R.color.swipeToDeleteHighlight)
                    // Alpha ramps from 0 to 255 over the next tenth of the threshold; e.g.
                    // threshold 160 and dX -168 give 8 / 16 * 255 = 127, capped at 255 beyond
                    // that.
                    val alpha = ((dX * -1 - swipeThreshold) / (swipeThreshold * COLOR_FADING_WINDOW) * 255).toInt()
                    setAlpha(alpha.coerceAtMost(255))
                }
            }
            else -> {
                highlighterPaint.color = Color.TRANSPARENT
            }
        }
        c.drawRect(
                (rightPosition + dX).toFloat(),
                topMargin.toFloat(),
                rightPosition.toFloat(),
                bottomPosition.toFloat(),
                highlighterPaint
        )

        //Icon
        if (!isLeaving) {
            val deleteDrawable: Drawable? = ContextCompat.getDrawable(recyclerView.context, R.drawable.ic_swipe_delete)
            deleteDrawable?.let {
                val intrinsicWidth: Int = it.intrinsicWidth
                val intrinsicHeight: Int = deleteDrawable.intrinsicHeight
                val deleteIconTopMargin = (bottomPosition - topMargin - intrinsicHeight) / 2
                // The icon's right edge is inset from the right by three quarters of its vertical
                // margin, and the icon extends left by its intrinsic width.
                val deleteIconLeftMargin = rightPosition - (deleteIconTopMargin * 0.75).toInt()
                it.setBounds(
                        deleteIconLeftMargin - intrinsicWidth,
                        topMargin + deleteIconTopMargin,
                        deleteIconLeftMargin,
                        topMargin + deleteIconTopMargin + intrinsicHeight
                )
                it.draw(c)
            }
        }

        // Called last so the default drawing moves the row by dX over the painted background.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
