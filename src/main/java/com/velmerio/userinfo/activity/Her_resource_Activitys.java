/*
 * Shows another user's resources in a pull-to-refresh list with two tabs: all entries, and the
 * entries that user gave a key recommendation. onCreate shows a progress dialog, reads the
 * username extra and builds the list header. It then fires three requests: the profile, the
 * key-recommendation count, and page 1 of the all list. The field type marks the active tab, and
 * pull-down, pull-up and the gender filter from the action sheet all act on that tab. Each tab
 * keeps a per-page list that each response refills and an accumulated list that backs its adapter;
 * any page-1 response clears both accumulated lists before appending.
 */
package com.velmerio.userinfo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.adapter.Her_Recommend_all_adapter;
import com.velmerio.adapter.Her_Singleall_adapter;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.bean.ResourceUserEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.json.OtherUserJson;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.actionSheet.ActionSheet_Find;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TA的Resource
 *
 */
public class Her_resource_Activitys extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, PullToRefreshBase.OnRefreshListener2<ListView>, ActionSheet_Find.OnActionSheetSelected_find {
	private View btn_title_left;
	private OtherUserInfo otherUserInfo;
	private XCRoundImageViewByXfermode resource_touxiang;// 头像
	private TextView resource_nikename;// 昵称
	private String shuaige_num = "";// 男生数量
	private String quanbu_num = "";// 全部数量
	private String meinv_num = "";// 女生数量
	private String zhongdiantuijian_num = "";// zhongdiantuijian数量
	private TextView resource_num;// resource数量
	private RadioButton resource_her_commend;
	private RadioButton resource_quanbu;
	private DialogProgress dp;
	private String username;
	private TextView resource_man_num, resource_woman__num;
	private PullToRefreshListView danshen_pull_list;
	private ListView listview;
	private TextView recommendher_num;// 其中TA重点推荐了
	/**
	 * type is 1 while the all tab is active and 2 while the key-recommendation tab is active;
	 * allpage and herpage are 1-based page numbers sent to the server for each tab.
	 */
	private int type = 1, allpage = 1, herpage = 1;
	/**
	 * Filter values are "1", "2" or "" for no filter, set by onfindClick; only allgender is sent
	 * with a request.
	 */
	private String allgender = "", hergender = "";
	/**
	 * alldate holds only the most recently parsed page; alldates collects every page so far and is
	 * the list the all adapter displays.
	 */
	private List<ResourceUserEntity> alldate = new ArrayList<ResourceUserEntity>();// 全部
	private List<ResourceUserEntity> alldates = new ArrayList<ResourceUserEntity>();
	/**
	 * Same split for the key-recommendation tab: herdate is the latest page, herdates the
	 * accumulated list given to herAdapter.
	 */
	private ArrayList<MyRecommentEntity> herdate = new ArrayList<MyRecommentEntity>();// TA推荐过得
	private ArrayList<MyRecommentEntity> herdates = new ArrayList<MyRecommentEntity>();
	private Her_Singleall_adapter allAdapter;
	private Her_Recommend_all_adapter herAdapter;
	private Button btn_title_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_her_alll_recommend);
		PushAgent.getInstance(Her_resource_Activitys.this).onAppStart();
		dp = new DialogProgress(Her_resource_Activitys.this, R.style.ColaProgress);
		// The dialog stays up until the first list response arrives; the list callbacks dismiss
		// it.
		dp.show();
		// Username of the user whose resources are shown; every request in this screen sends it.
		username = getIntent().getStringExtra("username");
		initView();
	}

	public void initView() {
		btn_title_left = findViewById(R.id.actionsheet_share_QQ);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		danshen_pull_list = (PullToRefreshListView) findViewById(R.id.her_allrecomm_list);
		// The header is added here, before initViewall or initViewher sets an adapter; older
		// Android versions accept header views only before setAdapter.
		listview = danshen_pull_list.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		danshen_pull_list.setMode(PullToRefreshBase.Mode.BOTH);
		danshen_pull_list.setOnRefreshListener(this);
		listview.addHeaderView(addHeard());// 添加头部
		initdata();
		btn_title_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This activity is passed as the selection listener, so the chosen filter comes
				// back through onfindClick.
				ActionSheet_Find.showSheet(Her_resource_Activitys.this, Her_resource_Activitys.this, Her_resource_Activitys.this);
			}
		});
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Inflates the header with avatar, nickname, counts and the two tab buttons; onClick tells the
	 * tabs apart by R.id.resource_nikename (all) and R.id.resource_num (key recommendations).
	 */
	public View addHeard() {
		View view = LayoutInflater.from(Her_resource_Activitys.this).inflate(R.layout.activity_her_allrecommendmy, null);
		resource_touxiang = (XCRoundImageViewByXfermode) view.findViewById(R.id.commend_her);// 头像
		resource_nikename = (TextView) view.findViewById(R.id.help_recommend);// 昵称
		resource_num = (TextView) view.findViewById(R.id.tv_help_recommend);// resource数量
		resource_man_num = (TextView) view.findViewById(R.id.tv_tomecommendher);
		resource_woman__num = (TextView) view.findViewById(R.id.tv_yitiaoxian);
		recommendher_num = (TextView) view.findViewById(R.id.danshen_pull_list);// 其中TA重点推荐了
		resource_her_commend = (RadioButton) view.findViewById(R.id.resource_num);// 重点推荐
		resource_her_commend.setOnClickListener(this);
		resource_quanbu = (RadioButton) view.findViewById(R.id.resource_nikename);// 全部
		resource_quanbu.setOnClickListener(this);
		return view;
	}

	public void initdata() {
		initUserInfo(username);
		initRecommendHerList(username);
		initDataquanbu();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Nulling the adapter makes the next initViewall or initViewher create a fresh one and
		// call setAdapter; the page-1 response clears the accumulated lists first.
		if (type == 1) {
			allpage = 1;
			allAdapter = null;
			initDataquanbu();
		} else if (type == 2) {
			herpage = 1;
			herAdapter = null;
			initDataHer();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request, so the response is appended to what is
		// already shown.
		if (type == 1) {
			allpage++;
			initDataquanbu();
		} else if (type == 2) {
			herpage++;
			initDataHer();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {

	}

	@Override
	public void onClick(View v) {
		// Switching tabs resets that tab's page, lists and filter, and notifies the old adapter so
		// the emptied list shows right away. The adapter is then nulled so the response installs a
		// new one. The filter button is shown only on the all tab.
		switch (v.getId()) {
		case R.id.resource_nikename:
			dp.show();
			btn_title_right.setVisibility(View.VISIBLE);
			type = 1;
			allpage = 1;
			alldate.clear();
			alldates.clear();
			allgender = "";
			if (allAdapter != null) {
				allAdapter.notifyDataSetChanged();
			}
			allAdapter = null;
			initDataquanbu();
			break;
		case R.id.resource_num:
			dp.show();
			btn_title_right.setVisibility(View.GONE);
			type = 2;
			herpage = 1;
			herdate.clear();
			herdates.clear();
			hergender = "";
			if (herAdapter != null) {
				herAdapter.notifyDataSetChanged();
			}
			herAdapter = null;
			initDataHer();
			break;
		default:
			break;
		}
	}

	// 初始化他的resource用户基本数据
	private void initUserInfo(String username) {
		String url = "http://server.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
		RequestParams params = new RequestParams();
		params.put("username", username);
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// When the parser returns null, the nickname and avatar are left as they are; the
				// photo field is a relative path appended to the uploads base URL.
				otherUserInfo = OtherUserJson.getOtheruserinfo(response);
				if (otherUserInfo != null) {
					resource_nikename.setText(otherUserInfo.nickname);
					ImageLoader.getInstance().displayImage("http://server.example/uploads/" + otherUserInfo.photo, resource_touxiang, BaseTools.getHeardOptions());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/** 初始化他的resource数量 **/
	private void initHerResource(String username) {
		// Asks for one item per page because only the totals count, boy and girl are read.
		String url = "http://server.example/index.php?g=api&m=UserResource&a=getMyResourceList";
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("page", "1");
		params.put("pagesize", "1");
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("code").equals("1")) {
						quanbu_num = response.getString("count");
						shuaige_num = response.getString("boy");
						meinv_num = response.getString("girl");
						// The label shows the total that matches the current filter, and an empty
						// value shows as 0; for example, allgender "2" with girl "5" gives 全部(5).
						// Any exception leaves the label unchanged.
						if (allgender.equals("1")) {
							resource_quanbu.setText("全部(" + (shuaige_num.equals("") ? 0 : shuaige_num) + ")");
						} else if (allgender.equals("2")) {
							resource_quanbu.setText("全部(" + (meinv_num.equals("") ? 0 : meinv_num) + ")");
						} else if (allgender.equals("")) {
							resource_quanbu.setText("全部(" + (quanbu_num.equals("") ? 0 : quanbu_num) + ")");
						}
					}
				} catch (Exception e) {

				}
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/** 初始化TA重点推荐的数量 **/
	private void initRecommendHerList(String username) {
		// Same endpoint and type as initDataHer, with a page size of 1, so only the count is used.
		String url = "http://server.example/index.php?g=api&m=UserResource&a=resourceList";
		RequestParams params = new RequestParams();
		params.add("pagesize", "1");
		params.add("page", "1");
		params.add("type", "my");
		params.add("username", username);
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!TextUtils.isEmpty(response.getString("count"))) {
						recommendher_num.setText("其中TA重点推荐了" + response.getString("count") + "人");
					}
					// Stored so upRecommendnum can decrement it later without another request.
					zhongdiantuijian_num = response.getString("count");
					resource_her_commend.setText("重点推荐(" + (zhongdiantuijian_num.equals("") ? 0 : zhongdiantuijian_num) + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			};

			public void onFinish() {
				super.onFinish();
			};
		});
	}

	/** 初始化全部 **/
	private void initDataquanbu() {
		// Loads page allpage of ten entries with the current gender filter.
		String stringurl = "http://server.example/index.php?g=api&m=UserResource&a=getMyResourceList";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("gender", allgender);// 人的性别筛选条件
		params.addQueryStringParameter("page", allpage + "");
		params.addQueryStringParameter("pagesize", "10");
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the dialog and refresh animation end, and the lists stay as they
				// were.
				dp.dismiss();
				danshen_pull_list.onRefreshComplete();
				UIUtils.MakeText("服务器连接错误");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dp.dismiss();
				// Cleared first so alldate holds only this response's page.
				alldate.clear();
				try {
					JSONObject response = new JSONObject(arg0.result);
					quanbu_num = response.getString("count");
					shuaige_num = response.getString("boy");
					meinv_num = response.getString("girl");
					// Same filter-to-label choice as initHerResource, but an empty value is shown
					// as it is, with no 0 fallback.
					if (allgender.equals("1")) {
						resource_quanbu.setText("全部(" + shuaige_num + ")");
					} else if (allgender.equals("2")) {
						resource_quanbu.setText("全部(" + meinv_num + ")");
					} else if (allgender.equals("")) {
						resource_quanbu.setText("全部(" + quanbu_num + ")");
					}
					// A page-1 response starts both tabs' accumulated lists afresh, herdates
					// included.
					if (allpage == 1) {
						alldates.clear();
						herdates.clear();
					}
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						ResourceUserEntity bean = UIUtils.json2Bean(data.getString(i), ResourceUserEntity.class);
						alldate.add(bean);
					}
					// An empty page still runs initViewall so the adapter reflects lists that were
					// cleared before the request.
					if (alldate.size() == 0) {
						danshen_pull_list.onRefreshComplete();
						initViewall();
						UIUtils.MakeText("没有更多数据了");
					} else {
						initViewall();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					danshen_pull_list.onRefreshComplete();
					UIUtils.MakeText("没有更多数据了");
				}
			}

		});

	}

	private void initDataHer() {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("type", "my");
		// The page is sent as an int here; the other parameters are strings.
		params.put("page", herpage);
		params.put("pagesize", "10");
		HttpUtil.get("http://server.example/index.php?g=api&m=UserResource&a=resourceList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("response", response + "");
				herdate.clear();
				if (herpage == 1) {
					alldates.clear();
					herdates.clear();
				}
				// herdate is replaced by the parser's new list; the clear above empties only the
				// previous page's list.
				herdate = (ArrayList) MyRecommentJson.getMyrecomment(response);// TA推荐过的列表
				if (herdate.size() == 0) {
					UIUtils.MakeText("没有更多数据了");
					danshen_pull_list.onRefreshComplete();
					initViewher();
				} else {
					initViewher();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				UIUtils.MakeText("与服务器连接错误");
				danshen_pull_list.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the refresh animation and dialog
				// always end here.
				super.onFinish();
				danshen_pull_list.onRefreshComplete();
				dp.dismiss();
			}

		});
	}

	/**
	 * Appends the latest page to the accumulated list: a 10-item page 1 followed by a 4-item page
	 * 2 leaves 14 rows. A new adapter is set only when none exists; otherwise the existing one is
	 * notified.
	 */
	public void initViewall() {
		if (alldate != null)
			alldates.addAll(alldate);
		if (allAdapter == null) {
			allAdapter = new Her_Singleall_adapter(Her_resource_Activitys.this, alldates);
			listview.setAdapter(allAdapter);
		} else {
			allAdapter.notifyDataSetChanged();
		}
		danshen_pull_list.onRefreshComplete();

	}

	public void initViewher() {
		if (herdate != null)
			herdates.addAll(herdate);
		if (herAdapter == null) {
			// This adapter also receives the username and this activity.
			herAdapter = new Her_Recommend_all_adapter(Her_resource_Activitys.this, herdates, username, this);
			listview.setAdapter(herAdapter);
		} else {
			herAdapter.notifyDataSetChanged();
		}
		danshen_pull_list.onRefreshComplete();
	}

	/**
	 * Button 0 sets filter "1", button 1 sets "2" and button 2 clears it, always for the active
	 * tab only. That tab's accumulated list is cleared and its page reset to 1 before the request.
	 * The adapter is kept, so the response refills it through notifyDataSetChanged.
	 */
	@Override
	public void onfindClick(int whichButton) {
		switch (whichButton) {
		case 0:
			if (type == 1) {
				allgender = "1";
				alldates.clear();
				allpage = 1;
				initDataquanbu();
			} else if (type == 2) {
				hergender = "1";
				herdates.clear();
				herpage = 1;
				initDataHer();
			}
			break;
		case 1:
			if (type == 1) {
				alldates.clear();
				allgender = "2";
				allpage = 1;
				initDataquanbu();
			} else if (type == 2) {
				hergender = "2";
				herdates.clear();
				herpage = 1;
				initDataHer();
			}
			break;
		case 2:
			if (type == 1) {
				allgender = "";
				alldates.clear();
				allpage = 1;
				initDataquanbu();
			} else if (type == 2) {
				hergender = "";
				herdates.clear();
				herpage = 1;
				initDataHer();
			}
			break;
		default:
			break;
		}
		if (allAdapter != null) {
			allAdapter.notifyDataSetChanged();
		}
		if (herAdapter != null) {
			herAdapter.notifyDataSetChanged();
		}
	}

	/** 重点推荐数减一 **/
	public void upRecommendnum() {
		// Skipped while the count is still empty. Otherwise it is parsed as an integer, so "3"
		// becomes "2" and the label reads 重点推荐(2).
		if (!zhongdiantuijian_num.equals("")) {
			zhongdiantuijian_num = (Integer.parseInt(zhongdiantuijian_num) - 1) + "";
			resource_her_commend.setText("重点推荐(" + zhongdiantuijian_num + ")");
		}
	}
}
