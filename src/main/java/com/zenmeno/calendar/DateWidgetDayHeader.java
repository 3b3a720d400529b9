/*
 * Draws one week-day name centred in a fixed-size cell; text size and baseline are taken from the
 * current height in onDraw, so the label scales with the cell, and setData replaces the name and
 * repaints.
 */
package com.zenmeno.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One week day name above the calendar's columns.
 */
public class DateWidgetDayHeader extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Empty until setData is called, so a fresh header draws nothing.
	 */
	private String name = "";

	public DateWidgetDayHeader(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setColor(Color.LTGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(String name) {
		this.name = name;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(getHeight() * 0.6f);
		canvas.drawText(name, getWidth() / 2f, getHeight() * 0.75f, paint);
	}
}
