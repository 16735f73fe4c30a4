/*
 * Binds ResourceUserEntity records into rows of the item_her_resource layout and caches each row's
 * child views in a ViewHolder stored as its tag. Each bind writes the age, nickname, place,
 * relative-group count and gender styling. An entry with a photo gets its image loaded through
 * BitmapUtils and a tap that opens UserInfo_Activity for its username. An entry without a photo
 * has its image hidden and its tap handler cleared, so that row cannot be tapped.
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
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.ResourceUserEntity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 每个单身下面的恋友
 */
public class Her_Singleall_adapter extends BaseAdapter {

	private Context context;
	private List<ResourceUserEntity> list;
	/**
	 * The list is kept by reference, not copied.
	 */
	public Her_Singleall_adapter(Context context, List<ResourceUserEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		// Only a new row is inflated; a recycled row reuses the ViewHolder held in its tag.
		if(convertView == null){ 
            convertView = LayoutInflater.from(context)  
                      .inflate(R.layout.item_her_resource, null);  
            
            viewHolder = new ViewHolder(convertView);
            
            convertView.setTag(viewHolder);  
      }else{  
            viewHolder = (ViewHolder) convertView.getTag();  
      } 
		// The entry is declared final so that the click listener below captures the entry bound to
		// this row.
		final ResourceUserEntity entity = list.get(position);
		// An empty age clears the field instead of showing "岁" alone; an age of "25" shows "25岁".
		if (!TextUtils.isEmpty(entity.age)) {
			viewHolder.age.setText(entity.age+"岁");  
		}else {
			viewHolder.age.setText("");  
		}
		
		if (!TextUtils.isEmpty(entity.nickname)) {
			viewHolder.nickname.setText(entity.nickname);  
		}else {
			viewHolder.nickname.setText("");  
		}
		// A missing city or province hides the place icon and shows "未知". Only when both are
		// present are they shown and the icon made visible again, which a recycled row needs after
		// it showed an entry with an unknown place.
		if(TextUtils.isEmpty(entity.cityname) || TextUtils.isEmpty(entity.provincename)){
			viewHolder.item_her_recommend_imageview.setVisibility(View.GONE);
			viewHolder.item_her_recommend_city.setText("未知");
			viewHolder.item_her_recommend_provice.setText("");
		}else{
			viewHolder.item_her_recommend_city.setText(entity.cityname);
			viewHolder.item_her_recommend_provice.setText(entity.provincename);
			viewHolder.item_her_recommend_imageview.setVisibility(View.VISIBLE);
			
		}
		// For example, renum 4 gives "亲友团4位".
		viewHolder.commend_num.setText("亲友团"+entity.renum+"位");
		// An empty gender makes the icon INVISIBLE, so it keeps its space in the layout. "1" and
		// "2" choose the icon and the name colour; any other non-empty value leaves what the
		// recycled row had.
		if(!TextUtils.isEmpty(entity.gender)){
			viewHolder.gender.setVisibility(View.VISIBLE);
			if (entity.gender.equals("1")) {
				viewHolder.gender.setImageResource(R.drawable.home_man);
				viewHolder.nickname.setTextColor(Color.parseColor("#4AC2CD"));
			}
			if (entity.gender.equals("2")) {
				viewHolder.gender.setImageResource(R.drawable.home_woman);
				viewHolder.nickname.setTextColor(Color.parseColor("#C3478A"));
			}
		}else {
			viewHolder.gender.setVisibility(View.INVISIBLE);
		}
		
		if (!TextUtils.isEmpty(entity.photo)) {
			viewHolder.photo.setVisibility(View.VISIBLE);
			// The current view size, from its last layout, becomes the maximum bitmap size before
			// the loading image is set and the photo is displayed.
			int width = viewHolder.photo.getWidth();
			int height = viewHolder.photo.getHeight();
			BitmapUtils bpUtils = UIUtils.getBitmapUtils();
			bpUtils.configDefaultBitmapMaxSize(width, height);
			bpUtils.configDefaultLoadingImage(R.drawable.smallloadinng);
			String url = "http://service.example/uploads/"+entity.photo;
			bpUtils.display(viewHolder.photo,url );

			viewHolder.item_her_resource_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UIUtils.getContext() , UserInfo_Activity.class);
					intent.putExtra("username", entity.username);
					context.startActivity(intent);
				}

			});

		}else {
			viewHolder.photo.setVisibility(View.INVISIBLE);
			// Removing the listener stops a recycled row from opening the profile of the entry it
			// showed before.
			viewHolder.item_her_resource_item.setOnClickListener(null);
		}

		return convertView;
	}
	class ViewHolder {
		View item_her_resource_item;
		TextView age;
		ImageView photo;
		TextView commend_num;
		TextView nickname;
		ImageView gender;
		TextView item_her_recommend_city;
		TextView item_her_recommend_provice;
		View item_her_recommend_imageview;

		public ViewHolder(View convertView) {
			photo = (ImageView) convertView.findViewById(R.id.imageView1);
			age = (TextView) convertView.findViewById(R.id.age);
			commend_num = (TextView) convertView.findViewById(R.id.commend_num);
			nickname = (TextView) convertView.findViewById(R.id.name);
			gender = (ImageView) convertView.findViewById(R.id.gender);
			item_her_recommend_city = (TextView) convertView.findViewById(R.id.item_her_recommend_city);
			item_her_recommend_provice = (TextView) convertView.findViewById(R.id.item_her_recommend_provice);
			item_her_recommend_imageview = convertView.findViewById(R.id.item_her_recommend_imageview);
			item_her_resource_item = convertView.findViewById(R.id.item_her_resource_item);
		}

	}
	

}
