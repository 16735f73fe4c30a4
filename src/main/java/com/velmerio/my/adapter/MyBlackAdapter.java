/*
 * Shows the blacklisted users in a list, followed by two extra cells that only show an add icon
 * and a cancel icon. getCount adds those two cells to the entries, and getView picks the cell type
 * by comparing the position with the list size. setIsShowDelete turns the per-user delete icon on
 * or off for all visible rows at once. Tapping a delete icon posts that entry's username and id to
 * the server. On success the entry is removed from the shared list, the view is refreshed, a
 * global update flag is raised and the user is also removed from the chat SDK's blacklist.
 */
package com.velmerio.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.MyBlackEntity;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public class MyBlackAdapter extends BaseAdapter {

	/**
	 * Applies only to user rows; the two control cells always hide their delete icon.
	 */
	private boolean isShowDelete;
	List<MyBlackEntity> date;
	private Context context;
	BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
	private DialogProgress dp;
	/**
	 * The list is kept by reference, so a successful delete removes the entry from the caller's
	 * list as well.
	 */
	public MyBlackAdapter(List<MyBlackEntity> date, Context context) {
		this.date = date;
		this.context = context;
		// One progress dialog is shared by every row's delete request.
		dp = new DialogProgress(context,R.style.ColaProgress);
	}
	public void setIsShowDelete(boolean isShowDelete){
		this.isShowDelete = isShowDelete;
		// Redraws every visible row so each one reapplies the new delete-icon visibility.
		MyBlackAdapter.this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Two extra positions follow the entries: with 3 users the count is 5, position 3 is the
		// add cell and position 4 is the cancel cell.
		return date.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public XCRoundImageViewByXfermode blacklist_image;
		public ImageView blacklist_dele;
		public TextView blacklist_name;

		public ViewHolder(View view) {
			blacklist_image = (XCRoundImageViewByXfermode) view
					.findViewById(R.id.blacklist_image);
			blacklist_dele = (ImageView) view.findViewById(R.id.blacklist_dele);
			blacklist_name = (TextView) view.findViewById(R.id.blacklist_name);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_myblacklist_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored in the tag, so their views keep whatever state
			// the previous binding left.
			holder = (ViewHolder) convertView.getTag();
		}
		// Control cells hide the name but keep its space (INVISIBLE), so they stay aligned with
		// the user rows.
		if (position == date.size()) {
			holder.blacklist_image.setImageResource(R.drawable.blacklist_add);
			holder.blacklist_name.setVisibility(View.INVISIBLE);
		} else if (position == date.size() + 1) {
			holder.blacklist_image.setImageResource(R.drawable.blacklist_cancel);
			holder.blacklist_name.setVisibility(View.INVISIBLE);
		} else {
			holder.blacklist_name.setVisibility(View.VISIBLE);
			int width = holder.blacklist_image.getWidth();
			int height = holder.blacklist_image.getHeight();
			bitmapUtils.configDefaultBitmapMaxSize(width, height);
			bitmapUtils.configDefaultLoadingImage(R.drawable.smallloadinng);
			String uri = "http://friend-server.example/uploads/" + date.get(position).photo;
			bitmapUtils.display(holder.blacklist_image, uri);
			holder.blacklist_name.setText(date.get(position).nickname);
		}
		// Both checks are needed because a recycled control cell may have shown the icon while it
		// was a user row, and the other way round.
		if(position !=date.size() && position !=date.size() + 1){
			holder.blacklist_dele.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		}
		if(position == date.size() || position == date.size() + 1){
			holder.blacklist_dele.setVisibility(View.GONE);
		}
		final ViewHolder finalHolder = holder;
		// The listener captures this position, so a click deletes the entry that was bound when
		// the row was last drawn.
		holder.blacklist_dele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://friend-server.example/index.php?g=api&m=UserBlackList&a=deleteBlackList";
				RequestParams params = new RequestParams();
				// If reading the entry fails, the click ends here before the dialog is shown or
				// any request is sent.
				try {
					params.addBodyParameter("username", date.get(position).getUsername());
				} catch (Exception e) {
					return;
				}
				dp.show();
				params.addBodyParameter("id", date.get(position).getId()+"");
				HttpUtils httpuUtils = UIUtils.getHttpuUtils();
				httpuUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dp.dismiss();
						UIUtils.MakeText("连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dp.dismiss();
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							// A code of 1 means the server deleted the entry; any other code shows
							// the failure toast and leaves the list unchanged.
							if (code==1) {
								notifyDataSetChanged();
								UIUtils.MakeText("删除成功");
								// The removed entry is kept so its target username can be passed
								// to the chat SDK below.
								MyBlackEntity removed = date.remove(position);
								if (position == date.size()|| position == (date.size() + 1)) {
									finalHolder.blacklist_name.setVisibility(View.INVISIBLE);
			                    }
								MyBlackAdapter.this.notifyDataSetChanged();
								// Application-wide flag raised after a successful removal.
								BaseApplication.UpdateInfo = true;
								EMContactManager.getInstance().deleteUserFromBlackList(removed.getTargetusername());// 将username从黑名单移除
							}else {
								UIUtils.MakeText("删除失败");
							}
						} catch (Exception e) {
						}
						
					}
				});
			}
		});
		return convertView;
	}
}
