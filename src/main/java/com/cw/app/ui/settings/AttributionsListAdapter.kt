/*
 * Binds attribution records to rows that show a library name and its notice text. Each row is
 * inflated from one item layout, and its two TextViews are looked up once in ViewHolder.
 */
package com.cw.app.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cw.app.R
import com.cw.app.model.Attribution

class AttributionsListAdapter : RecyclerView.Adapter<AttributionsListAdapter.ViewHolder>() {
    /**
     * Null until the first list arrives, and a null list yields zero rows.
     */
    var data: List<Attribution>? = null

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The null-safe reads leave the text empty if the list is null at bind time.
        holder.libName.text = data?.get(position)?.name
        holder.notice.text = data?.get(position)?.notice
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.attribution_item_view, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val libName = itemView.findViewById<TextView>(R.id.library_name)
        val notice = itemView.findViewById<TextView>(R.id.library_license)
    }
}
