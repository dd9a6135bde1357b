/*
 * Asks the user for a line of text in a themed dialog with an optional title and cancel button.
 * newInstance stores the three labels as arguments. onCreateView inflates the layout, initViews
 * looks up the views, and then bindData applies the labels and attaches the button handlers. The
 * ok button passes the typed text to the listener set through setOnInputListener and closes the
 * dialog; cancel only closes it.
 */
package com.quariro.myplan.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;

public class TextInputDialog extends DialogFragment{

	private OnInputListener listener;
	  
	LinearLayout titleLayout;
	TextView titleText;
	Button cancelButton;
	Button okButton;
	EditText remarkEdit;
	
	/**
	 * The empty public constructor lets the system re-create the fragment; newInstance is how the
	 * labels get passed in.
	 */
	public TextInputDialog() {}
	  
	public static TextInputDialog newInstance(String title,String cancleTxt,String okTxt){
		TextInputDialog fragment=new TextInputDialog();
	    Bundle args=new Bundle();
	    args.putString("title", title);
	    args.putString("cancleTxt", cancleTxt);
	    args.putString("okTxt", okTxt);
	    // The labels go into the arguments bundle so they survive the fragment being re-created.
	    fragment.setArguments(args);
	    return fragment;
	}
	
	private void initViews(final View view){
		titleLayout=view.findViewById(R.id.ll_dialog_title);
	    titleText=view.findViewById(R.id.dialog_title_tv);
	    cancelButton=view.findViewById(R.id.dialog_cancel_btn);
	    okButton=view.findViewById(R.id.dialog_ok_btn);
	    remarkEdit=view.findViewById(R.id.remark);
	}

	/**
	 * Must run after initViews, since it writes to the views that method finds.
	 */
	public void bindData(){
		Bundle bundle=getArguments();
		if(bundle!=null){
			String title=bundle.getString("title");
			// An empty or missing title hides the whole title bar, and an empty cancel label hides
			// the cancel button, while the ok label is applied as given.
			if(TextUtils.isEmpty(title)){
				titleLayout.setVisibility(View.GONE);
			}else{
				titleText.setText(title);
			}
			
			String cancleTxt=bundle.getString("cancleTxt");
			if(TextUtils.isEmpty(cancleTxt)){
				cancelButton.setVisibility(View.GONE);
			}else{
				cancelButton.setText(cancleTxt);
			}
			
			String okTxt=bundle.getString("okTxt");
			okButton.setText(okTxt);
		}
			
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set at any point before the
				// tap.
				listener.onInput(remarkEdit.getText().toString());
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
	
	public void setOnInputListener(OnInputListener listener){
	    this.listener=listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Set before the dialog is made, so its theme applies.
	    setStyle(STYLE_NORMAL, R.style.myDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
	    // The no-title feature has to be requested before content is inflated into the dialog.
	    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	    View view=inflater.inflate(R.layout.finish_plan_dialog, container);
	    initViews(view);
	    bindData();
	    return view;
	}

	public interface OnInputListener {
		public void onInput(String remark);
	}
}
