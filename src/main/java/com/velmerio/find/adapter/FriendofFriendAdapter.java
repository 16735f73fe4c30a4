/*
 * Binds friend-of-friend entries to list rows with a recycled `ViewHolder`. Each bind loads the
 * photo from the uploads path with shared header options. It colours the name and toggles male or
 * female icons by gender, fills age, province, city and friend text, and maps single state "0",
 * "1" or "2" to a one-character status. Rows have no click handling here.
 */
package com.velmerio.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.MyFriendEntity;
import com.velmerio.utils.BaseTools;
import com.velmerio.view.CircleView;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendofFriendAdapter extends BaseAdapter {

	private List<MyFriendEntity> list;
	private Context context;
	
	public FriendofFriendAdapter(Context context, List<MyFriendEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		
		MyFriendEntity entity = list.get(position);
		
		ViewHolder holder;
		
		// A row view is inflated and given a holder only when there is no recycled view to reuse.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friendoffriend, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}

		//通过网络请求的图片
		ImageLoader.getInstance().displayImage("http://app.example/uploads/" + entity.getPhoto(), holder.item_friendoffriend_photo, BaseTools.getHeardOptions());
		holder.item_friendoffriend_name.setText(entity.getNickname());
		
		// 根据性别设置颜色和图标
		if (entity.getGender().equals("1")) {
			//性别1=男性
			holder.item_friendoffriend_name.setTextColor(Color.parseColor("#4AC2CD"));
			holder.item_friendoffriend_sex_linear.setBackgroundResource(R.drawable.my_friend_man_button);
			holder.item_friendoffriend_woman.setVisibility(View.GONE);
			holder.item_friendoffriend_man.setVisibility(View.VISIBLE);
		}else{
			holder.item_friendoffriend_name.setTextColor(Color.parseColor("#C3478A"));
			holder.item_friendoffriend_sex_linear.setBackgroundResource(R.drawable.my_friend_woman_button);
			holder.item_friendoffriend_woman.setVisibility(View.VISIBLE);
			holder.item_friendoffriend_man.setVisibility(View.GONE);
		}
			
		// Concatenating with "" turns the age into text whatever type `getAge` returns.
		holder.item_myfriend_age.setText("" + entity.getAge());
		holder.item_friendoffriend_province.setText(entity.getProvince());
		holder.item_friendoffriend_city.setText(entity.getCity());
		holder.item_friendoffriend_friend.setText(entity.getFriend());
		// Each of "0", "1" and "2" sets its own status character.
		if(entity.getSingle_state().equals("0")){
			holder.item_friendoffriend_status.setText("单");
		}else if(entity.getSingle_state().equals("1")){
			holder.item_friendoffriend_status.setText("非");
		}else if(entity.getSingle_state().equals("2")){
			holder.item_friendoffriend_status.setText("未");
		}
		

		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row.
	 */
	class ViewHolder {
		
		private XCRoundImageViewByXfermode item_friendoffriend_photo;
		private TextView item_friendoffriend_name;
		private LinearLayout item_friendoffriend_sex_linear;
		private ImageView item_friendoffriend_woman;
		private ImageView item_friendoffriend_man;
		private TextView item_myfriend_age;
		private TextView item_friendoffriend_province;
		private TextView item_friendoffriend_city;
		private TextView item_friendoffriend_friend;
		private CircleView item_friendoffriend_status;

		public ViewHolder(View view) {

			item_friendoffriend_photo = (XCRoundImageViewByXfermode) view.findViewById(R.id.item_friendoffriend_photo);
			item_friendoffriend_name = (TextView) view.findViewById(R.id.item_friendoffriend_name);
			item_friendoffriend_sex_linear = (LinearLayout) view.findViewById(R.id.item_friendoffriend_sex_linear);
			item_friendoffriend_woman = (ImageView) view.findViewById(R.id.item_friendoffriend_woman);
			item_friendoffriend_man = (ImageView) view.findViewById(R.id.item_friendoffriend_man);
			item_myfriend_age = (TextView) view.findViewById(R.id.item_myfriend_age);
			item_friendoffriend_province = (TextView) view.findViewById(R.id.item_friendoffriend_province);
			item_friendoffriend_city = (TextView) view.findViewById(R.id.item_friendoffriend_city);
			item_friendoffriend_friend = (TextView) view.findViewById(R.id.item_friendoffriend_friend);
			item_friendoffriend_status = (CircleView) view.findViewById(R.id.item_friendoffriend_status);
			// The status background colour is the same for every row, so it is set once here
			// rather than on each bind.
			item_friendoffriend_status.setBackgroundColor(Color.parseColor("#2195c6"));
			
		}
	}
	
}
