/*
 * Fills each row of a user list from a FindEntity: photo, distance, single status, last login,
 * province and city, friend and relation counts, and a name colored by gender. Tapping a row opens
 * UserInfo_Activity with the user's username and nickname. The constructor gets the shared
 * BitmapUtils from UIUtils and opens a database through AddressDao, keeping it in db.
 */
package com.velmerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import com.velmerio.bean.FindEntity;
import com.velmerio.db.dao.AddressDao;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FindsAdapter extends BaseAdapter {

	private Context context;
	private List<FindEntity> list;
	private BitmapUtils bitmapUtils;
	private AddressDao dao;
	SQLiteDatabase db;

	public FindsAdapter(Context context, List<FindEntity> list) {
		this.context = context;
		this.list = list;

		bitmapUtils = UIUtils.getBitmapUtils();

		dao = new AddressDao();
		db = dao.openDatabase(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of throwing.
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

		final FindEntity entity = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.finds_fragment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取holder中的头像的宽和高
		int width = holder.item_finds_image.getWidth();
		// The photo view's current size is read before each load and set as the loader's maximum
		// bitmap size.
		int height = holder.item_finds_image.getHeight();
		bitmapUtils.configDefaultBitmapMaxSize(width, height);
		bitmapUtils.configDefaultLoadingImage(R.drawable.select_comment_middle);
		bitmapUtils.display(holder.item_finds_image,
				"http://photos.example/uploads/" + entity.getPhoto());

		// An empty distance shows the unknown label, and exactly "0km" shows the nearby label; any
		// other value is shown as given.
		if (entity.getDistance().equals("")) {
			holder.item_finds_distance.setText("未知");
		} else if (entity.getDistance().equals("0km")) {
			holder.item_finds_distance.setText("附近");
		} else {
			holder.item_finds_distance.setText(entity.getDistance());
		}

		// Only "0" counts as single; every other value, including an empty one, shows the
		// not-single label.
		if (entity.getSingle_state().equals("0")) {
			holder.item_finds_adress.setText("单身");
		} else {
			holder.item_finds_adress.setText("非单身");
		}

		holder.item_finds_time.setText(entity.lastlogin);
		// Province and city are shown only when both are non-empty. Otherwise the city shows the
		// unknown label and find_imageview is hidden.
		if (!TextUtils.isEmpty(entity.getProvincename())
				&& !TextUtils.isEmpty(entity.getCityname())) {

			holder.find_provice.setText(entity.getProvincename());
			holder.find_city.setText(entity.getCityname());
			holder.find_imageview.setVisibility(View.VISIBLE);
		} else {
			holder.find_provice.setText("");
			holder.find_city.setText("未知");
			holder.find_imageview.setVisibility(View.GONE);
		}

		holder.find_friendnume.setText("单身朋友" + entity.getNumber() + "位");
		// Gender "1" gets the girl_1136 icon and the #4AC2CD name color; any other value gets the
		// other icon and #C3478A.
		if (entity.getGender().equals("1")) {
			holder.item_finds_sex.setBackgroundResource(R.drawable.girl_1136);
			holder.item_finds_name.setTextColor(Color.parseColor("#4AC2CD"));
		} else {
			holder.item_finds_sex.setBackgroundResource(R.drawable.good_onclick);
			holder.item_finds_name.setTextColor(Color.parseColor("#C3478A"));
		}

		holder.item_finds_name.setText(entity.getNickname());
		// An empty age clears the text, so a recycled row shows no previous age.
		if (!TextUtils.isEmpty(entity.getAge())) {
			holder.item_finds_age.setText(entity.getAge() + "岁");
		} else {
			holder.item_finds_age.setText("");
		}
		
		// A missing or empty relation hides its view, and setting VISIBLE on the other branch
		// undoes that for a recycled row.
		if(entity.getRelation() == null || entity.getRelation().equals("")){
			holder.item_finds_relation.setVisibility(View.GONE);
		}else{
			holder.item_finds_relation.setVisibility(View.VISIBLE);
			holder.item_finds_relation.setText(entity.getRelation());
		}

		holder.item_find_recomm_nume.setText("亲友团" + entity.getRelation_num()
				+ "位");
		holder.item_find_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, UserInfo_Activity.class);
				intent.putExtra("username", entity.getUsername());
				intent.putExtra("nickname", entity.getNickname());
				// NEW_TASK lets the activity start even when the adapter's context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Looks up the row's views once in its constructor. getView then keeps the holder in the row's
	 * tag for reuse.
	 */
	class ViewHolder {

		XCRoundImageViewByXfermode item_finds_image;
		TextView item_finds_name, item_finds_distance, item_finds_adress,
				item_finds_age, item_finds_time, item_find_recomm_nume,
				find_provice, find_city, find_friendnume, item_finds_relation;
		ImageView item_finds_sex;
		View find_imageview, item_find_item;

		public ViewHolder(View view) {
			item_finds_image = (XCRoundImageViewByXfermode) view
					.findViewById(R.id.find_myatten_relative);
			item_finds_name = (TextView) view
					.findViewById(R.id.find_myfans_nume);
			item_finds_sex = (ImageView) view
					.findViewById(R.id.find_myfans_relative);
			item_finds_distance = (TextView) view
					.findViewById(R.id.find_myblack_nume);
			item_finds_adress = (TextView) view
					.findViewById(R.id.timeline_area);
			item_finds_age = (TextView) view.findViewById(R.id.grid);
			item_finds_time = (TextView) view
					.findViewById(R.id.find_item_gridview_image);
			item_find_recomm_nume = (TextView) view
					.findViewById(R.id.category_btn);
			find_provice = (TextView) view.findViewById(R.id.fins_fragment_linear);
			find_city = (TextView) view.findViewById(R.id.home_pull_listview);
			find_friendnume = (TextView) view.findViewById(R.id.footer);
			item_finds_relation = (TextView) view.findViewById(R.id.find_myatten_nume);
			find_imageview = view.findViewById(R.id.find_pull_listview);
			item_find_item = view.findViewById(R.id.find_mysoon_nume);
		}
	}

}
