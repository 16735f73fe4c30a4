/*
 * Shows another user's recommendation list in a pull-to-refresh list and lets the signed-in user
 * recommend that person. The target's username and nickname come from the launching intent's
 * extras. The list is fetched ten per page through xUtils and merged into dates by initView.
 * Tapping either recommend view runs three requests in turn: isRecommend checks for an earlier
 * recommendation, FriendAction checks friendship, and Recommend checks the name, then posts to
 * handler, which opens PerfectInfoActivity. Each step starts only from the success callback of the
 * step before it.
 */
package com.velmerio.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.other.adapter.Her_allRecommend_adapter;
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.bean.RecommendEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Her_allRecommend_my_Activity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * One-based page number sent with each list request; reset to 1 on pull-down and incremented
	 * on pull-up.
	 */
	private int page = 1;
	/**
	 * Target user whose list is shown and who would be recommended; it is compared with
	 * UIUtils.getUsername() to block recommending oneself.
	 */
	private String username;
	private String nickname;
	@ViewInject(R.id.firstlogin_register)
	private View help_recommend;
	@ViewInject(R.id.firstlogin_login)
	private View commend_her;
	@ViewInject(R.id.feedback_tv)
	private PullToRefreshListView her_allrecomm_list;// 刷新听友
	@ViewInject(R.id.image_grid)
	private View her_allrecomm_visiber;//求推荐
	private Her_allRecommend_adapter adapter;
	@ViewInject(R.id.her_alll_pull_list)
	private View tv_tomecommendher;//推荐Ta	
	@ViewInject(R.id.friendoffriend_pull_listview)
	private TextView tv_help_recommend;//求推荐
	private ListView listview;
	private OtherUserInfo otherUserInfo;
	private int status;
	private Boolean is_friend = false;
	private Boolean is_recommend = false;
	private DisplayImageOptions options;
	private DialogProgress dp;
	/**
	 * date holds only the most recently parsed page, while dates collects every page shown and is
	 * the list the adapter is built on, so rows change only when dates changes and the adapter is
	 * notified.
	 */
	private List date = new ArrayList();
	private List dates = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendoffriend);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageOnLoading(R.drawable.myfriend_woman)
				.showImageForEmptyUri(R.drawable.myfriend_woman)
				.showImageOnFail(R.drawable.myfriend_woman)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Progress dialog shown for the first load in initData and dismissed in both callbacks of
		// each list request.
		dp = new DialogProgress(Her_allRecommend_my_Activity.this,
				R.style.ColaProgress);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras() returns null when the intent has no extras, so this activity must be started
		// with username and nickname set.
		username = extras.getString("username");
		nickname = extras.getString("nickname");
		listview = her_allrecomm_list.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
		// page, routed to the two OnRefreshListener2 callbacks below.
		her_allrecomm_list.setMode(PullToRefreshBase.Mode.BOTH);
		her_allrecomm_list.setOnRefreshListener(this);
		commend_her.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Recommending oneself is refused with a toast; otherwise the request chain starts
				// at isRecommend.
				if (username.equals(UIUtils.getUsername())){
					UIUtils.MakeText("不能推荐自己");
				}else {
					//该用户是否推荐过
					isRecommend();
				}
			}

		});
		// Second entry point into the same self-check and isRecommend chain as commend_her.
		tv_tomecommendher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (username.equals(UIUtils.getUsername())){
					UIUtils.MakeText("不能推荐自己");
				}else {
					//该用户是否推荐过
					isRecommend();
				}
				
			}
		});
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 返回键
	 * @param view
	 */
	public void up(View view) {
		finish();
	}

	/**
	 * Sets the help click handler, then makes the first list load for page 1 behind the progress
	 * dialog.
	 */
	private void initData() {
		tv_help_recommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtils.MakeText("求介绍啊");
				
			}
		});
		//展示对方的分发列表
		dp.show();
		initrecommendlist(page);
	}
	/**
	 * 该用户是否推荐过
	 */
	private void isRecommend(){
		String urlRes="http://api.friendapp.example/index.php?g=api&m=UserResource&a=getuserresoruce";
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addQueryStringParameter("resourcename", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlRes, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject  object=new JSONObject(responseInfo.result);
					// The signed-in user and the target go as username and resourcename; code is
					// compared as the string "1", which means a recommendation already exists and
					// ends the chain, and any other code moves on to FriendAction.
					String code = object.getString("code");
					if (code.equals("1")) {
						UIUtils.MakeText("已经推荐过");
						
					}else {
						//判断是否applicant是否是respondent的好友
						FriendAction();
					}
				} catch (JSONException e) {
					// A body that is not JSON or has no code only prints the trace, so the chain
					// stops with no message to the user.
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * 判断是否applicant是否是respondent的好友
	 */
	protected void FriendAction() {
		String urlString="http://api.friendapp.example/index.php?g=api&m=userservice&a=getUserFriendships";
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addQueryStringParameter("friendname", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject  object=new JSONObject(responseInfo.result);
					// Here code is read as an int; 1 means the two users are friends and continues
					// to Recommend, anything else ends the chain with a toast.
					int code = object.getInt("code");
					if (code == 1) {
						Recommend();
					}else {
						UIUtils.MakeText("不是好友不能推荐");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * 检查该用户名是否有效，再跳转到完善信息页面
	 */
	protected void Recommend() {
		// This step uses the loopj client, so its RequestParams is written with the full package
		// name to keep it apart from the imported xUtils class.
		com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
		rp.put("username", username);
		HttpUtil.get("http://api.friendapp.example/"
				+ "index.php?g=api&m=userservice&a=checkvalidusername&secret=YOUR_SECRET",
				rp, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								int code = response.getInt("code");
								// Only code 1 gives what=1; another code, a JSON error, a null
								// body and the overridden failure callback all send what=2. The
								// bundle keys set here are not read by handleMessage, which takes
								// the names from the activity fields.
								if (code==1) {//存在
									Message msg=handler.obtainMessage();
									Bundle bundle=new Bundle();
									msg.what=1;
									bundle.putString("username", nickname);
									bundle.putString("usernume", username);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}else{	
									Message msg=handler.obtainMessage();
									Bundle bundle=new Bundle();
									msg.what=2;
									bundle.putString("usernume", username);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg=handler.obtainMessage();
								Bundle bundle=new Bundle();
								msg.what=2;
								bundle.putString("usernume", username);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}else{
							Message msg=handler.obtainMessage();
							Bundle bundle=new Bundle();
							msg.what=2;
							bundle.putString("usernume", username);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Message msg=handler.obtainMessage();
						Bundle bundle=new Bundle();
						msg.what=2;
						bundle.putString("usernume", username);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can start an
	 * activity. what=1 passes userStatus true plus a RecommendEntity with nickname and username;
	 * what=2 passes userStatus false and only the username under usernume. Any other what starts
	 * the activity with neither extra.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(UIUtils.getContext(),
					PerfectInfoActivity.class);
			if (msg.what==1) {//在好友界面（推荐TA）
				intent.putExtra("userStatus", true);
				RecommendEntity recommendEntity=new RecommendEntity();
				recommendEntity.setUsername(nickname);
				recommendEntity.setUsernume(username);
				intent.putExtra("recommend", recommendEntity);
			}else if(msg.what==2){
				intent.putExtra("userStatus", false);
				intent.putExtra("usernume", username);
			}
			startActivity(intent);
		};
	};


	/**
	 * 得到朋友的推荐列表
	 * @param pageNum
	 */
	private void initrecommendlist(final int pageNum) {
		String urlString="http://api.friendapp.example/index.php?g=api&m=UserResource&a=resourceList";
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("page", pageNum+"");
		params.addQueryStringParameter("pagesize", "10");
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the dialog is closed and the pull indicator stopped so the list can
				// be pulled again, and dates is left as it was.
				dp.dismiss();
				Toast.makeText(Her_allRecommend_my_Activity.this, "与服务器连接超时，请检查网络", Toast.LENGTH_SHORT).show();
				her_allrecomm_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dp.dismiss();
				try {
					JSONObject response=new JSONObject(responseInfo.result);
					// dates is cleared only when page 1 arrives, so on pull-down the old rows stay
					// visible until the new first page replaces them.
					if (pageNum == 1) {
						dates.clear();
					}
					// Clearing the previous page list leaves dates intact, because initView copied
					// its elements with addAll; date is then replaced by the newly parsed page.
					date.clear();
					date=MyRecommentJson.getMyrecomment(response);
					initView();
				} catch (Exception e) {
				}				
			}
		});
		
	}

	/**
	 * 进行页面的填充
	 * 
	 */
	public void initView() {
		// Appends the latest page to dates. With nothing collected, the two views are hidden;
		// otherwise the adapter is made once on dates and later only notified. The pull indicator
		// is stopped in both cases.
		if (date != null) {
			dates.addAll(date);
		}
		if (dates.size() == 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			her_allrecomm_visiber.setVisibility(View.GONE);
			help_recommend.setVisibility(View.GONE);
		} else {
			if(adapter==null){
				adapter = new Her_allRecommend_adapter(this, dates);
				listview.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		her_allrecomm_list.onRefreshComplete();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Back to the first page; the list itself is emptied in the success callback once page 1
		// arrives.
		page = 1;
		initrecommendlist(page);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request, so from page 2 the request carries page=3 with pagesize 10.
		page++;
		initrecommendlist(page);
	}

}
