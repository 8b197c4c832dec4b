/*
 * Drives FaceActivity under Robolectric through its three screens: the main buttons, camera mode
 * with the preview surface and face overlay, and the score board. Every SurfaceView is shadowed,
 * so its holder draws into an off-screen bitmap, and enterCamera plays the surface lifecycle by
 * hand before any tap. Tests then follow a fixed order: enterCamera, tap, an auto-focus result,
 * and the 800 ms delay that scan steps the main looper across. Each test builds its own activity,
 * so no screen state passes between tests.
 */
package devil.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceActivityTest.DisplaySurfaceView.class)
public class FaceActivityTest {

    /** Plays the phone's display: the holder's lockCanvas() gives a Canvas over a 480x800 Bitmap. */
    @Implements(SurfaceView.class)
    public static class DisplaySurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadowed view. Both getHolder and getFakeSurfaceHolder return it, so the
         * callbacks the activity registers are the ones enterCamera fires.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Made once and returned on every lock, so frames drawn across locks land on the same
            // bitmap and drawing code never gets a null canvas.
            private final Canvas canvas =
                    new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

            @Override
            public Canvas lockCanvas() {
                return canvas;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    /**
     * View ids checked together as one screen's state: MAIN for the start buttons, CAMERA for
     * preview and overlay, SCORE_BOARD for the results.
     */
    private static final int[] MAIN = {R.id.but_l, R.id.but_m, R.id.but_r};
    private static final int[] CAMERA = {R.id.surfaceView1, R.id.face};
    private static final int[] SCORE_BOARD = {R.id.heiban, R.id.score, R.id.butExit, R.id.butBack,
            R.id.pj, R.id.scorezhi};

    /**
     * Built fresh for each test, since JUnit makes a new instance per test method; setup() takes
     * it through create, start and resume.
     */
    private final FaceActivity activity = Robolectric.buildActivity(FaceActivity.class).setup().get();

    /**
     * The resource entry name is the failure message, so a failing check names the view rather
     * than an id number.
     */
    private void assertShown(int visibility, int... ids) {
        for (int id : ids)
            assertEquals(activity.getResources().getResourceEntryName(id), visibility,
                    activity.findViewById(id).getVisibility());
    }

    private ShadowSurfaceView.FakeSurfaceHolder previewHolder() {
        return shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
    }

    /** Taps a main-screen button, then plays the host: the preview's surface is created and sized. */
    private Camera enterCamera(int button) {
        activity.findViewById(button).performClick();
        // surfaceCreated is sent by hand to each callback the activity registered, and only then
        // is the size reported as 480x800, matching the shadow's bitmap.
        for (SurfaceHolder.Callback callback : previewHolder().getCallbacks())
            callback.surfaceCreated(previewHolder());
        previewHolder().emitSurfaceChanged(0, 480, 800);
        assertShown(View.GONE, MAIN);
        assertShown(View.VISIBLE, CAMERA);
        // Read from the activity's private field named camera, so renaming that field breaks every
        // camera test. An orientation of 90 and a running preview are what the surface callbacks
        // must leave behind.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    private void tap() {
        // A single ACTION_DOWN at (240, 400), the centre of the 480x800 surface. No UP follows, so
        // the activity must act on the down event alone.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
    }

    /** Taps in camera mode, the camera focuses, and the score board comes 800 ms later. */
    private void scan(Camera camera) {
        tap();
        assertEquals("正在扫描分析", ShadowToast.getTextOfLatestToast());
        // invokeAutoFocusCallback clears the shadow's pending request, so the
        // hasRequestedAutoFocus check after the second tap shows that tap asked for no new focus.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        camera.stopPreview(); // as the phone does when it takes the picture
        assertTrue(((scan) activity.findViewById(R.id.scan)).finished);
        tap(); // ignored while scoring
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());

        // Stepping 799 ms and then 1 ms pins the delay: the board must still be hidden at 799 ms
        // and shown at exactly 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertShown(View.GONE, R.id.heiban);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertShown(View.VISIBLE, SCORE_BOARD);
        assertShown(View.GONE, R.id.face);
        // The score must be a single digit from 0 to 9, and the rating text beside it must be
        // filled.
        assertTrue(((TextView) activity.findViewById(R.id.scorezhi)).getText().toString()
                .matches("[0-9]"));
        assertFalse(((TextView) activity.findViewById(R.id.pj)).getText().toString().isEmpty());
    }

    @Test
    public void startsToMainScreen() {
        assertShown(View.VISIBLE, MAIN);
        // The preview surface also starts hidden, so the camera is only shown after a main-screen
        // button is pressed.
        assertShown(View.GONE, R.id.face, R.id.heiban, R.id.score, R.id.butExit, R.id.butBack,
                R.id.pj, R.id.scorezhi, R.id.surfaceView1);
    }

    @Test
    public void scansTwiceToTheScoreBoard() {
        Camera camera = enterCamera(R.id.but_l);
        scan(camera);
        // Back must keep the preview running and re-arm tapping, since the second scan repeats the
        // whole tap, focus and delay sequence.
        activity.findViewById(R.id.butBack).performClick();
        assertShown(View.VISIBLE, CAMERA);
        assertShown(View.GONE, SCORE_BOARD);
        assertTrue(shadowOf(camera).isPreviewing());
        scan(camera);
    }

    @Test
    public void failedFocusReturnsToCameraMode() {
        Camera camera = enterCamera(R.id.but_r);
        tap();
        // A failed focus gives a toast and leaves the camera screen up instead of scoring.
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
        assertShown(View.VISIBLE, CAMERA);
        assertShown(View.GONE, SCORE_BOARD);
        // The earlier callback cleared the request, so true here means this tap started a new
        // auto-focus.
        tap(); // armed again
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void exitReturnsToMainScreen() {
        Camera camera = enterCamera(R.id.but_l);
        scan(camera);
        activity.findViewById(R.id.butExit).performClick();
        // Exit leaves the preview running while hiding every camera view.
        assertTrue(shadowOf(camera).isPreviewing());
        assertShown(View.VISIBLE, MAIN);
        assertShown(View.GONE, SCORE_BOARD);
        assertShown(View.GONE, CAMERA);
    }
}
