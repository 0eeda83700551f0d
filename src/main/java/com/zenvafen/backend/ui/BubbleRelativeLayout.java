/*
 * RelativeLayout that paints its own background: a white rounded rectangle with a grey one-dp
 * outline, plus an optional triangular leg reaching to one edge of the view. The body is inset by
 * the leg size on every side, so the leg fits in that margin whichever side it is on.
 * setBubbleParams moves the leg and requests a redraw.
 */
package com.zenvafen.backend.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 气泡样式的布局：圆角矩形，在一条边上带一个指向锚点控件的尖角
 */
public class BubbleRelativeLayout extends RelativeLayout
{
	/**
	 * 尖角所在的边
	 */
	public enum BubbleLegOrientation
	{
		TOP, LEFT, RIGHT, BOTTOM, NONE
	}

	private static final float LEG_SIZE_DP = 8f; // 尖角高度
	private static final float CORNER_DP = 6f; // 圆角半径
	private static final float PADDING_DP = 6f; // 内容与气泡边缘的间距

	private Paint fillPaint;
	private Paint borderPaint;
	private Path path = new Path();
	private float legSize;
	private float corner;
	private BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
	private float offset = 0;

	public BubbleRelativeLayout(Context context)
	{
		this(context, null);
	}

	public BubbleRelativeLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		legSize = LEG_SIZE_DP * density;
		corner = CORNER_DP * density;
		int padding = (int) (legSize + PADDING_DP * density);
		// 四边留出相同的间距，尖角换边时气泡大小不变
		setPadding(padding, padding, padding, padding);
		// ViewGroups skip onDraw by default; clearing willNotDraw is what makes the bubble appear
		// at all.
		setWillNotDraw(false);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke width equals the density, i.e. one dp; at density 3 that is 3 px.
		borderPaint.setStrokeWidth(density);
	}

	/**
	 * 设置尖角所在的边和尖角在这条边上的位置（从这条边的起点量起的像素值）
	 */
	public void setBubbleParams(BubbleLegOrientation orientation, float offset)
	{
		this.orientation = orientation;
		this.offset = offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = getWidth();
		float h = getHeight();
		// Example: a 200×100 px view at density 2 has legSize 16 and corner 12, so the body runs
		// from (16,16) to (184,84).
		RectF body = new RectF(legSize, legSize, w - legSize, h - legSize);
		path.reset();
		path.addRoundRect(body, corner, corner, Path.Direction.CW);

		// 尖角的位置限制在圆角以内
		float along;
		switch (orientation)
		{
		case TOP:
			// Clamping keeps the leg's base off the rounded corners. With the numbers above the
			// apex x may range from 16+12+16=44 to 184−12−16=156, so an offset of 10 is drawn at
			// 44.
			along = clamp(offset, body.left + corner + legSize, body.right - corner - legSize);
			path.moveTo(along - legSize, body.top);
			path.lineTo(along, 0);
			path.lineTo(along + legSize, body.top);
			path.close();
			break;
		case BOTTOM:
			along = clamp(offset, body.left + corner + legSize, body.right - corner - legSize);
			path.moveTo(along - legSize, body.bottom);
			path.lineTo(along, h);
			path.lineTo(along + legSize, body.bottom);
			path.close();
			break;
		case LEFT:
			along = clamp(offset, body.top + corner + legSize, body.bottom - corner - legSize);
			path.moveTo(body.left, along - legSize);
			path.lineTo(0, along);
			path.lineTo(body.left, along + legSize);
			path.close();
			break;
		case RIGHT:
			along = clamp(offset, body.top + corner + legSize, body.bottom - corner - legSize);
			path.moveTo(body.right, along - legSize);
			path.lineTo(w, along);
			path.lineTo(body.right, along + legSize);
			path.close();
			break;
		// NONE lands here and leaves just the rounded rectangle.
		default:
			break;
		}
		// Fill first, then stroke the same path. The rectangle and triangle are separate subpaths,
		// so the outline also runs across the base of the leg.
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, borderPaint);
		super.onDraw(canvas);
	}

	private float clamp(float value, float min, float max)
	{
		if (max < min)
		{
			// If the view is too small for the leg plus both corners, min exceeds max and the leg
			// is centred between them instead.
			return (min + max) / 2f;
		}
		return Math.max(min, Math.min(max, value));
	}
}
