/*
 * Exercises the answer page's drawing layer and picture insertion under Robolectric with native
 * graphics, using the same AnswerFlow as the other answer tests. pen opens the pen-settings popup
 * from the toolbar and taps buttons in it, and inked reads one pixel of the exported drawing.
 * Together they let each test pick a colour, size, shape or eraser, draw with AnswerFlow.drag, and
 * probe pixels. The photo tests drive CropPicActivity with a camera result written by the test and
 * send two-pointer touch events through pinch. They find the overlay AnswerActivity adds as a
 * window, and PageCapture supplies a blue 120x60 capture of the question page.
 */
package com.mirodor.fh.assignment.ui.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.ui.answer.cropPic.CropPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 5 and 6: handwriting on the answer page, and pictures put on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandwritingTest {

    private AnswerFlow flow;

    @Before
    public void start() throws Exception {
        // A fresh flow per test empties the assignment directory, so saved answer images from an
        // earlier test are not reloaded.
        flow = new AnswerFlow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    /** Opens the pen settings from the toolbar and taps the given buttons in them. */
    private static void pen(AnswerActivity activity, int... buttons) {
        // The popup exists only after this click, so the buttons are looked up in penSetPopup's
        // content view afterwards.
        activity.findViewById(R.id.ln_aa_penSet).performClick();
        for (int id : buttons) activity.penSetPopup.getContentView().findViewById(id).performClick();
    }

    private static boolean inked(AnswerActivity activity, int x, int y) {
        // Any colour other than white counts as ink; the coordinates must lie inside the exported
        // bitmap, or getPixel throws IllegalArgumentException.
        return activity.paintView.exportImage().getPixel(x, y) != Color.WHITE;
    }

    @Test
    public void handwritingInTheChosenColourAndSizeIsSavedAndComesBack() {
        ActivityController<AnswerActivity> answer = flow.open(flow.download("3001"));
        AnswerActivity activity = answer.get();
        pen(activity, R.id.rb_vpp_colorRed, R.id.rb_vpp_size5);
        AnswerFlow.drag(activity.paintView, 20, 100, 250, 100);
        Bitmap page = activity.paintView.exportImage();
        // Size 5 draws a line about 19 px thick centred on y 100, so rows 100 and 108 are red and
        // row 115, 15 px away, is white.
        assertEquals(Color.RED, page.getPixel(100, 100));
        assertEquals(Color.RED, page.getPixel(100, 108));
        assertEquals(Color.WHITE, page.getPixel(100, 115));

        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        // The next question opens on an empty page, and the first page's drawing is written to its
        // image file.
        assertFalse(inked(activity, 100, 100));
        AnswerFlow.saved(activity.getAnswerImagePath(0), null);
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        // Returning to question 0 loads the saved drawing back, red stroke included.
        assertEquals(Color.RED, activity.paintView.exportImage().getPixel(100, 100));

        // With the pen-only setting a finger draws nothing.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_only_pen_input", true).commit();
        // Pausing and resuming makes the screen read the changed preference before the next
        // stroke.
        answer.pause().resume();
        AnswerFlow.drag(activity.paintView, 20, 200, 250, 200);
        assertFalse(inked(activity, 100, 200));
    }

    @Test
    public void eachShapeDrawsItsOwnOutline() {
        AnswerActivity activity = flow.downloadAndOpen("3001");
        // One drag from (40,40) to (200,120) for each shape, probed at five points.
        int[][] points = {{120, 80}, {200, 80}, {40, 120}, {160, 40}, {80, 40}};
        int[] shapes = {R.id.rb_vpp_shapeLine, R.id.rb_vpp_shapeRect, R.id.rb_vpp_shapeSquare,
                R.id.rb_vpp_shapeCircle, R.id.rb_vpp_shapeOval};
        // Each string has one digit per probe point, 1 for ink. The line only crosses the midpoint
        // (120,80), giving 10000. The rectangle's edges hit the right, bottom-left and top points
        // but not the centre, giving 01111. The oval inside the same box touches only the middle
        // of its right side, (200,80), giving 01000.
        String[] expected = {"10000", "01111", "10101", "10001", "01000"};
        for (int i = 0; i < shapes.length; i++) {
            // Clearing before each shape keeps the probes from seeing the previous shape's ink.
            activity.paintView.clear();
            pen(activity, shapes[i]);
            AnswerFlow.drag(activity.paintView, 40, 40, 200, 120);
            StringBuilder drawn = new StringBuilder();
            for (int[] p : points) drawn.append(inked(activity, p[0], p[1]) ? '1' : '0');
            assertEquals("shape " + i, expected[i], drawn.toString());
        }
    }

    @Test
    public void eraserAndPenKeepTheirOwnSizesAndClearEmptiesThePage() {
        AnswerActivity activity = flow.downloadAndOpen("3001");
        pen(activity, R.id.rb_vpp_size5);
        AnswerFlow.drag(activity.paintView, 20, 100, 250, 100);
        // A 1 px eraser through the middle of pixel row 100 of the 19 px line, then a 28 px one.
        pen(activity, R.id.rb_vpp_setEraser, R.id.rb_vpe_size1);
        // Pixel centres sit at half coordinates, so y 100.5 centres the 1 px eraser exactly on
        // pixel row 100, leaving row 106 of the thick line inked.
        AnswerFlow.drag(activity.paintView, 20, 100.5f, 250, 100.5f);
        assertFalse(inked(activity, 100, 100));
        assertTrue(inked(activity, 100, 106));
        pen(activity, R.id.rb_vpe_size6);
        AnswerFlow.drag(activity.paintView, 20, 100.5f, 250, 100.5f);
        // The 28 px eraser reaches 14 px either side of 100.5, so row 106 is erased too; the
        // eraser keeps its own size apart from the pen's.
        assertFalse(inked(activity, 100, 106));

        // Clear also takes the answer saved before, and the question is saved as cleared.
        pen(activity, R.id.rb_vpp_setPen);
        AnswerFlow.drag(activity.paintView, 20, 200, 250, 200);
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        String image = activity.getAnswerImagePath(0);
        AnswerFlow.saved(image, null);
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        assertTrue(inked(activity, 100, 200));
        // The clear button then the confirm button empty the page and close the popup.
        pen(activity, R.id.rb_vpp_setClear, R.id.btn_vpp_confirm);
        assertFalse(activity.penSetPopup.isShowing());
        assertFalse(inked(activity, 100, 200));
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        // The earlier file already decodes with ink, so saved waits until pixel (100,200) reads
        // white, showing the cleared page was saved over it.
        AnswerFlow.saved(image, saved -> saved.getPixel(100, 200) == Color.WHITE);
    }

    /** Robolectric's WebView draws nothing: here the question page captures as 120x60 blue. */
    @Implements(WebView.class)
    public static class PageCapture extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // The page is recorded as a 120x60 picture filled blue, the width the question-capture
            // overlay is later checked against.
            Picture picture = new Picture();
            picture.beginRecording(120, 60).drawColor(Color.BLUE);
            picture.endRecording();
            return picture;
        }
    }

    /** The overlay that AnswerActivity puts over the page for a picture, laid out, or null. */
    private static ViewGroup overlay(AnswerActivity activity) {
        // The shadow window manager lists views added as windows in order, so the last one is the
        // newest.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View last = windows.get(windows.size() - 1);
        // Waiting for a nonzero width means the window has been laid out before its views are
        // used.
        StandIn.waitFor(() -> last.getWidth() > 0);
        // The overlay is recognised by its crop image view; any other top window gives null, which
        // tests use to see the overlay dismissed.
        return last.findViewById(R.id.iv_vcd_crop) != null ? (ViewGroup) last : null;
    }

    /** Two fingers on the view, landing at x a0 and b0, moving to a1 and b1, then lifting. */
    private static void pinch(View view, float a0, float b0, float a1, float b1) {
        // The pointer index sits above ACTION_POINTER_INDEX_SHIFT in the action bits, so this
        // marks the pointer-down and pointer-up events as the second finger's.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        // Each row gives the x of every pointer down for one event: one finger, two landing, two
        // moved, two before the second lifts, one at the end.
        float[][] xs = {{a0}, {a0, b0}, {a1, b1}, {a1, b1}, {a1}};
        for (int i = 0; i < actions.length; i++) {
            int n = xs[i].length;
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
            for (int p = 0; p < n; p++) {
                ids[p] = new MotionEvent.PointerProperties();
                ids[p].id = p;
                at[p] = new MotionEvent.PointerCoords();
                at[p].x = xs[i][p];
                // Every pointer stays at y 80, so only the horizontal distance between the fingers
                // changes.
                at[p].y = 80;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void fingersLandingCloseTogetherLeaveThePhotoItsSize() {
        CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class).setup().get();
        ImageView image = crop.findViewById(R.id.image);
        // The second finger lands 5 px from the first, then they move 200 px apart.
        pinch(image, 100, 105, 100, 300);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The spread grows from 5 px to 200 px, yet the horizontal scale stays exactly 1.
        assertEquals(1f, values[Matrix.MSCALE_X], 0f);
    }

    @Test
    @Config(shadows = PageCapture.class)
    public void photoIsCroppedZoomedRotatedDraggedAndInsertedAndTheQuestionCaptureDismissed() throws Exception {
        AnswerActivity activity = flow.downloadAndOpen("3001");
        activity.findViewById(R.id.ln_aa_takePhoto).performClick();
        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class, cropIntent).setup().get();
        // The camera: a 400x300 photo where asked (shared storage ignores case: ClassMate/Assignment
        // is the app's ClassMate/assignment, there on a phone).
        Intent camera = shadowOf(crop).getNextStartedActivity();
        // The camera intent's EXTRA_OUTPUT names the file the crop screen reads, so the test
        // writes its photo there before reporting the result.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the crop screen must load the photo from the path
        // it asked for.
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);

        AnswerFlow.drag(((ViewGroup) crop.findViewById(R.id.frame)).getChildAt(1), 20, 20, 300, 300);
        crop.findViewById(R.id.btn_crop).performClick();
        // The fingers start 100 px apart and end 50 px apart, the halving the comment below counts
        // on.
        pinch(crop.findViewById(R.id.image), 100, 200, 125, 175);
        crop.findViewById(R.id.btn_rotate).performClick();
        crop.findViewById(R.id.btn_finish).performClick();
        StandIn.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // The photo decodes at 200x150; cropped to 200x142, halved, turned upright.
        Bitmap picture = BitmapFactory.decodeFile(result.getStringExtra("cropedPath"));
        // 200x142 halved is 100x71, and turning it upright swaps the sides to 71 wide by 100 high;
        // a delta of 2 allows for rounding.
        assertEquals(71, picture.getWidth(), 2);
        assertEquals(100, picture.getHeight(), 2);

        // Handing the crop result back to AnswerActivity makes it add the picture overlay as a
        // window.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, result);
        ViewGroup overlay = overlay(activity);
        AnswerFlow.drag(overlay, 30, 70, 80, 370);
        overlay.findViewById(R.id.btn_vcd_confirm).performClick();
        assertNull(overlay(activity));
        int top = 300 - activity.dragLayout.getBottom() + activity.scrollView.getScrollY();
        // Ink at x 80 and none at x 150 checks that the picture, about 71 px wide, was drawn into
        // the page where the drag left it.
        assertTrue(inked(activity, 80, top + 50));
        assertFalse(inked(activity, 150, top + 50));

        Bitmap before = activity.paintView.exportImage();
        activity.findViewById(R.id.btn_aa_webCap).performClick();
        overlay = overlay(activity);
        // With PageCapture in place the question capture is 120 px wide, the width of the recorded
        // picture.
        assertEquals(120, overlay.findViewById(R.id.iv_vcd_crop).getWidth());
        overlay.findViewById(R.id.btn_vcd_cancel).performClick();
        assertNull(overlay(activity));
        // Cancelling the capture must leave the drawing pixel for pixel as it was before.
        assertTrue(before.sameAs(activity.paintView.exportImage()));
    }
}
