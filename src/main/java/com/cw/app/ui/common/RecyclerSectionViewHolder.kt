/*
 * Base view holder for section rows, exposing a local position and a deletable flag.
 */
package com.cw.app.ui.common

import android.view.View

import androidx.recyclerview.widget.RecyclerView

public abstract class RecyclerSectionViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    public abstract val localPosition: Int
    public abstract val isDeletable: Boolean
}
