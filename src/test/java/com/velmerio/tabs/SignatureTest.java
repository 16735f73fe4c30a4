/*
 * Checks the signature editor. Text over 140 characters is refused, the kept text is saved to the
 * vcard on the server, and a new editor shows it again once loaded.
 */
package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.my.activity.MySignatureActivity;

/** My signature: written, saved on the server and shown again; over 140 characters refused. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

	@Test
	public void writesASignatureAndRefusesOneOverTheLimit() throws Exception {
		Ui.signIn("13966660002", "签名");
		Activity screen = Robolectric.buildActivity(MySignatureActivity.class).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.signature);
		Ui.loaded();
		text.setText("今天天气很好");
		// Sets 141 copies of 长. The editor answers with a toast and keeps the previous 今天天气很好 in
		// the field.
		text.setText(new String(new char[141]).replace('\0', '长'));
		assertEquals("您输入的总字符数不能超过140个", ShadowToast.getTextOfLatestToast());
		assertEquals("今天天气很好", text.getText().toString());

		// The right title button saves. After the 修改成功 toast, the screen must be finishing.
		screen.findViewById(R.id.btn_title_right).performClick();
		TestSupport.untilToast("修改成功");
		assertTrue(screen.isFinishing());
		assertEquals("今天天气很好", Ui.profile("13966660002").getJSONObject("vcard").getString("signature"));
		// A fresh screen is polled until the saved text has been loaded back into the field.
		Activity again = Robolectric.buildActivity(MySignatureActivity.class).setup().get();
		final EditText shown = (EditText) again.findViewById(R.id.signature);
		TestSupport.until(() -> shown.getText().toString().equals("今天天气很好"));
	}
}
