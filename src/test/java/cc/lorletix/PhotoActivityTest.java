/*
 * Drives the picture viewer that user 1001's main screen opens from 精彩图片. It checks the title and
 * the page captions, waits for the first picture to load, and saves it through the header menu. It
 * then checks the file under Pictures/onez and the media-scan broadcast that names it. Last, it
 * taps the third page's picture and expects the activity to finish. The helpers locate a page by
 * its caption prefix, so the tests never depend on the pager's child order.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onez.widget.ScaleImage;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from the stub server's reset data and not
		// from changes an earlier test made, such as a user's radar flag.
		StubServer.reset();
	}

	@Test
	public void picturesPageWithCaptionsSaveGoesToTheGalleryAndATapCloses() {
		MainActivity main = OnezSession.main("1001");
		Intent intent = OnezSession.tap(main, "精彩图片");
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		assertEquals("精彩图片", ((TextView) photo.findViewById(R.id.text)).getText().toString());
		ViewPager pager = photo.picBox;
		assertEquals(0, pager.getCurrentItem());
		// Captions read "(n/total)subject". These two asserts also prove that pages 0 and 1 are
		// built, because page() returns null for an unbuilt page and caption() then throws.
		assertEquals("(1/3)公园一角", caption(pager, 0));
		assertEquals("(2/3)湖边", caption(pager, 1));
		ScaleImage pic = (ScaleImage) page(pager, 0).findViewById(R.id.pic);
		// Wait.until idles the main looper in 100 ms steps for up to 10 s of real time, which lets
		// the background download deliver the bitmap.
		Wait.until(() -> pic.bitmap != null); // the picture came from the server

		photo.findViewById(R.id.headerRight).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		OnezSession.find(menu.getWindow().getDecorView(), "保存图片").performClick();
		assertEquals("已成功将图片保存到手机相册", ShadowToast.getTextOfLatestToast());
		// listFiles returns null when the onez folder does not exist, and the length check then
		// throws. So this line also proves the folder was made.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "onez").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the latest broadcast is checked, so the scan request must be the last thing
		// broadcast after the save.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction()); // the gallery learns of it
		assertEquals(Uri.fromFile(saved[0]), scan.getData());

		// ViewPager builds only the current page and its neighbours by default, so page 2 exists
		// only after this move. The caption check below relies on that.
		pager.setCurrentItem(2);
		assertEquals("(3/3)落日", caption(pager, 2));
		// The tap lands inside the picture at (50, 50). Then 500 ms of looper clock runs before
		// the finish is checked, so work the tap posted has time to run.
		MapActivityTest.tap(page(pager, 2).findViewById(R.id.pic), 50, 50);
		Wait.run(Duration.ofMillis(500));
		assertTrue(photo.isFinishing());
	}

	/** Page i of the pager (its children stand in the order they were made). */
	private static View page(ViewPager pager, int i) {
		// Only built children are searched, and an unbuilt page gives null. The slash in the
		// prefix keeps the pages apart: for i = 0, the prefix "(1/" does not match "(11/12)…",
		// because the second character differs.
		for (int k = 0; k < pager.getChildCount(); k++) {
			if (caption(pager.getChildAt(k)).startsWith("(" + (i + 1) + "/")) {
				return pager.getChildAt(k);
			}
		}
		return null;
	}

	private static String caption(ViewPager pager, int i) {
		return caption(page(pager, i));
	}

	/**
	 * The page must hold a TextView with id subject. A null page makes this throw a
	 * NullPointerException.
	 */
	private static String caption(View page) {
		return ((TextView) page.findViewById(R.id.subject)).getText().toString();
	}
}
