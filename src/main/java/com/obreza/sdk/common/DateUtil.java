/*
 * Opens a date picker that starts on a date parsed from a string with the current pattern, or on
 * today for a null string. It reports the picked date formatted with the same pattern, together
 * with its year, month and day.
 */
package com.obreza.sdk.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {
	private OnDateSelectedListener onDateSelectedListener;
	public String dateFormat = "yyyy-MM-dd HH:mm:ss";
	private Context context;
	private DatePickerDialog dialog;
	public DateUtil(Context context){
		this.context = context;
	}
	public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}
	/**
	 * A null pattern is ignored and the previous one is kept.
	 */
	public void setDateFormat(String dateFormat) {
		if(dateFormat != null){
			this.dateFormat = dateFormat;
		}
	}
	public SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat(dateFormat);
	}
	public void showDialog(String datetime){
		Date date = null;
		if(datetime != null) {
			SimpleDateFormat sdf = getDateFormat();
			try {
				// On a parse failure the picker opens on today.
				date = sdf.parse(datetime);
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
		} else {
			date = new Date();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				if(onDateSelectedListener != null){
					// A fresh Calendar keeps the current time of day, so any time fields in the
					// pattern show the moment of picking.
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, monthOfYear, dayOfMonth);
					// The picker's month is zero-based and the callback receives it plus one, so
					// index 2 is reported as 3; the string is formatted from the Calendar
					// directly.
					onDateSelectedListener.onDateSelected(getDateFormat().format(calendar.getTime()),year,monthOfYear+1,dayOfMonth);
				}
				dialog.dismiss();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	public interface OnDateSelectedListener {
		public void onDateSelected(String datetime, int year, int monthOfYear, int dayOfMonth);
	}
}
