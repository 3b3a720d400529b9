/*
 * Draws one day number and, when the cell is activated, a filled rectangle behind it. setBool sets
 * the activated state and setData sets the date; each is followed by invalidate so that onDraw
 * repaints. The click listener installed in the constructor forwards every tap, with the cell
 * itself, to the OnItemClick set last, so the receiver can read getDate.
 */
package com.zenmeno.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * One day of the calendar. A day that has diagnosis records (setBool) is marked; a tap is
 * reported to the OnItemClick.
 */
public class DateWidgetDayCell extends View {
	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Calendar date = Calendar.getInstance();
	/**
	 * May stay null, in which case taps are ignored.
	 */
	private OnItemClick itemClick;

	public DateWidgetDayCell(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.OnClick(DateWidgetDayCell.this);
				}
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/** Whether the day has diagnosis records; such a day is drawn marked. */
	public void setBool(boolean hasRecord) {
		setActivated(hasRecord);
		invalidate();
	}

	/** The day, month 0-based as in Calendar. */
	public void setData(int year, int month, int day) {
		// clear drops the earlier date and all time fields, so only year, month and day are set
		// and the time is midnight rather than the moment the cell was created.
		date.clear();
		date.set(year, month, day);
		invalidate();
	}

	/**
	 * Returns the cell's own Calendar, so a change made by the caller changes the cell's date.
	 */
	public Calendar getDate() {
		return date;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isActivated()) {
			paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
			// Inset by 2 pixels on every side so that neighbouring marked days stay visibly apart.
			canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
		}
		paint.setColor(Color.WHITE);
		// The text size is half the cell height, and a baseline at 0.68 of the height puts the
		// digits close to the vertical middle.
		paint.setTextSize(getHeight() * 0.5f);
		canvas.drawText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)), getWidth() / 2f, getHeight() * 0.68f, paint);
	}
}
