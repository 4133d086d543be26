/*
 * Base holder for adapter rows; bind takes untyped data that subclasses cast.
 */
package com.cw.app.ui.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class VideoListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: Any)
}
