/*
 * Binds community posts to RecyclerView rows: the author's head image and name, role badges,
 * relative post time, content, up to two images, top and highlight marks and the category name.
 * Every field is set in both its shown and hidden cases so a recycled row keeps nothing from the
 * post it showed before. Tapping a row opens CommunityDetailAct for a result with the post and the
 * type field, and tapping an image opens ImageGalleryAct with the post's image URLs. The list is
 * public and is replaced through setPosts.
 */
package com.quariro.myplan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.activity.CommunityDetailAct;
import com.quariro.myplan.activity.ImageGalleryAct;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.quariro.myplan.utils.StringUtils.Gender;
import com.quariro.myplan.utils.StringUtils.UserRole;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter {

	/**
	 * Must not be null, since getItemCount calls size on it directly.
	 */
	public List<Posts> posts;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Sent as the "type" extra to the detail screen; nothing in this class changes it from 0.
	 */
	private int type = 0;
	
	public PostListAdapter(Activity context, List<Posts> posts) {
			this.activity = context;
			this.posts = posts;
			inflater = LayoutInflater.from(context);
	}

	private void openImageGallery(Posts post) {
		Intent intent = new Intent(activity, ImageGalleryAct.class);
		// The URL list is cast to Serializable for the extra, so its class must implement
		// Serializable or the cast throws.
		intent.putExtra("dataList", (Serializable) post.getImageUrls());
		activity.startActivity(intent);
	}

	public void setPosts(List<Posts> posts) {
		this.posts = posts;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return posts.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PostViewHolder postHolder = (PostViewHolder) holder;
		final Posts post = posts.get(position);
		UserInfo user = post.getPostUser();
        // A post without a user is bound with an empty one (default head and name), so a recycled
        // view keeps nothing of the previous post.
        if(user == null){
            user = new UserInfo();
        }
        if(user != null){
            if(user.avatar != null && !TextUtils.isEmpty(user.avatar)){
                // The avatar is loaded with corners rounded to 5 and centre-cropped, showing the
                // default head until the image arrives.
                Glide.with(activity).load(user.avatar)
						.transform(new RoundedCornersTransformation(activity, 5))
						.centerCrop().placeholder(R.drawable.default_img_head)
						.into(postHolder.headIcon);
            }else{
                postHolder.headIcon.setImageResource(R.drawable.default_img_head);
            }

            if(!TextUtils.isEmpty(user.nickName)){
            	postHolder.nameView.setText(user.nickName);
            }else{
            	// Posts whose author has no nickname get a fixed placeholder name.
            	postHolder.nameView.setText("昵称");
            }
            // The post time is shown relative to now.
            postHolder.timeView.setText(DateUtils.formatRelativeTime(post.getPostTime()));

			if(TextUtils.isEmpty(post.getContent())){
				postHolder.contentView.setVisibility(View.GONE);
			}else{
				postHolder.contentView.setVisibility(View.VISIBLE);
				postHolder.contentView.setText(post.getContent());
			}

            // image1 first gets the default bar drawable; a real URL below replaces it.
            Glide.with(activity).load(R.drawable.def_activity_bar).centerCrop().into(postHolder.image1);
            Glide.with(activity).load(R.drawable.def_activity_bar).centerCrop().into(postHolder.image1);

            List<String> urls = post.getImageUrls();
            // Posts with one image show it; posts with two or more show the first two.
            if (urls != null && urls.size() > 0) {
                if (urls.size() == 1) {
                    postHolder.image1.setVisibility(View.VISIBLE);
                    postHolder.image2.setVisibility(View.GONE);
                    Glide.with(activity).load(urls.get(0)).centerCrop().into(postHolder.image1);
                }else if(urls.size() >= 2){
                    postHolder.image1.setVisibility(View.VISIBLE);
                    postHolder.image2.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(urls.get(0)).centerCrop().into(postHolder.image1);
                    Glide.with(activity).load(urls.get(1)).centerCrop().into(postHolder.image2);
                } else {
                    postHolder.image1.setVisibility(View.GONE);
                    postHolder.image2.setVisibility(View.GONE);
                }
            } else {
            	postHolder.image1.setVisibility(View.GONE);
            	postHolder.image2.setVisibility(View.GONE);
            }
            postHolder.topView.setVisibility(post.isTop()?View.VISIBLE:View.GONE);
            postHolder.highlightView.setVisibility(post.isHighlight()?View.VISIBLE:View.GONE);
            // A post without a category clears the text a recycled view had.
            if(post.getPostCategory() != null && !TextUtils.isEmpty( post.getPostCategory().getName())){
                postHolder.postTypeView.setText(post.getPostCategory().getName());
            }else{
                postHolder.postTypeView.setText("");
            }
            
            // Blue is set on every bind and then changed for female authors, so a recycled row
            // does not keep the red.
            postHolder.nameView.setTextColor(activity.getResources().getColor(R.color.main_blue));
			if(Gender.FEMALE.toString().equals(user.gender)){
				postHolder.nameView.setTextColor(activity.getResources().getColor(R.color.red_btn_color));
			}
			
			List<String> userTypes = user.userTypes;
			// The badge row appears whenever the author has a role list, even an empty one; each
			// badge below checks its own role.
			if(userTypes != null ){
				postHolder.nickLayout.setVisibility(View.VISIBLE);
			}else {
				postHolder.nickLayout.setVisibility(View.GONE);
			}
			
			// Badges are independent: an author with both VIP and MANAGER roles shows both icons.
			if( userTypes != null && userTypes.contains(UserRole.INTERNAL_TEST.toString())){
				postHolder.interIcon.setVisibility(View.VISIBLE);
				Glide.with(activity).load(R.drawable.icon_userlevel_test).into(postHolder.interIcon);
			}else {
				postHolder.interIcon.setVisibility(View.GONE);
			}
			if( userTypes != null && userTypes.contains(UserRole.VIP.toString())){
				postHolder.vipIcon.setVisibility(View.VISIBLE);
				Glide.with(activity).load(R.drawable.icon_userlevel_vip).into(postHolder.vipIcon);
			}else {
				postHolder.vipIcon.setVisibility(View.GONE);
			}
			if( userTypes != null && userTypes.contains(UserRole.MANAGER.toString())){
				postHolder.managerIcon.setVisibility(View.VISIBLE);
				Glide.with(activity).load(R.drawable.icon_userlevel_manger).into(postHolder.managerIcon);
			}else {
				postHolder.managerIcon.setVisibility(View.GONE);
			}
			
			// The post is sent whole as an extra, and request code 1 identifies the result when
			// the detail screen returns.
			postHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,CommunityDetailAct.class);
						intent.putExtra("Posts", post);
						intent.putExtra("type", type);
						activity.startActivityForResult(intent,1);
					}
			});

            // Either image opens the gallery with the post's full URL list.
            postHolder.image1.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
					openImageGallery(post);
				}
			});
            postHolder.image2.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View v) {
					openImageGallery(post);
				}
			});
        }
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without being attached, so the row keeps the parent's layout
		// parameters.
		return new PostViewHolder(inflater.inflate(R.layout.post_list_item, parent, false));
	}

	/**
	 * Looks up each row's views once, when its view is created.
	 */
	private class PostViewHolder extends RecyclerView.ViewHolder {

		ImageView headIcon;
		ImageView image1;
		ImageView image2;

		TextView nameView;
		TextView timeView;
		TextView contentView;
		TextView deviceTypeView;
		LinearLayout nickLayout;
		ImageView userTypeIcon;
		TextView topView;
		TextView highlightView;
		TextView postTypeView;
		LinearLayout itemLayout;
		ImageView vipIcon;
		ImageView managerIcon;
		ImageView interIcon;

		public PostViewHolder(View layoutView) {
			super(layoutView);
			headIcon = layoutView.findViewById(R.id.iv_headicon);
			image1 = layoutView.findViewById(R.id.iv_post_img1);
			image2 = layoutView.findViewById(R.id.iv_post_img2);
			nameView = layoutView.findViewById(R.id.tv_name);
			timeView = layoutView.findViewById(R.id.tv_time);
			contentView = layoutView.findViewById(R.id.tv_content);
			deviceTypeView = layoutView.findViewById(R.id.tv_devicetype);

			nickLayout = layoutView.findViewById(R.id.ll_nick);
			userTypeIcon = layoutView.findViewById(R.id.iv_usertype);

			topView = layoutView.findViewById(R.id.tv_istop);
			highlightView = layoutView.findViewById(R.id.tv_isHLight);
			postTypeView = layoutView.findViewById(R.id.tv_postType);
			itemLayout = layoutView.findViewById(R.id.ll);
			
			vipIcon = layoutView.findViewById(R.id.iv_usertype_vip);
			managerIcon = layoutView.findViewById(R.id.iv_usertype_manager);
			interIcon = layoutView.findViewById(R.id.iv_usertype_inter);
		}
	}
}
