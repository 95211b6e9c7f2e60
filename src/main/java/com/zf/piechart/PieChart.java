/*
 * Draws a list of PieSlice values as a ring. setData or setDataWithMode resets the total and
 * stores each slice's start angle, percentage and sweep through computeAngles. It then starts
 * PieAnimation, which rescales every sweep on each frame and invalidates the view. onDraw reads
 * the size saved by onSizeChanged and the angles kept on the slices, so nothing appears until data
 * is set.
 */
package com.zf.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.List;

public class PieChart extends View{

	/**
	 * Per-slice mode draws each wedge from the start angle stored on it. Cumulative mode chains
	 * the wedges from startAngle using their current sweeps, so during the animation they stay
	 * adjacent instead of each growing from its fixed start.
	 */
	public static final int DRAW_MODE_PER_SLICE=0;
	public static final int DRAW_MODE_CUMULATIVE=1;
	private int defaultColor=Color.parseColor("#ff4073");
	private Paint paint;
	private List<PieSlice> slices;
	private int viewWidth;
	private int viewHeight;
	private float startAngle=0;
	private int drawMode=DRAW_MODE_PER_SLICE;
	private PieAnimation animation;
	private final static long ANIMATION_DURATION=500;
	private float total=0;
	private RectF outerRect=new RectF();
	private RectF innerRect=new RectF();
	
	public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init(){
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		animation=new PieAnimation();
		animation.setDuration(ANIMATION_DURATION);
	}
	
	public void setmStartAngle(float mStartAngle){
		this.startAngle=mStartAngle;
		invalidate();
	}
	
	public void setData(List<PieSlice> data){
		this.setmData(data);
	}
	
	public void setDataWithMode(List<PieSlice> data,int mode){
		this.setmData(data);
		this.drawMode=mode;
	}
	
	private void setmData(List<PieSlice> data){
		// Reset so that computeAngles sums only the new list.
		total=0;
		slices=data;
		computeAngles(data);
		startAnimation(animation);
		invalidate();
	}
	
	private void computeAngles(List<PieSlice> data){
		if(data==null||data.size()==0) return;
		
		for(int i=0;i<data.size();i++){
			PieSlice slice=data.get(i);
			total+=slice.getValue();
			
			// A color of 0 counts as unset, so a slice given 0 is drawn with defaultColor.
			if(slice.getColor()==0){
				//未设置颜色时使用默认颜色
				slice.setColor(defaultColor);
			}
		}
		
		// Example: values 1 and 3 with startAngle 0 give a total of 4, percentages 0.25 and 0.75,
		// sweeps 90 and 270, and starts 0 and 90.
		float curStartAngle=startAngle;
		
		for(int i=0;i<data.size();i++){
			PieSlice slice=data.get(i);
			slice.setStartAngle(curStartAngle);
			
			float percentage=slice.getValue()/total;
			float sweepAngle=percentage*360;
			
			slice.setPercentage(percentage);
			slice.setSweepAngle(sweepAngle);
			
			curStartAngle+=sweepAngle;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth=w;
		viewHeight=h;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(slices==null) return;
		canvas.translate(viewWidth/2, viewHeight/2);
		float curStartAngle=startAngle;
		
		// Integer halving happens before the 0.95 scale. A 400 by 300 view gives 150, then an
		// outer radius of 142.5 and an inner radius of 95.
		float outerRadius=(float) (Math.min(viewWidth, viewHeight)/2*0.95);
		outerRect.set(-outerRadius, -outerRadius, outerRadius, outerRadius);
		
		float innerRadius=outerRadius/1.5f;
		innerRect.set(-innerRadius, -innerRadius, innerRadius, innerRadius);
		
		for(int i=0;i<slices.size();i++){
			PieSlice slice=slices.get(i);
			paint.setColor(slice.getColor());
			if(drawMode==DRAW_MODE_PER_SLICE){
				canvas.drawArc(outerRect, slice.getStartAngle(), slice.getSweepAngle(), true, paint);
			}else if(drawMode==DRAW_MODE_CUMULATIVE){
				canvas.drawArc(outerRect, curStartAngle, slice.getSweepAngle(), true, paint);
				curStartAngle+=slice.getSweepAngle();
			}
			
		}
		paint.setColor(Color.WHITE);
		// A full white circle over the centre leaves only the outer band of each wedge visible.
		canvas.drawArc(innerRect, curStartAngle, 360, true, paint);
	}
	
	private class PieAnimation extends Animation{
		
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if(slices==null) return;
			
			// Before the last frame, each sweep is its final angle times progress; for example,
			// value 1 of a total of 4 at 0.5 gives 45 degrees. The last frame writes the exact
			// percentage and sweep.
			if(interpolatedTime<1){
				for(int i=0;i<slices.size();i++){
					PieSlice slice=slices.get(i);
					slice.setSweepAngle(slice.getValue()/total*360*interpolatedTime);
				}
			}else{
				for(int i=0;i<slices.size();i++){
					PieSlice slice=slices.get(i);
					float percentage=slice.getValue()/total;
					slice.setPercentage(percentage);
					slice.setSweepAngle(percentage*360);
				}
			}
			invalidate();
		}
		
	}

}
