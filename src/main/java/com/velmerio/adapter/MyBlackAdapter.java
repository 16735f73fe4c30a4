/*
 * Backs an adapter view of blocked users and adds two fixed cells after them. getCount reports the
 * entries plus two. getView fills entry rows with the remote photo and nickname, and fills the two
 * trailing rows with fixed images and no name. A shared isShowDelete flag, changed through
 * setIsShowDelete, decides whether entry rows show their delete icon. Tapping that icon posts the
 * entry's username and id; on a code of 1 the user also leaves the Easemob blacklist, the entry is
 * removed from the shared list and all rows are redrawn.
 */
package com.velmerio.adapter;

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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public class MyBlackAdapter extends BaseAdapter {
	/**
	 * Read by getView for entry rows only, because the two fixed cells always hide the icon.
	 */
	private boolean isShowDelete; // 标记是否显示
	private Context context;
	List<MyBlackEntity> date;
	BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
	/**
	 * One progress dialog shared by all rows, shown while a delete request runs and dismissed on
	 * both success and failure.
	 */
	private DialogProgress dp;

	public MyBlackAdapter(List<MyBlackEntity> date, Context context) {
		this.date = date;
		this.context = context;
		dp = new DialogProgress(context, R.style.ColaProgress);

	}

	public void setIsShowDelete(boolean isShowDelete){
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_retrievepsw1, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions past the entries are fixed cells: with three entries, positions 0 to 2 show
		// entities, 3 shows bigloading1 and 4 shows blacklist.
		if(position==date.size()){
			holder.blacklist_image.setImageResource(R.drawable.bigloading1);
			holder.blacklist_name.setVisibility(View.INVISIBLE);

		}else if(position==date.size()+1){
			holder.blacklist_image.setImageResource(R.drawable.blacklist);
			holder.blacklist_name.setVisibility(View.INVISIBLE);
		}else{
			holder.blacklist_name.setVisibility(View.VISIBLE);
			// Limits decoded bitmaps to the image view's current size, and sets the loading image
			// before display so it shows until the photo arrives.
			int imageWidth = holder.blacklist_image.getWidth();
			int imageHeight = holder.blacklist_image.getHeight();

			// 设置图片的宽高
			bitmapUtils.configDefaultBitmapMaxSize(imageWidth, imageHeight);
			bitmapUtils.configDefaultLoadingImage(R.drawable.select_comment_middle);
			String url = "http://server.example/" + "uploads/"+ date.get(position).photo;
			bitmapUtils.display(holder.blacklist_image, url);

			holder.blacklist_name.setText(date.get(position).nickname);

		}

		// The icon's visibility is set on every bind because a recycled view can arrive from
		// either kind of row.
		if(position!=date.size()&&position!=date.size()+1){
			holder.blacklist_dele.setVisibility(isShowDelete ? View.VISIBLE:View.GONE);
		}

		if(position==date.size()||position==date.size()+1){
			//邀请添加黑名单和批量删除的图片不显示限制条件
			holder.blacklist_dele.setVisibility(View.GONE);

		}

		final ViewHolder holder1 = holder;
		holder.blacklist_dele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://server.example/index.php?g=api&m=UserBlackList&a=deleteBlackList";
				RequestParams params = new RequestParams();
				// If reading the username throws, the click ends here before the dialog is shown.
				try {
					params.addBodyParameter("username", date.get(position).getUsername());
				} catch (Exception e) {
					return;
				}

				dp.show();
				params.addBodyParameter("id", date.get(position).getId() + "");
				UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dp.dismiss();

						try {
							JSONObject jo = new JSONObject(arg0.result);
							// A code of 1 means the delete succeeded; any other code, or a body
							// that fails to parse, leaves the list as it was.
							if (jo.getInt("code") == 1) {
								BaseApplication.UpdateInfo = true;
								EMContactManager.getInstance()
										.deleteUserFromBlackList(
												date.get(position).getTargetusername());
								// position was captured when the row was bound. Deleting index 2
								// of three entries leaves size 2, so this view now sits on a fixed
								// cell and its name is hidden.
								date.remove(position);
								if(position==date.size()||position==date.size()+1){
									holder1.blacklist_name.setVisibility(View.INVISIBLE);
								}

								notifyDataSetChanged();
								UIUtils.MakeText("删除成功");
							} else {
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

	@Override
	public int getCount() {
		// Two fixed cells follow the entries, so an empty list still yields two rows.
		return date.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Only positions below date.size() have an entity; the two fixed cells have none.
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds the row's three views once per inflated layout and is kept on the view's tag for
	 * reuse.
	 */
	class ViewHolder{
		public XCRoundImageViewByXfermode blacklist_image;
		public ImageView blacklist_dele;
		public TextView blacklist_name;


		public ViewHolder(View view){
			blacklist_image = (XCRoundImageViewByXfermode) view.findViewById(R.id.userinfo_cityname);
			blacklist_dele = (ImageView) view.findViewById(R.id.userinfo_xingzuo);
			blacklist_name = (TextView) view.findViewById(R.id.userinfo_single);
		}
	}

}
