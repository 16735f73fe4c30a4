/*
 * Shows one user post with its comment thread, and lets the viewer like or unlike it, comment,
 * reply, and delete the post or a comment. onCreate reads the post id from the intent and calls
 * getHomeEntity. That callback builds a header view chosen by the post's dtype, adds it to the
 * list, and posts a handler message; the handler attaches the adapter and loads the first comment
 * page. Comments are paged through the page field and collected in lists, which backs the adapter.
 * Each confirmed server change updates the header counts in place and sends a broadcast with
 * action ActiveActionName and a type code.
 */
package com.velmerio.active.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.active.adapter.ActiveDetail_adapter;
import com.velmerio.active.adapter.PhotosAdapter;
import com.velmerio.bean.ActiveDetailEntity;
import com.velmerio.bean.HomeEntity;
import com.velmerio.json.ActiveDetailJson;
import com.velmerio.json.HomeJson;
import com.velmerio.other.activity.ImageDetailActivity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.ScrollGridView;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.actionSheet.ActionSheet_detail;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's refresh, click and long-click callbacks, view clicks, and the action
 * sheet's button callback; onCreate and setHead register this instance for them.
 */
public class ActiveDetailActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,View.OnClickListener,ActionSheet_detail.OnActionSheetDetail,DialogInterface.OnCancelListener,AdapterView.OnItemLongClickListener {
	/**
	 * Type codes placed in the broadcast's "type" extra after a like, a new comment, a deleted
	 * comment or an unlike succeeds; deleting the whole post sends the literal 5 instead.
	 */
	public static final int ADD_ZAN = 3;
	public static final int ADD_COMM = 4;
	public static final int DELE_COMM = 2;
	public static final int DELE_ZAN = 1;
	/**
	 * Broadcast action used for every change notification sent from this screen.
	 */
	public static String ActiveActionName = "deleActive";
	@ViewInject(R.id.activity_active_detail_pulllist)
    private PullToRefreshListView activity_active_detail_pulllist;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the header and comment rows live here, and
     * click positions are counted in it.
     */
    private ListView listview;
    /**
     * Progress dialog shown from onCreate until the first comment page answers, and again around
     * each write request.
     */
    private DialogProgress dp;
    private ActiveDetail_adapter adapter;
    @ViewInject(R.id.activity_active_detail_back)
    private RelativeLayout activity_active_detail_back;
    /**
     * Post id from the launching intent; like and unlike send it as targetid, while the comment
     * requests use homeEntity's id.
     */
    public String id;
    private int deleDetail;
    private Intent intent;
    InputMethodManager imm;
    @ViewInject(R.id.active_detail_edittext)
    private EditText active_detail_edittext;
    @ViewInject(R.id.active_detail_send)
    private TextView active_detail_send;
    @ViewInject(R.id.btn_title_right)
    private Button btn_title_right;
    /**
     * Index into lists of the comment last tapped or long-pressed (list position minus 2);
     * deleComm removes this index once the server confirms.
     */
    private int delePosition;
    /**
     * 1 when the action sheet was opened for the whole post, 2 when it was opened for a comment;
     * onClick(int) reads it.
     */
    private int deleType;
    /**
     * Header views for the comment count, the like count and the two like toggles; only one toggle
     * is visible at a time, and that one decides whether a tap likes or unlikes.
     */
    private TextView item_home_public_comment;
    private TextView item_home_public_zan_count;
    private LinearLayout item_home_public_zan;
    private LinearLayout item_home_public_zan_canle;
    private int type;
    /**
     * Post fetched by getHomeEntity; it is null until that callback runs, so setHead, getData and
     * the click cases that read it rely on that fetch having succeeded.
     */
    private HomeEntity homeEntity;
    private View headView;
    private XCRoundImageViewByXfermode head_image;
    private TextView head_name;
    private TextView head_time;
    private TextView recommend_title;
    private TextView recommend_beizhu;
    private ImageView recommend_to_Image;
    private ImageView recommend_to_sex;
    private TextView recommend_to_age;
    private TextView recommend_to_home;
    private LinearLayout recommend_item_linear;
    private TextView signature_time_title;
    private TextView signature_content;
    private ImageView touphoto_contentimageview;
    private TextView touphoto_shuliang;
    private TextView photo_shuliang;
    private ScrollGridView phots_gridview;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_activedetail);
	ViewUtils.inject(this);
	imm = (InputMethodManager) active_detail_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
	intent = getIntent();
	/**返回**/
	activity_active_detail_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	dp=new DialogProgress(ActiveDetailActivity.this,R.style.ColaProgress);
	dp.show();
	id=getIntent().getExtras().getString("id");
	listview=activity_active_detail_pulllist.getRefreshableView();
	registerForContextMenu(listview);
	activity_active_detail_pulllist.setMode(PullToRefreshBase.Mode.BOTH);
	//设置listviewhead
	getHomeEntity(id);
	
	activity_active_detail_pulllist.setOnRefreshListener(this);
	listview.setOnItemClickListener(this);
	listview.setOnItemLongClickListener(this);
	/**添加评论**/
	active_detail_send.setOnClickListener(this);
	btn_title_right.setOnClickListener(this);
}

/**
 * Inflates one of four header layouts by dtype: 1 has a title and a grid of the entity's image
 * content, 2 a card for another user, 3 text with emoji conversion, and 4 a single image that
 * opens full screen. Each branch fills the poster's avatar, nickname and time. The shared tail
 * then binds the counts and like toggles, which every one of these layouts must define.
 */
public void setHead(int type){
	if(type == 1){
		headView=LayoutInflater.from(ActiveDetailActivity.this).inflate(R.layout.item_upload_photo, null);
		head_image = (XCRoundImageViewByXfermode) headView.findViewById(R.id.photo_image);
	    head_name = (TextView) headView.findViewById(R.id.photo_name);
	    head_time = (TextView) headView.findViewById(R.id.photo_time);
	    photo_shuliang = (TextView) headView.findViewById(R.id.photo_shuliang);
	    phots_gridview = (ScrollGridView) headView.findViewById(R.id.phots_gridview);
		// Image paths in the entity are relative and are appended to the server's uploads base.
		ImageLoader.getInstance().displayImage("http://app-server.example/uploads/"+homeEntity.getUserinfophoto(),head_image,BaseTools.getHeardOptions());
		head_name.setText(homeEntity.getUserinfonickname());
		head_time.setText(homeEntity.getTimecreated());
		photo_shuliang.setText(homeEntity.getTitle());
		// Copies the image-content array into a list for PhotosAdapter; an empty array gives an
		// empty grid.
		List<String> list= new ArrayList<String>();
		for(int i = 0 ; i< homeEntity.getImageContent().length;i++){
			list.add(homeEntity.getImageContent()[i]);
		}
		phots_gridview.setAdapter(new PhotosAdapter(ActiveDetailActivity.this, list));
	}else if(type == 2){
		headView=LayoutInflater.from(ActiveDetailActivity.this).inflate(R.layout.item_update_recommended, null);
		head_image = (XCRoundImageViewByXfermode) headView.findViewById(R.id.recommend_Image);
	    head_name = (TextView) headView.findViewById(R.id.recommend_Name);
	    head_time = (TextView) headView.findViewById(R.id.recommend_Time);
	    recommend_title = (TextView) headView.findViewById(R.id.recommend_title);
	    recommend_beizhu = (TextView) headView.findViewById(R.id.recommend_beizhu);
	    recommend_to_Image = (ImageView) headView.findViewById(R.id.recommend_to_Image);
	    recommend_to_sex = (ImageView) headView.findViewById(R.id.recommend_to_sex);
	    recommend_to_age = (TextView) headView.findViewById(R.id.recommend_to_age);
	    recommend_to_home = (TextView) headView.findViewById(R.id.recommend_to_home);
	    recommend_item_linear = (LinearLayout) headView.findViewById(R.id.recommend_item_linear);
		ImageLoader.getInstance().displayImage("http://app-server.example/uploads/"+homeEntity.getUserinfophoto(),head_image,BaseTools.getHeardOptions());
		head_name.setText(homeEntity.getUserinfonickname());
		head_time.setText(homeEntity.getTimecreated());
		ImageLoader.getInstance().displayImage("http://app-server.example/uploads/"+homeEntity.getContentuserinfophoto(),recommend_to_Image,BaseTools.getHeardOptions());
		// A gender of "1" selects the first title text and the male icon; any other value selects
		// the second title and the female icon.
		if(homeEntity.getContentuserinfogender().equals("1")){
			recommend_title.setText("推荐了一位帅哥");
		}else{
			recommend_title.setText("推荐了一位美女");
		}
		recommend_beizhu.setText(homeEntity.getContentmemo());
		 /***动态设置性别**/
        if (homeEntity.getContentuserinfogender() != null) {
           if (homeEntity.getContentuserinfogender().equals("1")) {
              recommend_to_sex.setBackgroundResource(R.drawable.home_man);
           } else {
              recommend_to_sex.setBackgroundResource(R.drawable.home_woman);
           }
        }	
        recommend_to_age.setText(homeEntity.getContentuserinfoage()+"岁");
        // The location shows only when province and city are both non-empty and neither is the
        // literal "null". For example, province "A" with city "null" leaves the field at its
        // layout default.
        if(TextUtils.isEmpty(homeEntity.contentprovince)||TextUtils.isEmpty(homeEntity.contentcity)||homeEntity.contentcity.equals("null")||homeEntity.contentprovince.equals("null")) {
       	 
        }else{
       	 recommend_to_home.setText(homeEntity.contentprovince+homeEntity.contentcity);
        }
        recommend_item_linear.setOnClickListener(ActiveDetailActivity.this);
	}else if(type == 3){
		headView=LayoutInflater.from(ActiveDetailActivity.this).inflate(R.layout.item_update_signature, null);
		head_image = (XCRoundImageViewByXfermode) headView.findViewById(R.id.signature_image);
	    head_name = (TextView) headView.findViewById(R.id.signature_name);
	    head_time = (TextView) headView.findViewById(R.id.signature_time);
	    signature_time_title = (TextView) headView.findViewById(R.id.signature_time_title);
	    signature_content = (TextView) headView.findViewById(R.id.signature_content);
		ImageLoader.getInstance().displayImage("http://app-server.example/uploads/"+homeEntity.getUserinfophoto(),head_image,BaseTools.getHeardOptions());
		head_name.setText(homeEntity.getUserinfonickname());
		head_time.setText(homeEntity.getTimecreated());
		// Content that is empty, or made only of spaces and newlines, shows a fixed placeholder;
		// other content has its emoji codes converted by SmileUtils.
		if(TextUtils.isEmpty(homeEntity.getContent())||homeEntity.getContent().replaceAll(" ", "").replaceAll("\n", "").equals("")){
			signature_content.setText("这家伙很懒，什么也不留下！");
		 }else{
			 signature_content.setText(SmileUtils.getSmiledText(UIUtils.getContext(), homeEntity.getContent()));
		}
		signature_time_title.setText(homeEntity.getTitle());
	}else if(type == 4 ){
		headView=LayoutInflater.from(ActiveDetailActivity.this).inflate(R.layout.item_upload_touphoto, null);
		head_image = (XCRoundImageViewByXfermode) headView.findViewById(R.id.touphoto_image);
	    head_name = (TextView) headView.findViewById(R.id.touphoto_name);
	    head_time = (TextView) headView.findViewById(R.id.touphoto_time);
	    touphoto_shuliang = (TextView) headView.findViewById(R.id.touphoto_shuliang);
	    touphoto_contentimageview = (ImageView) headView.findViewById(R.id.touphoto_contentimageview);
		ImageLoader.getInstance().displayImage("http://app-server.example/uploads/"+homeEntity.getUserinfophoto(),head_image,BaseTools.getHeardOptions());
		head_name.setText(homeEntity.getUserinfonickname());
		head_time.setText(homeEntity.getTimecreated());
		// For this layout the content field holds an image path rather than text; tapping the
		// image opens ImageDetailActivity with that single path.
		ImageLoader.getInstance().displayImage("http://app-server.example/uploads/"+homeEntity.getContent(),touphoto_contentimageview,BaseTools.getHeardOptions());
		touphoto_shuliang.setText(homeEntity.getTitle());
		touphoto_contentimageview.setOnClickListener(this);
	}
   // These ids are shared by all four header layouts; findViewById returns null for any id a
   // layout lacks.
   item_home_public_comment= (TextView) headView.findViewById(R.id.item_home_public_comment);
   item_home_public_zan_count = (TextView) headView.findViewById(R.id.item_home_public_zan_count);
   item_home_public_zan = (LinearLayout) headView.findViewById(R.id.item_home_public_zan);
   item_home_public_zan_canle = (LinearLayout) headView.findViewById(R.id.item_home_public_zan_canle);
   // A my_zan of "1" means the viewer has already liked the post. In that case the zan view shows
   // and tapping it unlikes; otherwise zan_canle shows and tapping it likes.
   if(homeEntity.getMy_zan().equals("1")){
		item_home_public_zan.setVisibility(View.VISIBLE);
		item_home_public_zan_canle.setVisibility(View.GONE);
	}else {
		item_home_public_zan.setVisibility(View.GONE);
		item_home_public_zan_canle.setVisibility(View.VISIBLE);
	}
   // The counts are shown as the server's strings; later changes parse this text back to an int
   // and adjust it.
   item_home_public_comment.setText(homeEntity.getCount_comment());
   item_home_public_zan_count.setText(homeEntity.getCount_zan());
   if(homeEntity.getMy_zan().equals("1")){
		item_home_public_zan_canle.setVisibility(View.GONE);
		item_home_public_zan.setVisibility(View.VISIBLE);
	}else{
		item_home_public_zan_canle.setVisibility(View.VISIBLE);
		item_home_public_zan.setVisibility(View.GONE);
	}
   head_image.setOnClickListener(this);
   item_home_public_zan.setOnClickListener(this);
   item_home_public_zan_canle.setOnClickListener(this);
   // The header is added before the handler attaches the adapter; on Android versions before 4.4,
   // addHeaderView fails if it is called after setAdapter.
   listview.addHeaderView(headView);
   // Posts to the main-thread handler, which creates the adapter and starts the first comment load
   // after this method returns.
   handler.sendEmptyMessage(1);
}
/**
 * 1-based page of comments that getData requests, with ten comments per page.
 */
private int page=1;
@Override
public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Pull-down restarts at page 1; onSuccess clears lists only for page 1, so the thread is
	// replaced rather than appended.
	page=1;
	getData();
}

@Override
public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Pull-up asks for the next page; both callbacks undo this increment when the server returns
	// no data or the request fails.
	page++;
	getData();
}
/**
 * list holds only the page just parsed, while lists gathers all loaded pages and backs the
 * adapter, so a comment's index in lists is its list position minus 2.
 */
private List<ActiveDetailEntity> list=new ArrayList<ActiveDetailEntity>();
private List<ActiveDetailEntity> lists=new ArrayList<ActiveDetailEntity>();
/**
 * On message 1 from setHead, builds the adapter over lists and requests the current page.
 */
private Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 1){
			adapter= new ActiveDetail_adapter(ActiveDetailActivity.this,lists);
			listview.setAdapter(adapter);
			getData();
		}
	};
};

/**
 * Requests comment page `page` for the post. On code 1 it clears lists if page is 1 and appends
 * the parsed page through initView. On any other code, or on failure, it decrements page so the
 * next pull-up asks for the same page again.
 */
public void getData() {
	RequestParams rp=new RequestParams();
	rp.addQueryStringParameter("targetid",homeEntity.getId());
	rp.addQueryStringParameter("page",String.valueOf(page));
	rp.addQueryStringParameter("pagesize","10");
	UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, "http://app-server.example/index.php?g=api&m=comment&a=getusercomment", rp, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The spinner and the dialog close before parsing, so both close even when the JSON is
			// malformed.
			activity_active_detail_pulllist.onRefreshComplete();
			list.clear();
			dp.dismiss();
			try {
				JSONObject object=new JSONObject(responseInfo.result);
				int code=object.getInt("code");
				if(code==1){
					if(page==1){
						lists.clear();
					}
					list=ActiveDetailJson.getActiveList(object);
					initView();
				}else{
					// Example: a pull-up from page 2 to page 3 that returns no data sets page back
					// to 2 and shows the no-more toast. A miss on page 1 leaves page at 0 with no
					// toast, and the next pull-up then asks for page 1.
					page--;
					if(page!=1){
						UIUtils.MakeText("没有更多数据了");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			page--;
			dp.dismiss();
			activity_active_detail_pulllist.onRefreshComplete();
			UIUtils.MakeText("与服务器连接超时，请检查网络");
		}
	});
}


/**
 * Appends the parsed page to lists and refreshes the adapter; it creates the adapter only if the
 * handler has not done so yet.
 */
public void initView(){
	if(list!=null){
		lists.addAll(list);
	}
	if(adapter==null){
		adapter= new ActiveDetail_adapter(ActiveDetailActivity.this,lists);
		listview.setAdapter(adapter);
	}else{
		adapter.notifyDataSetChanged();
	}
}

/**
 * Id of the comment being replied to, or empty for a top-level comment; sendComm sends it.
 */
private String parentid;
@Override
public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	// Position 1 is treated as the post header, and tapping it switches back to a top-level
	// comment. Other positions map to lists[position-2]; for example, position 4 is the third
	// comment, and the tap sets up a reply addressed to that commenter.
	if(position==1){
		 parentid="";
		active_detail_edittext.setHint("说点什么吧");
	}else{
		delePosition=position-2;
		parentid=lists.get(delePosition).getId();
		active_detail_edittext.setHint("@"+lists.get(delePosition).getNickname());
		active_detail_edittext.requestFocus();
		// Toggles the soft keyboard so the user can type the reply into the focused field.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
private String commContent;
@Override
public void onClick(View v) {
	Intent intent = new Intent();
	switch (v.getId()) {
	case R.id.btn_title_right:
		// Marks the pending sheet action as deleting the whole post; getHomeEntity shows the title
		// button only to the poster.
		deleType=1;
		ActionSheet_detail.showSheet(ActiveDetailActivity.this,ActiveDetailActivity.this,ActiveDetailActivity.this);
		break;
	case R.id.active_detail_send:
		commContent=active_detail_edittext.getText().toString();
		// Only zero-length text is rejected; text made only of whitespace is still sent.
		if(!TextUtils.isEmpty(commContent)){
			sendComm();
		}else{
			UIUtils.MakeText("请输入评论");
		}
		break;
	case R.id.item_home_public_zan:
		// The zan view is visible only after a like, so tapping it unlikes; the target is the post
		// id from the intent.
		setcanleZan(id, item_home_public_zan_count, item_home_public_zan_canle, item_home_public_zan);
		break;
	case R.id.item_home_public_zan_canle:
		setZan(id, item_home_public_zan_count, item_home_public_zan_canle, item_home_public_zan);
		break;
	case R.id.recommend_Image:
		 intent.putExtra("username", homeEntity.getUserinfousername());
		 intent.setClass(ActiveDetailActivity.this,UserInfo_Activity.class);
		 startActivity(intent);
		break;
	// Opens the profile of the user featured in the card, not the poster.
	case R.id.recommend_item_linear:
		intent.putExtra("username",homeEntity.getContentuserinfousername());
		intent.setClass(ActiveDetailActivity.this,UserInfo_Activity.class);
		startActivity(intent);
		break;
	case R.id.signature_image:
		intent.putExtra("username", homeEntity.getUserinfousername());
		intent.setClass(ActiveDetailActivity.this,UserInfo_Activity.class);
		startActivity(intent);
		break;
	case R.id.photo_image:
		intent.putExtra("username", homeEntity.getUserinfousername());
		intent.setClass(ActiveDetailActivity.this,UserInfo_Activity.class);
		startActivity(intent);
		break;
	case R.id.touphoto_image:
		intent.putExtra("username", homeEntity.getUserinfousername());
		intent.setClass(ActiveDetailActivity.this,UserInfo_Activity.class);
		startActivity(intent);
		break;
	// Opens the header image alone in ImageDetailActivity.
	case R.id.touphoto_contentimageview:
		List<String> list = new ArrayList<String>();
		list.add(homeEntity.getContent());
		intent.setClass(ActiveDetailActivity.this,ImageDetailActivity.class);
		intent.putStringArrayListExtra("imagelist", (ArrayList<String>) list);
		intent.putExtra("code", 0);
		startActivity(intent);
		break;
	
	}
}

/**
 * Posts commContent as a comment on the post, as a reply when parentid is non-empty. On code 1 it
 * clears the input, reloads page 1 so the new comment shows, adds one to the header comment count
 * and broadcasts ADD_COMM. Any other code only dismisses the dialog.
 */
public void sendComm(){
	dp.show();
	RequestParams rp=new RequestParams();
	rp.addQueryStringParameter("username",UIUtils.getUsername());
	rp.addQueryStringParameter("targetid",homeEntity.getId());
	rp.addQueryStringParameter("parentid",parentid);
	rp.addQueryStringParameter("description",commContent);
	UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, "http://app-server.example/index.php?g=api&m=comment&a=addcomment", rp, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dp.dismiss();
			try {
				JSONObject object=new JSONObject(responseInfo.result);
				int code=object.getInt("code");
				if(code==1){
					active_detail_edittext.setText("");
					UIUtils.MakeText("发表评论成功");
					page=1;
					getData();
					// The new count comes from the displayed text; for example, "7" becomes "8".
					// The text must be a plain integer for parseInt.
					item_home_public_comment.setText(""+(Integer.parseInt(item_home_public_comment.getText().toString())+1));
					intent=new Intent(ActiveActionName);
					intent.putExtra("type", ADD_COMM);
					sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dp.dismiss();
			UIUtils.MakeText("与服务器连接超时，请检查网络");
		}
	});
}

/**
 * Likes the target id as the current user. On code 1 it swaps the toggles so the liked view shows,
 * adds one to the given count view and broadcasts ADD_ZAN. The views come in as parameters rather
 * than being read from the fields.
 */
public void setZan(final String id, final TextView textView,final LinearLayout goodcanle,final LinearLayout goodclick){
	dp.show();
	RequestParams rp=new RequestParams();
	rp.addQueryStringParameter("username",UIUtils.getUsername());
	rp.addQueryStringParameter("targetid",id);
	UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST,"http://app-server.example/index.php?g=api&m=comment&a=addzan",rp, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dp.dismiss();
			try {
				JSONObject object=new JSONObject(responseInfo.result);
				int code=object.getInt("code");
				if(code==1){
					goodcanle.setVisibility(View.GONE);
					goodclick.setVisibility(View.VISIBLE);
					textView.setText((Integer.parseInt(textView.getText().toString())+1)+"");
					intent=new Intent(ActiveActionName);
					intent.putExtra("type", ADD_ZAN);
					sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dp.dismiss();
			UIUtils.MakeText("与服务器连接超时，请检查网络");
		}
	});
}

public void setcanleZan(final String id, final TextView textView,final LinearLayout goodcanle,final LinearLayout goodclick){
	dp.show();
	RequestParams rp=new RequestParams();
	// This request sends the user under the usercreated key, while the other requests use
	// username.
	rp.addQueryStringParameter("usercreated",UIUtils.getUsername());
	rp.addQueryStringParameter("targetid",id);
	UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST,"http://app-server.example/index.php?g=api&m=comment&a=delzan",rp, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
		   dp.dismiss();
		   try {
			 JSONObject object=new JSONObject(responseInfo.result);
			 int code=object.getInt("code");
			 if(code==1){
				 goodcanle.setVisibility(View.VISIBLE);
				 goodclick.setVisibility(View.GONE);
				 // Reverses setZan: the like view shows again and the count drops by one, for
				 // example "8" becomes "7".
				 textView.setText((Integer.parseInt(textView.getText().toString())-1)+"");
				intent=new Intent(ActiveActionName);
				intent.putExtra("type", DELE_ZAN);
				sendBroadcast(intent);
			 }
		   } catch (JSONException e) {
			  e.printStackTrace();
		    }
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			dp.dismiss();
			UIUtils.MakeText("与服务器连接超时，请检查网络");
		}
	});
}

/**
 * Deletes the comment with this id. On code 1 it decrements the header count, removes
 * lists[delePosition], refreshes the adapter and broadcasts DELE_COMM. onItemClick also writes
 * delePosition, so it must still index the long-pressed comment when the response arrives.
 */
public void deleComm(String id){
	dp.show();
	RequestParams rp=new RequestParams();
	rp.addQueryStringParameter("id",id);
	UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST,"http://app-server.example/index.php?g=api&m=comment&a=delcomment",rp, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
		   dp.dismiss();
		   try {
			 JSONObject object=new JSONObject(responseInfo.result);
			 int code=object.getInt("code");
			 if(code==1){
				 item_home_public_comment.setText(""+(Integer.parseInt(item_home_public_comment.getText().toString())-1));
				 lists.remove(delePosition);
				 adapter.notifyDataSetChanged();
				 intent = new Intent(ActiveActionName);
				 intent.putExtra("type", DELE_COMM);
				 sendBroadcast(intent);
			 }
		   } catch (JSONException e) {
			  e.printStackTrace();
		    }
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dp.dismiss();
			UIUtils.MakeText("与服务器连接超时，请检查网络");
		}
	});
}

/**
 * Deletes the whole post as the current user with a GET request. On code 1 it broadcasts type 5
 * and closes the screen; any other code only dismisses the dialog.
 */
public void deleActive(String id){
	dp.show();
    RequestParams rp = new RequestParams();
    rp.addQueryStringParameter("username",UIUtils.getUsername());
    rp.addQueryStringParameter("id", id);
    UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, "http://app-server.example/index.php?g=api&m=userservice&a=deleteuserdynamicbyid", rp,new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dp.dismiss();
			 try {
		           JSONObject object=new JSONObject(responseInfo.result);
		           int code=object.getInt("code");
		           if(code==1){
		        	   intent = new Intent(ActiveActionName);
		        	   intent.putExtra("type", 5);
		        	   sendBroadcast(intent);
		        	   ActiveDetailActivity.this.finish();
		           }
		       } catch (JSONException e) {
		               e.printStackTrace();
		             }
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			dp.dismiss();
			UIUtils.MakeText("与服务器连接超时，请检查网络");
		}
	});
}

/**
 * Action sheet callback: button 1 runs the deletion chosen by deleType, and any other button does
 * nothing.
 */
@Override
public void onClick(int whichButton) {
	if(whichButton==1){
		if(deleType==1){
			deleActive(homeEntity.getId());
		}else if(deleType==2){
			deleComm(lists.get(delePosition).getId());
		}
	}
}
/**
 * Cancelling the sheet needs no cleanup; the next click that opens the sheet overwrites deleType
 * and delePosition.
 */
@Override
public void onCancel(DialogInterface dialog) {
	
}

/**
 * Loads the post by id and takes the first parsed entry. Its dtype string picks the header layout,
 * and the title button shows only when the poster is the current user. Any exception, such as an
 * empty result or a non-numeric dtype, dismisses the dialog, shows an error toast and closes the
 * screen; a network failure does the same.
 */
public void getHomeEntity(String id){
    RequestParams rp = new RequestParams();
    rp.addQueryStringParameter("username",UIUtils.getUsername());
    rp.addQueryStringParameter("id", id);
    UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, "http://app-server.example/index.php?g=api&m=userservice&a=getuserdynamic", rp,new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			 try {
		           JSONObject object=new JSONObject(responseInfo.result);
		            homeEntity=HomeJson.getHomeList(object).get(0);
		            setHead(Integer.parseInt(homeEntity.getDtype()));
			         if(homeEntity.getUserinfousername().equals(UIUtils.getUsername())){
		                 btn_title_right.setVisibility(View.VISIBLE);
		             }else{
		            	 btn_title_right.setVisibility(View.GONE);
		              }
			         item_home_public_zan.setOnClickListener(ActiveDetailActivity.this);
			         item_home_public_zan.setOnClickListener(ActiveDetailActivity.this);
		       } catch (Exception e) { 
		           e.printStackTrace();
		           dp.dismiss();
		           UIUtils.MakeText("获取动态失败");
		           finish();
		         }
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			dp.dismiss();
			UIUtils.MakeText("与服务器连接超时，请检查网络");
			finish();
		}
	});
}


/**
 * Offers to delete a comment, but only to its author or to the post's author. Example: with three
 * comments, position 4 gives index 2 and is accepted, while position 5 gives index 3 and returns
 * false, so the long press is not consumed.
 */
@Override
public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
	    // deleType is set before the checks, so a rejected long press leaves it at 2 until the
	    // title button resets it.
	    deleType=2;
	    delePosition=position - 2;
	    // only comment rows can be deleted
	    if(delePosition<0||delePosition>=lists.size()){
	    	return false;
	    }
	// The post owner may delete any comment; everyone else may delete only their own.
	if(homeEntity.getUserinfousername().equals(UIUtils.getUsername())||lists.get(delePosition).getUsername().equals(UIUtils.getUsername())){
	    ActionSheet_detail.showSheet(ActiveDetailActivity.this, ActiveDetailActivity.this, ActiveDetailActivity.this);
	    return true;
    }
	return false;
}
}
