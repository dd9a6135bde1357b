/*
 * One post list page of the community pager, for a category or, when postUserId is given, for a
 * user's posts. Posts load ten at a time through ListPostTask into a RecyclerView wrapped for a
 * header and footer. Pull-to-refresh reloads from the start, and scrolling to the end pages on
 * until total is reached. A local broadcast from the home screen carries banners and a category
 * id. The receiver posts handler messages that show the banners in the list header and reload.
 * posts, offset and total are shared by the request callback, the scroll listener and the handler.
 */
package com.quariro.myplan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.R;
import com.quariro.myplan.adapter.PostListAdapter;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.ListPostTask;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.quariro.myplan.view.recyclerview.EndlessRecyclerOnScrollListener;
import com.quariro.myplan.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.quariro.myplan.view.recyclerview.LoadingFooter;
import com.quariro.myplan.view.recyclerview.RecyclerViewStateUtils;
import com.quariro.myplan.view.recyclerview.RecyclerViewUtils;
import com.tencent.open.utils.ThreadManager;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区切换的fragment
 */
public class CommunityTypeFrag extends BaseFrag {
	/**
	 * The bound views are set by ButterKnife.bind when rootView is first inflated.
	 */
	@BindView(R.id.listview)
	RecyclerView mListView;
	@BindView(R.id.mPtrFrame)
	PtrClassicFrameLayout mPtrFrameLayout;
	@BindView(R.id.ll_noContent)
	LinearLayout ll_nocontent;

	private View rootView;
	Activity hostActivity;
	/**
	 * Read from the arguments in initView. categoryId and userId are passed unchanged to
	 * ListPostTask.
	 */
	String categoryId;
	String categoryName;
	String userId;

	/**
	 * -1 returns the footer to normal, -3 shows the network error footer with a retry, -4 shows the
	 * banners received, -5 reloads the first page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				RecyclerViewStateUtils.setFooterViewState(mListView, LoadingFooter.State.Normal);
				break;
			case -3:
				// The error footer's click sets the footer back to Loading and retries the next
				// page (mode 1).
				RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.Loading, null);
						loadPosts(1, false);
					}
				});
				break;
			case -4:
				showBanners();
				break;
			case -5:
				// Message -5 reloads from offset 0 without the loading dialog.
				loadPosts(0, false);
				break;
			}
		}
	};
	/**
	 * Null until the first successful load. It accumulates every page received and is handed to
	 * the adapter after each load.
	 */
	List<Posts> posts;
	private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			// A load already in flight is not repeated, so repeated end-of-list scroll events
			// don't send duplicate requests.
			if (RecyclerViewStateUtils.getFooterViewState(mListView) == LoadingFooter.State.Loading) {
				return;
			}
			// Pages on while fewer posts are held than the server's total.
			if ((posts != null ? posts.size() : 0) < total) {
				RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.Loading, null);
				loadPosts(1, false);
			} else {
				// Once every post counted by total is held, the footer shows the end state
				// instead.
				RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.TheEnd, null);
			}
		}
	};
	PostListAdapter adapter;
	/**
	 * The server's post count from the last successful response. It stays 0 until then, so the
	 * scroll listener shows the end state before any page arrives.
	 */
	private int total;
	Banner headerBanner;
	/**
	 * Start index of the next request. Mode 0 resets it to 0, and mode 1 sets it to the adapter's
	 * item count. For example, 20 posts held gives offset "20" and count "10" for the next ten.
	 * Any other mode keeps the previous value.
	 */
	int offset;
	private RefreshReceiver refreshReceiver;
	List<com.quariro.myplan.model.Banner> banners;

    // 根据分类摘取贴子
	private void loadPosts(int mode, final boolean showLoading) {
		if (mode == 0) {
			offset = 0;
		} else if (mode == 1 && adapter != null) {
			offset = adapter.getItemCount();
		}

		ListPostTask postTask = new ListPostTask(hostActivity, "10", offset + "", userId, categoryId, new RequestListener<ResponseResult<ListDataInfo<Posts>>>() {
			@Override
			public void onStart() {
				if (showLoading) {
					showLoading(null, true, false);
				}
			}

			@Override
			public void onResult(ResponseResult<ListDataInfo<Posts>> result) {
				dismissLoading();
				// The pull header is closed on every result, failures included.
				mPtrFrameLayout.refreshComplete();

				if (result == null || !result.success) {
					// On failure the held posts are kept and the footer offers a retry.
					handler.sendEmptyMessage(-3);
				} else {
					ListDataInfo<Posts> data = result.resultObject;
					// Mode 0 means a refresh, so existing posts are cleared before the new page
					// is appended.
					if (mode == 0) {// 刷新
						if (posts != null) {
							posts.clear();
						}
					}
					// Each new page is appended to the held posts. The first page becomes the held
					// list itself.
					List<Posts> postList = data.getRows();

					if (posts != null) {
						posts.addAll(postList);
					} else {
						posts = postList;
					}

					adapter.setPosts(posts);
					total = data.getTotal();
					handler.sendEmptyMessage(-1);
				}
				// Checked after failures too: a failed first load shows the empty view, and
				// tapping it requests again.
				if (posts == null || posts.size() == 0) {
					showEmptyView(true);
				} else {
					showEmptyView(false);
				}
				
			}

			@Override
			public void onProgress(String... values) {
			}
		});
		postTask.execute();
	}

	private void initView(View view) {
		Bundle data = getArguments();
		if (data != null) {
			categoryId = data.getString("postCategoryId");
			categoryName = data.getString("postCategoryName");
			userId = data.getString("postUserId");
		}

		// The refresh header stays visible for at least 1000 ms.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (posts != null) {
					posts.clear();
				}
				loadPosts(0, false);
			}
		});

		// The adapter starts empty. It is wrapped so the header carousel and the loading footer
		// can sit around the posts.
		adapter = new PostListAdapter(hostActivity, new ArrayList<Posts>());

		HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

		mListView.setAdapter(headerFooterAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
		mListView.setLayoutManager(layoutManager);

		// createListHeader must run before the userId check because it assigns headerBanner. Pages
		// for a user's posts keep the carousel hidden.
		RecyclerViewUtils.setHeaderView(mListView, createListHeader());
		if(!TextUtils.isEmpty(userId)){
			headerBanner.setVisibility(View.GONE);
		}

		mListView.addOnScrollListener(scrollListener);

		// The first load shows the loading dialog.
		loadPosts(0, true);

	}

    private void showEmptyView(boolean empty) {
        // The no-content view and the pull frame holding the list are toggled together, so exactly
        // one of them is visible.
        int visible = empty ? View.VISIBLE : View.GONE;
        ll_nocontent.setVisibility(visible);
        mPtrFrameLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

	/**
	 * Registered on every onCreateView and unregistered in onDestroyView, so each attached view
	 * has one receiver.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter("CommunityTypeFrag.reflesh");
		LocalBroadcastManager.getInstance(hostActivity).registerReceiver(refreshReceiver, filter);
	}

	private void unregisterRefreshReceiver() {
		if(refreshReceiver != null) {
			LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(refreshReceiver);
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && action.equals("CommunityTypeFrag.reflesh")) {
				// Every matching broadcast replaces banners, even with null. Only a non-empty list
				// redraws the header.
				banners = (List<com.quariro.myplan.model.Banner>) intent.getSerializableExtra("bannerInfo");
				if (banners != null && banners.size() > 0) {
					handler.sendEmptyMessage(-4);
				}
				// A page without a category (a user's posts) reloads on every broadcast, a category
				// page only on the broadcast for its category.
				if (TextUtils.isEmpty(categoryId) || categoryId.equals(intent.getStringExtra("type"))) {
					// The reload goes through the handler, like the banner update, rather than
					// running inside onReceive.
					handler.sendEmptyMessage(-5);
				}
			}
		}
	}


	/**
	 * Shows the banners in the list header (category lists only); a click goes through
	 * BannerClickListener.
	 */
	private void showBanners() {
		// titles and images are parallel lists in banner order, which BannerClickListener relies
		// on to map a tapped position back to its banner.
		List<String> titles = new ArrayList<>();
		List<String> images = new ArrayList<>();
		for (com.quariro.myplan.model.Banner banner : banners) {
			titles.add(banner.getTitle());
			images.add(banner.getImageUrl());
		}
		BannerClickListener clickListener = new BannerClickListener();
		clickListener.fragment = this;
		headerBanner.setImageLoader(new ImageLoader() {
			@Override
			public void displayImage(Context context, Object path, View imageView) {
				Glide.with(context).load(path).centerCrop().into((ImageView) imageView);
			}
		});
		headerBanner.setBannerTitles(titles);
		headerBanner.setImages(images);
		headerBanner.setOnBannerListener(clickListener);
		// The carousel is shown only for category pages. When userId is set it stays hidden even
		// after banners arrive.
		headerBanner.setVisibility(TextUtils.isEmpty(userId) ? View.VISIBLE : View.GONE);
		headerBanner.start();
	}

	private View createListHeader() {
		// The header is inflated without a parent. Its carousel stays hidden until showBanners
		// runs.
		View header = LayoutInflater.from(hostActivity).inflate(R.layout.posts_list_head, null);
		headerBanner = header.findViewById(R.id.banner);
		headerBanner.setVisibility(View.GONE);
		return header;
	}


	@OnClick(R.id.ll_noContent)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_noContent:
			// A tap on the empty view requests the page after the adapter's current items, with
			// the loading dialog.
			loadPosts(1, true);
			break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		hostActivity = getActivity();
		// The view is retained, so binding and initView, and with it the first load, run only once
		// per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.community_type_frag, container, false);

			ButterKnife.bind(this, rootView);

			initView(rootView);
		}

		ThreadManager.init();

		registerRefreshReceiver();

		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching rootView lets a later onCreateView return the same view to a new container.
		if (null != rootView) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		unregisterRefreshReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
