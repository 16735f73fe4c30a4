/*
 * Fills list rows with the profile of a recommended user: nickname, place, relation count,
 * recommendation text, gender icon, age and photo. A tap on a row opens UserInfo_Activity for that
 * row's user. A long press does something only when the adapter's username equals the logged-in
 * username. It then shows a sheet whose single item sends a GET request to remove the
 * recommendation. On a response code of "1", that item removes the entity from the held list,
 * calls upRecommendnum on the owning activity and refreshes the rows.
 */
package com.velmerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.activity.UserInfo_Activity;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.userinfo.activity.Her_resource_Activitys;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Her_Recommend_all_adapter extends BaseAdapter {
    private Context context;
    private List<MyRecommentEntity> list;
    /**
     * One BitmapUtils instance from UIUtils, reconfigured on every bind, so the max size and
     * loading image set for one row stay the defaults for the next load.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Owner of the recommendation list; it is compared with the logged-in user to decide whether a
     * long press may remove entries, and it is sent as the username parameter.
     */
    private String username;
    /**
     * Told through upRecommendnum after a removal succeeds, so the activity can update what it
     * shows for the number of recommendations.
     */
    private Her_resource_Activitys her_resource_Activitys;

    public Her_Recommend_all_adapter(Context context, List<MyRecommentEntity> list, String username, Her_resource_Activitys her_resource_Activitys) {
        this.her_resource_Activitys = her_resource_Activitys;
        this.context = context;
        // The list is stored by reference, so the removal in the long-press handler changes the
        // caller's list as well.
        this.list = list;
        this.username = username;
        bitmapUtils = UIUtils.getBitmapUtils();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data is loaded.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a removal the ids of all later rows shift down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches views only for a new row; a recycled row reuses the ViewHolder
        // stored in its tag, so every field below must be set again to avoid showing the previous
        // entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyRecommentEntity entity = list.get(position);
        holder.item_her_recommend_name.setText(entity.nickname);
        // If either province or city is empty, the marker icon is hidden, the province is cleared
        // and the city shows "未知", so a recycled row never keeps an old place.
        if (TextUtils.isEmpty(entity.getProvincename()) || TextUtils.isEmpty(entity.getCityname())) {
            holder.item_her_recommend_imageview.setVisibility(View.GONE);
            holder.item_her_recommend_provice.setText("");
            holder.item_her_recommend_city.setText("未知");
        } else {
            holder.item_her_recommend_imageview.setVisibility(View.VISIBLE);
            holder.item_her_recommend_provice.setText(entity.getProvincename());
            holder.item_her_recommend_city.setText(entity.getCityname());
        }
        // The count is placed inside fixed text; for example, a relation_num of 3 gives "亲友团3人".
        holder.item_her_recommend_friend.setText("亲友团" + entity.getRelation_num() + "人");
        holder.item_recommenttome_world.setText("推荐语:" + entity.memo);
        // Only the values "1" and "2" pick an icon and a name color; an empty gender hides the
        // icon but keeps its space by using INVISIBLE.
        if (!TextUtils.isEmpty(entity.gender)) {
            if (entity.gender.equals("1")) {
                holder.sex.setImageResource(R.drawable.girl_1136);
                holder.item_her_recommend_name.setTextColor(Color.parseColor("#4AC2CD"));
            }
            if (entity.gender.equals("2")) {
                holder.sex.setImageResource(R.drawable.good_onclick);
                holder.item_her_recommend_name.setTextColor(Color.parseColor("#C3478A"));
            }
            holder.sex.setVisibility(View.VISIBLE);
        } else {
            holder.sex.setVisibility(View.INVISIBLE);
        }
        holder.item_her_recommend_age.setText(entity.getAge() + "岁");
        final String url = "http://app.example/uploads/" + entity.photo;
        // Before the view has been laid out, Android reports 0 for both sizes, so the first bind
        // of a row passes 0 by 0 as the max size.
        int width = holder.item_her_recommend_image.getWidth();
        int height = holder.item_her_recommend_image.getHeight();
        bitmapUtils.configDefaultBitmapMaxSize(width, height);
        bitmapUtils.configDefaultLoadingImage(R.drawable.select_comment_middle);
        bitmapUtils.display(holder.item_her_recommend_image, url);

        // The listener reads list.get(position) at click time, so it sees whatever entry sits at
        // that position when the row is tapped.
        holder.item_her_recommend_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), UserInfo_Activity.class);
                intent.putExtra("username", list.get(position).getUsername());
                context.startActivity(intent);
            }
        });

        holder.item_her_recommend_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press is handled only when viewing one's own recommendations; the sheet is
                // built here each time and not kept.
                if (username.equals(UIUtils.getUsername())) {
                    new ActionSheetDialog(context).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("取消推荐", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    String url = "http://app.example/index.php?g=api&m=UserResource&a=deluserresource";
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("username", username);
                                    // resourcename is the entity bound when the row was drawn, and
                                    // it is also the object later removed from the list.
                                    params.addQueryStringParameter("resourcename", entity.getUsername());
                                    UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            UIUtils.MakeText("网络连接失败");
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> arg0) {
                                            try {
                                                JSONObject object = new JSONObject(arg0.result);
                                                // Only a code of "1" changes the list; any other
                                                // code does nothing, and a body that is not valid
                                                // JSON or lacks "code" is printed and ignored.
                                                if (object.getString("code").equals("1")) {
                                                    // Removes by object equality, then lets the activity
                                                    // update its count and redraws the rows.
                                                    list.remove(entity);
                                                    her_resource_Activitys.upRecommendnum();
                                                    notifyDataSetChanged();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }).show();
                }
                // Returns true only for the owner, so for anyone else the press is not consumed
                // and a tap can still follow on release.
                return username.equals(UIUtils.getUsername());
            }
        });
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row, so getView does not call findViewById on
     * every bind.
     */
    class ViewHolder {
        public XCRoundImageViewByXfermode item_her_recommend_image; // 照片
        public TextView item_her_recommend_name;// 昵称
        public ImageView sex;// 性别
        public TextView item_recommenttome_world;// 推荐语
        public TextView item_her_recommend_provice;// 省份
        public TextView item_her_recommend_city;// 市
        public TextView item_her_recommend_friend;// 亲友团
        public TextView item_her_recommend_age;// 年龄
        public View item_her_recommend_item;
        public ImageView item_her_recommend_imageview;// 圆形的小见图标


        /**
         * Each field is bound to the layout id shown beside it; those ids must exist in
         * R.layout.item, or the field is null and getView fails.
         */
        public ViewHolder(View convertView) {
            item_her_recommend_image = (XCRoundImageViewByXfermode) convertView.findViewById(R.id.item_name);// 照片
            item_her_recommend_name = (TextView) convertView.findViewById(R.id.activity_login2_register);// 昵称
            sex = (ImageView) convertView.findViewById(R.id.item_fans_item);// 性别
            item_recommenttome_world = (TextView) convertView.findViewById(R.id.item_photo);// 推荐语
            item_her_recommend_provice = (TextView) convertView.findViewById(R.id.imageView1);// 省份
            item_her_recommend_city = (TextView) convertView.findViewById(R.id.item_fans_sex_linear);// 市
            item_her_recommend_friend = (TextView) convertView.findViewById(R.id.woman_gender);// 亲友团
            item_her_recommend_age = (TextView) convertView.findViewById(R.id.man_gender);// 年龄
            item_her_recommend_imageview = (ImageView) convertView.findViewById(R.id.item_friendoffriend_status);// 圆形的小见图标
            item_her_recommend_item = convertView.findViewById(R.id.item_phone);// 子条目
        }

    }
}
