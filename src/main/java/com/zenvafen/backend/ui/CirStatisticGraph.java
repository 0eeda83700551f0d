/*
 * Draws three concentric rings, each a full background circle with a coloured arc on top whose
 * sweep is that value's share of the total. start stores the values and launches a Timer that
 * raises curProgress by one every 20 ms on a background thread. postInvalidate hands each step to
 * the UI thread, and onDraw scales every arc by curProgress/100, so the arcs reach full size after
 * 100 ticks.
 */
package com.zenvafen.backend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 环形统计图：三个同心圆环，分别画出 hy1、hy2、hy3 占总数 targetProgress 的比例
 */
public class CirStatisticGraph extends View
{
	private Paint defaultPaint; // 底环画笔
	private Paint genPaint; // 进度画笔
	private float boundsHeigh = 0;
	private CenterPoint centerPoint = new CenterPoint(); // 圆心坐标
	private int targetProgress = 0;
	private int hy1 = 0;
	private int hy2 = 0;
	private int hy3 = 0;
	private int curProgress; // 动画进度，0到100
	private Timer animTimer; // 当前的刷新定时器
	// 三个环的颜色，依次对应 hy1、hy2、hy3
	private int[] colors = {Color.rgb(255, 79, 129), Color.rgb(51, 105, 231), Color.rgb(255, 170, 0)};

	public CirStatisticGraph(Context context)
	{
		this(context, null);
	}

	public CirStatisticGraph(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CirStatisticGraph(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		defaultPaint = new Paint();
		defaultPaint.setColor(Color.rgb(33, 203, 190));
		defaultPaint.setStyle(Paint.Style.STROKE);
		defaultPaint.setAntiAlias(true);

		genPaint = new Paint();
		genPaint.setStyle(Paint.Style.STROKE);
		genPaint.setStrokeCap(Paint.Cap.ROUND);
		genPaint.setAntiAlias(true);
	}

	/**
	 * 根据控件的宽高和各项数值启动刷新定时器，圆环在约两秒内画到最终比例
	 */
	public void start(int targetProgress, int hy1, int hy2, int hy3, int width, int height)
	{
		this.boundsHeigh = height;
		// 与CirStatisticGraph2/3相同，圆画在以控件高度为边长、靠左的正方形中
		centerPoint.x = boundsHeigh / 2f;
		centerPoint.y = boundsHeigh / 2f;
		this.targetProgress = targetProgress;
		this.hy1 = hy1;
		this.hy2 = hy2;
		this.hy3 = hy3;
		if (animTimer != null)
		{
			// Cancelling the previous timer first stops two timers from bumping curProgress at the
			// same time.
			animTimer.cancel();
		}
		curProgress = 0;
		// The timer is captured as a final local so the task cancels its own Timer, not whatever
		// animTimer holds after a later start.
		final Timer timer = new Timer();
		animTimer = timer;
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				curProgress++;
				if (curProgress >= 100)
				{
					timer.cancel();
				}
				postInvalidate();
			}
		}, 0, 20);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (boundsHeigh <= 0)
		{
			return;
		}
		// Example: height 200 gives outer 95 and ring width 11.875. The ring centre radii are then
		// 89.06, 71.25 and 53.44, each stepping in by 1.5 widths and leaving half a width of gap.
		float outer = boundsHeigh / 2f - 5f; // 最外环的外半径
		float ringWidth = outer / 8f;
		defaultPaint.setStrokeWidth(ringWidth);
		genPaint.setStrokeWidth(ringWidth);
		int[] values = {hy1, hy2, hy3};
		for (int i = 0; i < values.length; i++)
		{
			// 每个环向内缩进一个半环宽的间隔
			float r = outer - ringWidth / 2f - i * ringWidth * 1.5f;
			RectF oval = new RectF(centerPoint.x - r, centerPoint.y - r, centerPoint.x + r, centerPoint.y + r);
			canvas.drawArc(oval, -90f, 360f, false, defaultPaint);
			float sweep = 0;
			// A total of zero or less leaves every arc empty instead of producing an infinite or
			// NaN sweep.
			if (targetProgress > 0)
			{
				// Example: hy1 30 of total 120 at curProgress 50 sweeps 30/120×360×0.5 = 45
				// degrees, starting at -90 (twelve o'clock) and running clockwise.
				sweep = (float) values[i] / targetProgress * 360f * curProgress / 100f;
			}
			genPaint.setColor(colors[i]);
			canvas.drawArc(oval, -90f, sweep, false, genPaint);
		}
	}

	class CenterPoint
	{
		float x;
		float y;
	}
}
