/*
 * Shows another user's profile and lets the signed-in user follow, recommend, chat with, share,
 * block or report that user. onCreate reads the target's username from the Intent and logs the
 * visit through addFoot. It then sends three independent requests, for follow state, recommend
 * state and the full profile, and their callbacks may fill fields and views in any order. Most
 * taps are ignored until the profile request has set otherUserInfo, and a profile reply that
 * parses as JSON also starts the photo gallery request. The follow and recommend buttons keep
 * their labels in step with the is_follow and is_recommend flags through followAction and
 * recommendAction, and a finished recommendation comes back through onActivityResult.
 */
package com.velmerio.other.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.velmerio.R;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.active.activity.RecommendUserActivity;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.MyFollowEntity;
import com.velmerio.bean.OtherUserInfo;
import com.velmerio.bean.PhotosBean;
import com.velmerio.bean.TogetherFriend;
import com.velmerio.huanxin.ChatActivity;
import com.velmerio.json.OtherUserJson;
import com.velmerio.other.adapter.HorizontalGridAdapter;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.actionSheet.ActionSheet_Share;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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
 * onCreate registers this activity as the click listener for every action view. The onCancel
 * method required by DialogInterface.OnCancelListener has an empty body, so a cancelled dialog
 * triggers nothing here.
 */
public class UserInfo_Activity extends Activity implements View.OnClickListener ,DialogInterface.OnCancelListener {

    @ViewInject(R.id.userinfo_image)
    private XCRoundImageViewByXfermode userinfo_image;

    @ViewInject(R.id.userinfo_bakground)
    private RelativeLayout userinfo_bakground;

    @ViewInject(R.id.userinfo_years)
    private TextView userinfo_years;
    @ViewInject(R.id.userinfo_single)
    private TextView userinfo_single;
    @ViewInject(R.id.userinfo_xingzuo)
    private TextView userinfo_xingzuo;

    @ViewInject(R.id.signature)
    private TextView signature;

    @ViewInject(R.id.activity_userinfo_distance)
    private TextView activity_userinfo_distance;

    @ViewInject(R.id.activity_userinfo_lasttime)
    private TextView activity_userinfo_lasttime;

    @ViewInject(R.id.id_gallery)
    private GridView id_gallery;

    //推荐朋友资源
    @ViewInject(R.id.her_allrecommend_my)
    private RelativeLayout her_allrecommend_my; //查看她(他)推荐的朋友
    @ViewInject(R.id.her_resource)
    private RelativeLayout her_resource; //查看他朋友资源
    @ViewInject(R.id.her_toger_friend)
    private RelativeLayout her_toger_friend; //查看他有共同好友界面
    @ViewInject(R.id.her_allinfo)
    private RelativeLayout her_allinfo;  //查看他的个人信息


    /**
     * onCreate sets this activity as its listener first. The handler later replaces it, once
     * addFoot's request has succeeded.
     */
    @ViewInject(R.id.chatim)
    private View chatim; //聊天
    @ViewInject(R.id.btn_title_right)
    private Button btn_title_right; //分享
    @ViewInject(R.id.userinfo_follow)
    private LinearLayout userinfo_follow; //关注
    @ViewInject(R.id.userinfo_recommend)
    private LinearLayout userinfo_recommend; //推荐
    @ViewInject(R.id.userinfo_gengduo)
    private View userinfo_gengduo; //更多
    @ViewInject(R.id.userinfo_gengtxinziliao)
    private View userinfo_gengtxinziliao; //给他信资料


    @ViewInject(R.id.userinfo_addresslistnikename)
    private TextView userinfo_addresslistnikename;//手机的通讯录的名字
    @ViewInject(R.id.userinfo_provincename)
    private TextView userinfo_provincename;//所在省份
    @ViewInject(R.id.userinfo_cityname)
    private TextView userinfo_cityname;//所在城市
    @ViewInject(R.id.her_phone_nume)
    private TextView her_phone_nume;


    @ViewInject(R.id.tv_title)
    private TextView tv_title;//他人的中文名称
    @ViewInject(R.id.activation)
    private View activation;
    @ViewInject(R.id.her_photos_isnull)
    private View her_photos_isnull;//她的相册没有数据
    @ViewInject(R.id.her_photos)
    private LinearLayout her_photos;//TA的相册
    @ViewInject(R.id.recommendher)
    private TextView recommendher;//获取她的推荐
    @ViewInject(R.id.herresource)
    private TextView herresource;//获取她朋友资源的数字
    @ViewInject(R.id.her_toger_friend_num)
    private TextView her_toger_friend_num;//获取他的共同好友
    @ViewInject(R.id.Relationship_map_isnull)
    private View Relationship_map_isnull;
    @ViewInject(R.id.her_active_rela)
    private TextView her_active_textview;//她(他)的活动
    @ViewInject(R.id.gender)
    private ImageView gender;//性别的获取

    @ViewInject(R.id.linearLayout_location)
    private LinearLayout linearLayout_location;//地址的View

    @ViewInject(R.id.her_active_rela)
    private RelativeLayout her_active_rela;//她的活动

    @ViewInject(R.id.location)
    private View location;//定位

    /**
     * followAction switches this text between the follow and unfollow labels, and it hides
     * iv_follow while the user is followed.
     */
    @ViewInject(R.id.tv_follow)
    private TextView tv_follow;//按钮文字 文字"关注" 文字"取消关注"
    @ViewInject(R.id.iv_follow)
    private ImageView iv_follow;//关注的图片更换

    /**
     * recommendAction switches this text between the recommend and withdraw labels, and it hides
     * iv_recommend while the user is recommended.
     */
    @ViewInject(R.id.tv_recommend)
    private TextView tv_recommend;//按钮文字 文字"推荐" 文字"取消推荐"
    @ViewInject(R.id.iv_recommend)
    private ImageView iv_recommend;//推荐的图片更换

    @ViewInject(R.id.ll_jihuotrue)
    private LinearLayout ll_jihuotrue;//激活信息

    /**
     * One progress dialog is shared by the profile load and by both recommend requests. Each of
     * those callbacks dismisses it on success and on failure.
     */
    DialogProgress dp;

    /**
     * These are boxed flags, and both start false until initisFollow and initisRecommend get their
     * replies. The follow and recommend taps read them to choose between adding and removing.
     */
    private Boolean is_follow = false;
    private Boolean is_recommend = false;

    private  String photoPath ;
    /**
     * The profile response overwrites this value. Only 1 keeps the full profile layout; any other
     * value switches the page to the unactivated layout.
     */
    private  int status ;	 /** 是否激活 1激活  0未激活*/

    /**当前用户个人信息*/
    private String loginUsername;
    /**
     * These hold the hometown names from the profile's vcard. Each stays an empty string when the
     * vcard value is empty.
     */
    private String homeprovice = "";
    private String homecity = "";
    /**
     * This stays null until the profile reply is parsed. While it is null, onClick drops every
     * tap.
     */
    private OtherUserInfo otherUserInfo;
    private boolean attenStatus = false;
    private List<MyFollowEntity> date = new ArrayList<MyFollowEntity>();


    /**她(他)的信息*/
    private String userName;

    /**
     * Holds the viewed user's photos, cleared and refilled by each gallery reply. When a photo is
     * tapped, BaseApplication.photos is pointed at this same list object, so a later clear()
     * empties what that field sees too.
     */
    private List<PhotosBean> mDatas = new ArrayList<PhotosBean>();
    private List<TogetherFriend> togetherList = new ArrayList<TogetherFriend>();

    /**
     * The photo column width, 80dp converted to pixels, also sets the strip's height. hSpacing is
     * used as a raw pixel count with no conversion.
     */
    private int cWidth = UIUtils.dip2px(80);
    private int cWidths = UIUtils.dip2px(80);
    private int hSpacing = 10;
    IntentFilter myIntentFilter = new IntentFilter();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * its messages run there. Only message 1 is handled. addFoot sends it after the visit is
     * logged, and the handler then swaps the chat listener and calls BaseTools.setPush with type
     * "2" and both usernames.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==1){
                chatim.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A chat with oneself is refused. Otherwise the chat screen opens only
                        // while the chat SDK reports a login, and it receives the peer id, the
                        // nickname and the full avatar URL.
                        if(userName.equals(UIUtils.getUsername())){
                            UIUtils.MakeText("不能跟自己聊天");
                        }else{
                            if (EMChat.getInstance().isLoggedIn()) {
                                startActivity(new Intent(UIUtils.getContext(), ChatActivity.class).putExtra(
                                        "userId", userName).putExtra("nickName",otherUserInfo.getNickname()).putExtra("userphoto", "http://server.example/uploads/"+otherUserInfo.getPhoto()));
                            } else {
                                UIUtils.MakeText("连接服务器失败,请重新登录");
                            }
                        }
                    }
                });


                /**
                 * 推送订阅消息
                 */
                BaseTools.setPush("2",loginUsername,userName);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // This fills every @ViewInject field from the layout set on the line above. It must run
        // before any view field is touched.
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();

        her_photos.setHorizontalScrollBarEnabled(false);
        // This dialog has to exist before initDate, because initUserInfo shows it at once.
        dp = new DialogProgress(this,R.style.ColaProgress);
        loginUsername = UIUtils.getUsername();

        // The Intent must carry extras holding "username". With no extras at all, getExtras()
        // returns null and this line throws. Every request below is about this user.
        userName= getIntent().getExtras().getString("username");


        // addFoot only sends its request. Its success callback, which replaces the chat listener,
        // runs later than this line, after the listeners below have been registered.
        addFoot();

        // Three requests go out together and none waits for another. Follow state, recommend state
        // and the profile can therefore arrive in any order.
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
        her_active_rela.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        // Paired with the onPause call below so the analytics SDK can time the page session.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    private void initDate() {
        initisFollow(userName);
        initisRecommend(userName);
        initUserInfo(userName);
    }

    /**
     * Logs this view of the target through the same endpoint and parameters as addFoot, but it
     * ignores both outcomes. It reads the userName field, not its username parameter.
     */
    private void initFootmark(String username) {

        String stringurl= "http://server.example/index.php?g=api&m=UserTracks&a=addTrack";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username",userName); //被查看的人
        params.addQueryStringParameter("mobile", loginUsername); //查看的人
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }
        });

    }

    /**
     * Asks whether the signed-in user already recommends the target. Code "1" means yes and any
     * other code means no, and in both cases the flag and the button are updated. A failed
     * connection only shows a toast, and a reply without "code" only logs the JSONException, so
     * the flag keeps its previous value.
     */
    private void initisRecommend(String username) {
        String url = "http://server.example/index.php?g=api&m=UserResource&a=getuserresoruce";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", loginUsername);
        params.addQueryStringParameter("resourcename", username);
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UIUtils.MakeText("连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                try {
                    JSONObject httpgetjson = new JSONObject(arg0.result);
                    String code = httpgetjson.getString("code");
                    if(code.equals("1")){
                        is_recommend=true;
                        recommendAction();
                    }else{
                        is_recommend=false;
                        recommendAction();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Public and taking a View, so a layout onClick attribute can bind it. It only finishes the
     * activity.
     */
    public void up(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the profile has loaded are dropped here, because most branches
        // read nickname, photo or username from otherUserInfo.
        if(otherUserInfo!=null) {
            switch (v.getId()) {
                case R.id.btn_title_right://分享
                    // Opens the share sheet with type 3, the target's username, the nickname and
                    // the full avatar URL.
                    ActionSheet_Share.showSheet(UserInfo_Activity.this, this, 3, userName,
                            otherUserInfo.getNickname(), "http://server.example/uploads/" + otherUserInfo.getPhoto());
                    break;
                case R.id.her_allinfo:
                    startActivity(new Intent(UIUtils.getContext(), Userinfo_allActivity.class).putExtra("username",userName));
                    break;
                case R.id.her_active_rela:
                    Intent activeintent = new Intent(UserInfo_Activity.this, OtherActive_Activity.class);
                    activeintent.putExtra("username", userName);
                    startActivity(activeintent);
                    break;
                case R.id.her_resource: //它们的资源
                    // All three extras carry userName, including the ones under the nickname and
                    // avatar keys.
                    startActivity(new Intent(UIUtils.getContext(), Her_resource_Activitys.class).putExtra("username", userName)
                            .putExtra("nikename", userName).putExtra("touxiang",  userName));
                    break;
                case R.id.her_allrecommend_my: //它们的推荐的好友
                    Intent intent = new Intent(UIUtils.getContext(), Her_allRecommend_my_Activity.class);
                    // Unlike the other branches, this takes the username from the loaded profile
                    // instead of the Intent value.
                    intent.putExtra("username", otherUserInfo.getUsername());
                    intent.putExtra("nickname", otherUserInfo.getNickname());
                    startActivity(intent);

                    break;
                case R.id.her_toger_friend://共同好友
                    Intent friendintent = new Intent(UserInfo_Activity.this, TogetherFriend_Activity.class);
                    friendintent.putExtra("userName", userName);
                    startActivity(friendintent);
                    break;
                case R.id.chatim:
                    // Applies the same rules as the handler's chat listener, but with a shorter
                    // toast when the chat SDK is not logged in.
                    if (userName.equals(UIUtils.getUsername())) {
                        UIUtils.MakeText("不能跟自己聊天");
                    } else {
                        if (EMChat.getInstance().isLoggedIn()) {
                            startActivity(new Intent(UIUtils.getContext(), ChatActivity.class).putExtra(
                                    "userId", userName).putExtra("nickName", otherUserInfo.getNickname()).putExtra("userphoto",
                                    "http://server.example/uploads/" + otherUserInfo.getPhoto()));
                        } else {
                            UIUtils.MakeText("连接服务器失败");

                        }
                    }
                    break;
                case R.id.userinfo_follow://关注
                    userinfo_follow();
                    break;
                case R.id.userinfo_recommend://推荐
                    userinfo_recommend();
                    break;
                case R.id.userinfo_gengduo://更多
                    policeAction();
                    break;
                // This view is made visible only for unactivated users. It opens the share sheet
                // with type 2 instead of the type 3 used by the title button.
                case R.id.userinfo_gengtxinziliao://他人未激活的发送简介图
                    ActionSheet_Share.showSheet(UserInfo_Activity.this, this, 2, userName, otherUserInfo.getNickname(), "http://server.example/uploads/" + otherUserInfo.photo);
                    break;
                default:
                    break;
            }
        }
    }

    private void userinfo_gengtxinziliao() {
        String username = otherUserInfo.username;
        UIUtils.MakeText(username + "给他分享资料");

    }

    /**
     * Has two modes, chosen by is_recommend. When the target is already recommended, a sheet
     * offers withdrawal: the resource is deleted on the server, and on code "1" the flag is
     * cleared and the shown count drops by one. Otherwise the server is asked whether the two
     * users are friends, and only friends go on to the recommend screen.
     */
    private void userinfo_recommend() {

        if (is_recommend) {
            new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("取消推荐", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                @Override
                public void onClick(int which) {
                    dp.show();//显示
                    String url = "http://server.example/index.php?g=api&m=UserResource&a=deluserresource";
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("username", loginUsername);
                    params.addQueryStringParameter("resourcename", userName);

                    UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dp.dismiss();//取消
                            UIUtils.MakeText("网络连接失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            dp.dismiss();//取消
                            JSONObject httpgetjson;
                            try {
                                httpgetjson = new JSONObject(arg0.result);
                                String code = httpgetjson.getString("code");
                                if(code.equals("1")){
                                    is_recommend=false;
                                    recommendAction();
                                    // The count view must hold a plain integer: "5" becomes "4".
                                    // Text that is not a number throws NumberFormatException here,
                                    // and this try catches only JSONException.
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
        // This test runs right after show() returns, before any sheet item is picked, so the two
        // blocks act as an if/else. The sheet's callback changes the flag only later, after its
        // own request succeeds.
        if (is_recommend == false) {
            dp.show();//显示
            String urlString = "http://server.example/index.php?g=api&m=userservice&a=getUserFriendships";
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("username", loginUsername);
            params.addQueryStringParameter("friendname", userName);
            UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dp.dismiss();//取消
                    UIUtils.MakeText("网络连接失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    dp.dismiss();//取消
                    JSONObject httpgetjson;
                    try {
                        httpgetjson = new JSONObject(arg0.result);
                        // Here the code is read as an int, unlike the string comparisons elsewhere
                        // in this class; 1 means the two users are friends.
                        int code = httpgetjson.getInt("code");
                        if (code == 1) {
                            Intent intent = new Intent();
                            status = 1;
                            if(status == 0){//未激活
                                intent.setClass(UIUtils.getContext(), PerfectInfoActivity.class);
                                intent.putExtra("isuserinfo", true);
                                intent.putExtra("username", otherUserInfo.username);
                                intent.putExtra("type", 1);
                            }else if(status == 1){//激活
                                intent.setClass(UIUtils.getContext(), RecommendUserActivity.class);
                                intent.putExtra("cityid", otherUserInfo.getCity());
                                intent.putExtra("Provinceid", otherUserInfo.getProvince());
                                intent.putExtra("usernume", otherUserInfo.username);
                                intent.putExtra("resourcename", otherUserInfo.getResourcename());
                            }
                            // Uses request code 50, but onActivityResult looks only at the result
                            // code, so the recommend screen's reply of 1000 or 1001 decides what
                            // happens next.
                            startActivityForResult(intent,50);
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

    private void userinfo_follow() {

        // The current flag picks the request: an existing follow is removed, otherwise one is
        // added.
        if (is_follow) {
            unattentionUser();
        } else {
            attentionUser();
        }
    }

    /**
     * 关注
     */
    public void attentionUser() {
        // Adds the target to the signed-in user's roster. On code "1" it raises the app-wide
        // BaseApplication.UpdateInfo flag, marks the follow and refreshes the button. Any other
        // code changes nothing and shows no message, and a reply that is not JSON is only logged.
        String urlString = "http://server.example/index.php?g=api&m=userservice&a=addroster";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", loginUsername);
        params.addQueryStringParameter("jid", userName+"@"+UIUtils.getLocalIpAddress());
        params.addQueryStringParameter("nickname", "123");
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UIUtils.MakeText("连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject httpgetjson = new JSONObject(arg0.result);
                    String code = httpgetjson.getString("code");
                    if (code.equals("1")) {
                        BaseApplication.UpdateInfo=true;
                        UIUtils.MakeText("关注成功");
                        is_follow = true;
                        followAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 取消关注
     */
    public void unattentionUser() {

        // Removes the target from the signed-in user's roster. On code "1" it raises
        // BaseApplication.UpdateInfo, clears the follow flag and refreshes the button, like
        // attentionUser does in reverse.
        String urlString = "http://server.example/index.php?g=api&m=userservice&a=deleteroster";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", loginUsername);
        params.addQueryStringParameter("friendname", userName);
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                JSONObject httpgetjson;
                try {
                    httpgetjson = new JSONObject(arg0.result);
                    String code = httpgetjson.getString("code");
                    if (code.equals("1")) {
                        BaseApplication.UpdateInfo=true;
                        UIUtils.MakeText("取消关注成功");
                        is_follow = false;
                        // The caller receives result 101 when this page finishes. Nothing in this
                        // class sets another result, so 101 remains even if the user follows again
                        // before leaving.
                        setResult(101);
                        followAction();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UIUtils.MakeText("连接失败");
            }
        });

    }


    // 获取他的相册
    private void initHerPhotos(String username) {
        // Builds the query by concatenation from its parameter, while initUserInfo passes the
        // userName field.
        String url = "http://server.example/index.php?g=api&m=UserPhoto&a=photoList&username=" + username;
        HttpUtils httpuUtils = UIUtils.getHttpuUtils();
        httpuUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UIUtils.MakeText("连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = json.getJSONArray("data");
                    // Clearing first keeps a repeated load from duplicating photos. A repeat
                    // happens when onActivityResult reloads the profile, which starts this request
                    // again.
                    mDatas.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String jsonString = jsonArray.getString(i);
                        mDatas.add(UIUtils.json2Bean(jsonString, PhotosBean.class));
                    }
                    // With no photos, the empty placeholder shows and both the strip and the count
                    // are hidden. Otherwise the count text is the number of photos, for example
                    // "3".
                    if (mDatas.size() == 0) {
                        her_photos_isnull.setVisibility(View.VISIBLE);
                        her_photos.setVisibility(View.GONE);
                        her_phone_nume.setVisibility(View.GONE);

                    } else {
                        her_phone_nume.setText(mDatas.size()+"");
                        her_photos_isnull.setVisibility(View.GONE);
                        her_photos.setVisibility(View.VISIBLE);
                    }
                    HorizontalGridAdapter adapter = new HorizontalGridAdapter(mDatas, UserInfo_Activity.this, 2);

                    if (adapter != null) {
                        try {
                            id_gallery.setAdapter(adapter);
                            int count = adapter.getCount();
                            int spWidth = hSpacing;

                            // The strip is exactly as wide as its cells plus their spacing. For
                            // example, if dip2px(80) gives 240 and there are 4 photos, totalWidth
                            // is 4 × (240 + 10) = 1000 pixels and the height is 260.
                            int totalWidth = count * (cWidth + spWidth);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    totalWidth, cWidth + 20);
                            id_gallery.setLayoutParams(params);
                            id_gallery.setGravity(Gravity.CENTER);
                            id_gallery.setColumnWidth(cWidth);
                            id_gallery.setHorizontalSpacing(spWidth);
                            id_gallery.setStretchMode(GridView.NO_STRETCH);
                            // With one column per photo and NO_STRETCH, the grid stays a single
                            // row of fixed-width cells instead of wrapping.
                            id_gallery.setNumColumns(count);
                        } catch (Exception e) {

                        }
                    }

                    id_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(UIUtils.getContext(), UserPhots_Activity.class);
                            intent.putExtra("position", position);
                            // The photo screen gets only the tapped position through the Intent.
                            // The list itself travels through the static BaseApplication.photos
                            // field, which now refers to mDatas.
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
     * Fetches the target's resource list with page 1 and page size 1, and only its "count" field
     * is used. Code "1" shows that count and any other code shows "0". Any exception while reading
     * the reply is swallowed, which leaves the view as it was.
     */
    private void initHerResource(String username) {
        String urlString = "http://server.example/index.php?g=api&m=UserResource&a=getMyResourceList";

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("username", username);
        params.put("page", "1");
        params.put("pagesize", "1");
        HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("code").equals("1")) {
                        herresource.setText(response.getString("count") + "");
                    } else {
                        herresource.setText("0");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Fetches the list of users the target recommends and shows its "count" field without checking
     * "code". A reply without "count" logs the JSONException and leaves the view unchanged.
     */
    private void initRecommendHerList(String username) {
        String urlString = "http://server.example/index.php?g=api&m=UserResource&a=resourceList";

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.add("pagesize", "1");
        params.add("page", "1");
        params.put("username", username);
        HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    recommendher.setText(response.getString("count") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 是否已关注
     */

    private void initisFollow(String username) {
        // Reads the integer "roster" field rather than "code", and only a value of 1 means the
        // signed-in user already follows the target. Both branches refresh the button. Only this
        // failure overload, the one taking a response string, shows the toast; the handler's other
        // failure overloads are not overridden here.
        String urlString = "http://server.example/index.php?g=api&m=userservice&a=getuserroster";
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("username", loginUsername);
        params.put("friendname", username);
        HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    int code = response.getInt("roster");
                    if (code == 1) {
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UIUtils.MakeText("连接失败");

            }


        });
    }

    /**
     * Loads the full profile of the given user and fills most of the page from it. Both the
     * interviewer and loginname parameters carry the signed-in username. The request is sent again
     * from onActivityResult after result code 1001.
     */
    private void initUserInfo(String username) {
        dp.show();//显示
        String urlString = "http://server.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", username);
        params.addQueryStringParameter("interviewer", loginUsername);
        params.addQueryStringParameter("loginname", loginUsername);
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dp.dismiss();//取消
                UIUtils.MakeText("请求网络失败!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    dp.dismiss();//取消
                    // The spinner is dismissed before parsing so it disappears even on a bad
                    // reply. Once the reply parses as JSON, the gallery request below starts
                    // before otherUserInfo is built, so photos load even if building it fails.
                    JSONObject responseobject =  new JSONObject(response.result);

                    // 获取他的相册
                    initHerPhotos(userName);

                    otherUserInfo  = OtherUserJson.getOtheruserinfo(responseobject);
                    if(otherUserInfo!=null){
                        // The counts are written as text straight from the profile. The ±1 updates
                        // after a recommend change need this to be a plain integer.
                        recommendher.setText(otherUserInfo.relation_num);//他的推荐人数
                        herresource.setText(otherUserInfo.number);//他的资源数
                        // Distance "0km" shows the nearby label and an empty string shows the
                        // unknown label. Any other value, such as "3.2km", is shown as is. The
                        // location icon is made visible in all three cases.
                        if(otherUserInfo.distance.equals("0km")){
                            activity_userinfo_distance.setText("附近");
                            location.setVisibility(View.VISIBLE);
                        }else if(otherUserInfo.distance.equals("")){
                            activity_userinfo_distance.setText("未知");
                            location.setVisibility(View.VISIBLE);
                        }else{
                            activity_userinfo_distance.setText(otherUserInfo.distance);
                            location.setVisibility(View.VISIBLE);
                        }

                        String lastlogin = otherUserInfo.lastlogin; //时间
                        // With an empty or null last-login value, the view keeps its layout text.
                        if ( !TextUtils.isEmpty(lastlogin)) {
                            activity_userinfo_lasttime.setText(lastlogin);
                        }

                        status = otherUserInfo.status;//是否激活

                        if(!TextUtils.isEmpty(otherUserInfo.vcard.htcityname)){
                            homecity = otherUserInfo.vcard.htcityname;	//返回城市名字
                        }
                        if(!TextUtils.isEmpty(otherUserInfo.vcard.htprovincename)){
                            homeprovice = otherUserInfo.vcard.htprovincename; 	//返回省市名字
                        }
                        // Status 1 shows the signature. Any other status switches the page to the
                        // unactivated look and hides chat and the more button.
                        if(status==1){ //1激活  0未激活
                            // A signature counts as blank after spaces and newlines are removed,
                            // so " \n " gets the placeholder text. A tab is not removed, so "\t"
                            // counts as text and is passed to SmileUtils.
                            if(TextUtils.isEmpty(otherUserInfo.vcard.signature)||otherUserInfo.vcard.signature.replace(" ","").replaceAll("\n","").equals("")){
                                signature.setText("这个人很懒，什么也没留下");
                            }else{
                                signature.setText(SmileUtils.getSmiledText(UIUtils.getContext(), otherUserInfo.vcard.signature));
                            }
                        }else{
                            ll_jihuotrue.setVisibility(View.GONE);
                            signature.setText("未激活用户");
                            userinfo_bakground.setBackgroundResource(R.drawable.new_0009);
                            userinfo_image.setImageResource(R.drawable.new_0008);
                            userinfo_gengduo.setVisibility(View.GONE);
                            chatim.setVisibility(View.GONE);
                            userinfo_gengtxinziliao.setVisibility(View.VISIBLE);
                            // With chat and the more button gone, width 0 and weight 0.5 give the
                            // follow and recommend buttons equal halves of the row, each 50dp
                            // tall.
                            userinfo_follow.setLayoutParams(new LinearLayout.LayoutParams(0, UIUtils.dip2px(50),0.5f));
                            userinfo_recommend.setLayoutParams(new LinearLayout.LayoutParams(0, UIUtils.dip2px(50),0.5f));

                        }


                        /**他的手机通讯录的名字,如果手机没有自己为你添加别名的话获取关系其他方式的显示*/
                        if (TextUtils.isEmpty(otherUserInfo.getPhonename())) {
                            // Used only when no phone-book name exists. Each of the three known
                            // relation values maps to its own label, and any other value leaves
                            // the view's layout text.
                            if(otherUserInfo.relation.equals("陌生人")){
                                userinfo_addresslistnikename.setText(otherUserInfo.getRelation());
                            }else if(otherUserInfo.relation.equals("二度人脉")){
                                userinfo_addresslistnikename.setText("朋友的朋友");
                            }else if(otherUserInfo.relation.equals("一度人脉")){
                                userinfo_addresslistnikename.setText("相互关注");
                            }

                        }else{
                            // A name from the phone's contacts takes priority over the relation
                            // label and is shown with a prefix.
                            userinfo_addresslistnikename.setText("通讯录姓名 "+otherUserInfo.getPhonename());
                        }




                        //定位
                        if( !TextUtils.isEmpty(otherUserInfo.provincename) && !TextUtils.isEmpty(otherUserInfo.cityname)){
                            // The location row appears only when both province and city are
                            // non-empty; otherwise it keeps its layout visibility.
                            userinfo_provincename.setText(otherUserInfo.provincename);
                            userinfo_cityname.setText(otherUserInfo.cityname);
                            linearLayout_location.setVisibility(View.VISIBLE);
                        }
                        if(!TextUtils.isEmpty(otherUserInfo.CommonFriend)){
                            // An empty or null common-friend count shows "0".
                            her_toger_friend_num.setText(otherUserInfo.CommonFriend);
                        }else{
                            her_toger_friend_num.setText("0");
                        }
                        // Gender "1" shows the male icon and "2" the female icon. Any other value
                        // keeps the layout's image.
                        if(!TextUtils.isEmpty(otherUserInfo.gender)&&otherUserInfo.gender.equals("1")){
                            gender.setImageResource(R.drawable.home_man);
                        }
                        if(!TextUtils.isEmpty(otherUserInfo.gender)&&otherUserInfo.gender.equals("2")){
                            gender.setImageResource(R.drawable.home_woman);
                        }
                        tv_title.setText(otherUserInfo.nickname); //中文名字
                        // The age is shown with a years suffix, so age 25 shows as 25 followed by
                        // that suffix.
                        userinfo_years.setText(otherUserInfo.age+"岁"); //年龄
                        // 星座
                        userinfo_xingzuo.setText(otherUserInfo.constellation);
                        // Single state "0" and any unlisted value, such as "2", both show single.
                        // "1" shows not single and "3" shows the private label.
                        if (otherUserInfo.single_state.equals("0")) { // 是否单身
                            userinfo_single.setText("单身");
                        } else if (otherUserInfo.single_state.equals("1")) {
                            userinfo_single.setText("非单身");
                        } else if (otherUserInfo.single_state.equals("3")) {
                            userinfo_single.setText("保密");
                        } else {
                            userinfo_single.setText("单身");
                        }

                        // The avatar URL is the uploads base joined with the profile's photo path.
                        ImageLoader.getInstance().displayImage("http://server.example/uploads/"+otherUserInfo.photo,userinfo_image, BaseTools.getHeardOptions());//顶部头像

                        // When viewing one's own profile, the share button and the activation view
                        // keep their layout visibility.
                        if(!loginUsername.equals(userName)){ //不是本人才会显示
                            btn_title_right.setVisibility(View.VISIBLE);
                            activation.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while filling the page stops filling at that point, for
                    // example a null field read above. Views that were already set keep their
                    // values, and the spinner has already been dismissed.
                    e.printStackTrace();
                }





            }
        });
    }

    /**
     * This method is the only place in the class that derives the follow button's look from
     * is_follow, so it must be called after every change to the flag.
     */
    private void followAction() {
        if (is_follow) {
            tv_follow.setText("取消关注");
            iv_follow.setVisibility(View.GONE);
        } else {
            tv_follow.setText("关注");
            iv_follow.setImageResource(R.drawable.new_0005_jia);
            iv_follow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is the only place in the class that derives the recommend button's look from
     * is_recommend, so it must be called after every change to the flag.
     */
    private void recommendAction() {
        if (is_recommend) {
            tv_recommend.setText("取消推荐");
            iv_recommend.setVisibility(View.GONE);
        } else {
            tv_recommend.setText("推荐");
            iv_recommend.setImageResource(R.drawable.new_0004);
            iv_recommend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a sheet with two actions, block and report, and each sends its own request when
     * picked. Neither action changes the page's flags or views; each only shows a toast with the
     * outcome.
     */
    private void policeAction() {

        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拉黑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // 加入黑名单
                String url = "http://server.example/index.php?g=api&m=UserBlackList&a=addBlackList";
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("username",loginUsername);
                params.addQueryStringParameter("target", userName);
                // The memo is the current title text, which holds the target's nickname once the
                // profile has loaded.
                params.addQueryStringParameter("memo", tv_title.getText().toString());
                UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UIUtils.MakeText("网络连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject httpgetjson;
                        try {
                            httpgetjson = new JSONObject(arg0.result);
                            String code = httpgetjson.getString("code");
                            if (code.equals("1")) {
                                try {
                                    // After the server confirms the block, the target is also
                                    // added to the chat SDK's local blacklist. A failure there is
                                    // only logged, and the success toast still shows.
                                    EMContactManager.getInstance().addUserToBlackList(userName,true);
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                                UIUtils.MakeText( "已加入黑名单");
                            }else{
                                UIUtils.MakeText( "添加失败");
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                });

            }
        }).addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                //举报
                String url = "http://server.example/index.php?g=api&m=userreport&a=addreport";
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("username",loginUsername); //举报人用户名
                params.addQueryStringParameter("reportusername",userName); //被举报的用户
                // The report description is the title text, not anything the user types.
                params.addQueryStringParameter("grievant_desc",tv_title.getText().toString());
                UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UIUtils.MakeText("网络连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject httpgetjson;
                        try {
                            httpgetjson = new JSONObject(arg0.result);
                            String code = httpgetjson.getString("code");
                            if (code.equals("1")) {
                                UIUtils.MakeText( "举报成功");
                            }else{
                                UIUtils.MakeText( "举报失败");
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
     * 设置标题所有子TextView颜色
     */
    private void setBlack(LinearLayout view) {
        // Every child is cast to TextView, so any other kind of child view throws
        // ClassCastException.
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView childtv = (TextView) view.getChildAt(i);
            childtv.setTextColor(Color.BLACK);
        }
    }

    private void setRed(LinearLayout view) {
        // Uses the same cast as setBlack, so every child must be a TextView.
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView childtv = (TextView) view.getChildAt(i);
            childtv.setTextColor(R.color.bgcolor_9A3D98);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session that onResume started.
        MobclickAgent.onPause(this);
    }


    /**
     * Records that the signed-in user viewed the target. Only on success does it post message 1 to
     * the handler, which swaps the chat listener and makes the push call. On failure nothing
     * happens, so the chat button keeps onCreate's listener and no push call is made.
     */
    public void addFoot(){
        String stringurl = "http://server.example/index.php?g=api&m=UserTracks&a=addTrack";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", userName); //被查看的人
        params.addQueryStringParameter("mobile", loginUsername); //查看的人
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, stringurl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode only, so request code 50 is never checked. Result 1000 marks
        // the recommendation and adds one to the count; 1001 does the same and also reloads the
        // profile; any other result, including a cancel, changes nothing.
        switch (resultCode) {
            case 1000:
                is_recommend=true;
                recommendAction();
                // The count must be a plain integer: "4" becomes "5".
                recommendher.setText((Integer.parseInt(recommendher.getText().toString())+1)+"");
                break;
            case 1001:
                is_recommend=true;
                recommendAction();
                // initUserInfo only sends the request. The +1 below shows at once, and the profile
                // reply later replaces it with the server's relation_num.
                initUserInfo(userName);
                recommendher.setText((Integer.parseInt(recommendher.getText().toString())+1)+"");
                break;

            default:
                break;
        }
    }
}
