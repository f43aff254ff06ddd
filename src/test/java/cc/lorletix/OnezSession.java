package cc.lorletix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import onez.common.Onez;

/** The onez app as a user starts it (a device that signed in as uid before, the onez splash, the main tabs), and taps on its rows. */
public final class OnezSession {

	private OnezSession() {
	}

	public static MainActivity main(String uid) {
		Onez.updateMsg = ""; // statics left by an earlier test in this JVM
		Onez.userAgent = "";
		Onez.apkUrl = "";
		Onez.editor.putString("uid", uid).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Robolectric.buildActivity(MainActivity.class, Wait.started(splash)).setup().get();
	}

	/** Taps footer cell i (0 home, 1 service, 2 bot, 3 zhidao, 4 me). */
	public static void tab(MainActivity main, int i) {
		GridView footer = (GridView) main.findViewById(R.id.footer);
		Wait.until(() -> footer.getChildCount() == 5);
		footer.performItemClick(footer.getChildAt(i), i, i);
	}

	/** Taps the shown row (list item or clickable view) that holds the text; returns the activity it starts, or null. */
	public static Intent tap(Activity a, String text) {
		Wait.until(() -> find(a.getWindow().getDecorView(), text) != null || scroll(a.getWindow().getDecorView()));
		for (View v = find(a.getWindow().getDecorView(), text); v != null; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				break;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Scrolls each shown list a screen on (from the end back to the top), as a user looking for a row; false. */
	private static boolean scroll(View v) {
		if (v.isShown() && v instanceof ListView) {
			ListView list = (ListView) v;
			list.setSelection(list.getLastVisiblePosition() >= list.getCount() - 1 ? 0 : list.getLastVisiblePosition());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			scroll(((ViewGroup) v).getChildAt(i));
		}
		return false;
	}

	public static TextView find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
