/*
 * Hosts the four bottom tabs and shows one fragment at a time in main_content. Each fragment is
 * created through FragmentFactory the first time its tab opens, and after that it is only hidden
 * and shown, so it keeps its state. While the activity exists it also listens for the chat SDK's
 * new-message broadcast and refreshes the message tab when that tab is visible.
 */
package com.velmerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.velmerio.factory.FragmentFactory;
import com.velmerio.fragment.ChatAllHistoryFragment;

/*
 * 主界面：首页、发现、消息、我的 四个标签
 */
public class MainsActivity extends FragmentActivity implements View.OnClickListener {

	/** 账号在别处登录 */
	public boolean isConflict;
	/** 账号被移除 */
	private boolean isCurrentAccountRemoved;
	/**
	 * Tab views in index order; position i pairs with fragments[i].
	 */
	private TextView[] tabs;
	/**
	 * Each entry stays null until its tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means no tab is shown yet, so the first showTab hides nothing.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mains);
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_home), (TextView) findViewById(R.id.main_tab_find),
				(TextView) findViewById(R.id.main_tab_message), (TextView) findViewById(R.id.main_tab_my) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
		// The receiver field is already set by its initializer, which runs when the activity
		// object is built, before onCreate.
		registerReceiver(msgReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	/** 新消息：消息标签显示着就刷新会话列表 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The cast relies on index 2 holding a ChatAllHistoryFragment. A hidden or
			// never-created tab is skipped.
			if (fragments[2] != null && fragments[2].isVisible()) {
				((ChatAllHistoryFragment) fragments[2]).refresh();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; a receiver left registered after destroy would
		// leak the activity.
		unregisterReceiver(msgReceiver);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Each tab view is matched by identity against the clicked view.
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/** 显示第 index 个标签，其余隐藏 */
	private void showTab(int index) {
		// Clicking the tab already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			fragments[index] = FragmentFactory.createFragment(index);
			// The fragment is added only once; later visits use show, so the fragment and its
			// views are kept.
			ft.add(R.id.main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		// commit schedules the change, and it is applied later on the main thread.
		ft.commit();
		for (int i = 0; i < tabs.length; i++) {
			// Exactly one tab is marked selected.
			tabs[i].setSelected(i == index);
		}
		current = index;
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
}
