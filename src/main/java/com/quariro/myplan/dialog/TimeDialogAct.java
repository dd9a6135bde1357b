package com.quariro.myplan.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quariro.myplan.R;
import com.quariro.myplan.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker, with a time picker too when asked, shown as a dialog. OK returns RESULT_OK with
 * the extra "dateTime": "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when the time is picked too.
 */
public class TimeDialogAct extends BaseActivity implements View.OnClickListener {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

	private DatePicker datePicker;
	private TimePicker timePicker;
	private boolean showTime;

	/**
	 * @param showTime    true: pick a date and a time ("yyyy-MM-dd HH:mm"); false: a date only
	 *                    ("yyyy-MM-dd")
	 * @param dateTime    the value shown first, in the same format; an empty or unreadable value
	 *                    (e.g. "今天") starts at now
	 * @param beforeToday true: no date after today can be picked (a birthday)
	 */
	public static Intent createIntent(Context context, boolean showTime, String dateTime, boolean beforeToday) {
		Intent intent = new Intent(context, TimeDialogAct.class);
		intent.putExtra("showTime", showTime);
		intent.putExtra("dateTime", dateTime);
		intent.putExtra("beforeToday", beforeToday);
		return intent;
	}

	private void initViews() {
		Intent intent = getIntent();
		showTime = intent.getBooleanExtra("showTime", false);
		String dateTime = intent.getStringExtra("dateTime");
		boolean beforeToday = intent.getBooleanExtra("beforeToday", false);

		datePicker = findViewById(R.id.date_picker);
		timePicker = findViewById(R.id.time_picker);
		Button okButton = findViewById(R.id.btn_time_ok);
		Button cancelButton = findViewById(R.id.btn_time_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		Calendar calendar = parse(dateTime);
		if (beforeToday) {
			// Only dates up to the current moment can be picked.
			datePicker.setMaxDate(System.currentTimeMillis());
		}
		// Calendar.MONTH and DatePicker both count months from 0, so the value passes through
		// unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		if (showTime) {
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			timePicker.setVisibility(View.VISIBLE);
		} else {
			timePicker.setVisibility(View.GONE);
		}
	}

	private Calendar parse(String dateTime) {
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(dateTime)) {
			// A value just the length of "yyyy-MM-dd" (10 characters) is read as a date. A longer
			// one is read as date and time only when showTime is on. Otherwise the date pattern
			// parses the start and ignores the trailing time.
			String pattern = showTime && dateTime.length() > DATE_FORMAT.length() ? DATE_TIME_FORMAT : DATE_FORMAT;
			try {
				// Locale.US keeps ASCII digits whatever the device language.
				calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(dateTime));
			} catch (ParseException e) {
				// Not a date: start at now.
			}
		}
		return calendar;
	}

	private String format() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds. The result holds only the picked fields.
		calendar.clear();
		if (showTime) {
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(calendar.getTime());
		}
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_time_ok:
				Intent data = new Intent();
				data.putExtra("dateTime", format());
				setResult(RESULT_OK, data);
				finish();
				break;
			case R.id.btn_time_cancel:
				// No setResult, so the caller gets RESULT_CANCELED and no "dateTime".
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_dialog_act);
		initViews();
	}
}
