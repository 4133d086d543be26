/*
 * Shows the seasons from a SeasonViewModel in a closable list and writes the user's pick back to
 * that view model. onCreate registers a back-press handler and marks the list open, onCreateView
 * wires the adapter to the seasons and selection data, and onDestroy marks it closed. Every close
 * goes through removeFragment.
 */
package com.cw.app.ui.season

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R

/**
 * The list closes itself on item click, close button or back press, and reports each close through
 * callback. The fragment manager restores it, after the activity is recreated, without a view
 * model or an opener; such a list closes at once.
 */
class SeasonListFragment(private val viewModel: SeasonViewModel?) : Fragment() {
    /**
     * No-argument constructor used when the fragment manager recreates the fragment; it leaves
     * viewModel null.
     */
    constructor() : this(null)

    /**
     * Left null unless the opener sets it; removeFragment skips the notification when it is null.
     */
    var callback: SeasonListFragmentCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a view model no view is built, since onCreate has already removed the fragment.
        val viewModel = viewModel ?: return null
        val view = inflater.inflate(R.layout.fragment_season_filter_list, container, false)

        val seasonList = view.findViewById<RecyclerView>(R.id.seasonFilterList)
        val adapter = SeasonListAdapter(object : OnSeasonClickListener {
            override fun onItemClick(position: Int) {
                viewModel.onSeasonSelected(position)
                removeFragment()
            }
        })
        seasonList.adapter = adapter
        view.findViewById<ImageButton>(R.id.closeButton).setOnClickListener { removeFragment() }

        viewModel.seasons.observe(viewLifecycleOwner) { seasons ->
            if (!seasons.isNullOrEmpty()) {
                adapter.submitList(seasons)
                adapter.notifyDataSetChanged()
                val seasonCount = seasons.size
                view.findViewById<TextView>(R.id.seasonCountLabel).text =
                    if (seasonCount == 1) {
                        resources.getString(R.string.season_number, seasonCount)
                    } else {
                        resources.getString(R.string.season_number_plural, seasonCount)
                    }
            }
        }

        viewModel.selectedSeasonIndex.observe(viewLifecycleOwner) { index ->
            if (index != -1) {
                adapter.setSelectedSeasonIndex(index)
                adapter.notifyDataSetChanged()
            }
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (viewModel == null) return removeFragment()

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment()
            }
        }
        // Tied to this fragment's lifecycle, so back presses stop being intercepted once the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

        viewModel.onSeasonListOpen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe because a restored instance has no view model, and onCreate skipped
        // onSeasonListOpen for it.
        viewModel?.onSeasonListClose()
    }

    private fun removeFragment() {
        parentFragmentManager.beginTransaction().remove(this).commit()

        callback?.onFragmentRemoved()
    }
}
