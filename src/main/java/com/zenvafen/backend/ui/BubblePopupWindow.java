/*
 * Wraps a caller-supplied view in a BubbleRelativeLayout and shows it as a transparent,
 * non-focusable popup beside an anchor view. setBubbleView must run before show, because show
 * calls into bubbleView and the measuring methods read the content view. show turns the requested
 * gravity into the opposite leg orientation, passes it with the offset to the bubble, then places
 * the window from the anchor's screen coordinates. Calling show while the popup is visible
 * dismisses it instead, so repeated calls toggle it.
 */
package com.zenvafen.backend.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zenvafen.backend.ui.BubbleRelativeLayout.BubbleLegOrientation;

/**
 * 带气泡样式的PopupWindow，显示在某个控件旁边
 */
public class BubblePopupWindow extends PopupWindow
{
	private Context context;
	private BubbleRelativeLayout bubbleView;

	public BubblePopupWindow(Context context)
	{
		super();
		this.context = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setFocusable(false); // 设置后软键盘不会显示
		setOutsideTouchable(false);
		setClippingEnabled(false);
		setBackgroundDrawable(new ColorDrawable(0x000000));// 设置成透明背景
	}

	// 设置View,为PopupWindow填充进布局
	public void setBubbleView(View view)
	{
		// A new bubble layout is built on each call and replaces the previous content view.
		bubbleView = new BubbleRelativeLayout(context);
		bubbleView.setBackgroundColor(0x00000000);
		bubbleView.addView(view);
		setContentView(bubbleView);
	}

	// 窗口大小
	public void setParam(int w, int h)
	{
		setWidth(w);
		setHeight(h);
	}

	public void show(View v)
	{
		show(v, Gravity.TOP);
	}

	public void show(View v, int gravity)
	{
		// The leg offset defaults to half the measured content width, e.g. content 200 px wide
		// gives an offset of 100.
		show(v, gravity, getMeasuredWidth() / 2);
	}

	public void show(View v, int gravity, float offset)
	{
		// LEFT only survives for a gravity outside the four handled cases, and then the second
		// switch shows nothing.
		BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
		if (!this.isShowing())
		{
			// 气泡的尖角朝向与显示方位相反
			switch (gravity)
			{
			case Gravity.TOP:
				orientation = BubbleLegOrientation.BOTTOM;
				break;
			case Gravity.BOTTOM:
				orientation = BubbleLegOrientation.TOP;
				break;
			case Gravity.LEFT:
				orientation = BubbleLegOrientation.RIGHT;
				break;
			case Gravity.RIGHT:
				orientation = BubbleLegOrientation.LEFT;
				break;
			}
			bubbleView.setBubbleParams(orientation, offset);

			int[] location = new int[2];
			v.getLocationOnScreen(location);

			switch (gravity)
			{
			case Gravity.TOP:
				// The popup's top sits one content height above the anchor's top, e.g. anchor at
				// y=500 with content 120 high gives y=380.
				this.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - getMeasureHeight());
				break;
			case Gravity.BOTTOM:
				this.showAsDropDown(v);
				break;
			case Gravity.LEFT:
				this.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - getMeasuredWidth(), location[1] - v.getHeight() / 2);
				break;
			case Gravity.RIGHT:
				this.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] - v.getHeight() / 2);
				break;
			}
		}
		else
		{
			this.dismiss();
		}
	}

	public int getMeasureHeight()
	{
		// measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size.
		getContentView().measure(0, 0);
		return getContentView().getMeasuredHeight();
	}

	public int getMeasuredWidth()
	{
		getContentView().measure(0, 0);
		return getContentView().getMeasuredWidth();
	}
}
