/*
 * Lists the user's own recommendations page by page in a pull-to-refresh list, with loading in
 * both directions. getDate requests one page of 10; its callback puts that page into date, and
 * initView appends it to dates, the list the adapter shows. Pulling down resets to page 1 and
 * clears dates, while pulling up asks for the next page. Long-pressing a row offers to cancel the
 * recommendation; on server success that row is removed locally. Tapping an avatar opens that
 * user's profile.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.active.activity.AddressList_Activity;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommentdActivity extends Activity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.btn_title_right)
    private View btn_title_right;
    @ViewInject(R.id.myrecomm_pull_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_jixutuijian)
    private View tv_jixutuijian;

    /**
     * Inner ListView of pull_list, taken once in onCreate and used for the adapter.
     */
    private ListView listview;
    /**
     * Holds only the most recent page, cleared on every successful response.
     */
    private List<MyRecommentEntity> date = new ArrayList<MyRecommentEntity>();
    /**
     * Every row loaded so far; the adapter holds this same list object, so appending here and
     * notifying updates the screen.
     */
    private List<MyRecommentEntity> dates = new ArrayList<>();

    private String username;
    private DisplayImageOptions options;
    private RecommAdapter adapter;
    /**
     * Current page number, starting at 1; onPullDownToRefresh resets it and onPullUpToRefresh
     * increments it before each request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrecommentd);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        btn_title_right.setOnClickListener(this);
        tv_jixutuijian.setOnClickListener(this);
        username = UIUtils.getUsername();

        listview = pull_list.getRefreshableView();
    	registerForContextMenu(listview);
        // BOTH enables both pull directions, which route to onPullDownToRefresh and
        // onPullUpToRefresh.
        pull_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_list.setOnRefreshListener(this);

        // The first page request starts before options is built; its callback runs later on the UI
        // thread, and options is read only when rows are drawn.
        getDate(page);

        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true) // 使用硬盘缓存
                .cacheInMemory(true) // 使用内存缓存
                .showImageOnLoading(R.drawable.person1)// 设置在下载的时候显示的图片
                .showImageForEmptyUri(R.drawable.person1)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.person1)// 设置图片加载/解码过程中错误时候显示的图片
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，水平翻转）
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
                .build();


    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    public void up(View v){
        finish();
    }
    /***
     * 获取数据
     */
    public void getDate(int page) {
        String urlString = "http://app.server.example/index.php?g=api&m=UserResource&a=resourceList";
        RequestParams params = new RequestParams();
        params.put("username",username);
        params.put("type","my");
        params.put("page",page);
        params.put("pagesize",10);
        HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                date.clear();
                // Replaces date with just this page, so initView appends only the new rows to
                // dates.
                date.addAll(MyRecommentJson.getMyrecomment(response));
                initView();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pull_list.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish ends the refresh spinner for every request, including ones whose
                // success path has already ended it.
                pull_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jixutuijian:
                Intent intent = new Intent(UIUtils.getContext(), AddressList_Activity.class);
                startActivity(intent);
                break;

            // The title-bar button only shows a toast.
            case R.id.btn_title_right://功德箱
                UIUtils.MakeText("进入功德箱");

                break;

            default:
                break;
        }
    }
    /**
     * Appends the latest page to dates and refreshes the list; the adapter is created on the first
     * call and only notified after that.
     */
    public void initView(){

        // An empty page adds nothing, so pulling up past the last page leaves the list as it is.
        if (date.size()>0){
            dates.addAll(date);
        }
        if (adapter==null) {
            // The adapter wraps dates itself, so later changes to dates show after
            // notifyDataSetChanged.
            adapter=new RecommAdapter(dates);
            listview.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        pull_list.onRefreshComplete();
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh starts again at page 1 and clears the shown rows first, so the reloaded page
        // is not appended after the old rows.
        page = 1;
        if (dates != null) {
            dates.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getDate(page);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after pages 1 and 2 are loaded, page becomes 3 and the request appends rows 21
        // to 30 when they exist.
        page++;
        getDate(page);

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class  RecommAdapter extends BaseAdapter{
        private List<MyRecommentEntity> redate;
        public RecommAdapter(List<MyRecommentEntity> redate){
            this.redate=redate;
        }
        @Override
        public int getCount() {
            // Treats a null list as empty.
            return  redate == null ? 0 : redate.size();
        }

        @Override
        public Object getItem(int position) {
            return redate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
             ViewHolder holder;
            if (convertView==null){
                convertView= UIUtils.inflate(R.layout.item_my_recommend);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            // The avatar URL is the uploads base plus the entry's photo field.
            ImageLoader.getInstance().displayImage("http://app.server.example/uploads/"+redate.get(position).getPhoto(),holder.item_my_recommend_image ,options);
            holder.recommendText.setText(redate.get(position).getMemo());
            // Null gender hides the icon and keeps its space. "1" shows the male icon and teal
            // name; any other non-null value shows the female icon and pink name.
            if (redate.get(position).getGender()!=null){
                holder.sex.setVisibility(View.VISIBLE);
                if (redate.get(position).getGender().equals("1")){
                    holder.sex.setImageResource(R.drawable.sex_man);
                    holder.realname.setTextColor(Color.parseColor("#4AC2CD"));
                }else{
                    holder.sex.setImageResource(R.drawable.sex_woman);
                    holder.realname.setTextColor(Color.parseColor("#C3478A"));
                }
            }else{
            holder.sex.setVisibility(View.INVISIBLE);
            }
            holder.realname.setText(redate.get(position).nickname);
            // The else branch clears the age text, because recycled row views still hold the
            // previous row's text.
            if (!TextUtils.isEmpty(redate.get(position).age)){
                holder.realage.setText(redate.get(position).age+"岁");
            }else{
                holder.realage.setText("");
            }
            // A new listener is set on every bind, so a recycled view opens the profile of the row
            // it now shows.
            holder.item_my_recommend_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MyRecommentdActivity.this,UserInfo_Activity.class);
                    intent.putExtra("username",redate.get(position).getUsername());
                    startActivity(intent);
                }
            });
            // The long-press sheet offers one action, which sends a delete request for this row's
            // user.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new ActionSheetDialog(MyRecommentdActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).
                    addSheetItem("取消推荐", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    String url = "http://app.server.example/index.php?g=api&m=UserResource&a=deluserresource";
                                    com.lidroid.xutils.http.RequestParams params  = new com.lidroid.xutils.http.RequestParams();
                                    params.addQueryStringParameter("username",username);
                                    // The entry's username is sent as resourcename, which
                                    // identifies the recommendation being cancelled.
                                    params.addQueryStringParameter("resourcename",redate.get(position).getUsername());
                                    HttpUtils httpuUtils = UIUtils.getHttpuUtils();
                                    httpuUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                                                @Override
                                                public void onFailure(HttpException arg0, String arg1) {
                                                    UIUtils.MakeText("网络连接失败");
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<String> arg0) {

                                                    try {
                                                        JSONObject resultObject = new JSONObject(arg0.result);
                                                        String code = resultObject.getString("code");
                                                        if (code.equals("1")) {
                                                            // Removes the row from redate, which is the same
                                                            // list as dates, so the shown list and the loaded
                                                            // data stay in step without reloading.
                                                            redate.remove(position);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                }
                            }).show();
                    return false;
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row, so findViewById runs only when a new
         * row view is created.
         */
        class ViewHolder {
            public XCRoundImageViewByXfermode item_my_recommend_image;
            public TextView recommendText;
            public  TextView realname;
            public  TextView realage;
            public ImageView sex;

            public ViewHolder(View view) {
                item_my_recommend_image = (XCRoundImageViewByXfermode) view.findViewById(R.id.item_recommend_image);
                recommendText = (TextView) view.findViewById(R.id.item_recommenttome_world);
                realname = (TextView) view.findViewById(R.id.realname);
                sex= (ImageView) view.findViewById(R.id.sex);
                realage = (TextView) view.findViewById(R.id.realage);

            }
        }

    }

}
