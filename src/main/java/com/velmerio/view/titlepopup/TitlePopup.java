/*
 * Shows a popup menu to the left of an anchor view, with attend/unattend, black/unblack and report
 * entries about the user named in the constructor. Each show() first sends an HTTP query for the
 * signed-in user's relation to that name. Its callback later switches which view of each
 * attend/unattend and black/unblack pair is visible. Callers must add actions with addAction and
 * set a click listener before use. show() reads the action at position 0, and clicks hand the
 * listener the action at a fixed position from 0 to 3, after the popup is dismissed.
 */
package com.velmerio.view.titlepopup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TitlePopup extends PopupWindow {

    private Context mContext;
    private String username;
    // 屏幕高度
    private int mScreenHeight;
    // 屏幕宽度
    private int mScreenWidth;
    /**
     * Gap in pixels between the popup's right edge and the anchor's left edge; show() subtracts it
     * from the x position.
     */
    protected final int LIST_PADDING = 10;
    // 锚点view在屏幕上的区域
    private Rect mRect = new Rect();
    /**
     * Filled by getLocationOnScreen in show(): index 0 is the anchor's screen x and index 1 its
     * screen y.
     */
    private final int[] mLocation = new int[2];
    // 布尔类型，是否为脏
    private boolean mIsDirty;
    // 气泡的重心位置
    private int popupGravity = Gravity.NO_GRAVITY;
    // 监听器
    private OnItemOnClickListener mItemOnClickListener;
    private TextView home_item_attend;
    private TextView home_item_unattend;
    private TextView home_item_black;
    private TextView home_item_unblack;
    private TextView home_item_report;
    // 动作栏列表
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();

    public TitlePopup(Context context) {
        // Passes no friend name; show() then queries with a null friendname.
        this(context, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,null);
    }

    public TitlePopup(Context context, int width, int height,String username) {
        super(context);
        mContext = context;
        // Each popup keeps its own friend's name, which show() queries.
        this.username = username;
        // 设置可以获得焦点
        this.setFocusable(true);
        // 设置弹窗内可点击
        this.setTouchable(true);
        // 设置弹窗外可点击
        this.setOutsideTouchable(true);
        // 设置弹窗的宽度和高度
        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable());



        View view = LayoutInflater.from(mContext).inflate(R.layout.comment_popu, null);
        this.setContentView(view);
        home_item_attend = (TextView) view.findViewById(R.id.home_item_attend);
        home_item_unattend = (TextView) view.findViewById(R.id.home_item_unattend);
        home_item_black = (TextView) view.findViewById(R.id.home_item_black);
        home_item_unblack = (TextView) view.findViewById(R.id.home_item_unblack);
        home_item_report = (TextView) view.findViewById(R.id.home_item_report);
        home_item_attend.setOnClickListener(onclick);
        home_item_unattend.setOnClickListener(onclick);
        home_item_black.setOnClickListener(onclick);
        home_item_report.setOnClickListener(onclick);
    }

    // 显示弹窗列表界面
    public void show(View view) {

        // The query is asynchronous, so the popup appears with the visibilities left from before
        // and changes them when the response arrives.
        setView(username);
        view.getLocationOnScreen(mLocation);
        // 记录锚点view的区域
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1]
                + view.getHeight());
        // Requires at least one added action: with an empty list, get(0) throws
        // IndexOutOfBoundsException before the popup is shown.
        home_item_attend.setText(mActionItems.get(0).mTitle);
        // 显示在锚点view的左侧，垂直居中
        showAtLocation(view, Gravity.NO_GRAVITY, (mLocation[0] - getWidth()) - LIST_PADDING, mLocation[1] - (getHeight() - view.getHeight())/2);
    }

    // 添加一条动作
    public void addAction(ActionItem action) {
        // Null actions are ignored, but duplicates are kept, so each addition takes the next
        // position that the click handler reads.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    // 清除动作
    public void cleanAction() {
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    // 从动作列表中获取动作
    public ActionItem getAction(int position) {
        // Out-of-range positions, including negatives, give null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    // 设置监听器
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    // 定义了一个弹窗的点击事件接口
    public interface OnItemOnClickListener {
        public void onItemClick(ActionItem item, int index);
    }


    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first, so it is already closed when the listener runs.
            dismiss();
            // Each view maps to a fixed position, so the list needs at least four actions in that
            // order and a non-null listener; otherwise a click throws.
            switch (v.getId()){
                case R.id.home_item_attend:
                    mItemOnClickListener.onItemClick(mActionItems.get(0),0);
                    break;
                case R.id.home_item_unattend:
                    mItemOnClickListener.onItemClick(mActionItems.get(1),1);
                    break;
                case R.id.home_item_black:
                    mItemOnClickListener.onItemClick(mActionItems.get(2),2);
                    break;
                case R.id.home_item_report:
                    mItemOnClickListener.onItemClick(mActionItems.get(3),3);
                    break;
            }
        }


    };

    /**
     * The request sends the signed-in user as username and this method's argument as friendname;
     * show() passes the name stored in the field.
     */
    public void setView(String username){
        RequestParams rp=new RequestParams();
        // The parameter shadows the field: username is the signed-in user, and friendname is the
        // argument.
        rp.put("username", UIUtils.getUsername());
        rp.put("friendname",username);

        // Only the JSONObject success callback is overridden, so a failed request leaves every
        // visibility as it was.
        HttpUtil.get("http://friend-api.example/index.php?g=api&m=userservice&a=getuserroster", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("guanxi",""+response);
                try {
                    if (response!=null) {
                        // A roster of 1 hides attend and shows unattend; any other value does the
                        // opposite. A missing key throws here, which also skips the black check
                        // below.
                        if (response.getInt("roster") == 1) {
                            home_item_attend.setVisibility(View.GONE);
                            home_item_unattend.setVisibility(View.VISIBLE);
                        } else {
                            home_item_attend.setVisibility(View.VISIBLE);
                            home_item_unattend.setVisibility(View.GONE);
                        }
                        // A black value of 1 shows the unblack view in place of black; otherwise
                        // black is visible and unblack hidden.
                        if (response.getInt("black") == 1) {
                            home_item_black.setVisibility(View.GONE);
                            home_item_unblack.setVisibility(View.VISIBLE);
                        }else{
                            home_item_black.setVisibility(View.VISIBLE);
                            home_item_unblack.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and views keep whatever visibility was set
                    // before the failing key.
                    e.printStackTrace();
                }
            }
        });

    }
}
