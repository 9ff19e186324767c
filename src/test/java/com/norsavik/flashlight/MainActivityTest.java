/*
 * Robolectric tests launch the flashlight app's launcher activity and check its window flags,
 * camera preview and flash mode, the drawables on the switch and lock views, the ad banner, the
 * busy-camera dialog and the back-key exit. Helpers start the activity from the package's launch
 * intent, send raw touch events, and read state through shadows and reflection. The lock and
 * back-key tests launch twice within one test to check that the lock setting is still there on the
 * next start, after a destroy or after the process is killed.
 */
package com.norsavik.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.qq.e.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH;

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Installed only by the Config on busyCameraEndsTheActivity, so Camera.open fails there
		 * the way it does when the camera is already held.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** Starts the activity that the manifest's launcher intent names, as Android does. */
	private static ActivityController<? extends Activity> launch() throws Exception {
		// The launcher class is resolved from the manifest, so start() checks that the manifest
		// names MainActivity; with no launcher activity the intent is null and this throws.
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> activity = Class.forName(intent.getComponent().getClassName());
		// setup() drives create, start, postCreate, resume and visible, so the activity is fully
		// shown but has not yet received window focus.
		return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
	}

	/** The first window focus, with the light tasks' sleeps run to their end. */
	private static void focus(ActivityController<?> controller) {
		// Must come before the focus change: with the inline executor the AsyncTask body runs on
		// this thread at once instead of being queued, so the light is on before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		controller.windowFocusChanged(true);
		// Runs the main-looper messages the task posted, such as its post-execute step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both zero, and the meta state is zero.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static int image(Activity activity, int id) {
		// Compares drawables by the resource id they were inflated from, since separately inflated
		// Drawable objects are never equal.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static Camera camera(Activity activity) {
		// Reads the activity's private camera field by name, so renaming that field breaks every
		// test that uses it.
		return ReflectionHelpers.getField(activity, "camera");
	}

	private static String flash(Activity activity) {
		return camera(activity).getParameters().getFlashMode();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The preview is already running after setup, before any focus.
		assertTrue(shadowOf(camera(activity)).isPreviewing());
		assertTrue(activity.findViewById(R.id.btn_light) instanceof bgbutton);
		assertEquals(R.drawable.mx1, image(activity, R.id.btn_light));
		assertEquals(R.drawable.off, image(activity, R.id.lock));
		LinearLayout ads = activity.findViewById(R.id.ads);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertEquals("再按一次返回键退出", activity.getString(R.string.again_exit));
	}

	@Test
	public void adBannerIsFetchedAndDestroyedWithTheActivity() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		LinearLayout ads = controller.get().findViewById(R.id.ads);
		AdView banner = (AdView) ads.getChildAt(0);
		// fetchAd sets the text "AD"; destroy sets null text, which a TextView reads back as "".
		assertEquals("AD", banner.getText().toString());
		controller.pause().stop().destroy();
		assertEquals("", banner.getText().toString());
	}

	@Test
	public void firstFocusTurnsTheLightOn() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity activity = controller.get();
		// Before focus the flash is not in torch mode, so the focus step is what turns it on.
		assertNotEquals(TORCH, flash(activity));
		focus(controller);
		assertEquals(R.drawable.mx1_2, image(activity, R.id.btn_light));
		assertEquals(TORCH, flash(activity));
		SurfaceView preview = activity.findViewById(R.id.sfPreview);
		assertEquals(preview.getHolder(), shadowOf(camera(activity)).getPreviewDisplay());
	}

	@Test
	public void tapInsideTheSwitchAreaTogglesTheLight() throws Exception {
		Activity activity = launch().get();
		View light = activity.findViewById(R.id.btn_light);
		// The test treats (176, 322) as a point inside the switch area; each tap sends a down and
		// an up event at that point.
		tap(light, 176, 322);
		assertEquals(TORCH, flash(activity));
		assertEquals(R.drawable.mx1_2, image(activity, R.id.btn_light));
		tap(light, 176, 322);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(activity));
		assertEquals(R.drawable.mx1, image(activity, R.id.btn_light));
		// outside the area, and a press inside released outside it
		tap(light, 10, 10);
		touch(light, MotionEvent.ACTION_DOWN, 176, 322);
		// Pressed inside the area and released 78 pixels lower, outside it, so no toggle happens.
		touch(light, MotionEvent.ACTION_UP, 176, 400);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(activity));
		assertEquals(R.drawable.mx1, image(activity, R.id.btn_light));
	}

	@Test
	public void lockStopsTapsAndIsKeptForTheNextStart() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity activity = controller.get();
		activity.findViewById(R.id.lock).performClick();
		assertEquals(R.drawable.on, image(activity, R.id.lock));
		tap(activity.findViewById(R.id.btn_light), 176, 322);
		assertEquals(R.drawable.mx1, image(activity, R.id.btn_light));
		assertNotEquals(TORCH, flash(activity));
		controller.pause().stop().destroy();

		// A fresh launch in the same test sees the lock stored by the previous instance.
		controller = launch();
		activity = controller.get();
		assertEquals(R.drawable.on, image(activity, R.id.lock));
		focus(controller);
		// With the lock on, even the first focus leaves the light off.
		assertEquals(R.drawable.mx1, image(activity, R.id.btn_light));
		assertNotEquals(TORCH, flash(activity));
		activity.findViewById(R.id.lock).performClick();
		assertEquals(R.drawable.off, image(activity, R.id.lock));
		tap(activity.findViewById(R.id.btn_light), 176, 322);
		assertEquals(TORCH, flash(activity));
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraEndsTheActivity() throws Exception {
		Activity activity = launch().get();
		// The dialog is already showing after setup because opening the camera failed during
		// launch.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the finish posted by the positive button run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		ActivityController<? extends Activity> controller = launch();
		// With the camera still busy, focus alone leaves the activity finishing, without any
		// button press.
		controller.windowFocusChanged(true);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void backTwiceExits() throws Exception {
		Activity activity = launch().get();
		Camera camera = camera(activity);
		// The lock is turned on first so that the last line can check it after the process is
		// killed.
		activity.findViewById(R.id.lock).performClick();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The Robolectric clock does not advance between the presses, so this second press falls
		// within the window that the toast opened.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(activity.isFinishing());
		// ShadowProcess records the killProcess call instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// the process ends before onDestroy, yet the lock is kept
		assertEquals(R.drawable.on, image(launch().get(), R.id.lock));
	}
}
