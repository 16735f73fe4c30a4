/*
 * Drives three WheelView wheels inside a given layout as a year, month and day picker.
 * initDateTimePicker must run before any getter, because it finds the wheels and sets their
 * adapters. After that, turning the year or month wheel rebuilds the day wheel with the right
 * number of days. getTime reads the three positions back as a date string.
 */
package com.renvotec.view;

import android.view.View;

import com.velmerio.R;

import java.util.Calendar;

/**
 * 生日选择：timepicker布局里的年、月、日三个滚轮，日数随年月变
 */
public class WheelMain {

	private static final int START_YEAR = 1900;

	private final View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Screen height in pixels. Set it before initDateTimePicker to size the text; left at 0, the
	 * wheels keep their default size.
	 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param month 从0开始的月份（Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		// The years run from START_YEAR to the current year, so index 0 is 1900.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, Calendar.getInstance().get(Calendar.YEAR), "年"));
		// A year outside that range is clamped by setCurrentItem to the first or last year.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "月"));
		// The 0-based month is used directly as the index, so month 0 shows 1月.
		wv_month.setCurrentItem(month);
		// No listeners are attached yet, so setting year and month fired nothing; the day wheel is
		// built here before its position is set.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// Only the year and month wheels get this listener; changes on the day wheel rebuild
		// nothing.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		if (screenheight > 0) {
			// Integer division comes first: a 1920-pixel screen gives 1920 / 100 = 19, then 19 * 3
			// = 57.
			int textSize = screenheight / 100 * 3;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear drops the current time and other fields. The month index is 0-based, hence
		// getmoth() - 1.
		calendar.set(getyear(), getmoth() - 1, 1);
		// For example, February 2000 gives 29 and February 1900 gives 28.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Replacing the adapter clamps the day position without notifying anyone: the 31st (index
		// 30) becomes the 30th when April is chosen.
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "日"));
	}

	/** yyyy-MM-dd */
	public String getTime() {
		// Year 1990, month 3, day 7 gives 1990-03-07.
		return String.format("%d-%02d-%02d", getyear(), getmoth(), getday());
	}

	public int getyear() {
		return wv_year.getCurrentItem() + START_YEAR;
	}

	/** 从1开始的月份 */
	public int getmoth() {
		return wv_month.getCurrentItem() + 1;
	}

	public int getday() {
		return wv_day.getCurrentItem() + 1;
	}

	/**
	 * Maps index i to the number min + i followed by the label, covering min to max inclusive.
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min;
		private final int max;
		private final String label;

		NumericWheelAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public int getMaximumLength() {
			// Width hint in characters: max 12 with label 月 gives 3.
			return String.valueOf(max).length() + label.length();
		}

		@Override
		public String getItem(int index) {
			return (min + index) + label;
		}
	}
}
