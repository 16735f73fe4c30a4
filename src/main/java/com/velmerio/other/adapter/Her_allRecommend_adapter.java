/*
 * Binds MyRecommentEntity records into rows of the item_her_allrecommend_my layout. Each row shows
 * the nickname followed by "推荐", with the age, place, status, gender and recommendation text.
 * Photos load through Universal Image Loader using options from BaseTools. A tap opens
 * UserInfo_Activity with the entry's ownerid as the "username" extra, so the profile opened is the
 * one that ownerid names, not the one that getUsername names.
 */
package com.velmerio.other.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.CircleView;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 恋友的个人页面
 */
public class Her_allRecommend_adapter extends BaseAdapter {
	private Context context;
	private List<MyRecommentEntity> list;

	/**
	 * The list is kept by reference; rows always read from it by position at bind and click time.
	 */
	public Her_allRecommend_adapter(Context context, List<MyRecommentEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a new row is inflated; a recycled row reuses the ViewHolder held in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_her_allrecommend_my, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// "推荐" is appended to the nickname, so a nickname "A" shows "A推荐".
		viewHolder.realname.setText(list.get(position).nickname + "推荐");
		viewHolder.item_her_allrecommend_my_age.setText(list.get(position).getAge());
		// City and province are written as they are, so an empty value leaves the field blank;
		// there is no "未知" fallback in this adapter.
		viewHolder.item_her_allrecommend_my_city.setText(list.get(position).getCityname());
		viewHolder.item_her_allrecommend_my_province.setText(list.get(position).getProvincename());

		// Status "0" shows "单" and "1" shows "非". Any other value, including an empty string,
		// shows "未".
		if (list.get(position).getStatus().equals("0")) {
			viewHolder.item_her_allrecommend_my_status.setText("单");
		} else if (list.get(position).getStatus().equals("1")) {
			viewHolder.item_her_allrecommend_my_status.setText("非");
		} else {
			viewHolder.item_her_allrecommend_my_status.setText("未");
		}
		// The man and woman icons are switched and the background is changed only for "1" and "2".
		// Any other value leaves the recycled row's previous icons and background.
		if (list.get(position).getGender().equals("1")) {
			viewHolder.item_her_allrecommend_my_man.setVisibility(View.VISIBLE);
			viewHolder.item_her_allrecommend_my_woman.setVisibility(View.GONE);

			viewHolder.item_friendoffriend_sex_linear.setBackgroundResource(R.drawable.my_friend_man_button);
		} else if (list.get(position).getGender().equals("2")) {
			viewHolder.item_her_allrecommend_my_man.setVisibility(View.GONE);
			viewHolder.item_her_allrecommend_my_woman.setVisibility(View.VISIBLE);
			viewHolder.item_friendoffriend_sex_linear.setBackgroundResource(R.drawable.my_friend_woman_button);
		}
		viewHolder.recommendText.setText("推荐语：" + list.get(position).getMemo());
		// The photo URL is the uploads path plus getPhoto(). It is loaded into the round image
		// view with the options from BaseTools.getHeardOptions().
		ImageLoader.getInstance().displayImage("http://service.example/uploads/" + list.get(position).getPhoto(), viewHolder.item_recommend_image, BaseTools.getHeardOptions());
		// position is final, so the listener reads list.get(position) at click time. The extra
		// comes from ownerid, not from the entry's username.
		viewHolder.item_her_allrecommend_my_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), UserInfo_Activity.class);
				intent.putExtra("username", list.get(position).ownerid);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row. The status view is a CircleView that
	 * shows a single character: "单", "非" or "未".
	 */
	class ViewHolder {
		private TextView item_her_allrecommend_my_age;// 年龄
		private TextView item_her_allrecommend_my_city;// 市
		private TextView item_her_allrecommend_my_province;// 省
		private XCRoundImageViewByXfermode item_recommend_image;
		private ImageView item_her_allrecommend_my_man;
		private ImageView item_her_allrecommend_my_woman;
		private LinearLayout item_friendoffriend_sex_linear;
		private CircleView item_her_allrecommend_my_status;// 表示状态的(例如：单、非、未)
		private TextView recommendText;// 推荐语
		private TextView realname;
		private View item_her_allrecommend_my_item;

		public ViewHolder(View view) {
			realname = (TextView) view.findViewById(R.id.realname);
			recommendText = (TextView) view.findViewById(R.id.item_recommenttome_world);
			item_recommend_image = (XCRoundImageViewByXfermode) view.findViewById(R.id.item_recommend_image);
			item_her_allrecommend_my_item = view.findViewById(R.id.item_her_allrecommend_my_item);
			item_her_allrecommend_my_status = (CircleView) view.findViewById(R.id.item_her_allrecommend_my_status);
			item_friendoffriend_sex_linear = (LinearLayout) view.findViewById(R.id.item_friendoffriend_sex_linear);
			item_her_allrecommend_my_man = (ImageView) view.findViewById(R.id.item_her_allrecommend_my_man);
			item_her_allrecommend_my_woman = (ImageView) view.findViewById(R.id.item_her_allrecommend_my_woman);
			item_her_allrecommend_my_age = (TextView) view.findViewById(R.id.item_her_allrecommend_my_age);
			item_her_allrecommend_my_province = (TextView) view.findViewById(R.id.item_her_allrecommend_my_province);
			item_her_allrecommend_my_city = (TextView) view.findViewById(R.id.item_her_allrecommend_my_city);
		}
	}

}
