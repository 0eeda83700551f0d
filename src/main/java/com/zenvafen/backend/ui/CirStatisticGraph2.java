/*
 * Draws a ring chart with a grey base disc, a full teal ring and an inner pink arc, with a centred
 * percentage label. The arc sweep and the label both come from hy1 divided by targetProgress.
 * Centre and stroke widths are derived from the view height, either in onMeasure or in start, and
 * each path calls initialize again so the paints pick up the new widths. start also launches a
 * Timer that increments curProgress every 20 ms off the UI thread and requests redraws until
 * curProgress reaches targetProgress.
 */
package com.zenvafen.backend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 环形进度统计图，中间显示百分比
 */
public class CirStatisticGraph2 extends View
{
	private static final String TAG = "CirStatisticGraph";
	private Paint defaultPaint; // 画笔对象
	private Paint genPaint;
	private Paint progressTextPaint;
	private Paint flagPaint;
	private boolean complete;
	private float genPaintWidth;
	private float paintWidth;
	/**
	 * Written by the timer thread; onDraw reads hy1 and targetProgress rather than this value.
	 */
	private int curProgress;
	private float radius; // 表盘半径大小
	private float boundsWidth = 0;
	private float boundsHeigh = 0;
	private CenterPoint centerPoint = new CenterPoint(); // 定义表盘园点坐标
	private int targetProgress = 0;
	private int hy1 = 0;
	private int hy2 = 0;
	private int hy3 = 0;
	private int mileage = 128;
	private int averageSpeed = 78;
	private float goTime = 1.5f;
	private int overSpeedCount = 3;
	
	/**
	 * Delegates with null attributes.
	 */
	public CirStatisticGraph2(Context context)
	{
		this(context, null);
	}

	/**
	 * Calls super directly instead of the three-argument constructor, so the paints are first
	 * created later, from onMeasure or start.
	 */
	public CirStatisticGraph2(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}

	public CirStatisticGraph2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * 初始化画笔
	 */
	private void initialize()
	{
		defaultPaint = new Paint(); // 默认圆环画笔
		defaultPaint.setColor(Color.argb(238, 0x8E, 0x8E, 0x8E));
		defaultPaint.setStyle(Paint.Style.STROKE);
		// The stroke widths are 0 when this runs from the constructor; they only take effect once
		// onMeasure or start recomputes them and calls this again.
		defaultPaint.setStrokeWidth(paintWidth);
		defaultPaint.setAntiAlias(true);

		genPaint = new Paint(); // 填充实线进度画笔
		genPaint.setStyle(Paint.Style.STROKE);
		genPaint.setStrokeWidth(genPaintWidth);
		genPaint.setAntiAlias(true);

		progressTextPaint = new Paint(); // 进度提示文字
		progressTextPaint.setColor(Color.rgb(255, 79, 129));
		progressTextPaint.setStyle(Paint.Style.FILL);
		progressTextPaint.setStrokeWidth(0);
		progressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		flagPaint = new Paint();
		flagPaint.setColor(Color.WHITE);
		flagPaint.setStyle(Paint.Style.STROKE);
		flagPaint.setStrokeWidth(3);
		flagPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boundsWidth = getMeasuredWidth();
		boundsHeigh = getMeasuredHeight();
		// Both coordinates use the height, so on a view wider than tall the circle sits at the
		// left. E.g. height 200 gives centre (100,100), paintWidth 195 and genPaintWidth 9.75.
		centerPoint.x = boundsHeigh / 2f; // 确定圆心点坐标
		centerPoint.y = boundsHeigh / 2f;
		paintWidth = boundsHeigh - 5f; // 根据外层空间大小，画笔设定为比提供的空间尺寸小5
		genPaintWidth = paintWidth / 20f;
		
		initialize();
	}
	/**
	 * 根据控件的宽高和进度值启动进度刷新定时器
	 */
	public void start(int hy1target,int hy1,int width,int heidht)
	{
		// The caller's size replaces the measured one, using the same geometry as onMeasure.
		boundsWidth= width;
		boundsHeigh = heidht;
		centerPoint.x = boundsHeigh / 2f; // 确定圆心点坐标
		centerPoint.y = boundsHeigh / 2f;
		paintWidth = boundsHeigh - 5f; // 根据外层空间大小，画笔设定为比提供的空间尺寸小5
		genPaintWidth = paintWidth / 20f;
		initialize();
		curProgress = 0;
		targetProgress =hy1target ; // 总进度
		this.hy1=hy1;
		Log.i("code27", targetProgress+"=====================外循环========================");
		Log.i("code27", this.hy1+"=====================内1循环========================");
		// The timer ticks every 20 ms on its own thread and stops once curProgress reaches
		// targetProgress.
		final Timer timer = new Timer(); // 定时器
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// This runs on the Timer thread, which is why the redraw is requested with
				// postInvalidate.
				curProgress++;

				if (curProgress >= targetProgress)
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
		super.onDraw(canvas); // 先执行父类的画方法
		canvas.drawCircle(centerPoint.x, centerPoint.y, radius, defaultPaint);

		// radius keeps its default 0 because nothing in this class assigns it. With height 200, r
		// = 97.5 - 4.875 = 92.625, so the teal ring spans 87.75 to 97.5, flush with the outer edge
		// of the grey disc.
		float r = radius+ paintWidth / 2f - genPaintWidth / 2f;

		float left = centerPoint.x - r;
		float top = centerPoint.y - r;
		float right = centerPoint.x + r;
		float bottom = centerPoint.y + r;
		genPaint.setColor(Color.rgb(33, 203, 190));
		canvas.drawArc(new RectF(left, top, right, bottom), -90f, 360, false, genPaint);


		
		// The cast makes the ratio fractional, e.g. hy1 30 and target 120 give 0.25 × 360 = 90
		// degrees, drawn clockwise from 12 o'clock.
		long sweepTemp = (long) Math.floor((float) hy1 / targetProgress * 360f); 
		
		genPaint.setColor(Color.rgb(255, 79, 129));
		// The inset of one genPaintWidth places the pink arc directly inside the teal ring.
		canvas.drawArc(new RectF(left+genPaintWidth*1f, top+genPaintWidth*1f, right-genPaintWidth*1f, bottom-genPaintWidth*1f),
				-90f, sweepTemp, false, genPaint);
		// This is the same ratio scaled to 100, so 30/120 shows "25%".
		int progressValue = (int) Math.floor((float) hy1 / targetProgress * 100f);// 进度的真实值
		
		  progressTextPaint.setTextSize(80); float w =
		  progressTextPaint.measureText(progressValue+"%");
		  // Half the measured text width is subtracted to centre the text horizontally, and the
		  // baseline sits 28 px below the centre.
		  canvas.drawText(progressValue+"%",centerPoint.x-w/2f,centerPoint.y+28f
		  ,progressTextPaint); //在中间的位置显示进度
	
	}

	/**
	 * A mutable holder for the centre, written by onMeasure and start.
	 */
	class CenterPoint
	{
		float x;
		float y;
	}
}
