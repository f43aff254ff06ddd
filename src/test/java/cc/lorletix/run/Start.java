package cc.lorletix.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cc.lorletix.Session;
import stubserver.StubServer;

/**
 * The start program (see README): starts the stub server, launches the app's launcher activity under Robolectric,
 * lets its timers run, follows each activity it starts, and prints each screen's activity and visible texts, with a
 * screenshot of each screen in target/screens/.
 * Options (system properties): -Dapp=question (default) | onez | both, -Dphone=... -Dpassword=... (a saved login),
 * -Duid=1001 (the onez user this device signed in as before; without it the onez server registers a new one),
 * -Dscreens=6 (most screens followed per launcher), -Dseconds=5 (time each screen is given).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final File dir = new File("target/screens");
	private PrintStream out;
	private int shot;

	@Test
	public void run() throws Exception {
		StubServer.start();
		dir.mkdirs();
		out = new PrintStream(new FileOutputStream(new File(dir, "run.txt")), true, "UTF-8");
		String phone = System.getProperty("phone", "");
		if (!phone.isEmpty()) {
			say(Session.logIn(phone, System.getProperty("password", "")) != null ? "saved login: " + phone : "saved login refused");
		}
		String uid = System.getProperty("uid", "");
		if (!uid.isEmpty()) {
			onez.common.Onez.editor.putString("uid", uid).commit();
			say("saved onez user: " + uid);
		}
		String app = System.getProperty("app", "question");
		if (!"onez".equals(app)) {
			launch("cc.lorletix.ui.activity.SplashActivity");
		}
		if ("onez".equals(app) || "both".equals(app)) {
			launch("cc.lorletix.SplashActivity");
		}
		out.close();
	}

	@SuppressWarnings("unchecked")
	private void launch(String launcher) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), launcher);
		int screens = Integer.getInteger("screens", 6);
		long seconds = Integer.getInteger("seconds", 5);
		for (int i = 0; i < screens && intent != null; i++) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle(seconds);
			show(activity);
			intent = shadowOf(activity).getNextStartedActivity();
			while (intent != null && intent.getComponent() == null) {
				say("  started (outside the app): " + intent);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	/** Lets timers run and background requests come back, in steps of 100 ms of the main looper's clock. */
	private void settle(long seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = 1080, h = 1920;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream os = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		List<String> texts = new ArrayList<>();
		collect(decor, texts);
		say("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		for (String t : texts) {
			say("  " + t);
		}
		say("  screenshot: " + png.getPath());
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private void say(String s) {
		System.out.println(s);
		out.println(s);
	}
}
