package com.mirodor.fh.assignment.ui.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * {@link CircleProgress}'s state class.
 */
final class CircleProgressState {
	// Instance variables declaration.
	final CircleProgress owner;
	public int inset;	// Inset of the arc bounds from the view edges; 0 means the padding is used.
	public int startAngle;	// Start drawing angle of shapeView.
	public int strokeWidth;	// Stroke width of the stroke.
	public boolean filled;	// If display the shape as a filled shape.
	public int color;	// Color of the stroke.
	public RectF bounds;	// Bounds of the shape.
	public Paint progressPaint;	// Paint instance for drawing progress view.
	public Paint secondaryPaint;	// Auxiliary paint instance for drawing secondary progress view.
	public Paint backgroundPaint;	// Paint instance for drawing the full circle when the view has no background drawable.

	/**
	 * Defaults are filled, stroke width 0, and a grey background paint.
	 */
	public CircleProgressState(CircleProgress owner) {	
		this.owner = owner;
		this.bounds = new RectF();
		this.filled = true;
		this.inset = 0;
		this.strokeWidth = 0;
		this.color = 0xFFFFCC00;
		// Canvas angles start at 3 o'clock and run clockwise, so -90 starts at the top.
		this.startAngle = -90;
		this.progressPaint = new Paint();
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setStyle(Paint.Style.FILL);
		this.progressPaint.setStrokeWidth(this.strokeWidth);
		this.progressPaint.setColor(color);
		this.secondaryPaint = new Paint();
		this.secondaryPaint.setAntiAlias(true);
		this.secondaryPaint.setStyle(Paint.Style.FILL);
		this.secondaryPaint.setStrokeWidth(this.strokeWidth);
		this.secondaryPaint.setColor(color);
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setAntiAlias(true);
		this.backgroundPaint.setStyle(Paint.Style.FILL);
		this.backgroundPaint.setStrokeWidth(this.strokeWidth);
		this.backgroundPaint.setColor(Color.GRAY);
	}
}
