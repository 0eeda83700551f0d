/*
 * Draws a ring statistic with a grey circle, a full teal ring and, inside it, a blue arc that
 * sweeps hy1/targetProgress of a full turn clockwise from twelve o'clock, plus that share as bold
 * centred percentage text. Geometry comes from the measured height in onMeasure, or from the size
 * passed to start(). Both paths recompute the centre and stroke widths and then rebuild the
 * paints, because stroke widths are copied into the paints when they are created. start() also
 * runs a Timer that raises curProgress every 20 ms up to targetProgress and requests a redraw on
 * each tick.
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

public class CirStatisticGraph3  extends View{
	private static final String TAG = "CirStatisticGraph";
	private float boundsWidth = 0;
	private float boundsHeigh = 0;
	private CenterPoint centerPoint= new CenterPoint();
	private Paint defaultPaint;
	private Paint genPaint;
	private float paintWidth;//环的粗细
	private Paint progressTextPaint;
	private float radius;//第一个环的半径
	private float genPaintWidth;
	private int targetProgress = 0;
	private int hy1 = 0;
	private int hy2 = 0;
	private int hy3 = 0;
	private Paint flagPaint;
	private boolean complete;//是否完成
	private int curProgress;
	private int mileage = 128;
	private int averageSpeed = 78;
	private float goTime = 1.5f;
	private int overSpeedCount = 3;
	public CirStatisticGraph3(Context context) {
		this(context,null);
	}
	
	public CirStatisticGraph3(Context context, AttributeSet attrs) {
		super(context, attrs,0);
	}

	
	public CirStatisticGraph3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	/**
	 * Reads paintWidth and genPaintWidth at call time, so it must run after they are computed.
	 */
	private void initialize(){
		defaultPaint = new Paint();
		defaultPaint.setColor(Color.argb(238, 142, 142, 142));
		defaultPaint.setStyle(Paint.Style.STROKE);
		defaultPaint.setStrokeWidth(paintWidth);
		defaultPaint.setAntiAlias(true);
		
		genPaint = new Paint();
		
		genPaint.setStyle(Paint.Style.STROKE);
		genPaint.setStrokeWidth(genPaintWidth);
		genPaint.setAntiAlias(true);
		
	
		progressTextPaint = new Paint();
		progressTextPaint.setColor(Color.rgb(51, 105, 231));
		progressTextPaint.setStyle(Paint.Style.FILL);
		progressTextPaint.setStrokeWidth(0);
		progressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		flagPaint = new Paint();
		flagPaint.setColor(0xFFFFFFFF);
		flagPaint.setStyle(Paint.Style.STROKE);
		flagPaint.setStrokeWidth(3);
		flagPaint.setAntiAlias(true);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.boundsWidth = getMeasuredWidth();
		this.boundsHeigh = getMeasuredHeight();
		// Both coordinates come from the height, so a height of 205 puts the centre at (102.5,
		// 102.5).
		centerPoint.x = boundsHeigh / 2;
		centerPoint.y = boundsHeigh / 2;
		
		// For a height of 205 the main stroke is 200 and each thin ring is 10.
		paintWidth = boundsHeigh - 5;
		genPaintWidth = paintWidth/20;
		initialize();
	}
	
	public void start(int targetProgress,int hy1,int x,int y){
		this.boundsWidth = x;
		this.boundsHeigh = y;
		centerPoint.x = boundsHeigh / 2;
		centerPoint.y = boundsHeigh / 2;
	
		paintWidth = boundsHeigh - 5;
		genPaintWidth = paintWidth/20;
		initialize();
		curProgress = 0;
		this.targetProgress = targetProgress;
		this.hy1 = hy1;
	    Log.i("code27",this.targetProgress+"=====================外循环========================");
	    Log.i("code27",this.hy1+"=====================内1循环========================");
		
		// The task runs on the Timer's own thread, starting at once and repeating every 20 ms, so
		// it redraws with postInvalidate. It cancels the Timer once curProgress reaches
		// targetProgress, or after the first tick if the target is 0 or less.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
					curProgress++;
					
					if(CirStatisticGraph3.this.curProgress >= CirStatisticGraph3.this.targetProgress){
						timer.cancel();
					}
					//重绘
					postInvalidate();
			}
		},0,20);
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//画一条实心，代表总共值
		canvas.drawCircle(centerPoint.x, centerPoint.y, radius, defaultPaint);
		
	
		
		// radius + paintWidth/2 is the main stroke's outer edge; subtracting half the thin stroke
		// makes the teal ring's outer edge meet it.
		float mradius = radius + paintWidth/2 - genPaintWidth/2;
		
		genPaint.setColor(Color.rgb(33, 203, 190));
	    canvas.drawArc(new RectF(centerPoint.x-mradius, centerPoint.y-mradius, centerPoint.x+mradius, centerPoint.y+mradius)
	    		, -90, 360, false, genPaint);
	    
	    // Float division, then floor; for example, hy1 30 and target 120 give 0.25 × 360 = 90
	    // degrees, drawn clockwise from -90 (the top).
	    long angle = (long)Math.floor((float)hy1/targetProgress*360);
	    genPaint.setColor(Color.rgb(51, 105, 231));
	    // Insetting the bounds by one thin-stroke width places the blue arc just inside the teal
	    // ring.
	    canvas.drawArc(new RectF(centerPoint.x-mradius+genPaintWidth*1, centerPoint.y-mradius+genPaintWidth*1, centerPoint.x+mradius-genPaintWidth*1, centerPoint.y+mradius-genPaintWidth*1)
	    		, -90, angle, false, genPaint);
	    
	    
	    
		// The same ratio as a floored percentage, so 30/120 gives 25 and draws "25%".
		int h1Degrees = (int)Math.floor((float)hy1/targetProgress*100);
		progressTextPaint.setTextSize(80);
		float str1len = progressTextPaint.measureText(h1Degrees+"%");
		// Subtracting half the measured width centres the text horizontally, and the 28 px offset
		// lowers the baseline for the size-80 text.
		canvas.drawText(h1Degrees+"%", centerPoint.x-str1len/2, centerPoint.y+28, progressTextPaint);
		
	}
	/**
	 * A mutable holder for the ring centre, rewritten by onMeasure and start.
	 */
	class CenterPoint {
		float x;
		float y;
	}
	

}
