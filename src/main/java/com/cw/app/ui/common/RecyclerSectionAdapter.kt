/*
 * Joins several sections into one RecyclerView adapter, giving each section a contiguous range of
 * global positions tracked by a SectionState. Callbacks from sections shift the later ranges and
 * send the matching RecyclerView notifications. View types are assigned lazily: the first time
 * getItemViewType meets an operator, it stores it, and the operator's index plus one becomes the
 * type used by create and bind. Spans need calculateSpanCount before setSpanCount, because the
 * second call hands each section the count the first call stored.
 */
package com.cw.app.ui.common

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cw.app.support.InvocationChain
import com.cw.app.ui.common.ReactiveRecyclerView.LayoutAdapter
import com.cw.app.ui.common.ReactiveRecyclerView.LayoutMode

import kotlin.math.ceil
import kotlin.math.max

public class RecyclerSectionAdapter (override val layoutMode: LayoutMode = LayoutMode.GRID) :
    RecyclerView.Adapter<RecyclerSectionViewHolder>(), LayoutAdapter {
    private val states = ArrayList<SectionState>()
    /**
     * The index plus one is the view type; type 0 means no operator.
     */
    private val viewOperators = ArrayList<SectionViewOperator>()
    /**
     * One wrapper is kept per section operator, so that operator always maps to the same view
     * type.
     */
    private val viewOperatorMapping = HashMap<RecyclerSectionViewOperator, SectionViewOperator>()

    private var spanCount = 1

    private val layoutAdapterCallbacks = InvocationChain<LayoutAdapter.Callback>()

    private val callback = object : RecyclerSectionCallback {
        override fun onItemsReplaced(section: RecyclerSection, position: Int, deleteCount: Int, newCount: Int) {
            onSectionItemsReplaced(section, position, deleteCount, newCount)
        }

        override fun onItemsChanged(section: RecyclerSection) {
            onSectionItemsChanged(section)
        }
    }

    public fun addSection(section: RecyclerSection) {
        addSection(states.size, section)
    }

    /**
     * The new section starts where the previous one ends, or at 0 at index 0. For example, if the
     * previous section ends at 3, a 4-item section gets base 3, every later base grows by 4, and
     * positions 3 to 6 are reported as inserted.
     */
    public fun addSection(index: Int, section: RecyclerSection) {
        val lastState = states.getOrNull(index - 1)
        val basePosition = lastState?.endPosition ?: 0
        val state = SectionState(section, basePosition, section.itemCount)
        states.add(index, state)
        adjustNextStatesOnCountChanged(index, basePosition, 0, state.itemCount)
        section.addCallback(callback)
        layoutAdapterCallbacks.invoke { invalidateSpan() }
    }

    public fun getSection(index: Int): RecyclerSection? = states.getOrNull(index)?.section

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerSectionViewHolder {
        // Type 0, or any type with no stored operator, is rejected here.
        val viewOperator = getViewOperatorFromType(viewType) ?: throw IllegalArgumentException("Invalid viewType")
        return SectionViewHolderImpl(viewOperator.createView(parent), viewOperator)
    }

    override fun getItemCount(): Int = states.lastOrNull()?.endPosition ?: 0

    override fun getItemViewType(position: Int): Int {
        val viewOperator = getViewOperatorFromPosition(position)
        if (viewOperator != null) {
            var index = viewOperators.indexOf(viewOperator)
            // On the first sighting of an operator it is registered, so its type stays stable for
            // later create and bind calls.
            if (index < 0) {
                index = viewOperators.size
                viewOperators.add(viewOperator)
            }
            return index + 1
        } else {
            return 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerSectionViewHolder, position: Int) {
        val viewOperator = getViewOperatorFromType(holder.itemViewType)
        viewOperator?.bindView(holder.itemView, position)
    }

    override fun onViewRecycled(holder: RecyclerSectionViewHolder) {
        val viewOperator = getViewOperatorFromType(holder.itemViewType)
        viewOperator?.onViewRecycled(holder.itemView)
    }

    /**
     * Sections are matched by identity; -1 means the section was never added.
     */
    private fun getStateIndexForSection(section: RecyclerSection): Int {
        states.forEachIndexed { index, state ->
            if (state.section === section) {
                return index
            }
        }
        return -1
    }

    private fun getViewOperatorFromType(viewType: Int): SectionViewOperator? = viewOperators.getOrNull(viewType - 1)
    private fun getViewOperatorFromPosition(position: Int): SectionViewOperator? {
        // A position equal to endPosition belongs to the next section; a position outside every
        // range yields null.
        val state = states.find { position >= it.basePosition && position < it.endPosition }
        if (state != null) {
            val viewOperator = state.getViewOperator(position)
            return viewOperatorMapping[viewOperator] ?: SectionViewOperator(state, viewOperator).also { viewOperatorMapping[viewOperator] = it }
        }
        return null
    }

    private fun onSectionItemsReplaced(section: RecyclerSection, position: Int, deleteCount: Int, newCount: Int) {
        val index = getStateIndexForSection(section)
        // Callbacks from sections not added to this adapter are ignored.
        if (index >= 0) {
            val state = states[index]
            // The count is updated first, so this section's range covers the new items before
            // later bases shift.
            state.itemCount += newCount - deleteCount
            adjustNextStatesOnCountChanged(index, state.getGlobalPosition(position), deleteCount, newCount)
        }
    }

    private fun onSectionItemsChanged(section: RecyclerSection) {
        val index = getStateIndexForSection(section)
        if (index >= 0) {
            val state = states[index]
            // Every item of the section is marked changed, and no ranges move.
            notifyItemRangeChanged(state.basePosition, state.itemCount)
        }
    }

    /**
     * Only sections after stateIndex shift, by the net change. Removal is reported before
     * insertion at the same position; for example, replacing 2 items with 5 moves later bases by 3
     * and then sends remove 2 and insert 5.
     */
    private fun adjustNextStatesOnCountChanged(stateIndex: Int, position: Int, deleteCount: Int, newCount: Int) {
        val diff = newCount - deleteCount
        for (index in stateIndex + 1 until states.size) {
            val state = states[index]
            state.basePosition += diff
        }

        if (deleteCount > 0) {
            notifyItemRangeRemoved(position, deleteCount)
        }
        if (newCount > 0) {
            notifyItemRangeInserted(position, newCount)
        }
    }

    override fun calculateSpanCount(context: Context, containerWidth: Int): Int {
        var computedSpanCount = 1
        // Each section's count is raised to at least 1 and stored for setSpanCount and
        // getSpanSize; the adapter returns the largest.
        states.forEach { state ->
            state.spanCount = max(state.section.calculateSpanCount(context, containerWidth), 1)
            computedSpanCount = max(computedSpanCount, state.spanCount)
        }
        return computedSpanCount
    }

    override fun setSpanCount(context: Context, containerWidth: Int, spanCount: Int) {
        this.spanCount = spanCount
        states.forEach { state ->
            state.section.setSpanCount(context, containerWidth, state.spanCount)
        }
    }

    override fun getSpanSize(position: Int): Int {
        val viewOperator = getViewOperatorFromPosition(position)
        return if (viewOperator != null) {
            var size = viewOperator.getSpanSize(position)
            // Scale the section's span size to the adapter's span count.
            if (viewOperator.state.spanCount != 0) {
                // The result is rounded up; a size of 1 in a 4-column section on a 6-column grid
                // becomes ceil(1.5) = 2.
                size = ceil((size * spanCount).toFloat().div(viewOperator.state.spanCount)).toInt()
            }
            size
        } else {
            // Positions outside every section take a single span.
            1
        }
    }

    override fun adjustMargins(outRect: Rect, view: View, position: Int) {
        getViewOperatorFromPosition(position)?.apply {
            adjustMargins(outRect, view, position)
        }
    }

    override fun addCallback(callback: LayoutAdapter.Callback) {
        layoutAdapterCallbacks.add(callback)
    }

    override fun removeCallback(callback: LayoutAdapter.Callback) {
        layoutAdapterCallbacks.remove(callback)
    }

}
