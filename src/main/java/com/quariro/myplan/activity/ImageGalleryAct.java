/*
 * Shows each image source from the launching intent on its own pager page. GalleryAdapter creates
 * an ImageView when the pager asks for a page, loads it with Glide and removes it when the pager
 * lets the page go; all pages read the shared dataList.
 */
package com.quariro.myplan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quariro.myplan.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of the images in the "dataList" extra (URLs or file paths), one per page.
 * A tap on an image closes the screen.
 */
public class ImageGalleryAct extends BaseActivity {

	private ViewPager viewPager;
	private List<String> dataList;

	@SuppressWarnings("unchecked")
	private void initViews() {
		if (getIntent() != null) {
			dataList = (List<String>) getIntent().getSerializableExtra("dataList");
		}
		// A missing extra becomes an empty list, so getCount returns 0 instead of failing.
		if (dataList == null) {
			dataList = new ArrayList<>();
		}
		viewPager = findViewById(R.id.vp_gallery);
		viewPager.setAdapter(new GalleryAdapter());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, the one returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageGalleryAct.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Glide.with(ImageGalleryAct.this).load(dataList.get(position)).into(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added.
			container.removeView((View) object);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_act);
		initViews();
	}
}
