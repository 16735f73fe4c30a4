package com.velmerio.tabs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velmerio.R;
import com.velmerio.TestSupport;
import com.velmerio.my.activity.MyInfoActivity;

/** My info editor (started directly): loads my profile, edits it and saves it to the server. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	private Activity screen;

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsEditsAndSaves() throws Exception {
		Ui.signIn("13966660003", "资料");
		screen = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Ui.loaded();
		assertEquals("资料", text(R.id.name));
		assertEquals("1990年05月28日", text(R.id.date));
		assertEquals("双子座", text(R.id.constellation));

		screen.findViewById(R.id.relative_name).performClick();
		Ui.input("新名字");
		screen.findViewById(R.id.relative_status).performClick();
		Ui.sheet(1);
		screen.findViewById(R.id.relative_date).performClick();
		Ui.date(1992, 12, 25);
		assertEquals("1992年12月25日", text(R.id.date));
		assertEquals("摩羯座", text(R.id.constellation));
		screen.findViewById(R.id.relative_resident).performClick();
		Ui.sheet(-1);
		screen.findViewById(R.id.relative_occupation).performClick();
		Ui.input("工程师");
		screen.findViewById(R.id.my_info_save).performClick();
		TestSupport.untilToast("保存成功");

		JSONObject me = Ui.profile("13966660003");
		assertEquals("新名字", me.getString("realname"));
		assertEquals("1", me.getString("single_state"));
		assertEquals("1992-12-25", me.getString("birthday"));
		assertEquals("北京市东城区", me.getString("provincename") + me.getString("cityname"));
		assertEquals("工程师", me.getJSONObject("vcard").getString("job"));
	}
}
