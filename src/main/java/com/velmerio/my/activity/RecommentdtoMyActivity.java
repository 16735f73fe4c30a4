/*
 * Shows a paged, pull-to-refresh list of entries fetched from a server endpoint for the current
 * user, where each row shows another user's profile summary and their recommendation text.
 * onCreate wires the pull list, then initDate shows a progress dialog and getDate requests the
 * page held in the shared page counter. The pull gestures reset or advance that counter before
 * requesting again. A successful response is parsed into date, which initView appends to the
 * accumulated dates list that backs the adapter. Tapping a row opens that user's profile, and
 * long-pressing offers to delete the entry on the server and drop it from the list.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.actionSheet.ActionSheetDialog.OnSheetItemClickListener;
import com.velmerio.view.actionSheet.ActionSheetDialog.SheetItemColor;
import com.velmerio.view.progress.DialogProgress;
import com.velmerio.view.pulltorefresh.PullToRefreshBase;
import com.velmerio.view.pulltorefresh.PullToRefreshBase.Mode;
import com.velmerio.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.velmerio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐给我的人
 */
public class RecommentdtoMyActivity extends Activity implements
		OnRefreshListener2<ListView> {
	/**
	 * Created by the first initView and kept afterwards, so later pages only notify it instead of
	 * replacing the list view's adapter.
	 */
	private MyAdapter adapter;
	@ViewInject(R.id.commend_my)
	private View commend_my;
	private DialogProgress dp;
	private ListView listview;
	private DisplayImageOptions options;
	@ViewInject(R.id.recommto_pull_list)
	private PullToRefreshListView pull_list;
	private String username;
	/**
	 * Holds only the most recently fetched page; it is cleared and then replaced on every
	 * successful response.
	 */
	private List<MyRecommentEntity> date = new ArrayList<MyRecommentEntity>();
	/**
	 * Accumulates every page shown so far and is the list the adapter is built on, so it must be
	 * changed in place rather than reassigned or the adapter would stop seeing updates.
	 */
	private List<MyRecommentEntity> dates = new ArrayList<MyRecommentEntity>();
	/**
	 * One-based page number sent with each request: pull-down sets it to 1, pull-up increments it,
	 * and failed or empty responses step it back.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommentdto_my);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		username = UIUtils.getUsername();
		dp = new DialogProgress(this, R.style.ColaProgress);
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).showImageOnLoading(R.drawable.person1)
				// if url is empty, will use this image
				.showImageForEmptyUri(R.drawable.person1)
				// if load fail,will use this image
				.showImageOnFail(R.drawable.person1).considerExifParams(true)
				// image scale type
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// image can show round use this
				.displayer(new RoundedBitmapDisplayer(20))
				// image of loading show a animation
				.displayer(new FadeInBitmapDisplayer(300)).build();
		listview = pull_list.getRefreshableView();
		registerForContextMenu(listview);
		// BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
		// below through the listener set on the next line.
		pull_list.setMode(Mode.BOTH);
		pull_list.setOnRefreshListener(this);
		// Only this first load shows the blocking progress dialog; loads started by a pull rely on
		// the pull view's own indicator, which the callbacks end with onRefreshComplete.
		initDate();
		commend_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.MakeText("亲友团人数太少？那就快去邀请亲友！");
			}
		});

	}

	private void initDate() {
		dp.show();
		getDate();
	}



	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Public with a single View parameter, the signature Android requires for click handlers named
	 * in layout XML; it just closes the screen.
	 */
	public void up(View view) {
		RecommentdtoMyActivity.this.finish();
	}

	/**
	 * Sends the current page number with a fixed page size of 10 for the current username; callers
	 * adjust page before calling, so the request always reflects the latest counter.
	 */
	public void getDate() {
		String urlString = "http://app.example"
				+ "/index.php?g=api&m=UserResource&a=resourceList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("pagesize", "10");

		UIUtils.getHttpuUtils().send(HttpMethod.GET, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the increment made by a pull-up so the next pull-up retries the
						// same page; for example, a failed request for page 3 leaves page at 2.
						page--;
						dp.dismiss();
						pull_list.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pull_list.onRefreshComplete();
						dp.dismiss();
						// The previous page is dropped before parsing, so initView only appends
						// what this response holds.
						if (date != null) {
							date.clear();
						}

						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							// Code 1 means the response carries a page; on page 1 the accumulated
							// rows are cleared first, so a pull-down replaces the list instead of
							// appending to it.
							if (object.getInt("code") == 1) {
								if (page == 1) {
									dates.clear();
								}
								date = MyRecommentJson.getMyrecomment(object);
								initView();
							} else {
								// Any other code counts as no more data and rolls the counter
								// back; for example, an empty page 3 sets page to 2 and shows the
								// toast, while an empty page 2 sets it to 1 and shows none.
								page--;
								if (page != 1) {
									UIUtils.MakeText("没有更多数据了");
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getDate();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before requesting; the failure and empty-response paths in getDate step it back
		// again.
		page++;
		getDate();
	}

	/**
	 * 
	 * 初始化显示
	 */
	public void initView() {

		// Appends the fresh page onto dates; because the adapter holds that same list,
		// notifyDataSetChanged is enough to show the new rows.
		for (int i = 0; i < date.size(); i++) {
			dates.add(date.get(i));
		}
		if (adapter == null) {
			adapter = new MyAdapter(dates);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @Description:适配器
	 * @Package com.velmerio.my.activity
	 */
	private class MyAdapter extends MyBaseAdapter<MyRecommentEntity> {
		/**
		 * Shared across calls and reassigned at the start of every getView, so it only ever refers
		 * to the row currently being bound.
		 */
		View view;
		private BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();

		public MyAdapter(List<MyRecommentEntity> list) {
			super(list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is given; each child view is still looked up again
			// on every call since no holder is kept.
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.item_her_allrecommend_my);
			} else {
				view = convertView;
			}

			final MyRecommentEntity myRecommentEntity = list.get(position);
			View item_her_allrecommend_my_item = view
					.findViewById(R.id.item_her_allrecommend_my_item);
			ImageView item_her_allrecommend_my_man = (ImageView) view
					.findViewById(R.id.item_her_allrecommend_my_man);
			ImageView item_her_allrecommend_my_woman = (ImageView) view
					.findViewById(R.id.item_her_allrecommend_my_woman);
			LinearLayout item_friendoffriend_sex_linear = (LinearLayout) view
					.findViewById(R.id.item_friendoffriend_sex_linear);
			TextView realname = (TextView) view.findViewById(R.id.realname);
			TextView recommendText = (TextView) view
					.findViewById(R.id.item_recommenttome_world);// 推荐语
			TextView item_her_allrecommend_my_province = (TextView) view
					.findViewById(R.id.item_her_allrecommend_my_province);
			TextView item_her_allrecommend_my_city = (TextView) view
					.findViewById(R.id.item_her_allrecommend_my_city);
			TextView item_her_allrecommend_my_age = (TextView) view
					.findViewById(R.id.item_her_allrecommend_my_age);
			XCRoundImageViewByXfermode item_recommend_image = (XCRoundImageViewByXfermode) view
					.findViewById(R.id.item_recommend_image);

			// 判断性别
			if (myRecommentEntity.getGender().equals("1")) {
				// Gender "1" gets the male background and icon, "2" the female ones; any other
				// value leaves whatever styling a recycled row last had.
				item_friendoffriend_sex_linear
						.setBackgroundResource(R.drawable.my_friend_man_button);
				item_her_allrecommend_my_man.setVisibility(View.VISIBLE);
				item_her_allrecommend_my_woman.setVisibility(View.GONE);
			} else if (myRecommentEntity.getGender().equals("2")) {

				item_friendoffriend_sex_linear
						.setBackgroundResource(R.drawable.my_friend_woman_button);
				item_her_allrecommend_my_man.setVisibility(View.GONE);
				item_her_allrecommend_my_woman.setVisibility(View.VISIBLE);
			}
			item_her_allrecommend_my_province.setText(myRecommentEntity
					.getProvincename());
			item_her_allrecommend_my_city.setText(myRecommentEntity
					.getCityname());
			item_her_allrecommend_my_age.setText(myRecommentEntity.getAge());
			int width = item_recommend_image.getWidth();
			int height = item_recommend_image.getHeight();
			// Caps the decoded bitmap size at the image view's current width and height before
			// loading the photo.
			bitmapUtils.configDefaultBitmapMaxSize(width, height);
			// The image address is the uploads path joined with the entry's photo field.
			bitmapUtils.display(item_recommend_image, "http://app.example"
					+ "/uploads/" + myRecommentEntity.photo);
			recommendText.setText("推荐语:" + myRecommentEntity.memo);
			realname.setText(myRecommentEntity.nickname + "推荐了我");
			item_her_allrecommend_my_item
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the profile of the entry's ownerid, passed under the extra key
							// "username".
							Intent intent = new Intent(
									RecommentdtoMyActivity.this,
									UserInfo_Activity.class);
							intent.putExtra("username",
									myRecommentEntity.ownerid);
							startActivity(intent);
						}
					});
			item_her_allrecommend_my_item
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							new ActionSheetDialog(RecommentdtoMyActivity.this)
									.builder()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("删除推荐内容",
											SheetItemColor.Blue,
											new OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													// The delete request names the row's ownerid as
													// username and the current user as resourcename.
													String url = "http://app.example"
															+ "/index.php?g=api&m=UserResource&a=deluserresource";
													RequestParams params = new RequestParams();
													params.addQueryStringParameter(
															"username",
															myRecommentEntity.ownerid);
													params.addQueryStringParameter(
															"resourcename",
															username);
													UIUtils.getHttpuUtils().send(
															HttpMethod.GET,
															url, params,
															new RequestCallBack<String>() {
																@Override
																public void onFailure(
																		HttpException error,
																		String msg) {
																	UIUtils.MakeText("网络连接失败");
																}

																@Override
																public void onSuccess(
																		ResponseInfo<String> responseInfo) {
																	try {
																		JSONObject jsonObject = new JSONObject(
																				responseInfo.result);
																		String code = jsonObject
																				.getString("code");
																		if (code.equals("1")) {
																			// On code "1" the global update flag is set, the row
																			// at the position captured when this row was bound
																			// is removed from the adapter's list, and result
																			// code 100 is set for the calling screen.
																			BaseApplication.UpdateInfo = true;

																			list.remove(position);
																			adapter.notifyDataSetChanged();
																			setResult(100);
																		}
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															});
												}
											}).show();
							// Returning true consumes the long press, so the row's click listener
							// does not also fire.
							return true;
						}
					});

			return view;
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	class ViewHolder {

	}

}
