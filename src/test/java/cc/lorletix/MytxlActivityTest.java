/*
 * Serves four phone contacts from a test provider registered under the contacts authority, then
 * opens MytxlActivity from the home row. The list must show the contacts under letter headers. A
 * tap on a contact has three outcomes, by the server's answer for that number: a known user opens
 * their page, an unknown number offers an SMS invite, and the user's own number shows the server's
 * message.
 */
package cc.lorletix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MytxlActivityTest {

	/** The phone's contacts provider: the phone numbers of its contacts. */
	public static class Contacts extends ContentProvider {
		/**
		 * Numbers come in mixed formats (spaces, dashes, a +86 prefix); the invite check below
		 * expects the dashed one as plain digits, 13711112222.
		 */
		private static final String[][] PHONES = { { "张伟", "139 0000 0003" }, { "Alice", "137-1111-2222" }, { "王小明", "13900000001" },
				{ "李华", "+86 139 0000 0002" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Only Phone.CONTENT_URI gets rows; any other uri returns an empty cursor that still
			// has the requested columns.
			for (int i = 0; uri.equals(Phone.CONTENT_URI) && i < PHONES.length; i++) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					// Each requested column gets the name, the number or, for any other column
					// such as an id, the row index 0 to 3.
					row[k] = projection[k].equals(Phone.DISPLAY_NAME) ? PHONES[i][0] : projection[k].equals(Phone.NUMBER) ? PHONES[i][1] : i;
				}
				c.addRow(row);
			}
			return c;
		}

		/**
		 * onCreate reports success and the write methods change nothing, so the provider is
		 * read-only.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		StubServer.reset();
		// Registered before any activity starts, so MytxlActivity's first query already reaches
		// this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void contactsAreGroupedAndATapFindsInvitesOrSaysWhy() {
		MainActivity main = OnezSession.main("1001");
		MytxlActivity txl = Robolectric.buildActivity(MytxlActivity.class, OnezSession.tap(main, "手机通讯录")).setup().get();
		ListView list = (ListView) txl.findViewById(R.id.mytxl_onezlistview);
		// 8 rows: 4 contacts plus one header letter for each.
		Wait.until(() -> list.getCount() == 8);
		String shown = "";
		for (int i = 0; i < 8; i++) {
			// getView with a null convertView builds every row, including ones not on screen, so
			// all 8 labels can be read.
			shown += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.onez_name)).getText() + " ";
		}
		// Headers come in alphabetical order, with each Chinese name filed under the letter its
		// expected header shows.
		assertEquals("A Alice L 李华 W 王小明 Z 张伟 ", shown);

		OnezSession.tap(txl, "张伟"); // a user: her page
		// Waits for the started activity because the page opens only after the server has answered
		// the lookup.
		Intent page = Wait.started(txl);
		assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("contact&type=viewuser&userid=1003&method=txl", page.getStringExtra("action"));

		OnezSession.tap(txl, "Alice"); // not a user: the invite, whose OK opens the SMS app
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13711112222 还没有开通，发短信邀请他一起来吧？", shadowOf(invite).getMessage().toString());
		invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the startActivity posted by the dialog's OK click has happened
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(txl).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13711112222", sms.getDataString());
		// The SMS body is the stub server's invite text as it stands.
		assertEquals(StubServer.onez().invite, sms.getStringExtra("sms_body"));

		OnezSession.tap(txl, "王小明"); // my own number: the server says why
		// 13900000001 belongs to uid 1001, the signed-in user, so no screen opens and only the
		// server's toast appears.
		Wait.until(() -> "这是你自己的号码".equals(ShadowToast.getTextOfLatestToast()));
	}
}
