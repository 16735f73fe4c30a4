/*
 * Lists recommendation requests, and each row shows a remote photo, a title and content, with two
 * click targets. Tapping the content opens the user's info screen. Tapping the request view sends
 * a GET that checks the username with the server. The network callback never starts an activity
 * itself: it posts a message with what 1 on a code of 1, and what 2 on any other code, a null
 * body, a parse error or a failure. The handler turns that message into extras on one shared
 * PerfectInfoActivity intent and starts it.
 */
package com.velmerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.bean.RecommRequestEntity;
import com.velmerio.bean.RecommendEntity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommRequestAdapter extends BaseAdapter {
	private Context context;
	private List<RecommRequestEntity> list;
	/**
	 * Created once and reused by every message, so extras put by an earlier message, such as
	 * recommend, stay on it for later starts.
	 */
	Intent intent = new Intent(UIUtils.getContext(), PerfectInfoActivity.class);

	public RecommRequestAdapter(Context context, List<RecommRequestEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Built without a looper argument, so it runs on the thread that constructs the adapter. The
	 * username extra is read from the usernume bundle key, which both message kinds carry.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			intent.putExtra("type", 1).putExtra("isuserinfo", true).putExtra("username", msg.getData().getString("usernume"));
			// what 1 marks a valid username: userStatus true plus a RecommendEntity whose username
			// and usernume both hold the row's username.
			if (msg.what == 1){
				intent.putExtra("userStatus",true);
				RecommendEntity recommend = new RecommendEntity();
				recommend.setUsername(msg.getData().getString("username"));
				recommend.setUsernume(msg.getData().getString("usernume"));
				intent.putExtra("recommend", recommend);
			}else if (msg.what == 2){
				intent.putExtra("userStatus",false);
				intent.putExtra("usernume", msg.getData().getString("usernume"));
			}

			context.startActivity(intent);
		}
	};

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null? 0 : list.size();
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
		ViewHolder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.messenger_button_send_blue_small, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The photo URL is the uploads path plus the entity's photo name, loaded with the options
		// from BaseTools.getHeardOptions.
		String imgUrl = "http://server.example/" + "uploads/"+ list.get(position).getPhoto();
		ImageLoader.getInstance().displayImage(imgUrl, holder.request_item_photo,BaseTools.getHeardOptions());
		holder.request_item_title.setText(list.get(position).getTitle());
		holder.request_item_content.setText(list.get(position).getContent());
		// Listeners are set on every bind, so a recycled view always acts on its current position.
		holder.linear_request_item_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfo_Activity.class);
				intent.putExtra("username",list.get(position).getUsername());
				// The nickname extra receives the username as well.
				intent.putExtra("nickname",list.get(position).getUsername());
				context.startActivity(intent);
			}
		});
		holder.request_item_request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://server.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=YOUR_SECRET";
				RequestParams rp = new RequestParams();
				// The row's username is the only query parameter added here.
				rp.put("username", list.get(position).getUsername());
				HttpUtil.get(url, rp, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Every branch below ends by sending one handler message, so each reply
						// leads to one PerfectInfoActivity start.
						if (response != null){
							try {
								if(response.getInt("code") == 1){
									Message msg = handler.obtainMessage();
									Bundle bundle =  new Bundle();
									msg.what = 1;
									bundle.putString("username", list.get(position).getUsername());
									bundle.putString("usernume", list.get(position).getUsername());
									msg.setData(bundle);
									handler.sendMessage(msg);
								}else {
									Message msg = handler.obtainMessage();
									Bundle bundle =  new Bundle();
									msg.what = 2;
									bundle.putString("usernume", list.get(position).getUsername());
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = handler.obtainMessage();
								Bundle bundle =  new Bundle();
								msg.what = 2;
								bundle.putString("usernume", list.get(position).getUsername());
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}else {
							Message msg = handler.obtainMessage();
							Bundle bundle =  new Bundle();
							msg.what = 2;
							bundle.putString("usernume", list.get(position).getUsername());
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						Message msg = handler.obtainMessage();
						Bundle bundle =  new Bundle();
						msg.what = 2;
						bundle.putString("usernume", list.get(position).getUsername());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				});
			}
		});

		return convertView;
	}

	/**
	 * Caches the five row views found in the inflated layout. The linear layout is the content
	 * click target, and the request text view starts the check.
	 */
	class ViewHolder{
		private ImageView request_item_photo;
		private TextView request_item_title;
		private TextView request_item_content;
		private TextView request_item_request;
		private LinearLayout linear_request_item_content;

		public ViewHolder(View view){
			linear_request_item_content = (LinearLayout) view.findViewById(R.id.item_myfriend_city);
			request_item_photo = (ImageView) view.findViewById(R.id.item_myfriend_locaname);
			request_item_title = (TextView) view.findViewById(R.id.realage);
			request_item_content = (TextView) view.findViewById(R.id.img_picture);
			request_item_request = (TextView) view.findViewById(R.id.item_myfriend_province);
		}
	}
}
