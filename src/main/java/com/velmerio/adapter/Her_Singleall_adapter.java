/*
 * Binds ResourceUserEntity records to rows of item_active_detail, showing age, nickname, place,
 * relation count, gender icon and photo. Each bind clears or overwrites every view it touches,
 * because rows are recycled. Only rows whose entity has a non-empty photo get a click listener
 * that opens UserInfo_Activity for that entity's username. Rows without a photo remove the
 * listener, so a recycled view cannot keep the previous row's action.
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
import com.velmerio.bean.ResourceUserEntity;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class Her_Singleall_adapter extends BaseAdapter {
    private Context context;
    private List<ResourceUserEntity> list;

    public Her_Singleall_adapter(Context context, List<ResourceUserEntity> list) {
        this.context = context;
        // Kept by reference; changes the caller makes to the list appear after
        // notifyDataSetChanged.
        this.list = list;
    }

    /**
     * 条目数量
     */
    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return list == null ? 0 : list.size();
    }


    /**
     * 每个item
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 每个Item id
     */
    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    /**
     * 数据赋值
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A new row is inflated with its holder stored in the tag; a recycled row takes the holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_active_detail,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture it; each listener keeps the entity of the
        // bind that created it.
        final ResourceUserEntity entity = list.get(position);
        //年龄
        if (!TextUtils.isEmpty(entity.age)) {
            // For example, an age of "25" shows "25岁"; an empty age clears the text rather than
            // leaving the recycled row's value.
            holder.age.setText(entity.age + "岁");
        } else {
            holder.age.setText("");
        }
        // 昵称
        if (!TextUtils.isEmpty(entity.nickname)) {
            holder.nickname.setText(entity.nickname);
        } else {
            holder.nickname.setText("");
        }
        //城市和地址
        if (TextUtils.isEmpty(entity.cityname) || TextUtils.isEmpty(entity.provincename)) {
            holder.item_her_recommend_imageview.setVisibility(View.GONE);
            holder.item_her_recommend_city.setText("未知");
            holder.item_her_recommend_provice.setText("");
        } else {
            holder.item_her_recommend_city.setText(entity.cityname);
            holder.item_her_recommend_provice.setText(entity.provincename);
            holder.item_her_recommend_imageview.setVisibility(View.VISIBLE);
        }
        // The relation count is inserted into fixed text, for example renum 4 gives "亲友团4位".
        holder.commend_num.setText("亲友团" + entity.renum + "位");
        // 性别
        if (!TextUtils.isEmpty(entity.gender)) {
            holder.gender.setVisibility(View.VISIBLE);
            if (entity.gender.equals("1")) {
                holder.gender.setImageResource(R.drawable.girl_1136);
                holder.nickname.setTextColor(Color.parseColor("#4AC2CD"));
            }
            if (entity.gender.equals("2")) {
                holder.gender.setImageResource(R.drawable.good_onclick);
                holder.nickname.setTextColor(Color.parseColor("#C3478A"));
            }
        } else {
            holder.gender.setVisibility(View.INVISIBLE);
        }
        // 图片
        if (!TextUtils.isEmpty(entity.photo)) {
            holder.photo.setVisibility(View.VISIBLE);
            // These sizes are 0 before the view is first laid out, and they are then used as the
            // max bitmap size.
            int width = holder.photo.getWidth();
            int height = holder.photo.getHeight();
            // The BitmapUtils is the shared one, so the size and loading image set here become
            // defaults for any other user of it.
            BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
            bitmapUtils.configDefaultBitmapMaxSize(width, height);
            bitmapUtils.configDefaultLoadingImage(R.drawable.select_comment_middle);
            String photo = "http://app.example/uploads/" + entity.photo;
            bitmapUtils.display(holder.photo, photo);
            // The tap target is the whole row view, not the photo.
            holder.item_her_resource_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getContext(), UserInfo_Activity.class);
                    intent.putExtra("username", entity.username);
                    context.startActivity(intent);
                }
            });

        } else {
            holder.photo.setVisibility(View.INVISIBLE);
            // Clears any listener left from the last entry bound to this recycled row.
            holder.item_her_resource_item.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Caches the views of one inflated row; the ids it looks up must exist in
     * R.layout.item_active_detail.
     */
    class ViewHolder {
        TextView age;// 年龄
        ImageView photo; // 图片
        TextView nickname; // 昵称
        TextView commend_num; // 亲友团
        TextView relation; // 我和她的关系
        ImageView gender; // 性别
        TextView item_her_recommend_provice;// 省份
        TextView item_her_recommend_city;// 市
        View item_her_recommend_imageview;
        View item_her_resource_item;

        public ViewHolder(View convertView) {
            photo = (ImageView) convertView.findViewById(R.id.recommentdtomy);
            age = (TextView) convertView
                    .findViewById(R.id.my_friend_group_nume);
            commend_num = (TextView) convertView
                    .findViewById(R.id.find_friendfriend_relative);
            nickname = (TextView) convertView
                    .findViewById(R.id.my_next_to);
            gender = (ImageView) convertView
                    .findViewById(R.id.my_active_relative);
            relation = (TextView) convertView.findViewById(R.id.gender_et);
            item_her_recommend_city = (TextView) convertView.findViewById(R.id.item_fans_sex_linear);// 市
            item_her_recommend_provice = (TextView) convertView.findViewById(R.id.imageView1);// 省份
            item_her_recommend_imageview = convertView.findViewById(R.id.item_friendoffriend_status);
            item_her_resource_item = convertView.findViewById(R.id.item_fans_provice);
        }
    }
}
