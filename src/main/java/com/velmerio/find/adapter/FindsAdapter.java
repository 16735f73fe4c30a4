/*
 * Binds find results to list rows, recycling row views through a `ViewHolder`. Each bind loads the
 * photo from the uploads path and maps raw fields to display text: empty distance, "0km", single
 * state "0" and gender "1" each choose specific text, icons or colours. Rows whose province or
 * city is missing show a placeholder city and hide the location image. Tapping a row opens the
 * user info screen with that entry's username and nickname. The constructor also opens a database
 * through `AddressDao` using the application context.
 */
package com.velmerio.find.adapter;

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
import com.velmerio.bean.FindEntity;
import com.velmerio.db.dao.AddressDao;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FindsAdapter extends BaseAdapter {

	private List<FindEntity> list;
	private Context context;
	private BitmapUtils bitmapUtils;
	
	//数据库使用
	private AddressDao dao;
	SQLiteDatabase db;
	
	public FindsAdapter(Context context, List<FindEntity> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = UIUtils.getBitmapUtils();
		
		// The application context is used so the opened database is not tied to the passed-in
		// Activity's lifecycle.
		dao = new AddressDao();
		db = dao.openDatabase(context.getApplicationContext());
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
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
		// Final so the click listener below captures this row's entry. A recycled view therefore
		// opens the entry it currently shows.
		final FindEntity entity = list.get(position);
		ViewHolder holder;
		// A new view is inflated only when no recycled one is offered. Otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_find, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image loader is configured with the image view's current width and height before
		// every display call.
		int width = holder.item_finds_image.getWidth();
		int height = holder.item_finds_image.getHeight();
		bitmapUtils.configDefaultBitmapMaxSize(width, height);
		bitmapUtils.configDefaultLoadingImage(R.drawable.smallloadinng);
		bitmapUtils.display(holder.item_finds_image, "http://app.example/uploads/" + entity.getPhoto());
		
		//登录时间或距离缺失时隐藏分隔线
		if(TextUtils.isEmpty(entity.lastlogin)||TextUtils.isEmpty(entity.getDistance())){
			holder.item_finds_shuxingang.setVisibility(View.GONE);
		}else{
			holder.item_finds_shuxingang.setVisibility(View.VISIBLE);
		}
		//设置距离
		if(entity.getDistance().equals("")){
			holder.item_finds_distance.setText("未知");
		}else if(entity.getDistance().equals("0km")){
			holder.item_finds_distance.setText("附近");
		}else{
			holder.item_finds_distance.setText(entity.getDistance());
		}
		//设置单身
		if (entity.getSingle_state().equals("0")) {
			holder.item_finds_adress.setText("单身");
		} else {
			holder.item_finds_adress.setText("非单身");
		}
		//设置最后登录时间
		holder.item_finds_time.setText(entity.lastlogin);
		//设置省市
		if(TextUtils.isEmpty(entity.getProvincename())||TextUtils.isEmpty(entity.getCityname())){
			holder.find_provice.setText("");
			holder.find_city.setText("未知");
			holder.find_imageview.setVisibility(View.GONE);
		}else{
			holder.find_provice.setText(entity.getProvincename());
			holder.find_city.setText(entity.getCityname());
			holder.find_imageview.setVisibility(View.VISIBLE);
		}
		holder.find_friendnume.setText("单身朋友" + entity.getNumber() + "位");
		// Gender "1" gets the male icon and teal name. Any other value gets the female icon and
		// pink name.
		if (entity.getGender().equals("1")) {
			holder.item_finds_sex.setBackgroundResource(R.drawable.home_man);
			holder.item_finds_name.setTextColor(Color.parseColor("#4AC2CD"));
		} else {
			holder.item_finds_sex.setBackgroundResource(R.drawable.home_woman);
			holder.item_finds_name.setTextColor(Color.parseColor("#C3478A"));
		}
		//设置昵称
		holder.item_finds_name.setText(entity.getNickname());
		//设置年龄
		if (!TextUtils.isEmpty(entity.getAge())) {
			holder.item_finds_age.setText(entity.getAge() + "岁");
		} else {
			holder.item_finds_age.setText("");
		}
		//设置关系
		if (entity.getRelation() != null&& !entity.getRelation().equals("")) {
			holder.item_finds_relation.setVisibility(View.VISIBLE);
			holder.item_finds_relation.setText(entity.getRelation());
		} else {
			holder.item_finds_relation.setVisibility(View.GONE);
		}
		holder.item_find_recomm_nume.setText("亲友团" + entity.getRelation_num()
				+ "位");
		// The listener is reattached on every bind so a recycled row never keeps an older entry's
		// click target.
		holder.item_find_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfo_Activity.class);
				intent.putExtra("username", entity.getUsername());					
				intent.putExtra("nickname", entity.getNickname());
				// Starting an Activity from a non-Activity context requires a new task, and the
				// adapter only holds a plain Context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row so binding skips repeated `findViewById`
	 * lookups.
	 */
	class ViewHolder {
		private View item_finds_shuxingang;
		private XCRoundImageViewByXfermode item_finds_image;
		private TextView item_finds_name;
		private ImageView item_finds_sex;
		private TextView item_finds_distance;
		private TextView item_finds_adress;
		private TextView item_finds_age;
		private TextView item_finds_time;
		private TextView item_find_recomm_nume;
		private TextView find_provice;
		private TextView find_city;
		private TextView find_friendnume;
		private TextView item_finds_relation;
		private View find_imageview;
		private View item_find_item;

		public ViewHolder(View view) {
			item_finds_shuxingang = view.findViewById(R.id.item_finds_shuxingang);
			item_finds_image = (XCRoundImageViewByXfermode) view.findViewById(R.id.item_finds_image);
			item_finds_name = (TextView) view.findViewById(R.id.item_finds_name);
			item_finds_sex = (ImageView) view.findViewById(R.id.item_finds_sex);
			item_finds_distance = (TextView) view.findViewById(R.id.item_finds_distance);
			item_finds_adress = (TextView) view.findViewById(R.id.item_finds_adress);
			item_finds_age = (TextView) view.findViewById(R.id.item_finds_age);
			item_finds_time = (TextView) view.findViewById(R.id.item_finds_time);
			item_find_recomm_nume = (TextView) view.findViewById(R.id.item_find_recomm_nume);
			find_provice = (TextView) view.findViewById(R.id.find_provice);
			find_city = (TextView) view.findViewById(R.id.find_city);
			find_friendnume = (TextView) view.findViewById(R.id.find_friendnume);
			item_finds_relation = (TextView) view.findViewById(R.id.item_finds_relation);
			find_imageview = view.findViewById(R.id.find_imageview);
			item_find_item = view.findViewById(R.id.item_find_item);
		}

	}

}
