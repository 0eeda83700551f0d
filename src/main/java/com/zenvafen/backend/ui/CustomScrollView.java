/*
 * A ScrollView that takes over a touch stream only when its normal interception logic agrees and
 * the gesture detector sees a mainly vertical scroll, so mainly horizontal drags stay with child
 * views.
 */
package com.zenvafen.backend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector only receives events for which super already
		// returned true.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);

	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Vertical wins only strictly, so dx 3 and dy 10 give true, while equal distances give
			// false.
			return (Math.abs(distanceY) > Math.abs(distanceX));
		}
	}

}
