/*
 * Opens user 1001's QR card from the fifth tab (index 4) and checks the nickname, sign and avatar.
 * It then reads the QR bitmap's pixels and decodes them with ZXing, expecting the profile link. A
 * click on the content root's first child must finish the card. Native graphics mode gives bitmaps
 * real pixels that getPixel and the decoder can read.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	@Test
	public void qrCardShowsMeAndAQrCodeOfMyLink() throws Exception {
		MainActivity main = OnezSession.main("1001");
		OnezSession.tab(main, 4);
		QrcodeActivity card = Robolectric.buildActivity(QrcodeActivity.class, OnezSession.tap(main, "我的二维码")).setup().get();
		assertEquals("王小明", ((TextView) card.findViewById(R.id.nickname)).getText().toString());
		assertEquals("每天进步一点点", ((TextView) card.findViewById(R.id.sign)).getText().toString());
		ImageView avatar = (ImageView) card.findViewById(R.id.avatar);
		ImageView qrcode = (ImageView) card.findViewById(R.id.qrcode);
		// loaded(avatar) runs first and throws if the avatar holds no bitmap drawable. The pixel
		// colour 0xff1e88e5 at (2, 2) tells the downloaded avatar apart from whatever the view
		// showed before.
		Wait.until(() -> loaded(avatar).getPixel(2, 2) == 0xff1e88e5 && qrcode.getDrawable() != null); // 王小明's picture

		Bitmap qr = loaded(qrcode);
		// getPixels fills ARGB values row by row with a stride equal to the width, which is the
		// layout RGBLuminanceSource expects. HybridBinarizer then turns the luminance into black
		// and white for QRCodeReader.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("http://app-server.example/app/html5/viewuser/index.php?code=011001&onez=page/contact&type=viewuser&userid=1001", text);

		((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0).performClick(); // a tap anywhere closes it
		assertTrue(card.isFinishing());
	}

	/** The picture shown: downloaded now (fading in) or earlier (from the cache). */
	private static Bitmap loaded(ImageView v) {
		// In a TransitionDrawable, layer 1 is the new picture fading in. Any other drawable must
		// be a BitmapDrawable, or the cast below fails. A null drawable passes the cast and then
		// throws in getBitmap.
		Drawable d = v.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) v.getDrawable()).getDrawable(1) : v.getDrawable();
		return ((BitmapDrawable) d).getBitmap();
	}
}
