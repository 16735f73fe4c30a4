/*
 * Drives the app's first-run flow as a single Robolectric test. Each activity is built from the
 * intent its predecessor started, the main looper is drained, and the decor view is rendered to a
 * numbered PNG. show and start share the screens counter, which orders the file names.
 */
package com.velmerio;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apistub.ApiServer;

/**
 * Starts the app in its host: the launcher activity under Robolectric, against the API stand-in, through the splash,
 * the guide and the log-in by SMS code to the main screen. Each screen it reaches is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	/**
	 * Pre-incremented in show, so the first file's name starts with 1.
	 */
	private int screens;

	private Activity show(Intent intent) throws Exception {
		// The activity class comes from the intent's component. setup takes it through create,
		// start and resume.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// Posted work runs first. The decor view needs a non-zero width and height, or
		// createBitmap throws.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode is what makes this draw real pixels into the bitmap.
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, ++screens + "-" + activity.getClass().getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return activity;
	}

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velmerio");
		Activity splash = show(launcher);
		// Advances the looper clock two seconds so tasks posted with up to that delay run. Without
		// this, getNextStartedActivity would still be null and show would fail on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity guide = show(shadowOf(splash).getNextStartedActivity());
		// Five clicks on navigate_next. The next started activity is read only after all of them.
		for (int i = 0; i < 5; i++) {
			guide.findViewById(R.id.navigate_next).performClick();
		}
		Activity choice = show(shadowOf(guide).getNextStartedActivity());
		choice.findViewById(R.id.firstlogin_login).performClick();
		Activity login = show(shadowOf(choice).getNextStartedActivity());

		// Signs the number up on the server before the log-in screen uses it.
		TestSupport.register("13800000000", "示例用户");
		((EditText) login.findViewById(R.id.et_phonenum)).setText("13800000000");
		login.findViewById(R.id.bt_getpovingcode).performClick();
		// Runs the main looper for up to 10 s until the latest toast has this text. Only after
		// that is the server's recorded code for the number typed in.
		TestSupport.untilToast("短信发送成功");
		((EditText) login.findViewById(R.id.povingcode)).setText(ApiServer.smsCode("13800000000"));
		login.findViewById(R.id.login_next).performClick();
		// Polls the application's started intents until one targets MainsActivity, then shows it.
		show(TestSupport.untilStarted(MainsActivity.class));
	}
}
