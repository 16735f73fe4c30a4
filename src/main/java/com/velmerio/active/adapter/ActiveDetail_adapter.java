/*
 * Fills one row per comment with avatar, nickname, time and text. Rows are recycled through a
 * ViewHolder kept in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.velmerio.active.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.ActiveDetailEntity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态详情的评论列表
 */
public class ActiveDetail_adapter extends MyBaseAdapter<ActiveDetailEntity> {
	private Context context;

	public ActiveDetail_adapter(Context context, List<ActiveDetailEntity> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_active_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row brings its holder, so only the data below is rebound.
			holder = (ViewHolder) convertView.getTag();
		}
		ActiveDetailEntity entity = list.get(position);
		// The avatar address is a fixed upload path plus the photo file name; display options for
		// head images come from BaseTools.
		ImageLoader.getInstance().displayImage("http://app-server.example/uploads/" + entity.photo, holder.comment_image,
				BaseTools.getHeardOptions());
		holder.comment_name.setText(entity.getNickname());
		// The create value is shown as received, without date formatting.
		holder.comment_time.setText(entity.create);
		// The comment text goes through SmileUtils.getSmiledText before display.
		holder.comment_content.setText(SmileUtils.getSmiledText(context, entity.description));
		return convertView;
	}

	/**
	 * Caches the four child views of one row.
	 */
	class ViewHolder {
		XCRoundImageViewByXfermode comment_image;
		TextView comment_name, comment_time, comment_content;

		public ViewHolder(View view) {
			comment_image = (XCRoundImageViewByXfermode) view.findViewById(R.id.comment_image);
			comment_name = (TextView) view.findViewById(R.id.comment_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_content = (TextView) view.findViewById(R.id.comment_content);
		}
	}
}
