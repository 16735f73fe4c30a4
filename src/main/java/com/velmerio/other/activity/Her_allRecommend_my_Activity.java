/*
 * Lists, page by page, the resources of the user named by the intent's "username" extra, with
 * pull-down to reload and pull-up to fetch the next page. Each fetch stores its page in date and
 * appends it to dates, the list the adapter shows. page is the shared cursor: it is reset,
 * incremented and rolled back around each request. Recommending the user runs a chain of requests:
 * isRecommend checks for an earlier recommendation, FriendAction checks friendship, and Recommend
 * checks the username. The result goes to the handler, which opens PerfectInfoActivity with extras
 * that depend on the outcome.
 */
package com.velmerio.other.activity;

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
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.bean.RecommendEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.other.adapter.Her_allRecommend_adapter;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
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

public class Her_allRecommend_my_Activity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Target user whose resources are listed and who gets recommended; it comes from the intent,
	 * never from the logged-in user.
	 */
	private String username;
	private String nickname;
	private OtherUserInfo otherUserInfo;
	private int status;
	@ViewInject(R.id.help_recommend) private View help_recommend;
	@ViewInject(R.id.tv_help_recommend) private TextView tv_help_recommend;
	@ViewInject(R.id.commend_her) private View commend_her;
	@ViewInject(R.id.her_allrecomm_list) private PullToRefreshListView her_allrecomm_list;
	@ViewInject(R.id.her_allrecomm_visiber) private View her_allrecomm_visiber;
	@ViewInject(R.id.tv_tomecommendher) private View tv_tomecommendher;
	private ListView listview;
	/**
	 * Starts at 1; pull-down resets it, pull-up increments it, and failed or empty responses roll
	 * it back.
	 */
	private int page = 1;//控制我的推荐资源数据加载
	private DialogProgress dp;
	private Her_allRecommend_adapter adapter;
	private Boolean is_friend = false;
	private Boolean is_recommend = false;
	/**
	 * date holds only the most recently fetched page; dates accumulates the pages and is what the
	 * adapter displays.
	 */
	private List date = new ArrayList();
	private List dates = new ArrayList();
	private DisplayImageOptions options;//头像
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_her_allrecommendmy);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		options= new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.person1)
				.showImageForEmptyUri(R.drawable.person1)
				.showImageOnFail(R.drawable.person1)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		dp = new DialogProgress(this, R.style.ColaProgress);
		// The activity must be started with extras, since getExtras() is dereferenced directly for
		// both values.
		username = getIntent().getExtras().getString("username");//这可以是好友,也可以是陌生人
		nickname=getIntent().getExtras().getString("nickname");
		listview =her_allrecomm_list.getRefreshableView();
		registerForContextMenu(listview);//为长按listview上的条目有用
		her_allrecomm_list.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载和下拉刷新模式
		her_allrecomm_list.setOnRefreshListener(this);//刷新时调用onPullDownToRefresh/onPullUpToRefresh方法
		// Both recommend buttons run the same flow, and recommending yourself is rejected before
		// any request is made.
		commend_her.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(username.equals(UIUtils.getUsername())){
					UIUtils.MakeText("不能推荐自己");
					return;
				}
				isRecommend();//推荐他的第一步,判断是否已经推荐过
			}
		});
		
		tv_tomecommendher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(username.equals(UIUtils.getUsername())){
					UIUtils.MakeText("不能推荐自己");
					return;
				}
				isRecommend();//推荐他的第一步,判断是否已经推荐过
			}
		});
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    public void up(View v) {
		this.finish();
	}
	private void initData() {
		tv_help_recommend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				 UIUtils.MakeText("求介绍啊");
			}
		});
		// The dialog is dismissed by either callback of the first list request.
		dp.show();
		initrecommendlist();//得到好友的我的推荐资源
	}
	/*
	 * 判断是否已经推荐过,没有则继续判断是不是好友
	 */
	private void isRecommend() {
		String url="http://friend-server.example/index.php?g=api&m=UserResource&a=getuserresoruce";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addQueryStringParameter("resourcename", username);
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		httpuUtils.send(HttpRequest.HttpMethod.GET,url ,params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						UIUtils.MakeText("连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							if(code.equals("1")){
								UIUtils.MakeText("已经推荐过");
								return;
							}
							FriendAction();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * The same two users are sent as username and friendname; only an integer code of 1 continues
	 * to Recommend.
	 */
	protected void FriendAction() {
		String urlString ="http://friend-server.example/index.php?g=api&m=userservice&a=getUserFriendships"; 
		RequestParams params =new RequestParams();
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addQueryStringParameter("friendname", username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtils.MakeText("网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonobj =new JSONObject(responseInfo.result);
					int code = jsonobj.getInt("code");
					if(code == 1){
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
	 * Uses a separate HTTP client and always ends in a handler message: what 1 only when the code
	 * is 1, and what 2 for any other code, a null body, a parse error or a failure.
	 */
	protected void Recommend() {
		com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
        rp.put("username",username );
		String url_recommend="http://friend-server.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=API_SECRET";
		HttpUtil.get(url_recommend, rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response!=null) {
					
					try {
						int code = response.getInt("code");
						if (code == 1) {
							Message msg =handler.obtainMessage();
							Bundle data;
							msg.what = 1;
							data=new Bundle();
							data.putString("username",nickname);
							data.putString("usernume", username);
							msg.setData(data);
							handler.sendMessage(msg);
						} else {
							Message msg =handler.obtainMessage();
							Bundle data;
							msg.what = 2;
							data=new Bundle();
							data.putString("usernume", username);
							msg.setData(data);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg =handler.obtainMessage();
						Bundle data;
						msg.what = 2;
						data=new Bundle();
						data.putString("usernume", username);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				} else {
					Message msg =handler.obtainMessage();
					Bundle data;
					msg.what = 2;
					data=new Bundle();
					data.putString("usernume", username);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Message msg =handler.obtainMessage();
				Bundle data;
				msg.what = 2;
				data=new Bundle();
				data.putString("usernume", username);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread where
	 * startActivity is called. It reads the activity's username and nickname fields instead of the
	 * message bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(UIUtils.getContext(),
					PerfectInfoActivity.class);
			// These extras are set on both outcomes; only the extras added below differ.
			intent.putExtra("type", 1).putExtra("isuserinfo", true).putExtra("username", username);
			if (msg.what == 1) {
				intent.putExtra("userStatus", true);
				RecommendEntity rDate = new RecommendEntity();
				// The entity takes the display nickname as its username and the account username
				// as its usernume.
				rDate.setUsername(nickname);
				rDate.setUsernume(username);
				intent.putExtra("recommend", rDate);
			} else if (msg.what == 2) {
				intent.putExtra("userStatus", false);
				intent.putExtra("usernume",
						username);
			}
			startActivity(intent);
		}
	};
	
	/**
	 * Requests 10 rows of the current page for the target user.
	 */
	private void initrecommendlist() {
		String urlString="http://friend-server.example/index.php?g=api&m=UserResource&a=resourceList";
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("page", page+"");
		params.addQueryStringParameter("pagesize", "10");
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		httpuUtils.send(HttpRequest.HttpMethod.GET,urlString,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the page step that led to this request, e.g. a pull-up from 2 to 3 that
				// fails returns page to 2.
				page--;
				dp.dismiss();
				Toast.makeText(Her_allRecommend_my_Activity.this, "与服务器连接超时，请检查网络", Toast.LENGTH_SHORT).show();
				her_allrecomm_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dp.dismiss();
				// Clearing date does not affect dates, because addAll copied the earlier rows into
				// dates.
				if (date!=null) {
					 date.clear();
				}
				her_allrecomm_list.onRefreshComplete();
				try {
					JSONObject recommendjson=new JSONObject(responseInfo.result);
					int code = recommendjson.getInt("code");
					if (code==1) {
						// A first-page response replaces the accumulated rows, so a pull-down
						// reload does not duplicate them.
						if(page==1){
							dates.clear();
						}
						date = 	MyRecommentJson.getMyrecomment(recommendjson);
						initView();
					}else {
						// Any other code is treated as the end of the data. Pull-up from 2 to 3
						// rolls back to 2 and shows the toast, while 1 to 2 rolls back to 1 with
						// no toast.
						page--;
						if(page!=1){
							UIUtils.MakeText("没有更多数据了");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Appends the latest page, builds the adapter on the first non-empty load and only notifies it
	 * on later loads.
	 */
	public void initView() {
		if (date!=null) {
			dates.addAll(date);
		}
		// With no rows at all, both the list area and the help prompt are hidden.
		if(dates.size() == 0){
			her_allrecomm_visiber.setVisibility(View.GONE);
			help_recommend.setVisibility(View.GONE);
		}else {
			if (adapter==null) {
				adapter = new Her_allRecommend_adapter(this, dates);
				listview.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloading from page 1 makes the success callback clear dates before the new rows are
		// appended.
		page = 1;
		initrecommendlist();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request, so initrecommendlist rolls it back if nothing is
		// returned.
		page++;
		initrecommendlist();
	}

}
