/*
 * Binds comments to ListView rows, each showing the author's head image, nickname coloured by
 * gender, a badge for some user types, a relative time, the reply target, the like count and the
 * content, plus a marker when the author's id equals the current user id. Rows are recycled
 * through a view holder kept in each row's tag. Tapping the head opens the author's profile,
 * tapping like runs a like task and updates the comment, and tapping report starts a report; each
 * first passes the login check. setCurrentUserId has to run before any row is drawn, since getView
 * calls equals on that id.
 */
package com.quariro.myplan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.activity.OthersInfoAct;
import com.quariro.myplan.model.Comments;
import com.quariro.myplan.model.LikeInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.task.CreateReportTask;
import com.quariro.myplan.task.DoActionTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.quariro.myplan.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Public and replaceable through setComments; every count and bind reads whichever list is
     * held at that moment.
     */
    public List<Comments> comments;
    private LayoutInflater inflater;
    private String currentUserId;

    public CommentAdapter(Activity a, List<Comments> comments) {
        activity = a;
        this.comments = comments;
        inflater = a.getLayoutInflater();
    }

    public Comments getComment(int position) {
        return comments.get(position);
    }


    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Swaps the list reference and redraws all rows; the list is not copied.
     */
    public void setComments(List<Comments> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }


    /**
     * Holds one row's child views, stored in the row's tag so a recycled row skips findViewById.
     */
    class CommentViewHolder {
        TextView deviceType;
        ImageView headIcon;
        TextView nickName;
        TextView time;
        TextView content;
        TextView like;
        TextView report;
        TextView louz;
        TextView reply;

        ImageView userType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row's holder is read back
        // from its tag.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.comment_list_item,
                    null);
            holder.headIcon = convertView.findViewById(R.id.iv_headicon);
            holder.nickName = convertView.findViewById(R.id.tv_name);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.reply = convertView.findViewById(R.id.tv_reply);
            holder.content = convertView.findViewById(R.id.tv_content);
            holder.deviceType = convertView.findViewById(R.id.tv_devicetype);

            holder.like = convertView.findViewById(R.id.tv_like);
            holder.report = convertView.findViewById(R.id.tv_report);
            holder.userType = convertView.findViewById(R.id.iv_usertype);
            holder.louz = convertView.findViewById(R.id.tv_louz);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final Comments comment = comments.get(position);

        // A comment without a user is bound with an empty one (default head and name), so a
        // recycled row shows nothing of the previous comment's author.
        final UserInfo user = comment.getCommentUser() != null ? comment.getCommentUser() : new UserInfo();
        if (user != null) {
            Glide.with(activity).load(user.avatar)
                    .transform(new RoundedCornersTransformation(
                            activity, 5)).placeholder(R.drawable.default_img_head).into(holder.headIcon);
            // The colour is set only for the MALE or FEMALE gender strings; any other value leaves
            // whatever colour the TextView already has.
            if (!TextUtils.isEmpty(user.nickName)) {
                holder.nickName.setText(user.nickName);
                if (StringUtils.Gender.MALE.toString().equals(user.gender)) {
                    holder.nickName.setTextColor(activity.getResources().getColor(R.color.main_blue));
                }
                if (StringUtils.Gender.FEMALE.toString().equals(user.gender)) {
                    holder.nickName.setTextColor(activity.getResources().getColor(R.color.red_btn_color));
                }
            } else {
                // Fixed label shown when the author has no nickname, including for the empty user.
                holder.nickName.setText("昵称");
            }

            // Needs setCurrentUserId first, because equals is called on the current id. The marker
            // is shown when the author is that user and hidden otherwise, so recycled rows are
            // reset either way.
            if (currentUserId.equals(user.userId)) {
                holder.louz.setVisibility(View.VISIBLE);
            }else {
                holder.louz.setVisibility(View.GONE);
            }

            // A null or empty type becomes the empty string, which matches no badge and hides the
            // icon.
            String userType = "";
            if(!TextUtils.isEmpty(user.userType)){
                userType = user.userType;
            }
            // Every branch sets the icon's visibility, so a recycled row never keeps a badge from
            // its previous author.
            if("INTERNAL_TEST".equals(userType)){
                Glide.with(activity).load(R.drawable.icon_userlevel_test)
                        .into(holder.userType);
                holder.userType.setVisibility(View.VISIBLE);
            }else if("VIP".equals(userType)){
                Glide.with(activity).load(R.drawable.icon_userlevel_vip)
                        .into(holder.userType);
                holder.userType.setVisibility(View.VISIBLE);
            }else if("MANAGER".equals(userType)){
                Glide.with(activity).load(R.drawable.icon_userlevel_manger)
                        .into(holder.userType);
                holder.userType.setVisibility(View.VISIBLE);
            }else{
                holder.userType.setVisibility(View.GONE);
            }

        }

        String dateStr = comment.getCommentTime();
        // The stored time string is turned into a relative label by DateUtils.
        String formatTime = DateUtils.formatRelativeTime(dateStr);
        holder.time.setText(formatTime);

        // The reply prefix is shown only for comments that answer another user, and it carries
        // that user's nickname.
        if (comment.getToUser() != null) {
            holder.reply.setVisibility(View.VISIBLE);
            holder.reply.setText("回复 " + comment.getToUser().nickName + ":");
        } else {
            holder.reply.setVisibility(View.GONE);
        }


        // A count of zero shows the bare label, and any other count is prefixed to it, e.g. 3
        // gives "3赞".
        holder.like.setText(comment.getLikesCount() == 0?"赞":comment.getLikesCount() + "赞");
        // The tag records the liked state shown in this row, and the like click reads it back.
        if (comment.isILikeIt()) {
            holder.like.setTextColor(Color.RED);
            holder.like.setTag(true);
        } else {
            holder.like.setTextColor(activity.getResources().getColor(R.color.normal_gray_tv));
            holder.like.setTag(false);
        }

        holder.content.setText(comment.getContent());
        holder.deviceType.setText(comment.getDeviceType());

        holder.headIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PlanUtils.checkLogin(activity)) {
                    return;
                }
                // Passes the bound user, which is the empty UserInfo when the comment has none.
                OthersInfoAct.start(activity, user);
            }
        });

        // The holder is kept in a final local so the click can read the row's liked state; the
        // result is kept in the comment, since the row may have been recycled by the time it arrives.
        final CommentViewHolder capturedHolder = holder;
        // The boolean given to the task is true when the row's tag is null or false, and false
        // when the tag is true, so it depends on the state the row last showed.
        holder.like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!PlanUtils.checkLogin(activity)) {
                    return;
                }
                // 点赞
                new DoActionTask(activity, capturedHolder.like.getTag() == null || !(Boolean) capturedHolder.like.getTag(), "LIKE_COMMENT", comment.getCommentId(), new RequestListener<ResponseResult<LikeInfo>>() {

                    // The activity is cast to BaseActivity here and in onResult, so this adapter
                    // has to be built with a BaseActivity.
                    @Override
                    public void onStart() {
                        ((BaseActivity) activity).showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onResult(ResponseResult<LikeInfo> result) {
                        ((BaseActivity) activity).closeLoadingDialog();

                        // The count is read before the state flips and is used for both
                        // directions.
                        int likeCount = comment.getLikesCount();

                        // On failure the comment stays unchanged, so the state shown matches
                        // the server.
                        if (result == null || !result.success) {
                            TastyToast.makeText(activity, "获取数据失败", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            return;
                        }

                        // The comment takes the new state and count, never below zero, and the
                        // rows are drawn again from the comments, e.g. the bare label becomes "1赞".
                        if (comment.isILikeIt()) {
                            comment.setILikeIt(false);
                            // Unliking lowers the count by one but never below zero, e.g. 1
                            // becomes 0 and 0 stays 0.
                            comment.setLikesCount(likeCount - 1 <= 0 ? 0 : likeCount - 1);
                        } else {
                            comment.setILikeIt(true);
                            comment.setLikesCount(likeCount + 1);
                        }
                        // All rows are redrawn from the comments, so the change appears wherever
                        // this comment's row now is.
                        notifyDataSetChanged();

                    }

                    @Override
                    public void onProgress(String... values) {

                    }
                }).execute();
            }
        });


        // Reporting starts the report task for this comment's id with the COMMENT type, after the
        // same login check.
        holder.report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PlanUtils.checkLogin(activity)) {
                    return;
                }

                // 举报
                new CreateReportTask(activity, comment.getCommentId(), "COMMENT", true).execute();
            }
        });


        return convertView;
    }

}
