/*
 * Shows one custom-layout toast at a time from the main thread and drops repeats of the same text
 * within 1800 ms. The static toast is reused while its view is detached and rebuilt otherwise;
 * lock guards it together with the last-text and last-time fields.
 */
package com.quariro.myplan.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quariro.myplan.R;

public class ToastUtils {
	private static Object lock = new Object();
	private static Toast toast = null;
	private static Toast previousToast = null;
	
	public static long lastToastTime = 0;
	public static String lastToastText = "";

	public static void show(Context context, int resid) {
		show(context, context.getString(resid), Toast.LENGTH_SHORT);
	}
	
	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}
	
	public static void show(Context context, String text, int duration) {
		if (context == null 
		 || TextUtils.isEmpty(text)) {
			return;
		}
		// toasts are only shown from the main thread
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		
		synchronized (lock) {
			long now = System.currentTimeMillis();
			// A different text shows at once; the same text shows again only after more than 1800
			// ms, so a repeat at 1000 ms is skipped.
			if (!text.equals(lastToastText)
			 || now - lastToastTime > 1800) {
			 	
				lastToastTime = now;
				lastToastText = text;
				
				// A view that still has a parent is attached, so the old toast is cancelled and a
				// new one built instead of changing its text.
				if (toast == null 
				 || toast.getView() == null 
				 || toast.getView().getParent() != null) {
					
					if (toast != null) {
						toast.cancel();
					}
					
					toast = new Toast(context.getApplicationContext());
					View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_layout, null);
					TextView toastMsg = view.findViewById(R.id.toast_msg);
					toastMsg.setText(text);
					toast.setView(view);
				} else {
					((TextView)toast.getView().findViewById(R.id.toast_msg)).setText(text);
				}
				
				toast.setDuration(duration);
				toast.show();
			}
		}
   }
}
