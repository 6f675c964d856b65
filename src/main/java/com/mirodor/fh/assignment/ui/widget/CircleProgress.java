/*
 * Custom view that draws a circular progress indicator as pie or ring arcs. The two-argument
 * constructor reads layout attributes for the maximum, filled or outline style, stroke width,
 * colour and inset into a shared CircleProgressState. onSizeChanged turns padding or inset into
 * the arc bounds, and onDraw sweeps arcs proportional to progress over maxProgress from the
 * state's start angle. setProgress clamps and invalidates so the next draw reflects it.
 */
package com.mirodor.fh.assignment.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mirodor.fh.assignment.ResourceIds;

/**
 * Circle animationView displaying certain rate of data.
 * 
 * @see View
 * 
 */
public class CircleProgress extends View {
	
	// Instance variables declaration.
	private CircleProgressState state;
	private int progress;	// Current progress.
	private int secondaryProgress;	// Secondary progress.
	private int maxProgress;	// Max progress.
	private Drawable backgroundDrawable;	// Default background drawable.
	
	public CircleProgress(Context context) {
		super(context);
		this.initState();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initState();
		
		// Indices 0 to 4 follow the order of ResourceIds.attrIds; each getter's second argument is
		// the default used when the attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrIds);
		boolean filled = false; int stroke = 10, color = 0;
		this.maxProgress = a.getInteger(0, 100);
		filled = a.getBoolean(1, true);
		stroke = a.getInt(2, 10);
		CircleProgressState s = this.state;
		s.filled = filled;
		if(s.filled) {
			s.progressPaint.setStyle(Paint.Style.FILL);
			s.secondaryPaint.setStyle(Paint.Style.FILL);
			s.backgroundPaint.setStyle(Paint.Style.FILL);
		} else {
			s.progressPaint.setStyle(Paint.Style.STROKE);
			s.secondaryPaint.setStyle(Paint.Style.STROKE);
			s.backgroundPaint.setStyle(Paint.Style.STROKE);
		}
		// Stroke width is set only in outline mode, where onSizeChanged shrinks the bounds by half
		// of it.
		if(!filled) {
			s = this.state;
			s.strokeWidth = stroke;
			s.progressPaint.setStrokeWidth(stroke);
			s.secondaryPaint.setStrokeWidth(stroke);
			s.backgroundPaint.setStrokeWidth(stroke);
		}
		color = a.getColor(3, 0xFFFFCC00);
		s = this.state;
		s.progressPaint.setColor(color);
		// Keeps the RGB of the progress colour but replaces its alpha with 0x66 for a translucent
		// version, e.g. 0xFFFFCC00 becomes 0x66FFCC00.
		s.secondaryPaint.setColor(color & 0x00FFFFFF | 0x66000000);
		s.inset = a.getInt(4, 0);
		a.recycle();
	}
	
	/**
	 * Initialize parameters of CircleProgressView.
	 */
	private void initState() {
		this.state = new CircleProgressState(this);
		this.maxProgress = 100;
		this.progress = 0;
		this.secondaryProgress = 0;
	}

	/**
	 * Set current progress.
	 * @param percent New progress
	 */
	public final synchronized void setProgress(int percent) {
		// Values are clamped to 0..maxProgress, e.g. with a max of 100, 150 becomes 100 and -5
		// becomes 0.
		this.progress = percent;
		if(this.progress < 0) {
			this.progress = 0;
		}
		if(this.progress > this.maxProgress) {
			this.progress = this.maxProgress;
		}
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The grey full circle is drawn only when onMeasure found no background drawable.
		if(this.backgroundDrawable == null) {
			canvas.drawArc(this.state.bounds, 0.0F, 360.0F, this.state.filled, this.state.backgroundPaint);
		}
		// The secondary arc is drawn first so the progress arc sits on top. The float cast avoids
		// integer division, which would give 0 for any value below the max.
		float factor = (float) this.secondaryProgress / this.maxProgress;
		float sweepAngle = 360.0F * factor;
		canvas.drawArc(this.state.bounds, this.state.startAngle, sweepAngle, this.state.filled, this.state.secondaryPaint);
		// E.g. progress 25 of 100 sweeps 90 degrees clockwise from the default start of -90, the
		// top of the circle.
		factor = (float) this.progress / this.maxProgress;
		sweepAngle = 360.0F * factor;
		canvas.drawArc(this.state.bounds, this.state.startAngle, sweepAngle, this.state.filled, this.state.progressPaint);
	}
	
	@Override
	protected void onMeasure(int width, int height) {
		int size = MeasureSpec.getSize(width);
		int size2 = MeasureSpec.getSize(height);
	    int desiredWidth = size; int desiredHeight = size2;
	    this.backgroundDrawable = this.getBackground();
	    
	    // A background drawable's minimum size replaces the size offered by the parent;
	    // resolveSize then fits it to the measure spec's mode.
	    if(this.backgroundDrawable != null) {
	    	desiredWidth = this.backgroundDrawable.getMinimumWidth();
	    	desiredHeight = this.backgroundDrawable.getMinimumHeight();
	    }
	    // Both dimensions are derived from the width so the view stays square.
	    this.setMeasuredDimension(CircleProgress.resolveSize(desiredWidth, width), CircleProgress.resolveSize(desiredWidth, height));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		int leftPadding;
		int rightPadding;
		int topPadding;
		int bottomPadding;
		
		// Bounds shrink by half the stroke width so an outline stays inside the view, e.g. width
		// 200, padding 10 and stroke 10 give left 15 and right 185. A non-zero inset replaces all
		// four paddings.
		if(this.state.inset == 0) {
			leftPadding = this.getPaddingLeft();
			rightPadding = this.getPaddingRight();
			topPadding = this.getPaddingTop();
			bottomPadding = this.getPaddingBottom();
			this.state.bounds.set(leftPadding + this.state.strokeWidth / 2, topPadding + this.state.strokeWidth / 2, w - rightPadding - this.state.strokeWidth / 2, h - bottomPadding - this.state.strokeWidth / 2);
		} else {
			leftPadding = this.state.inset;
			rightPadding = this.state.inset;
			topPadding = this.state.inset;
			bottomPadding = this.state.inset;
			this.state.bounds.set(leftPadding + this.state.strokeWidth / 2, topPadding + this.state.strokeWidth / 2, w - rightPadding - this.state.strokeWidth / 2, h - bottomPadding - this.state.strokeWidth / 2);
		}
	}
}
