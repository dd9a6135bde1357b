/*
 * Shows a titled, centered list of post categories in a dimmed modal window, reports the tapped
 * category and its index to a listener, then closes itself. The constructor stores its inputs,
 * inflates the layout, binds the list to an anonymous adapter, and then sizes and configures the
 * window. The adapter reads the same categories list the constructor stored. show and dismiss also
 * report to DialogHelper whether a dialog is showing for the host activity.
 */
package com.quariro.myplan.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.utils.AppContextHolder;

import java.util.ArrayList;

public class CategoryListDialog extends Dialog {

	private String title;
	private Activity activity;
	private ListView listView;
	private LinearLayout rootLayout;
	private TextView titleText;

	/**
	 * Held by reference, not copied, and read by the adapter on every getCount and getView call.
	 */
	private ArrayList<PostCategoryInfo>	categories;

	private OnCategorySelectedListener	listener;

	public CategoryListDialog(Activity activity, String title,
			ArrayList<PostCategoryInfo> categories, OnCategorySelectedListener listener) {
		super(activity, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题。要在setContentView之前
		this.activity = activity;
		this.categories = categories;
		this.listener = listener;
		this.title = title;

		// initViews must run before setupWindow, because setupWindow passes rootLayout to
		// setContentView; in the reverse order rootLayout would still be null.
		initViews();
		setupWindow();
	}

	private void setupWindow() {
		// Rows are 56 dp tall, so the dialog's height is capped at 450 dp once the rows would need
		// more. For example, 9 categories give 504 > 450 and a fixed 450 dp height, while 8 give
		// 448 and the layout wraps its content.
		int height = (categories.size() * 56) > 450 ? AppContextHolder.dpToPx(450.0F) : ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		setContentView(rootLayout, rootLayoutParams);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 控制dialog是否遮罩
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);
        // Tapping the dimmed area outside cancels the dialog.
        setCanceledOnTouchOutside(true);
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_dialog_layout, null);
		listView = rootLayout.findViewById(R.id.listView);
		// adapter is a field initializer, so it is already set when the constructor calls this
		// method.
		listView.setAdapter(adapter);
		titleText = rootLayout.findViewById(R.id.tv_title);
		titleText.setText(title);
	}

	private BaseAdapter adapter = new BaseAdapter() {

		public PostCategoryInfo getCategoryAt(int index) {
			return categories.get(index);
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int index) {
			return getCategoryAt(index);
		}

		@Override
		public long getItemId(int index) {
			// The row index doubles as the id, so an id only stays tied to a category while the
			// list order stays the same.
			return index;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			final PostCategoryInfo category = categories.get(index);
			final int position = index;
			ViewHolder holder = null;
            // Rows are recycled: a new row is inflated, given a fixed 56 dp height and tagged with
            // a ViewHolder, while a reused row only has its holder read back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_dialog_list_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContextHolder.dpToPx(56.0F)));
                holder.root = convertView.findViewById(R.id.ll_root);
                holder.divider = convertView.findViewById(R.id.itemDivider);
                holder.body = convertView.findViewById(R.id.itemBody);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			// The first row hides its divider and every later row shows it; both branches are
			// needed because a recycled row keeps its old visibility.
			if (position == 0) {
                holder.divider.setVisibility(View.GONE);
			} else {
                holder.divider.setVisibility(View.VISIBLE);
			}
			
            holder.body.setText(categories.get(index).getName());

			// A new click listener is attached on every bind and replaces the one from the row's
			// earlier position, so the captured category and position match what the row shows.
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before the dialog closes.
					listener.onCategorySelected(category, position);
					dismiss();
				}
			});

			return convertView;
		}

        final class ViewHolder {
            FrameLayout root;
            TextView divider;
            TextView body;
        }
	};

	@Override
	public void dismiss() {
		// Clears the showing flag before the real dismiss, so the flag resets on selection and on
		// any other close that goes through this method.
		DialogHelper.setDialogShowing(activity, false);
		super.dismiss();
	}

	@Override
	public void show() {
		try{
			// Nothing is shown while the activity is finishing, and the flag is set only after
			// super.show returns; an exception from showing is swallowed and leaves the flag
			// unset.
			if(!activity.isFinishing()) {
				super.show();
                DialogHelper.setDialogShowing(activity, true);
			}
		} catch(Exception e) {}
	}
	
	public interface OnCategorySelectedListener {
		public void onCategorySelected(PostCategoryInfo category, int position);
	}
}
