/*
 * A LinearLayout that acts as a switch only inside a rectangle sized from the screen, and reports
 * a release inside it to its TouchListener. setScreen must be called first, or the rectangle
 * collapses to a point at the screen origin.
 */
package com.norsavik.flashlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class bgbutton extends LinearLayout {

	private boolean touch;
	private TouchListener listener;
	private int width;
	private int height;

	public bgbutton(Context context) {
		super(context);
	}

	public bgbutton(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setTouchListener(TouchListener list) {
		this.listener = list;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		float x = event.getRawX();
		float y = event.getRawY();
		// touch area of the switch, relative to the screen size
		float ymax = height * 0.6f + width * 0.25f;
		float ymin = height * 0.6f;
		float xmax = width * 0.7f;
		float xmin = width * 0.4f;
		boolean ret = true;
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			if (x > xmax || x < xmin || y > ymax || y < ymin) {
				ret = false;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (x > xmax || x < xmin || y > ymax || y < ymin) {
				ret = false;
			} else {
				ret = true;
				// setTouchListener must have been called before this, or the listener is null.
				listener.Touch(0);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Returning false for a press outside the area means this view receives no further
			// events from that gesture.
			if (x > xmax || x < xmin || y > ymax || y < ymin) {
				ret = false;
			}

		}
		this.invalidate();
		return ret;
	}

	public void setScreen(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
