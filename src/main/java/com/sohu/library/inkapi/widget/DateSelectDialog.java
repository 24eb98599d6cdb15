/*
 * Date picker dialog whose confirm, cancel and clear buttons each dismiss it; confirm reports the
 * picked date and clear reports 0, 0, 0 to the listener from setOnDateSetListener. The picker
 * starts at today and can be preset with updateDate.
 */
package com.sohu.library.inkapi.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sohu.library.inkapi.R;

import java.util.Calendar;

/**
 * 日期选择Dialog
 */
public class DateSelectDialog extends CustomDialog implements View.OnClickListener, DatePicker.OnDateChangedListener {

	public TextView confirmView = null;

	public TextView cancelView = null;

	public TextView clearView = null;

	public DatePicker datePicker = null;

	public Calendar calendar = null;

	public int year;

	public int month;

	public int day;

	public Context context2;

	public DateSelectDialog(Context context) {
		this(context, R.layout.lib_inkapi_date_piker_dialog);
	}

	public DateSelectDialog(Context context, int layoutId) {
		// The superclass has already set the inflated layout as content, which is why findViewById
		// in bindViews can resolve the picker and buttons.
		super(context, layoutId);
		this.context2 = context;
		bindViews();
		bindListeners();
	}

	public void bindViews() {
		datePicker = (DatePicker) findViewById(R.id.lib_inkapi_datepicker);
		confirmView = (TextView) findViewById(R.id.lib_inkapi_datepicker_sure);
		cancelView = (TextView) findViewById(R.id.lib_inkapi_datepicker_cancel);
		clearView = (TextView) findViewById(R.id.lib_inkapi_datepicker_clear);
		calendar = Calendar.getInstance();
		if (calendar != null) {
			year = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, as DatePicker.init expects, so May is 4.
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		datePicker.init(year, month, day, this);
	}

	public void bindListeners() {
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		clearView.setOnClickListener(this);
	}

	public DatePickerDialog.OnDateSetListener dateSetListener;

	public DateSelectDialog setOnDateSetListener(DatePickerDialog.OnDateSetListener l) {
		dateSetListener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The dialog is dismissed before the listener runs; focus is cleared first so an edit
		// still in progress in the picker is taken in before the date is read.
		if (id == R.id.lib_inkapi_datepicker_sure) {// 确定按钮
			dismiss();
			if (datePicker != null && dateSetListener != null) {
				datePicker.clearFocus();
				dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
						datePicker.getDayOfMonth());
			}

		} else if (id == R.id.lib_inkapi_datepicker_clear) {// 删除按钮
			dismiss();
			if (datePicker != null && dateSetListener != null) {
				// Zero for year, month and day signals a cleared date; the picker's own value is
				// ignored.
				dateSetListener.onDateSet(datePicker, 0, 0, 0);
			}
		} else {// 取消按钮等
			dismiss();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Re-initializes with the new date and this listener, leaving the picker on the chosen
		// day.
		datePicker.init(year, monthOfYear, dayOfMonth, this);
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		if (datePicker != null) {
			datePicker.updateDate(year, monthOfYear, dayOfMonth);
		}
	}
}
