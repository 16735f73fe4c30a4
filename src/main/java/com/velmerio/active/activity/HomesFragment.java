/*
 * Home feed fragment: it pages the user-dynamic list from the server with xUtils GET requests,
 * where pull-down reloads page 1 and pull-up asks for the next page, and appends each parsed page
 * to homeLists, the list bound to a HomeAdapter. Tapping a row stores its index in deleDetail and
 * opens ActiveDetailActivity; that activity's broadcasts then adjust like and comment counts or
 * remove the entry at the same index. Banner code builds a ViewPager of image pages with dot
 * indicators, and a background thread repeatedly posts the current index to viewHandler, which
 * moves the pager on the main thread. The receiver is registered on view creation and unregistered
 * in onDestroy.
 */
package com.velmerio.active.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velmerio.R;
import com.velmerio.active.adapter.AdvAdapters;
import com.velmerio.active.adapter.HomeAdapter;
import com.velmerio.bean.HomeEntity;
import com.velmerio.json.HomeJson;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表页面
 */
public class HomesFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Kept across onCreateView calls so the inflated list, adapter and loaded data survive when
     * the fragment's view is recreated.
     */
    private View rootView;// 缓存Fragment view

    private LinearLayout home_add_active;
    private LinearLayout home_recommend_friend;

    private PopupWindow popupWindow;
    private Button btn_title_right;

    private DisplayMetrics dm;  // 屏幕分辨率


    /**
     * Current banner page, shared by the auto-scroll thread (which advances it) and onPageSelected
     * on the main thread (which sets it to the page the user picked).
     */
    private AtomicInteger what = new AtomicInteger(0);//广告条轮播需要些变量

    private ListView homeListView;// 首页列表
    private PullToRefreshListView pull_listview;// 首页刷新

    DialogProgress dp;

    /**
     * Page number last asked for by a pull action; failure handlers step it back so the next
     * pull-up retries the same page.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * homeList holds only the most recently parsed page, while homeLists accumulates every page
     * and is the list given to the adapter.
     */
    private List<HomeEntity> homeList = new ArrayList<HomeEntity>();
    private List<HomeEntity> homeLists = new ArrayList<HomeEntity>();
    private HomeAdapter adapter;

    /**
     * Image URLs for the banner; setHeadView builds one pager page and one dot per entry.
     */
    private List<String> list = new ArrayList<String>();

    //启动任务
    private ImageView[] imageViews = null;
    final private int intervalSecondsUpdateWhat = 1005;

    /**
     * Every message's what value is used directly as the banner page index, so the auto-scroll
     * thread sends the index itself as the message.
     */
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 广告条未创建时不切换
            if (home_head_page != null) {
                home_head_page.setCurrentItem(msg.what);
            }
        }
    };

    private MyViewPager home_head_page;
    private LinearLayout home_head_group;    // 首页幻灯片组
    private View activity_home_head;

    /**
     * While true, setHeadView starts the auto-scroll thread.
     */
    private boolean isFirstAddHeader = true;


    final private int intervalSeconds = 10 * 60 * 1000;// 10分钟
    /**
     * Cleared by touches on the banner so the auto-scroll thread stops posting page changes while
     * the user is dragging.
     */
    private boolean isContinue = true;//控制轮播图片的轮播是否继续

    public int deleDetail;//记录点击的位置（用哪个对象数据）

    //广播接收
    IntentFilter myIntentFilter = new IntentFilter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // initView runs only on this first inflation, which is where the first load and the
            // receiver registration happen.
            rootView = inflater.inflate(R.layout.first_fragment, null);
            initView(rootView);
        } else {
            //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // onDestroy unregistered the receiver: a reused instance registers it again.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
        return rootView;
    }

    public void initView(View view) {
        dp = new DialogProgress(getActivity(), R.style.ColaProgress);
        dm = new DisplayMetrics();
        // Screen metrics are read here because setHeadView sizes the banner from the screen width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        list.add("http://g.hiphotos.baidu.com/image/w%3D400/sign=e1d8e538184c510faec4e31a50582528/caef76094b36acaf4841ad0c7ed98d1000e99c98.jpg");
        list.add("http://c.hiphotos.baidu.com/image/w%3D400/sign=372dc5d34b540923aa69627ea259d1dc/4610b912c8fcc3ce7961f2c39045d688d53f2098.jpg");
        list.add("http://c.hiphotos.baidu.com/image/w%3D400/sign=372dc5d34b540923aa69627ea259d1dc/4610b912c8fcc3ce7961f2c39045d688d53f2098.jpg");
        list.add("http://e.hiphotos.baidu.com/image/w%3D400/sign=2afbf0c692529822053338c3e7cb7b3b/b3119313b07eca8009e0f5e6932397dda04483ce.jpg");

        pull_listview = (PullToRefreshListView) view.findViewById(R.id.home_pull_listview);
        btn_title_right = (Button) view.findViewById(R.id.btn_title_right);

        homeListView = pull_listview.getRefreshableView();//用户列表
        registerForContextMenu(homeListView);

        //上下拉
        pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        pull_listview.setOnRefreshListener(this);
        homeListView.setOnItemClickListener(this);

        initGetDate();
        myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ActiveDetailActivity.ActiveActionName);//点赞，评论数
        myIntentFilter.addAction(ActiveDetailActivity.ActiveActionName);//删除点赞，评论数

        // Registered once here; onDestroy unregisters it and the reuse branch of onCreateView
        // registers it again.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

        btn_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), PerfectInfoActivity.class);
                intent.putExtra("type", 2);//推荐好友
                startActivity(intent);
            }
        });

        // After ten minutes this posts a message with what = 1005, which viewHandler passes to the
        // banner as a page index if the banner exists.
        viewHandler.sendEmptyMessageDelayed(intervalSecondsUpdateWhat, intervalSeconds);

    }

    private void initGetDate() {
        // The dialog also marks a load in progress: onResume checks isShowing before starting
        // another first-page request.
        dp.show();
        getHomeList(page);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getHomeList(page);
    }


    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request; onFailure or a non-success code steps it back, so for
        // example a failed pull-up from page 2 leaves page at 2.
        page++;
        getHomeList(page);
    }

    /**
     * 获取首页数据
     */
    public void getHomeList(final int pages) {
        // The request carries the api route parameters plus secret, username, the asked page and
        // pageSize, and the server answers JSON whose "code" is 1 on success.
        String urlString = "http://service.example/index.php?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("g", "api");
        params.addQueryStringParameter("m", "userservice");
        params.addQueryStringParameter("a", "finduserdynamic");
        params.addQueryStringParameter("secret", "YOUR_API_SECRET");
        params.addQueryStringParameter("username", UIUtils.getUsername());
        params.addQueryStringParameter("page", pages + "");
        params.addQueryStringParameter("pagesize", pageSize + "");

        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Undoes the increment from a pull-up so the same page is asked for next time.
                page--;
                dp.dismiss();
                UIUtils.MakeText("与服务器连接超时，请检查网络");
                // Ends the pull animation on every outcome; without it the list would stay in
                // refreshing state.
                pull_listview.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dp.dismiss();

                if (homeList != null) {
                    homeList.clear();
                }
                pull_listview.onRefreshComplete();

                try {
                    JSONObject response = new JSONObject(arg0.result);
                    if (response.getInt("code") == 1) {
                        // The field page, not the pages argument, decides whether the accumulated
                        // list is reset, so only a page-1 pull replaces the old entries.
                        if (page == 1) {
                            homeLists.clear();
                        }
                        homeList = HomeJson.getHomeList(response);
                        initDate();
                    } else {
                        // For example a pull-up to page 3 that returns a non-1 code steps page
                        // back to 2 and shows the no-more-data toast.
                        page--;
                        if (page != 1) {
                            UIUtils.MakeText("没有更多数据了");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the list keeps its previous entries.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 首页
     */
    public void initDate() {
        if (homeList != null) {
            // Appends the new page to the list the adapter was built with, so notifying the
            // adapter is enough to show it.
            homeLists.addAll(homeList);
        }
        if (adapter == null) {
            adapter = new HomeAdapter(UIUtils.getContext(), homeLists);
            homeListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 接收详情页的广播，同步点赞、评论和删除
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // getInt returns 0 when "type" is absent, which matches no case below unless one of
            // the constants is 0.
            int type = intent.getExtras().getInt("type");
            if (ActiveDetailActivity.ActiveActionName.equals(action)) {
                switch (type) {
                    case ActiveDetailActivity.DELE_ZAN://取消赞
                        // Counts are stored as strings, so each change parses, adjusts and
                        // re-stores them; for example count_zan "3" becomes "4" on ADD_ZAN, and
                        // my_zan records the user's own like.
                        homeLists.get(deleDetail).setCount_zan((Integer.parseInt(homeLists.get(deleDetail).getCount_zan()) - 1) + "");
                        homeLists.get(deleDetail).setMy_zan("0");
                        break;
                    case ActiveDetailActivity.DELE_COMM://取消评论
                        homeLists.get(deleDetail).setCount_comment((Integer.parseInt(homeLists.get(deleDetail).getCount_comment()) - 1) + "");
                        break;
                    case ActiveDetailActivity.ADD_ZAN://赞+1
                        homeLists.get(deleDetail).setCount_zan((Integer.parseInt(homeLists.get(deleDetail).getCount_zan()) + 1) + "");
                        homeLists.get(deleDetail).setMy_zan("1");
                        break;
                    case ActiveDetailActivity.ADD_COMM://评论+1
                        homeLists.get(deleDetail).setCount_comment((Integer.parseInt(homeLists.get(deleDetail).getCount_comment()) + 1) + "");
                        break;
                    case 5://删除活动
                        // Removes the entry the user opened, whose index onItemClick saved in
                        // deleDetail.
                        homeLists.remove(deleDetail);
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Fetch the first page again when nothing is shown and no load is running, for example
        // after the first load failed.
        if (homeLists.size() == 0 && !dp.isShowing()) {
            getHomeList(1);
        }
        MobclickAgent.onPageStart("MainScreen"); //统计页面“首页”
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in initView or in the reuse branch of onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * 点击活动 进入详情
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Subtracts one from the adapter-view position to get the homeLists index, and keeps it so
        // the broadcast receiver later edits the same entry.
        deleDetail = position - 1;
        Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
        intent.putExtra("id", homeLists.get(position - 1).getId());
        startActivity(intent);
    }

    /**
     * 点击右上角的弹出框
     */
    private void getPopupWindow() {

        // Acts as a toggle: an existing popup is dismissed instead of a second one being built.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    /**
     * 创建PopupWindow
     */
    protected void initPopuptWindow() {
        // 获取自定义布局文件activity_home_pop.xml的视图
        View popupWindow_view = getActivity().getLayoutInflater().inflate(
                R.layout.activity_home_pop, null, false);

        //活动
        home_add_active = (LinearLayout) popupWindow_view.findViewById(R.id.home_add_active);
        //推荐好友
        home_recommend_friend = (LinearLayout) popupWindow_view.findViewById(R.id.home_recommend_friend);

        // 创建PopupWindow实例,宽度和高度均为WRAP_CONTENT
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击其他地方消失
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the popup's content closes it and clears the field, so the next
            // getPopupWindow builds a fresh one.
            public boolean onTouch(View v, MotionEvent event) {

                //判断是否需要关闭popupwindow
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();// 关闭
                    popupWindow = null;
                }
                return false;// 这里如果返回true的话，touch事件将被拦截   
            }
        });

        //推荐好友
        home_recommend_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();// 关闭
                    popupWindow = null;
                }
                Intent intent = new Intent(UIUtils.getContext(), PerfectInfoActivity.class);
                intent.putExtra("type", 2);//推荐
                startActivity(intent);
            }
        });
    }

    /**
     * 首页广告条
     */
    private List<View> advPics;

    private View setHeadView() {
        getActivity().getLayoutInflater();

        activity_home_head = LayoutInflater.from(getActivity()).inflate(R.layout.activity_home_head, null);

        home_head_page = (MyViewPager) activity_home_head.findViewById(R.id.home_head_page);
        home_head_group = (LinearLayout) activity_home_head.findViewById(R.id.home_head_group);

        // The banner is full screen width and half as tall; for example a 1080-pixel-wide screen
        // gives a 1080 x 540 banner.
        home_head_page.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels / 2));
        home_head_page.setCurrentItem(list.size() * 2);

        advPics = new ArrayList<View>();

        for (int i = 0; i < list.size(); i++) {
            ImageView imv = new ImageView(getActivity());
            imv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(list.get(i), imv, BaseTools.getBigOptions());
            advPics.add(imv);
        }

        // 将小圆点加入到布局中
        imageViews = new ImageView[advPics.size()];// 这里用length还是用size要根据实际情况而定，我现在用的size

        for (int i = 0; i < advPics.size(); i++) {
            ImageView groupimage = new ImageView(getActivity());
            // Each dot is 20 x 20 pixels; the first starts selected because the index in what
            // starts at 0.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(20, 20);
            groupimage.setLayoutParams(lp);
            groupimage.setPadding(5, 5, 5, 5);

            imageViews[i] = groupimage;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.advertisement_selected_sign);//圆点
            } else {
                imageViews[i].setBackgroundResource(R.drawable.advertisement_unselected_sign);
            }
            home_head_group.addView(imageViews[i]);
        }

        home_head_page.setAdapter(new AdvAdapters(advPics, getActivity()));

        home_head_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Storing the chosen page lets the auto-scroll thread continue from where the user
                // swiped to.
                what.getAndSet(arg0);
                for (int i = 0; i < imageViews.length; i++) {
                    // The page index is used as a dot index, so the pager's page count must not
                    // exceed imageViews.length.
                    imageViews[arg0].setBackgroundResource(R.drawable.advertisement_selected_sign);
                    if (arg0 != i) {
                        imageViews[i].setBackgroundResource(R.drawable.advertisement_unselected_sign);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        home_head_page.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down and move pause auto-scrolling, and up or any other action resumes
                        // it; returning false leaves the swipe to the ViewPager.
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });

        if (isFirstAddHeader) {
            new Thread(new Runnable() {// 线程2设置ViewPage每3秒自动滚动一次

                @Override
                public void run() {
                    // Posts the current index to viewHandler, which changes the page on the main
                    // thread since this thread may not touch views, then advances the index and
                    // sleeps.
                    while (true) {
                        if (isContinue) {
                            viewHandler.sendEmptyMessage(what.get());
                            whatOption();
                        }
                    }
                }
            }).start();
        }
        return activity_home_head;
    }

    /**
     * 广告条下标前进一位（越界时回到开头），然后等待3秒
     */
    private void whatOption() {
        what.incrementAndGet();
        // Wraps past the last dot; with four images, what goes from 3 to 4, and subtracting 4
        // brings it back to 0.
        if (what.get() > imageViews.length - 1) {
            what.getAndAdd(-imageViews.length);
        }
        try {
            // Sets the auto-scroll interval to three seconds; an interrupt only ends the wait
            // early.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
    }

}
