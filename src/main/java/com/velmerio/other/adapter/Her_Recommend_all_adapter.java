/*
 * Turns a list of MyRecommentEntity records into rows of the item_her_recommends layout, reusing
 * each row's child views through a ViewHolder kept in the row's tag. getView fills in the name,
 * place, relative-group count, recommendation text, age, gender styling and a photo loaded through
 * xUtils BitmapUtils. It then attaches two listeners to the row. A tap opens UserInfo_Activity for
 * that entry's username. A long press offers a cancel action only when the adapter's username
 * matches UIUtils.getUsername(); the action sends a GET request and, when the reply's code is "1",
 * removes the entry from the list and redraws.
 */
package com.velmerio.other.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.other.activity.Her_resource_Activitys;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 恋友推荐界面
 */
public class Her_Recommend_all_adapter extends BaseAdapter {
    private Her_resource_Activitys her_resource_Activitys;
    private Context context;
    private List<MyRecommentEntity> list;
    /**
     * Owner of the recommendations shown. It is compared with UIUtils.getUsername() to decide
     * whether a long press may cancel one, and it is sent as the "username" parameter of the
     * cancel request.
     */
    private String username;
    /**
     * Taken from UIUtils once per adapter. Every getView call sets its default maximum size and
     * loading image again before displaying a photo.
     */
    private BitmapUtils bitmapUtils;

    /**
     * The list is kept by reference, so an entry removed after a successful cancel is also gone
     * from the list the caller passed in.
     */
    public Her_Recommend_all_adapter(Context context, List<MyRecommentEntity> list, String username, Her_resource_Activitys her_resource_Activitys) {
        this.her_resource_Activitys =her_resource_Activitys;
        this.context = context;
        this.list = list;
        this.username = username;
        bitmapUtils = UIUtils.getBitmapUtils();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids of later entries shift down by one when an entry
        // is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a new row is inflated and searched for its child views; a recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_her_recommends, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyRecommentEntity myRecommentEntity = list.get(position);
        viewHolder.item_her_recommend_name.setText(myRecommentEntity.nickname);
        // If either province or city is empty, the province is blanked and the city shows "未知", so
        // only a fully known place is displayed.
        if (TextUtils.isEmpty(myRecommentEntity.getProvincename()) || TextUtils.isEmpty(myRecommentEntity.getCityname())) {
            viewHolder.item_her_recommend_provice.setText("");
            viewHolder.item_her_recommend_city.setText("未知");
        } else {
            viewHolder.item_her_recommend_provice.setText(myRecommentEntity.getProvincename());
            viewHolder.item_her_recommend_city.setText(myRecommentEntity.getCityname());
        }
        // For example, a relation count of 3 gives "亲友团3人".
        viewHolder.item_her_recommend_friend.setText("亲友团" + myRecommentEntity.getRelation_num() + "人");
        viewHolder.item_recommenttome_world.setText("推荐语:" + myRecommentEntity.memo);
        // Gender "1" and "2" each set the background, the icon and the name colour. Any other
        // value changes none of them, so a recycled row keeps the styling of the entry it showed
        // before.
        if (myRecommentEntity.gender.equals("1")) {
            viewHolder.item_myfriend_sex_linear.setBackgroundResource(R.drawable.my_friend_man_button);
            viewHolder.woman_sex.setVisibility(View.GONE);
            viewHolder.man_sex.setVisibility(View.VISIBLE);
            viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#4AC2CD"));
        }
        if (myRecommentEntity.gender.equals("2")) {
            viewHolder.item_myfriend_sex_linear.setBackgroundResource(R.drawable.my_friend_woman_button);
            viewHolder.woman_sex.setVisibility(View.VISIBLE);
            viewHolder.man_sex.setVisibility(View.GONE);
            viewHolder.item_her_recommend_name.setTextColor(Color.parseColor("#C3478A"));
        }
        // Adding "" makes the age a String, whatever type getAge returns.
        viewHolder.item_her_recommend_age.setText(myRecommentEntity.getAge() + "");
        // The stored photo name is appended to the uploads path as it is, e.g. "a.jpg" gives
        // ".../uploads/a.jpg".
        String photourl = "http://service.example/uploads/" + myRecommentEntity.photo;

        // getWidth and getHeight give the size from the view's last layout pass, and that size
        // becomes the loader's default maximum bitmap size.
        int width = viewHolder.item_her_recommend_image.getWidth();
        int height = viewHolder.item_her_recommend_image.getHeight();
        bitmapUtils.configDefaultBitmapMaxSize(width, height);
        bitmapUtils.configDefaultLoadingImage(R.drawable.smallloadinng);
        bitmapUtils.display(viewHolder.item_her_recommend_image, photourl);

        // list.get(position) is read when the row is clicked, not when it is bound.
        viewHolder.item_her_recommend_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), UserInfo_Activity.class);
                intent.putExtra("username", list.get(position).getUsername());
                context.startActivity(intent);
            }
        });

        viewHolder.item_her_recommend_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //要求只有本人才可以删除自己的推荐
                if (username.equals(UIUtils.getUsername())) {

                    // After showing the sheet the method returns true, which consumes the long
                    // press. For any other user it returns false, so the press is not consumed
                    // here.
                    new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("取消推荐", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    // The cancel request names the owner as "username" and the
                                    // recommended entry's username as "resourcename".
                                    String url = "http://service.example/index.php?g=api&m=UserResource&a=deluserresource";
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("username", username);
                                    params.addQueryStringParameter("resourcename", myRecommentEntity.getUsername());

                                    HttpUtils httpuUtils = UIUtils.getHttpuUtils();
                                    HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
                                    httpuUtils.send(method, url, params, new RequestCallBack<String>() {

                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            UIUtils.MakeText("网络连接失败");
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> info) {
                                            try {
                                                JSONObject object = new JSONObject(info.result);
                                                // Only a reply whose "code" string is "1" removes
                                                // the entry. Any other code leaves the row in place,
                                                // and a reply that is not JSON or has no "code" key
                                                // ends in the catch, where only a stack trace is
                                                // printed.
                                                if(object.getString("code").equals("1")){
                                                    // The entry is removed as an object rather than by
                                                    // index, so the entry bound to this row is the one
                                                    // removed even if positions have shifted since.
                                                    // notifyDataSetChanged then makes the list rebind
                                                    // its rows.
                                                    list.remove(myRecommentEntity);
                                                    notifyDataSetChanged();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });

                                }

                            }).show();
                    return true;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * Keeps the child views found once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    class ViewHolder {
        public TextView item_her_recommend_city;
        public TextView item_her_recommend_provice;
        public XCRoundImageViewByXfermode item_her_recommend_image;
        public TextView item_her_recommend_name;
        public TextView item_recommenttome_world;// 推荐语
        private LinearLayout item_myfriend_sex_linear;
        public ImageView woman_sex;
        public ImageView man_sex;
        public TextView item_her_recommend_age;
        public TextView item_her_recommend_friend;
        public View item_her_recommend_item;

        public ViewHolder(View view) {
            item_myfriend_sex_linear = (LinearLayout) view.findViewById(R.id.item_myfriend_sex_linear);
            // The ids differ from the field names: the image is R.id.item_recommend_image and the
            // name is R.id.realname.
            item_her_recommend_image = (XCRoundImageViewByXfermode) view.findViewById(R.id.item_recommend_image);
            item_her_recommend_name = (TextView) view.findViewById(R.id.realname);
            man_sex = (ImageView) view.findViewById(R.id.man_sex);
            woman_sex = (ImageView) view.findViewById(R.id.woman_sex);
            item_recommenttome_world = (TextView) view.findViewById(R.id.item_recommenttome_world);
            item_her_recommend_provice = (TextView) view.findViewById(R.id.item_her_recommend_provice);
            item_her_recommend_city = (TextView) view.findViewById(R.id.item_her_recommend_city);
            item_her_recommend_friend = (TextView) view.findViewById(R.id.item_her_recommend_friend);
            item_her_recommend_age = (TextView) view.findViewById(R.id.item_her_recommend_age);
            item_her_recommend_item = view.findViewById(R.id.item_her_recommend_item);
        }
    }

}
