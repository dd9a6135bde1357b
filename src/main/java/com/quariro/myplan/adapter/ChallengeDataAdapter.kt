/*
 * Shows a list of ChallengeInfo records in a RecyclerView, one challenge row per entry.
 * onCreateViewHolder inflates the row, the private ViewHolder finds its child views once, and
 * onBindViewHolder fills them from the record at the given position. setData swaps the whole list
 * and rebinds the visible rows.
 */
package com.quariro.myplan.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quariro.myplan.R
import com.quariro.myplan.model.ChallengeInfo
import com.quariro.myplan.utils.RoundedCornersTransformation
import com.bumptech.glide.Glide

class ChallengeDataAdapter(private val mActivity: Activity, private var mDataList: List<ChallengeInfo>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * without item animations.
     */
    fun setData(info: List<ChallengeInfo>) {
        this.mDataList = info
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        val viewHolder = holder as ViewHolder
        val challenge = mDataList[position]

        // Every field below, including the record's own content and money, is set only when the
        // record has a user.
        val user = challenge.user
        if (user != null) {
            // An empty or null avatar sets the default head image directly, so a recycled row does
            // not keep the previous user's picture.
            if (user.avatar != null && !TextUtils.isEmpty(user.avatar)) {
                Glide.with(mActivity)
                        .load(user.avatar)
                        .transform(RoundedCornersTransformation(mActivity, 5))
                        .centerCrop()
                        .placeholder(R.drawable.default_img_head)
                        .into(viewHolder.avatarView)

            } else {
                viewHolder.avatarView.setImageResource(R.drawable.default_img_head)
            }

            // TextUtils.isEmpty also covers null, so a missing nickname falls back to a fixed
            // placeholder label.
            if (!TextUtils.isEmpty(user.nickName))
                viewHolder.nameView.text = user.nickName
            else
                viewHolder.nameView.text = "昵称"

            viewHolder.signView.text = user.signature
            viewHolder.contentView.text = challenge.content
            viewHolder.deviceTypeView.text = challenge.deviceType
            // The value is passed as a format argument to a string resource, so the surrounding
            // wording lives in the resource.
            viewHolder.moneyView.text = mActivity.resources.getString(R.string.challenge_money,
                    challenge.challengeMoney)
            viewHolder.surplusView.text = mActivity.resources.getString(R.string.supervise_surplus, challenge.surplus)

            // Both branches set both views, so exactly one of the supervised badge and the surplus
            // text shows and recycled rows keep no stale state.
            if (challenge.isSurpervised) {
                viewHolder.supervisedView.visibility = View.VISIBLE
                viewHolder.surplusView.visibility = View.GONE
            } else {
                viewHolder.supervisedView.visibility = View.GONE
                viewHolder.surplusView.visibility = View.VISIBLE
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the XML apply.
        var itemView = LayoutInflater.from(mActivity).inflate(R.layout.challenge_item_layout, parent, false)
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatarView: ImageView
        var nameView: TextView
        var signView: TextView
        var deviceTypeView: TextView
        var moneyView: TextView
        var surplusView: TextView
        var supervisedView: TextView
        var contentView: TextView

        init {
            avatarView = itemView.findViewById<View>(R.id.iv_headicon) as ImageView
            nameView = itemView.findViewById<View>(R.id.tv_name) as TextView
            signView = itemView.findViewById<View>(R.id.tv_sign) as TextView
            deviceTypeView = itemView.findViewById<View>(R.id.tv_devicetype) as TextView
            moneyView = itemView.findViewById<View>(R.id.tv_challenge_money) as TextView
            surplusView = itemView.findViewById<View>(R.id.tv_surplus) as TextView
            supervisedView = itemView.findViewById<View>(R.id.tv_surpervised) as TextView
            contentView = itemView.findViewById<View>(R.id.tv_content) as TextView
        }
    }
}
