/*
 * A handwriting view turns single-pointer touches into shapes and paints them into an off-screen
 * bitmap that sits over an optional background image. onSizeChanged allocates that bitmap once and
 * binds the shared canvas to it. Drawing, clearing and export therefore depend on the view having
 * been sized first. A touch-down builds a Shape for the current tool, and moves extend it while
 * onDraw paints it as a live preview. The release commits it to the bitmap and marks the view
 * dirty. Events with more than one pointer are reported to the listener and hide the preview.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.MultiTouchListener;
import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;
import com.mirodor.fh.assignment.ui.answer.handwrite.eraser.EraserShape;
import com.mirodor.fh.assignment.ui.answer.handwrite.filter.TouchFilterSelector;
import com.mirodor.fh.assignment.ui.answer.handwrite.shape.CircleShape;
import com.mirodor.fh.assignment.ui.answer.handwrite.shape.CurveShape;
import com.mirodor.fh.assignment.ui.answer.handwrite.shape.LineShape;
import com.mirodor.fh.assignment.ui.answer.handwrite.shape.OvalShape;
import com.mirodor.fh.assignment.ui.answer.handwrite.shape.RectShape;
import com.mirodor.fh.assignment.ui.answer.handwrite.shape.SquareShape;

public class PaintView extends View {

    /**
     * Consulted on each event to decide whether input counts in stylus-only mode.
     */
    private TouchFilterSelector touchFilter;

    private int backgroundColor;      // Color of background
    private int strokeColor;          // Color of outline to draw
    private int strokeWidth;          // Width of outline to draw

    private boolean stylusOnly;
    private boolean readOnly;

    /**
     * Set by the first onSizeChanged, so later size changes keep the first bitmap and dimensions.
     */
    private boolean sized = false;
    /**
     * Hides the in-progress shape in onDraw. It is set after a commit, so the committed shape is
     * not painted again as a preview, and during multi-touch.
     */
    private boolean suppressPreview = false;

    /**
     * Holds every committed stroke and any image passed to drawBitmap; sized once to the view.
     */
    private Bitmap drawing = null;
    /**
     * Optional image under the strokes, stretched to bounds on screen.
     */
    private Bitmap background = null;
    /**
     * Shape of the gesture in progress; replaced on each touch-down and kept after its commit.
     */
    private Shape currentShape = null;

    /**
     * Bound to drawing once sized, so drawBitmap and committed shapes land in the bitmap rather
     * than on screen.
     */
    private Canvas canvas = null;
    private Paint paint = null;

    private boolean dirty;            // True if an image is ready to export

    /**
     * Captured at first sizing and reused for the bitmaps made in clear and exportImage.
     */
    private int height;
    private int width;

    private MultiTouchListener multiTouchListener;
    private PaintTool tool;

    /**
     * Full-view rectangle that the background is stretched into in onDraw.
     */
    private RectF bounds;
    /**
     * Passed to each EraserShape, which does not use strokeWidth or strokeColor.
     */
    private int eraserSize;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Null and already-recycled bitmaps are skipped, so repeated calls recycle each bitmap once.
     */
    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Defaults are the free-hand curve and a width-3 black stroke on white. The canvas has no
     * bitmap until onSizeChanged.
     */
    private void initialize() {
        canvas = new Canvas();
        tool = PaintTool.CURVE;
        strokeWidth = 3;
        strokeColor = Color.BLACK;
        backgroundColor = Color.WHITE;
        paint = new Paint(Paint.DITHER_FLAG);
        touchFilter = new TouchFilterSelector();
    }

    /*
     * Creates an instance of Bitmap which you can save.
     */
    public final Bitmap exportImage() {
        // Layers the fill color, the background at its own size from the origin, then the strokes;
        // the live preview is left out. Needs the view to have been sized, since width, height and
        // drawing come from onSizeChanged.
        Canvas exportCanvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        exportCanvas.setBitmap(bitmap);
        exportCanvas.drawColor(backgroundColor);
        if (background != null)
            exportCanvas.drawBitmap(background, 0, 0, paint);
        exportCanvas.drawBitmap(drawing, 0, 0, paint);
        return bitmap;
    }

    public final void setEraserSize(int size){
        eraserSize = size;
    }
    /*
     * Sets background
     */
    public final void setBackground(Bitmap bitmap) {
        background = bitmap;
    }

    /*
     * Draws the bitmap onto the drawing at the given position.
     */
    public final void drawBitmap(Bitmap bitmap, int left, int top) {
        // Paints into the stroke bitmap, so the image becomes part of what clear erases and
        // exportImage saves.
        canvas.drawBitmap(bitmap, left, top, null);

        dirty = true;
        invalidate();
    }

    public final void setMultiTouchListener(MultiTouchListener listener) {
        this.multiTouchListener = listener;
    }

    public final void setTool(PaintTool tool) {
        this.tool = tool;
    }

    public final void setStylusOnly(boolean value) {
        this.stylusOnly = value;
    }

    /**
     * The old bitmap is recycled, so the canvas must be rebound to the new blank one of the first
     * size.
     */
    public final void clear() {
        dirty = false;
        recycle(drawing);
        drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(drawing);
        invalidate();
    }

    /*
     * Empties the page, the reloaded answer included, and marks it to be saved as cleared.
     */
    public final void clearCanvas() {
        clear();
        recycle(background);
        background = null;
        // Set after clear, which resets it, so the emptied page still counts as a change.
        dirty = true;
    }

    public final void setStrokeWidth(int value) {
        this.strokeWidth = value;
    }

    public final void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    public final void setStrokeColor(int value) {
        this.strokeColor = value;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void release() {
        // Recycles both bitmaps; call it only once the view will no longer be drawn or exported.
        recycle(background);
        recycle(drawing);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Back to front: fill color, background, committed strokes, then the live shape unless
        // hidden. The eraser is left out because its moves go straight into the bitmap.
        c.drawColor(backgroundColor);
        if (background != null) {
            c.drawBitmap(background, null, bounds, paint);
        }
        c.drawBitmap(drawing, 0, 0, paint);
        if (!suppressPreview
                && currentShape != null
                       && tool != PaintTool.ERASER)
            currentShape.draw(c);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (!sized) {
            // Allocate the drawing bitmap only once
            drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(drawing);
            // Later resizes skip this block, so bounds and the stored size stay at their first
            // values.
            this.width = width;
            this.height = height;
            sized = true;
            bounds = new RectF(0, 0, width, height);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An extra pointer is reported, hides the preview and returns false without touching the
        // shape. The listener must be set before touches arrive, as it is called without a null
        // check.
        if (event.getPointerCount() > 1) {
            multiTouchListener.onMultiTouch(true);
            suppressPreview = true;
            invalidate();
            return false;
        }
        multiTouchListener.onMultiTouch(false);
        // In stylus-only mode, events the filter rejects are consumed but ignored; in read-only
        // mode, all events are.
        if (stylusOnly && !touchFilter.accepts(event))
            return true;

        if (readOnly)
            return true;

        if (!stylusOnly | touchFilter.accepts(event)) {
            float touchX = event.getX();
            float touchY = event.getY();
            suppressPreview = false;
            // getAction is compared unmasked, so only plain down, move and up events reach the
            // cases. Any other action is consumed with no effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts a shape at the touch point with the current stroke settings; the
                    // eraser takes eraserSize instead.
                    switch (tool){
                        case CIRCLE:
                            currentShape = new CircleShape(touchX, touchY, strokeWidth, strokeColor);
                            break;
                        case CURVE:
                            currentShape = new CurveShape(touchX, touchY, strokeWidth, strokeColor);
                            break;
                        case LINE:
                            currentShape = new LineShape(touchX, touchY, strokeWidth, strokeColor);
                            break;
                        case OVAL:
                            currentShape = new OvalShape(touchX, touchY, strokeWidth, strokeColor);
                            break;
                        case RECT:
                            currentShape = new RectShape(touchX, touchY, strokeWidth, strokeColor);
                            break;
                        case SQUARE:
                            currentShape = new SquareShape(touchX, touchY, strokeWidth, strokeColor);
                            break;
                        case ERASER:
                            currentShape = new EraserShape(touchX, touchY, eraserSize);
                            break;
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        suppressPreview = true;
                        invalidate();
                        return false;
                    }
                    // Assumes a shape from an earlier touch-down. The eraser is applied to the
                    // bitmap on every move, while other tools only redraw the preview.
                    currentShape.lineTo(touchX, touchY);
                    if (tool == PaintTool.ERASER) {
                        currentShape.draw(canvas);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {
                        dirty = true;
                    }
                    // The last point is added before the shape is committed to the bitmap; the
                    // preview is then hidden so it is not painted over its own copy.
                    currentShape.lineTo(touchX, touchY);
                    currentShape.draw(canvas);
                    invalidate();
                    suppressPreview = true;
                    break;
            }
            return true;
        } else {
            return false;
        }
    }
}
