/*
 * Shows another user's profile, chosen by the "username" intent extra, and lets the signed-in user
 * follow, recommend, chat with, share, block or report that user. onCreate records the visit,
 * looks up a matching local contact name, and starts separate requests for follow status,
 * recommend status and the profile itself; a successful profile load then fetches the photo list.
 * All callbacks write the shared fields: otherUserInfo gates every click handler, is_follow and
 * is_recommend drive the button labels through followAction and recommendAction, and status
 * decides where a recommendation goes. Toggle actions change a flag only after the server answers
 * code "1", and a finished recommendation comes back through onActivityResult to bump the
 * displayed count.
 */
package com.velmerio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.velmerio.R;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.other.activity.UserPhots_Activity;
import com.velmerio.other.adapter.HorizontalGridAdapter;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.MyFollowEntity;
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.bean.PhotosBean;
import com.velmerio.bean.TogetherFriend;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.utils.ContactsEngine;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.json.OtherUserJson;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.actionSheet.ActionSheetDialog.OnSheetItemClickListener;
import com.velmerio.view.actionSheet.ActionSheetDialog.SheetItemColor;
import com.velmerio.userinfo.activity.Her_allRecommend_my_Activity;
import com.velmerio.userinfo.activity.Her_resource_Activitys;
import com.velmerio.userinfo.activity.TogetherFriend_Activity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.RoundImageView;
import com.velmerio.view.actionSheet.ActionSheet_Share;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料界面
 * 
 */
@SuppressLint("HandlerLeak")
public class UserInfo_Activity extends Activity implements OnClickListener,
		OnCancelListener {
	/**
	 * Injected views are filled by ViewUtils.inject in onCreate; none of them may be touched
	 * before that call. Several inline labels do not match how the code uses the view, so go by
	 * the usages below.
	 */
	@ViewInject(R.id.btn_title_right)//分享
	private Button btn_title_right;
	@ViewInject(R.id.activity_active_detail_back)//主题
	private TextView tv_title;
	/**
	 * Label text toggled between "推荐" and "取消推荐" by recommendAction.
	 */
	@ViewInject(R.id.userinfo_years)//推荐按钮
	private TextView tv_recommend;
	/**
	 * Label text toggled between "关注" and "取消关注" by followAction.
	 */
	@ViewInject(R.id.activity_userinfo_distance) //关注
	private TextView tv_follow;
	@ViewInject(R.id.userinfo_image)//推荐背景
	private ImageView iv_recommend;
	@ViewInject(R.id.location)//关注背景
	private ImageView iv_follow;
	/**
	 * Holds the recommendation count as plain integer text; it is set from the profile's
	 * relation_num and then adjusted by ±1 after recommend or unrecommend, which parses the
	 * current text back to an int.
	 */
	@ViewInject(R.id.set_score)//推荐数
	private TextView recommendher;
	@ViewInject(R.id.password_et1)
	private LinearLayout linearLayout_location;
	@ViewInject(R.id.photos)//共同好友数
	private TextView her_toger_friend_num;
	/**
	 * Photo strip; initHerPhotos gives it one column per photo and a fixed pixel width so it
	 * scrolls inside the HorizontalScrollView her_photos.
	 */
	@ViewInject(R.id.main_bottom)
	private GridView id_gallery;
	@ViewInject(R.id.set_share) //他（她）的推荐按钮
	private RelativeLayout her_allrecommend_my;
	@ViewInject(R.id.set_clean_cache) //他（她）的资源按钮
	private RelativeLayout her_resource;
	@ViewInject(R.id.set_no_weng)//通讯录姓名
	private TextView userinfo_addresslistnikename;
	@ViewInject(R.id.set_no_sound)
	private TextView userinfo_single;
	/**
	 * Send-message button; hidden for inactive users, and its click listener can be replaced by
	 * the handler on message 1.
	 */
	@ViewInject(R.id.userinfo_bakground)
	private View chatim;
	@ViewInject(R.id.gender_et)//关系
	private TextView relation;
	@ViewInject(R.id.et_name)
	private TextView activity_userinfo_lasttime;
	@ViewInject(R.id.repeatProvingCode)//距离
	private TextView activity_userinfo_distance;
	@ViewInject(R.id.status_et)
	private LinearLayout ll_jihuotrue;
	@ViewInject(R.id.my_active_relative)//性别
	private ImageView gender;
	@ViewInject(R.id.set_feebback)//无照片提示
	private View her_photos_isnull;
	@ViewInject(R.id.set_about)//相册数量
	private TextView her_phone_nume;
	@ViewInject(R.id.set_user_set)
	private TextView userinfo_xingzuo;
	@ViewInject(R.id.status)//个性签名
	private TextView signature;
	@ViewInject(R.id.rb_man)
	private TextView userinfo_years;
	/**
	 * Displayed nickname; policeAction reads its text back as the block memo and report
	 * description.
	 */
	@ViewInject(R.id.rb_womman)
	private TextView userinfo_nickname;
	@ViewInject(R.id.et_password)//距离布局
	private View location;
	@ViewInject(R.id.activity_userinfo_lasttime)//推荐
	private LinearLayout userinfo_recommend;
	@ViewInject(R.id.name_et)
	private RelativeLayout userinfo_bakground;
	@ViewInject(R.id.outlogin)
	private View Relationship_map_isnull;
	@ViewInject(R.id.set_update_adress)
	private RelativeLayout her_allinfo;
	@ViewInject(R.id.pb_load_local)
	private RelativeLayout her_toger_friend;
	/**
	 * Shown only when the profile being viewed is not the signed-in user's own.
	 */
	@ViewInject(R.id.together_pull_list)
	private View activation;
	@ViewInject(R.id.set_check_up)
	private HorizontalScrollView her_photos;
	@ViewInject(R.id.linearLayout1) //更多信息布局
	private View userinfo_gengtxinziliao;
	@ViewInject(R.id.radioGroup) //头像
	private RoundImageView userinfo_image;
	@ViewInject(R.id.set_user_phone)//城市
	private TextView userinfo_cityname;
	@ViewInject(R.id.set_no_recommend)
	private TextView herresource;//他（她）的资源
	@ViewInject(R.id.linearLayout_location) //更多布局
	private View userinfo_gengduo;
	@ViewInject(R.id.set_user_caozuo) //省份
	private TextView userinfo_provincename;
	/**
	 * Whether the signed-in user currently follows this user; set by initisFollow and flipped by
	 * attentionUser/unattentionUser after a server success.
	 */
	private Boolean is_follow = false;
	/**
	 * Whether the signed-in user has recommended this user; set by initisRecommend, cleared after
	 * a successful unrecommend and set again by onActivityResult.
	 */
	private Boolean is_recommend = false;
	private String homeprovice = "";
	private String homecity = "";
	@ViewInject(R.id.ll_jihuotrue) 
	private LinearLayout userinfo_follow;
	/**
	 * Activation state copied from the profile: 1 routes recommendation to RecommendUserActivity,
	 * 0 to PerfectInfoActivity, and any value other than 1 switches the screen to the inactive
	 * layout.
	 */
	private int status;
	/**
	 * Null until initUserInfo parses a profile; onClick ignores every tap while it is null, so all
	 * buttons stay inert if the profile request fails.
	 */
	private OtherUserInfo otherUserInfo;
	/**
	 * The viewed user's name from the intent; loginUsername is the signed-in user, and comparing
	 * the two detects viewing one's own profile.
	 */
	private String userName;
	private String loginUsername;
	private String photoPath;
	private boolean attenStatus = false;
	private List<MyFollowEntity> date = new ArrayList<MyFollowEntity>();
	private List<PhotosBean> mDatas = new ArrayList<PhotosBean>();
	private List<TogetherFriend> togetherList = new ArrayList<TogetherFriend>();
	/**
	 * Column width in pixels for one photo cell; hSpacing is the gap between cells in pixels, used
	 * both as grid spacing and in the width and height arithmetic of initHerPhotos.
	 */
	private int cWidth = UIUtils.dip2px(80);
	private int cWidths = UIUtils.dip2px(80);
	private int hSpacing = 10;
	IntentFilter myIntentFilter = new IntentFilter();
	/**
	 * Shared progress dialog for the profile load and the recommend/unrecommend requests; each of
	 * those requests dismisses it in both success and failure callbacks.
	 */
	DialogProgress dp;
	/**
	 * The order matters: views are injected before her_photos is used, dp is created before
	 * initDate shows it, and both usernames are read before addFoot, the contact lookup and the
	 * requests use them. The starting intent must carry extras with a "username" string.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relationship_map);
		ViewUtils.inject(UserInfo_Activity.this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		her_photos.setHorizontalScrollBarEnabled(false);
		dp= new DialogProgress(this, R.style.ColaProgress);
		loginUsername = UIUtils.getUsername();
		userName = getIntent().getExtras().getString("username");
		selectAddresslistnikename(userName);// 通讯录姓名
		addFoot();
		initDate();
	
		her_allrecommend_my.setOnClickListener(this);
		her_resource.setOnClickListener(this);
		chatim.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		userinfo_follow.setOnClickListener(this);
		userinfo_recommend.setOnClickListener(this);
		userinfo_gengduo.setOnClickListener(this);
		userinfo_gengtxinziliao.setOnClickListener(this);
		her_toger_friend.setOnClickListener(this);
		her_allinfo.setOnClickListener(this);
	}
	
	/**
	 * Paired with MobclickAgent.onPause in onPause so the analytics session covers the time this
	 * screen is visible.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	
	}

	/**
	 * Fires three independent requests without waiting on each other, so follow status, recommend
	 * status and profile data can arrive in any order; each callback updates only its own views.
	 */
	private void initDate() {
		initisFollow(userName);// 初始化关注状态
		initisRecommend(userName);
		initUserInfo(userName);
	}

	/**
	 * Sends the same visit-track request as addFoot, taking the query name from the userName field
	 * rather than the parameter; both callbacks ignore the outcome.
	 */
	private void initFootmark(String userName) {
		String url = "http://friendapp.example/index.php?g=api&m=UserTracks&a=addTrack";
		RequestParams entity = new RequestParams();
		entity.addQueryStringParameter("username", this.userName);
		entity.addQueryStringParameter("mobile", loginUsername);
		UIUtils.getHttpuUtils().send(HttpMethod.GET, url, entity,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String arg1) {

					}
				});

	}

	/**
	 * Asks whether the signed-in user has already recommended this user; code "1" means yes, and
	 * any other code means no. Either way recommendAction refreshes the button, while a JSON parse
	 * error leaves the flag and button unchanged.
	 */
	private void initisRecommend(String userName) {
		String url = "http://friendapp.example/index.php?g=api&m=UserResource&a=getuserresoruce";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", loginUsername);
		params.addQueryStringParameter("resourcename", userName);
		UIUtils.getHttpuUtils().send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.MakeText("连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject obj = new JSONObject(arg0.result);
							if (obj.getString("code").equals("1")) {
								is_recommend = true;
								recommendAction();
							} else {
								is_recommend = false;
								recommendAction();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 点击返回监听方法
	 * 
	 * @param v
	 */
	public void up(View v) {
		finish();
	}


	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every branch below may read otherUserInfo, so taps before the profile has loaded are
		// dropped here instead of being queued.
		if(otherUserInfo == null){
			return ;
		}
		switch (v.getId()) {
		case R.id.btn_title_right: // 分享
			// Share sheet for the profile, passing mode 3, the username, the nickname and the full
			// avatar URL built from the uploads prefix plus the photo path.
			ActionSheet_Share.showSheet(this, UserInfo_Activity.this,3, userName,otherUserInfo.getNickname(), "http://friendapp.example/uploads/" + otherUserInfo.getPhoto());
			break;

		case R.id.set_update_adress: // 他的信息
			startActivity(new Intent(UIUtils.getContext(),
					Userinfo_allActivity.class).putExtra("username", userName));
			break;
		case R.id.set_clean_cache: // 他（她）的资源
			startActivity(new Intent(UIUtils.getContext(),
					Her_resource_Activitys.class).putExtra("username", userName)
					.putExtra("nikename", userName)
					.putExtra("touxiang", userName));
			break;
		case R.id.set_share: // 他（她）的推荐
			Intent intent = new Intent(UIUtils.getContext(),
					Her_allRecommend_my_Activity.class);
			intent.putExtra("username", otherUserInfo.getUsername());
			intent.putExtra("nickname", otherUserInfo.getNickname());
			startActivity(intent);
			break;
		case R.id.pb_load_local: // 共同好友
		Intent friendintent=new Intent(UserInfo_Activity.this,TogetherFriend_Activity.class);
		friendintent.putExtra("userName", userName);
		startActivity(friendintent);
		break;
		case R.id.userinfo_bakground:// 发送消息
			// Chat opens only for another user and only while the chat SDK reports a logged-in
			// session; otherwise a toast explains why nothing happened.
			if(userName.equals(UIUtils.getUsername())){
				UIUtils.MakeText("不能跟自己聊天");
			}else{
			if(EMChat.getInstance().isLoggedIn()){
				startActivity(new Intent(UIUtils.getContext(), ChatActivity.class).putExtra("userId", userName).putExtra("nickName", otherUserInfo.getNickname()).putExtra("userphoto","http://friendapp.example/uploads/"+otherUserInfo.getPhoto()));
			}else {
				UIUtils.MakeText("连接服务器失败");
			}
			}
			break;
		case R.id.ll_jihuotrue:// 关注/取消关注
			userinfo_follow();
			break;
		case R.id.activity_userinfo_lasttime:// 推荐
			userinfo_recommend();
			break;
		case R.id.linearLayout_location:
			// Opens the block/report menu.
			policeAction();
			break;
		case R.id.linearLayout1:
			// Same share sheet as the title button but with mode 2; this entry is shown only for
			// inactive users, as set in initUserInfo.
			ActionSheet_Share.showSheet(this, UserInfo_Activity.this,2, userName,otherUserInfo.getNickname(), "http://friendapp.example/uploads/" + otherUserInfo.photo);
			break;
		default:
			break;
		}
	}

	private void userinfo_gengtxinziliao() {
		String username = otherUserInfo.username;
		UIUtils.MakeText(username + "给他分享资料");
	}

	/**
	 * Both branches are checked in turn, but the dialog's show() returns at once without changing
	 * is_recommend, so a single tap runs exactly one branch: true offers "取消推荐", false checks
	 * friendship and then starts the recommend screen.
	 */
	private void userinfo_recommend() {
		if (is_recommend) {
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("取消推荐", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							dp.show();
							String url = "http://friendapp.example/index.php?g=api&m=UserResource&a=deluserresource";
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("username", loginUsername);
							params.addQueryStringParameter("resourcename", userName);
							UIUtils.getHttpuUtils().send(HttpMethod.GET, url, params,new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException arg0,String arg1) {
											dp.dismiss();
											UIUtils.MakeText("网络连接失败");
										}

										@Override
										public void onSuccess(ResponseInfo<String> arg0) {
											dp.dismiss();
											try {
												// Only code "1" counts as removed; then the flag is
												// cleared, the button reset and the count
												// decremented, e.g. text "5" becomes "4". Any other
												// code dismisses the dialog silently.
												JSONObject obj = new JSONObject(arg0.result);
												if (obj.getString("code").equals("1")) {
													is_recommend = false;
													recommendAction();
													recommendher.setText((Integer.parseInt(recommendher.getText().toString())-1)+"");
													UIUtils.MakeText("已经取消推荐");
												} 
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					}).show();
		}
		// Recommending requires a friendship; the server answers with an integer code where 1
		// means the two users are friends.
		if (!is_recommend) {
		    dp.show();
			String urlString = "http://friendapp.example/index.php?g=api&m=userservice&a=getUserFriendships";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("username", loginUsername);
			params.addQueryStringParameter("friendname", userName);
			UIUtils.getHttpuUtils().send(HttpMethod.GET, urlString, params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dp.dismiss();
							UIUtils.MakeText("网络连接失败");
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dp.dismiss();
							try {
								JSONObject obj = new JSONObject(arg0.result);
								int code = obj.getInt("code");
								if (code == 1) {
									Intent intent = new Intent();
									// Inactive users (status 0) are sent to complete their profile
									// first, while active ones (status 1) go to the recommend form
									// with their city, province and resource name. The request
									// code 1 brings the outcome back to onActivityResult.
									if (status == 0) {// 未激活用户推荐
										intent.setClass(UIUtils.getContext(),
												PerfectInfoActivity.class);
										intent.putExtra("username",
												otherUserInfo.username);
									} else if (status == 1) {// 激活当前好友推荐操作
										intent.setClass(UIUtils.getContext(),
												RecommendUserActivity.class);
										intent.putExtra("cityid",
												otherUserInfo.getCity());
										intent.putExtra("Provinceid",
												otherUserInfo.getProvince());
										intent.putExtra("usernume",
												otherUserInfo.username);
										intent.putExtra("resourcename",
												otherUserInfo.getResourcename());
									}
									startActivityForResult(intent, 1);
								} else {
									UIUtils.MakeText("不是好友不能推荐");
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Chooses unfollow or follow from the current flag; the flag itself only changes inside the
	 * request callbacks after the server confirms.
	 */
	private void userinfo_follow() {
		if (is_follow) {
			unattentionUser();
		} else {
			attentionUser();
		}
	}

	/**
	 * Adds the viewed user to the signed-in user's roster, sending a jid made from the username,
	 * "@" and the device's local IP address. On code "1" it raises the shared
	 * BaseApplication.UpdateInfo flag, sets is_follow and redraws the button; other codes are
	 * ignored without a message.
	 */
	public void attentionUser() {
		String urlString = "http://friendapp.example/index.php?g=api&m=userservice&a=addroster";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", loginUsername);
		params.addQueryStringParameter("jid", userName + "@"
				+ UIUtils.getLocalIpAddress());
		params.addQueryStringParameter("nickname", "123");
		UIUtils.getHttpuUtils().send(HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject obj = new JSONObject(arg0.result);
							String code = obj.getString("code");
							if (code.equals("1")) {
								BaseApplication.UpdateInfo = true;
								UIUtils.MakeText("关注成功");
								is_follow = true;
								followAction();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.MakeText("连接失败");
					}
				});
	}

	/**
	 * Removes the viewed user from the roster; mirrors attentionUser, and on code "1" it raises
	 * BaseApplication.UpdateInfo and clears is_follow.
	 */
	public void unattentionUser() {
		String urlString = "http://friendapp.example/index.php?g=api&m=userservice&a=deleteroster";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", loginUsername);
		params.addQueryStringParameter("friendname", userName);
		UIUtils.getHttpuUtils().send(HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject obj = new JSONObject(arg0.result);
							String code = obj.getString("code");
							if (code.equals("1")) {
								BaseApplication.UpdateInfo = true;
								UIUtils.MakeText("取消关注成功");
								is_follow = false;
								followAction();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.MakeText("连接失败");
					}
				});
	}

	/**
	 * 查看相册
	 * 
	 */
	private void initHerPhotos(String username) {
		// Called only from the profile success callback, so the photo list is requested once per
		// profile load; the username is appended straight into the query string.
		String url = "http://friendapp.example/index.php?g=api&m=UserPhoto&a=photoList&username="+username;
		HttpUtils httpUtils = UIUtils.getHttpuUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("连接失败");
			}

			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONArray jsonArray = new JSONObject(result)
							.getJSONArray("data");
					// Clearing first keeps the list from growing if the callback runs again; the
					// same list object is later shared with the photo viewer.
					mDatas.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						PhotosBean bean = UIUtils.json2Bean(
								jsonArray.getString(i), PhotosBean.class);
						mDatas.add(bean);
					}
					// An empty list hides the strip and the count label and shows the empty hint
					// instead; otherwise the label reads, for example, "相册(3)" for three photos.
					if(mDatas.size()==0){
						her_photos_isnull.setVisibility(View.VISIBLE);
						her_photos.setVisibility(View.GONE);
						her_phone_nume.setVisibility(View.GONE);
					}else{
						her_phone_nume.setText("相册("+mDatas.size()+")");
						her_photos_isnull.setVisibility(View.GONE);
						her_photos.setVisibility(View.VISIBLE);
					}
					HorizontalGridAdapter mAdapter = new HorizontalGridAdapter(
							mDatas, UserInfo_Activity.this, 2);

					if (mAdapter != null) {
						try {
							id_gallery.setAdapter(mAdapter);
							// Width is one cell plus one gap per photo and height is a cell plus
							// two gaps. If cWidth comes out as 160 px, 3 photos give 3 × (160 +
							// 10) = 510 px wide and 160 + 20 = 180 px tall. Setting numColumns to
							// the count keeps every photo in a single row.
							LayoutParams params = new LayoutParams(
									mAdapter.getCount()
											* (cWidth + hSpacing),
									cWidth + hSpacing * 2);
							id_gallery.setLayoutParams(params);
							id_gallery.setGravity(Gravity.CENTER);
							id_gallery.setColumnWidth(cWidth);
							id_gallery.setHorizontalSpacing(hSpacing);
							id_gallery.setStretchMode(GridView.NO_STRETCH);
							id_gallery.setNumColumns(mAdapter.getCount());
						} catch (Exception e) {
						}
					}
					id_gallery
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view,
										int position, long id) {
									Intent intent = new Intent(
											UIUtils.getContext(),
											UserPhots_Activity.class);
									intent.putExtra("position", position);
									// The viewer reads the photos from this shared application
									// field and the start index from the "position" extra, so the
									// field must be set before startActivity.
									BaseApplication.photos = mDatas;
									startActivity(intent);
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 获取用户资源列表
	 * 
	 * @param username
	 */
	private void initHerResource(String username) {
		// Requests one item of the user's resource list only to read its "count" field, which
		// becomes the resource total; a non-"1" code shows 0 and any exception leaves the label
		// unchanged.
		String urlString = "http://friendapp.example/index.php?g=api&m=UserResource&a=getMyResourceList";
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("username", username);
		params.put("page", "1");
		params.put("pagesize", "1");
		HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
				super.onSuccess(arg0, arg1, response);
				try {
					if (response.getString("code").equals("1")) {
						herresource.setText("" + response.getString("count"));
					} else {
						herresource.setText("0");
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					java.lang.Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	/**
	 * 获取推荐列表，统计推荐数量
	 * 
	 * @param username
	 */
	private void initRecommendHerList(String username) {
		// Fetches page 1 with page size 1 only to read the total "count" field into the
		// recommendation label.
		String urlString = "http://friendapp.example/index.php?g=api&m=UserResource&a=resourceList";
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("pagesize", "1");
		params.add("page", "1");
		params.put("username", username);
		HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
				super.onSuccess(arg0, arg1, response);
				try {
					recommendher.setText(response.getString("count"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					java.lang.Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Reads the follow relation as an integer "roster" field; 1 means the signed-in user follows
	 * the viewed user, and any other value means not following.
	 */
	private void initisFollow(String username) {
		String urlString = "http://friendapp.example/index.php?g=api&m=userservice&a=getuserroster";
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("username", loginUsername);
		params.put("friendname", username);
		HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] arg1, JSONObject response) {
				super.onSuccess(code, arg1, response);
				try {
					int roster = response.getInt("roster");
					if (roster == 1) {
						is_follow = true;
						followAction();
					} else {
						is_follow = false;
						followAction();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtils.MakeText("连接失败");
			}

		});
	}

	/**
	 * 获取其他用户资料，并显示相册
	 * @param username
	 */
	private void initUserInfo(final String username) {
		// Loads the full profile and fills most of the screen. Any exception thrown while filling
		// views is caught as a whole, which leaves later views at their layout defaults.
		dp.show();
		String urlString = "http://friendapp.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_API_SECRET";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username",username);
		params.addQueryStringParameter("interviewer", loginUsername);
		params.addQueryStringParameter("loginname", loginUsername);
		UIUtils.getHttpuUtils().send(HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("请求网络失败!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							dp.dismiss();
							JSONObject obj = new JSONObject(arg0.result);
							// The photo request goes out before the profile is parsed, so photos
							// load even if the parse yields null.
							initHerPhotos(userName);
							otherUserInfo = OtherUserJson
									.getOtheruserinfo(obj);
							if (otherUserInfo != null) {
							recommendher.setText(otherUserInfo.relation_num);
							herresource.setText(otherUserInfo.number);
								// Distance text: "0km" shows "附近", an empty string shows "未知", and
								// anything else is shown as given; the distance row is made
								// visible in all three cases.
								if (otherUserInfo.distance.equals("0km")) {
									activity_userinfo_distance
											.setText("附近");
									location
											.setVisibility(View.VISIBLE);
								} else if (otherUserInfo.distance.equals("")) {
									activity_userinfo_distance
											.setText("未知");
									location
											.setVisibility(View.VISIBLE);
								} else {
									activity_userinfo_distance
											.setText(otherUserInfo.distance);
									location
											.setVisibility(View.VISIBLE);
								}
								String lastlogin = otherUserInfo.lastlogin;
								if (TextUtils.isEmpty(lastlogin)) {
									
								} else {
									activity_userinfo_lasttime
											.setText(lastlogin);
								}
								status = otherUserInfo.status;
								if (TextUtils.isEmpty(otherUserInfo.vcard.htcityname)) {
								} else {
									homecity = otherUserInfo.vcard.htcityname;
								}
								if (TextUtils.isEmpty(otherUserInfo.vcard.htprovincename)) {
								} else {
									homeprovice = otherUserInfo.vcard.htprovincename;
								}
								// Active users (status 1) get their signature, or a placeholder
								// when empty, with emoji codes turned into images. Any other
								// status switches to the inactive layout: follow area, more-menu
								// and chat hidden, the share-profile entry shown, placeholder
								// background and avatar set, and the follow and recommend buttons
								// each given half the row width.
								if (status == 1) {
									if (TextUtils
											.isEmpty(otherUserInfo.vcard.signature)) {
										signature.setText("这个人很懒，什么也没留下");
									} else {
										signature.setText(SmileUtils
												.getSmiledText(
														UIUtils.getContext(),
														otherUserInfo.vcard.signature));
									}
								} else {
									ll_jihuotrue.setVisibility(View.GONE);
									signature.setText("未激活用户");
									userinfo_bakground
											.setBackgroundResource(R.drawable.myfriend);
									userinfo_image
											.setImageResource(R.drawable.myfoot);
									userinfo_gengduo
											.setVisibility(View.GONE);
									chatim.setVisibility(View.GONE);
									userinfo_gengtxinziliao
											.setVisibility(View.VISIBLE);
									userinfo_follow
											.setLayoutParams(new LinearLayout.LayoutParams(
													0,
													UIUtils.dip2px(50),
													0.5f));
									userinfo_recommend
											.setLayoutParams(new LinearLayout.LayoutParams(
													0,
													UIUtils.dip2px(50),
													0.5f));
								}
								if (TextUtils
										.isEmpty(otherUserInfo.relation)) {
								} else {
									relation
											.setText(otherUserInfo.relation);
									relation
											.setVisibility(View.VISIBLE);
								}
								// Province and city are shown only when both are present;
								// otherwise the location row keeps its layout visibility.
								if (TextUtils
										.isEmpty(otherUserInfo.provincename)
										|| TextUtils
												.isEmpty(otherUserInfo.cityname)) {

								} else {
									userinfo_provincename
											.setText(otherUserInfo.provincename);
									userinfo_cityname
											.setText(otherUserInfo.cityname);
									linearLayout_location
											.setVisibility(View.VISIBLE);
								}
								if (TextUtils
										.isEmpty(otherUserInfo.CommonFriend)) {
									her_toger_friend_num.setText("0");
								} else {
									her_toger_friend_num.setText(otherUserInfo.CommonFriend);
								}
								// Gender "1" and "2" each select their own icon; an empty or other
								// value keeps the layout's icon.
								if (TextUtils.isEmpty(otherUserInfo.gender)) {
								} else {
									if (otherUserInfo.gender.equals("1")) {
										gender
												.setImageResource(R.drawable.girl_1136);
									}
								}
								if (TextUtils.isEmpty(otherUserInfo.gender)) {

								} else {
									if (otherUserInfo.gender.equals("2")) {
										gender
												.setImageResource(R.drawable.good_onclick);
									}
								}
								tv_title.setText(otherUserInfo.nickname);
								userinfo_years.setText((otherUserInfo.age)+ "岁");
								userinfo_xingzuo
										.setText(otherUserInfo.constellation);
								// Relationship text: "0" and any unlisted value show "单身", "1"
								// shows "非单身", and "3" shows "保密".
								if (otherUserInfo.single_state.equals("0")) {
									userinfo_single
											.setText("单身");
								} else if (otherUserInfo.single_state.equals("1")) {
									userinfo_single
											.setText("非单身");
								} else if (otherUserInfo.single_state.equals("3")) {
									userinfo_single
											.setText("保密");
								} else {
									userinfo_single.setText("单身");
								}
								userinfo_nickname
										.setText(otherUserInfo.nickname);
								// The avatar is loaded asynchronously and replaces the placeholder
								// set earlier for inactive users once it arrives.
								ImageLoader
										.getInstance()
										.displayImage(
												"http://friendapp.example/uploads/" + otherUserInfo.photo,
												userinfo_image,
												BaseTools.getHeardOptions());
								// Sharing and the views under activation stay hidden when the
								// signed-in user views their own profile.
								if (loginUsername.equals(userName)) {

								} else {
									btn_title_right.setVisibility(View.VISIBLE);
									activation
											.setVisibility(View.VISIBLE);
								}
							} else {
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Makes the follow button reflect is_follow; it is called both after the initial status check
	 * and after each successful toggle, so the label and flag stay in step.
	 */
	private void followAction() {
		if (is_follow) {
			tv_follow.setText("取消关注");
			iv_follow.setVisibility(View.GONE);
		} else {
			tv_follow.setText("关注");
			iv_follow.setImageResource(R.drawable.my_friend_woman_button);
			iv_follow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Makes the recommend button reflect is_recommend, the same way followAction handles
	 * following.
	 */
	private void recommendAction() {
		if (is_recommend) {
			tv_recommend.setText("取消推荐");
			iv_recommend.setVisibility(View.GONE);
		} else {
			tv_recommend.setText("推荐");
			iv_recommend.setImageResource(R.drawable.my_friend_man_button);
			iv_recommend.setVisibility(View.VISIBLE);
		}
	}


	// 拉黑/举报菜单
	private void policeAction() {
		// Builds a two-item sheet. "拉黑" blocks on the server and, on code "1", also adds the user
		// to the chat SDK's blacklist; an SDK failure is only logged and the success toast still
		// shows. "举报" files a report using the displayed nickname as its description.
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拉黑", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						String url = "http://friendapp.example/index.php?g=api&m=UserBlackList&a=addBlackList";
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("username", loginUsername);
						params.addQueryStringParameter("target", userName);
						params.addQueryStringParameter("memo", userinfo_nickname.getText().toString());
						UIUtils.getHttpuUtils().send(HttpMethod.GET, url, params,new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,String arg1) {
										UIUtils.MakeText("网络连接失败");

									}

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										try {
											JSONObject obj = new JSONObject(arg0.result);
											if (obj.getString("code").equals("1")) {
												try {
													EMContactManager.getInstance().addUserToBlackList(userName, true);
												} catch (EaseMobException e) {
													e.printStackTrace();
												}
												UIUtils.MakeText("已加入黑名单");
											} else {
												UIUtils.MakeText("添加失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				}).addSheetItem("举报", SheetItemColor.Blue,new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
					String url = "http://friendapp.example/index.php?g=api&m=userreport&a=addreport";
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("username", loginUsername);
						params.addQueryStringParameter("reportusername",
								userName);
						params.addQueryStringParameter("grievant_desc",
								userinfo_nickname.getText().toString());
						UIUtils.getHttpuUtils().send(HttpMethod.GET, url,params, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,String arg1) {
										UIUtils.MakeText("网络连接失败");

									}

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										try {
											JSONObject obj = new JSONObject(arg0.result);
											if (obj.getString("code").equals("1")) {
												UIUtils.MakeText("举报成功");
											} else {
												UIUtils.MakeText("举报失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				}).show();
	}

	/**
	 * Expects every child of the layout to be a TextView; any other child type makes the cast
	 * throw.
	 */
	private void setBlack(LinearLayout v) {
		for (int i = 0; i < v.getChildCount(); i++) {
			TextView tv = (TextView) v.getChildAt(i);
			tv.setTextColor(Color.BLACK);
		}
	}

	private void setRed(LinearLayout v) {
		for (int i = 0; i < v.getChildCount(); i++) {
			TextView tv = (TextView) v.getChildAt(i);
			tv.setTextColor(R.color.bgcolor_893388);
		}
	}
	/**
	 * Closes the analytics session opened in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 添加浏览统计
	 */
	public void addFoot() {
		// Records that the signed-in user viewed this profile. The success override handles a JSON
		// array response; on that it posts message 2 so the push call runs on the main thread
		// through the handler.
		com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
		rp.put("username", userName);
		rp.put("mobile", loginUsername);
		HttpUtil.get("http://friendapp.example/index.php?g=api&m=UserTracks&a=addTrack", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						handler.sendEmptyMessage(2);
					}
				});
	}

	/**
	 * Required by the OnCancelListener interface; cancelling does nothing here.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
	}



	/**
	 * Scans the device contacts on a background thread and returns the name of the first contact
	 * whose number string exactly matches the given username, or null. onPostExecute runs on the
	 * main thread and uses INVISIBLE rather than GONE when nothing matches, so the label keeps its
	 * space.
	 */
	private void selectAddresslistnikename(final String number) {// 获取本地联系人的昵称
		new AsyncTask<Integer, Integer, String>() {

			@Override
			protected String doInBackground(Integer... params) {
				List<Contactsinfo> allContactsinfo = ContactsEngine
						.getAllContactsinfo(UIUtils.getContext());
				for (Contactsinfo bean : allContactsinfo) {
					if (bean.getNum().equals(number)) {
						return bean.getName();
					}
				}
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (TextUtils.isEmpty(result)) {
					userinfo_addresslistnikename.setVisibility(View.INVISIBLE);
				} else {
					userinfo_addresslistnikename.setText("通讯录姓名："+result);
					userinfo_addresslistnikename.setVisibility(View.VISIBLE);
				}
			};
		}.execute(0);

	}

	/**
	 * Runs on the main thread. Message 1 replaces the chat button's listener with the same
	 * self-check and login check used in onClick; message 2 sends a push notification of the
	 * visit.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				chatim.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (userName.equals(UIUtils.getUsername())) {
							UIUtils.MakeText("不能跟自己聊天");
						} else {
							if (EMChat.getInstance().isLoggedIn()==true) {
								startActivity(new Intent(UIUtils.getContext(),
										ChatActivity.class)
										.putExtra("userId", userName)
										.putExtra(
												"nickName",
												otherUserInfo
														.getNickname())
										.putExtra(
												"userphoto",
												"http://friendapp.example/uploads/"
														+ otherUserInfo
																.getPhoto()));
							} else {
								UIUtils.MakeText("连接服务器失败");
							}
						}
					}
				});
			} else if (msg.what == 2) {
				BaseTools.setPush("2", loginUsername, userName);
			}
		};
	};

	/**
	 * A result code of 1000 from the recommend flow counts as a recommendation made: the flag is
	 * set, the button redrawn and the count increased, e.g. "4" becomes "5". Other result codes
	 * leave everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1000) {
			is_recommend = true;
			recommendAction();
			recommendher.setText((Integer.parseInt(recommendher.getText().toString())+1)+"");
		}
	}
}
