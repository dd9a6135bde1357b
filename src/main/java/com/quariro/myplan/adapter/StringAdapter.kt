/*
 * Lists plain strings in a RecyclerView using a caller-supplied row layout, which must contain a
 * TextView with id tv_name. Binding stores the position in that TextView's tag, and its click
 * handler goes through dispatchClick to the optional listener with the view and position.
 */
package com.quariro.myplan.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quariro.myplan.R

class StringAdapter(private val mActivity: Activity, private val mDataList: List<String>, private val layoutId: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setListener is called; clicks before then are ignored.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup?, viewType: Int) : ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    // The clicked position is carried in the view's tag
    fun dispatchClick(v: View) {
        if (listener != null)
            listener!!.onItemClick(v, v.tag as Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    /**
     * Tag and click handler are rewritten on every bind, so a recycled row reports its new
     * position.
     */
    fun bindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = mDataList[position]
        holder.textView.tag = position

        holder.textView.setOnClickListener { dispatchClick(holder.textView) }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView
    }
}
