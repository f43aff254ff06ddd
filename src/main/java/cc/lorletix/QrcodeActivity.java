/*
 * Shows a profile card with a QR code and closes on a tap anywhere. Each of userid, nickname, sign
 * and avatar comes from an intent extra and falls back on its own to the logged-in user's Onez
 * values. The QR image is fetched from a remote generator and encodes a view-user page built from
 * the user id and an action string.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import onez.common.Onez;

public class QrcodeActivity extends Activity
{
	private LayoutInflater inflater;
	private ViewGroup main;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		main = (ViewGroup) inflater.inflate(R.layout.page_qrcode, null);
		setContentView(main);
		main.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		 // Defaults for the case where the activity has no intent.
		 String userid = Onez.uid;
		String txt_nickname = Onez.me.nickname;
		String txt_sign = Onez.me.sign;
		String txt_avatar = Onez.me.avatar;

		String action = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			userid = intent.getStringExtra("userid");
			if (userid == null)
				userid = Onez.uid;
			txt_nickname = intent.getStringExtra("nickname");
			if (txt_nickname == null)
				txt_nickname = Onez.me.nickname;
			txt_sign = intent.getStringExtra("sign");
			if (txt_sign == null)
				txt_sign = Onez.me.sign;
			txt_avatar = intent.getStringExtra("avatar");
			if (txt_avatar == null)
				txt_avatar = Onez.me.avatar;
			// Without an "action" extra it defaults to viewing this user, e.g. userid 42 gives
			// "contact&type=viewuser&userid=42".
			action = intent.getStringExtra("action");
			if (action == null)
				action = "contact&type=viewuser&userid=" + userid;
		}

		TextView nickname = (TextView) findViewById(R.id.nickname);
		TextView sign = (TextView) findViewById(R.id.sign);
		ImageView avatar = (ImageView) findViewById(R.id.avatar);

		// Nickname and sign may contain HTML markup, which is rendered as styled text instead of
		// raw tags.
		nickname.setText(Html.fromHtml(txt_nickname));
		sign.setText(Html.fromHtml(txt_sign));
		Onez.SetBaseImageUrl(avatar,txt_avatar);
		ImageView qrcode = (ImageView) findViewById(R.id.qrcode);

		// The inner page address is URL-encoded, so its own & and = characters stay inside the
		// generator's text parameter.
		Onez.SetImageUrl(qrcode, "http://app-server.example/qrcode/api.php?size=15&tpl=&from=lorletix&text=" + Onez.UrlEncode("http://app-server.example/app/html5/viewuser/index.php?code=01" + userid+"&onez=page/"+action), 0, 0);
	}
}
