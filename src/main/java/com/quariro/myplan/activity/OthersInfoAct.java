/*
 * Shows another user's profile: avatar, nickname, signature, role badges, like count and a like
 * button, above two tabbed pages of that user's plans and posts. The UserInfo arrives as a
 * serializable extra from start. initViews reads it and builds the pages, then loadUserData fills
 * the header and runs UserCenterLikesTask. The like button sends a LIKE_USER action after a login
 * check and reloads the count on success. Tapping the avatar opens ImageGalleryAct with that one
 * image.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.model.LikeInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserCenterLikesInfo;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.fragment.MineFrag;
import com.quariro.myplan.fragment.OtherPlansFragment;
import com.quariro.myplan.fragment.OtherPostsFragment;
import com.quariro.myplan.task.DoActionTask;
import com.quariro.myplan.task.UserCenterLikesTask;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.view.MyViewPager;
import com.quariro.myplan.view.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OthersInfoAct extends BaseActivity implements View.OnClickListener {


	private Activity activity;
	private LinearLayout leftIconLayout;
	private TextView leftText;
	private TextView titleText;
	private LinearLayout nickLayout;
	private ImageView headIcon;
	private ImageView vipIcon;
	private ImageView managerIcon;
	private ImageView internalTestIcon;
	private TextView nameText;
	private TextView signText;
	private TextView likeButton;
	private TextView likeCountText;
	PagerSlidingTabStrip tabStrip;
	MyViewPager viewPager;
	/**
	 * Read from the "UserInfo" extra in initViews. It is null when no such extra was put; then the
	 * header stays unfilled and the like button does nothing.
	 */
	UserInfo userInfo;

	/**
	 * Sizes are converted through the display metrics. The 3dp indicator at density 2.0 gives 6
	 * px, and the cast drops fractions, so density 1.5 gives 4.5 and then 4. checkItem picks the
	 * page shown first.
	 */
	private void setupTabs(int checkItem) {
		tabStrip.setTabPaddingLeftRight(2);
		tabStrip.setShouldExpand(true);
		float sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, getResources().getDisplayMetrics());
		tabStrip.setIndicatorHeight((int) sizePx);
		tabStrip.setIndicatorColor(ContextCompat.getColor(activity,R.color.main_blue));
		sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				16, getResources().getDisplayMetrics());
		tabStrip.setTextSize((int) sizePx);
		tabStrip.setTextColor(ContextCompat.getColor(activity,R.color.group_stroke));
		tabStrip.setSelectedTextColor(ContextCompat.getColor(activity,R.color.main_blue));
		viewPager.setCurrentItem(checkItem);
	}

	private void initTitleBar() {
		leftIconLayout = this.findViewById(R.id.ll_leftIcon);
		leftText = this.findViewById(R.id.tv_leftIcon);
		titleText = this.findViewById(R.id.tv_title);
		leftIconLayout.setOnClickListener(this);
		leftText.setText("返回");
		titleText.setText("");
		leftIconLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
	 */
	public static void start(Context context, UserInfo info){
		Intent intent=new Intent(context, OthersInfoAct.class);
		Bundle b=new Bundle();
		b.putSerializable("UserInfo",info);
		intent.putExtras(b);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void initViews() {
		if(getIntent()!=null){
			// Must come before createFragments below, which reads userInfo for the fragment
			// arguments.
			userInfo=(UserInfo) activity.getIntent().getSerializableExtra("UserInfo");
		}
		nickLayout = this.findViewById(R.id.ll_nick);
		headIcon = this.findViewById(R.id.iv_headicon);
		headIcon.setOnClickListener(this);
		vipIcon = this.findViewById(R.id.iv_usertype_vip);
		managerIcon = this.findViewById(R.id.iv_usertype_manager);
		internalTestIcon = this.findViewById(R.id.iv_usertype_inter);
		nameText = this.findViewById(R.id.tv_name);
		signText = this.findViewById(R.id.tv_sign);
		likeButton = this.findViewById(R.id.tv_like);
		likeButton.setOnClickListener(this);
		likeCountText = this.findViewById(R.id.tv_like_count);

		tabStrip = findViewById(R.id.tabStrip);
		viewPager = findViewById(R.id.viewPager);
		FragmentManager manager = getSupportFragmentManager();
		TabsAdapter adp = new TabsAdapter(manager, createFragments());

		viewPager.setAdapter(adp);
		// With a limit of 2, both pages stay created while either one is shown.
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
		setupTabs(0);
	}

	/**
	 * A null or empty nickname shows the fallback label, and an empty signature leaves the text as
	 * it was. A null role list hides nickLayout. Otherwise each of the three badges shows only
	 * when its role name is in the list.
	 */
	private void bindUserInfo(UserInfo info){
		if(info!=null){
			// Corners are rounded with radius 5, and the default head icon shows while the image
			// loads.
			Glide.with(activity).load(info.avatar)
					.transform(new RoundedCornersTransformation(activity, 5))
					.placeholder(R.drawable.default_headicon).into(headIcon);
				if(!TextUtils.isEmpty(info.nickName)){
					nameText.setText(info.nickName);
				}else{
					nameText.setText("昵称");
				}
				if(!TextUtils.isEmpty(info.userType)){
				}
				if(!TextUtils.isEmpty(info.signature)){
					signText.setText(info.signature);
				}
				if(info!=null){
					List<String> roles=info.userTypes;
					if(roles!=null){
						nickLayout.setVisibility(View.VISIBLE);
					}else{
						nickLayout.setVisibility(View.GONE);
					}
					if(roles!=null && roles.contains(StringUtils.UserRole.INTERNAL_TEST.toString())){
						internalTestIcon.setVisibility(View.VISIBLE);
						Glide.with(activity).load(R.drawable.icon_userlevel_test)
								.into(internalTestIcon);
					}else{
						internalTestIcon.setVisibility(View.GONE);
					}
					if(roles!=null && roles.contains(StringUtils.UserRole.VIP.toString())){
						vipIcon.setVisibility(View.VISIBLE);
						Glide.with(activity).load(R.drawable.icon_userlevel_vip)
								.into(vipIcon);
					}else{
						vipIcon.setVisibility(View.GONE);
					}
					if(roles!=null && roles.contains(StringUtils.UserRole.MANAGER.toString())){
						managerIcon.setVisibility(View.VISIBLE);
						Glide.with(activity).load(R.drawable.icon_userlevel_manger)
								.into(managerIcon);
					}else{
						managerIcon.setVisibility(View.GONE);
					}
			}
		}
	}

	/**
	 * isAdd true means the user may still like: the button is enabled, turns blue and shows the
	 * like label. False disables and grays the button and shows the liked label, which also blocks
	 * a repeat like.
	 */
	private void setLikeState(boolean isAdd){
		likeButton.setEnabled(isAdd);
		if(isAdd){
			likeButton.setBackgroundResource(R.drawable.blue_border_corner_bg);
			likeButton.setTextColor(activity.getResources().getColor(R.color.main_blue));
			likeButton.setText("点赞");
		}else{
			likeButton.setBackgroundResource(R.drawable.corner_gray_bg);
			likeButton.setTextColor(activity.getResources().getColor(R.color.normal_gray_tv));
			likeButton.setText("已赞");
		}

	}

	/**
	 * Both fragments share one Bundle whose "postUseId" is the viewed user's id; it is absent when
	 * userInfo is null. The list order fixes the page order, plans first and posts second,
	 * matching the titles in TabsAdapter.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		Bundle b=new Bundle();
		if(userInfo!=null){
			b.putString("postUseId", userInfo.userId);
		}
		OtherPostsFragment postFrag=new OtherPostsFragment();
		postFrag.setArguments(b);
		OtherPlansFragment planFrag=new OtherPlansFragment();
		planFrag.setArguments(b);
		fragments.add(planFrag);
		fragments.add(postFrag);
		fragments.add(new MineFrag());
		return fragments;
	}

	private void initEmpty() {

	}

	private void likeUser(){
		if(userInfo!=null){
			try {
				DoActionTask task=new DoActionTask(activity, true, "LIKE_USER", userInfo.userId, new RequestListener<ResponseResult<LikeInfo>>() {

					@Override
					public void onStart() {
						showLoadingDialog(null, true, false);
					}

					@Override
					public void onProgress(String... msg) {

					}

					@Override
					public void onResult(ResponseResult<LikeInfo> result) {
						closeLoadingDialog();
						// Success disables the button at once and fetches the count again so the
						// new like shows. A null or failed result only shows a toast.
						if (result != null && result.success) {
							setLikeState(false);
							loadLikeCount();
						} else {
							TastyToast.makeText(activity,"请求失败", TastyToast.LENGTH_LONG, TastyToast.ERROR);
						}
					}

				});
				task.execute();
			} catch (Exception e) {
			}
		}
	}

	private void loadUserData(){
		if(userInfo!=null){
		bindUserInfo(userInfo);
		loadLikeCount();
		}
	}

		private void loadLikeCount(){
		// The id falls back to the signed-in user's id, then to an empty string.
		String userId="";
			if(userInfo!=null){
				userId = userInfo.userId;
			}else if(MpApplication.userInfo!=null){
				userId=MpApplication.userInfo.user.userId;
			}
		UserCenterLikesTask task=new UserCenterLikesTask(activity, userId, new RequestListener<ResponseResult<UserCenterLikesInfo>>() {
			@Override
			public void onStart() {
				showLoadingDialog(null,true,false);
			}

			@Override
			public void onResult(ResponseResult<UserCenterLikesInfo> result) {
				closeLoadingDialog();
				if(result!=null && result.success){
					UserCenterLikesInfo data=result.resultObject;
					// On one's own profile the button stays disabled. Otherwise it is enabled only
					// while the server says the current user has not liked this user.
					if(MpApplication.userInfo!=null && MpApplication.userInfo.user.userId.equals(userInfo.userId)){
						setLikeState(false);
					}else{
						setLikeState(!data.isLikeIt());
					}
					// The count is formatted into the received_likes string resource. The label
					// only becomes visible after a successful answer.
					likeCountText.setText(activity.getResources().getString(R.string.received_likes,data.getLikesCount()));
					likeCountText.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onProgress(String... msg) {

			}
		});
		task.execute();
	};

	/**
	 * The page count comes from titles, so position 0 is the plans page and position 1 the posts
	 * page. getItem indexes the list from createFragments by the same position.
	 */
	public class TabsAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;
		private final String[] titles= {"计划","帖子"};


		public TabsAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.fragments = list;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
			case R.id.ll_leftIcon:
				finish();
				break;
			case R.id.iv_headicon:
				// Without a user or an avatar the tap does nothing. Otherwise the gallery gets a
				// one-item list under "dataList".
				if(userInfo==null || TextUtils.isEmpty(userInfo.avatar)){
					return;
				}
				List<String>datas=new ArrayList<>();
				datas.add(userInfo.avatar);
				Intent intent=new Intent(activity, ImageGalleryAct.class);
				intent.putExtra("dataList",(Serializable) datas);
				startActivity(intent);
				break;
			case R.id.tv_like:
				// The like is sent only when PlanUtils.checkLogin returns true.
				if(PlanUtils.checkLogin(activity)){
					likeUser();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.others_info_layout);
		activity = this;
		// initViews must run before loadUserData, since it reads userInfo from the intent and
		// creates the views that bindUserInfo fills.
		initTitleBar();
		initViews();
		initEmpty();
		loadUserData();
	}
}
