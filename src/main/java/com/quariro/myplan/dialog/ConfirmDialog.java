/*
 * A dialog fragment whose texts travel in its arguments and whose two listeners are plain fields.
 * onCreateView inflates confirm_dialog, initViews looks up the views, and bindData fills them and
 * wires both buttons. The listeners are not in the arguments, so after the system re-creates the
 * fragment they are null and the buttons only close it.
 */
package com.quariro.myplan.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quariro.myplan.R;

/**
 * A title, a message, an optional note and two buttons. The ok button calls the confirm
 * listener and closes; cancel only closes. The dismiss listener hears every close.
 */
public class ConfirmDialog extends DialogFragment {

	/**
	 * Set through the setters after construction; neither listener is kept across fragment
	 * re-creation.
	 */
	private ConfirmListener confirmListener;
	private DismissListener dismissListener;

	TextView titleText;
	TextView contentText;
	TextView tipText;
	Button cancelButton;
	Button okButton;

	/**
	 * The public no-argument constructor lets the framework re-create the fragment; all texts come
	 * from the arguments.
	 */
	public ConfirmDialog() {}

	/**
	 * The texts go in the argument bundle, so they survive fragment re-creation. An empty title,
	 * tip or cancel text hides its view.
	 */
	public static ConfirmDialog newInstance(String title, String content, String tip, String cancleTxt, String okTxt) {
		ConfirmDialog fragment = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("content", content);
		args.putString("tip", tip);
		args.putString("cancleTxt", cancleTxt);
		args.putString("okTxt", okTxt);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must run before bindData, which uses every one of these fields.
	 */
	private void initViews(View view) {
		titleText = view.findViewById(R.id.dialog_title_tv);
		contentText = view.findViewById(R.id.dialog_content_tv);
		tipText = view.findViewById(R.id.dialog_tip_tv);
		cancelButton = view.findViewById(R.id.dialog_cancel_btn);
		okButton = view.findViewById(R.id.dialog_ok_btn);
	}

	private void bindData() {
		Bundle bundle = getArguments();
		// Without arguments the layout's own texts stay in place, but both buttons are still wired
		// below.
		if (bundle != null) {
			setTextOrHide(titleText, bundle.getString("title"));
			// Content and ok text are set even when empty, unlike the three optional views.
			contentText.setText(bundle.getString("content"));
			setTextOrHide(tipText, bundle.getString("tip"));
			setTextOrHide(cancelButton, bundle.getString("cancleTxt"));
			okButton.setText(bundle.getString("okTxt"));
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					// Runs before dismiss, so onConfirm is always heard before onDismiss.
					confirmListener.onConfirm();
				}
				dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setTextOrHide(TextView view, String text) {
		// isEmpty is true for both null and "", and GONE also removes the view's space from the
		// layout.
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
	}

	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE drops the system title bar; the layout's own title view is used instead.
		setStyle(STYLE_NO_TITLE, R.style.myDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.confirm_dialog, container, false);
		initViews(view);
		bindData();
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Reached for every close, whether by ok, cancel or any other way the dialog is dismissed.
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public interface ConfirmListener {
		void onConfirm();
	}

	public interface DismissListener {
		void onDismiss();
	}
}
