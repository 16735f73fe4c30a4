/*
 * Builds the signed-in user's profile screen, loads its data from the server and lets the user
 * change their head image. initview inflates the outer frame, then fires the photo-list and
 * profile requests. loadingView binds the inner profile widgets that those request callbacks later
 * fill, so its fields must be set before a response arrives. A new head image goes gallery or
 * camera, then the crop screen, then getImageToView, then uploadMyUserInfo, with each step chained
 * through onActivityResult by request code. Clicks are routed through MyOnClickListener to other
 * screens, and some of them return a result that reloads the photos.
 */
package com.velmerio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.PathUtil;
import com.velmerio.R;
import com.velmerio.other.adapter.HorizontalGridAdapter;
import com.velmerio.other.adapter.RelationHorizontalAdapter;
import com.velmerio.application.BaseApplication;
import com.velmerio.base.BaseFragment;
import com.velmerio.bean.FootmarkEntity;
import com.velmerio.bean.MyInfoEntity;
import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.bean.PhotosBean;
import com.velmerio.json.MyRecommentJson;
import com.velmerio.my.activity.MyBlacklistActivity;
import com.velmerio.my.activity.MyFansActivity;
import com.velmerio.my.activity.MyFollowActivity;
import com.velmerio.my.activity.MyInfoActivity;
import com.velmerio.my.activity.MyPhotosActivity;
import com.velmerio.my.activity.MyReijiActivity;
import com.velmerio.my.activity.MySignatureActivity;
import com.velmerio.my.activity.RecommentdtoMyActivity;
import com.velmerio.my.activity.SettingActivity;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.LoadingPage;
import com.velmerio.userinfo.activity.Her_resource_Activitys;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCiachoFragment extends BaseFragment {
	private View view;
	private Button logout_btn;
	private ImageView touxiang;
	private TextView my_signature;
	private TextView my_single_friend_nume;
	private TextView my_friend_group_nume;
	private TextView my_come_friend_nume;
	private TextView my_fans_nume;
	private TextView my_atten_nume;
	private TextView my_black_nume;
	private TextView realname;
	private TextView my_age;
	private TextView my_phone_nume;
	private HorizontalScrollView my_photos;
	private LinearLayout grid_phone_linear;
	private View my_photos_isnull;
	private FrameLayout mycicho_fragment;
	private GridView id_gallery;
	private MyInfoEntity myInfo;
	private RelationHorizontalAdapter mAdapter;
	/**
	 * Request codes that onActivityResult switches on: 20 is a gallery pick, 21 is a camera shot
	 * and 22 is the cropped result.
	 */
	private static final int IMAGE_REQUEST_CODE = 20;
	private static final int CAMERA_REQUEST_CODE = 21;
	private static final int RESULT_REQUEST_CODE = 22;
	private static final int CAMERA_OPEN = 10;
	private static final int IMAGE_OPEN = 11;
	private String imagefilePath = "/sdcard/com.velmerio/image/HeadImage.jpg";
	private String filePath = "/sdcard/com.velmerio/image/";
	private String Imagefile;
	private File imageFile;
	private String absolutePath;
	File file;
	Bitmap photo;
	DialogProgress dp;
	String picPath;
	private String cachepath;
	/**
	 * mDatas is rebuilt from each photo-list response, and newDatas is a copy of it that is handed
	 * to the grid adapter.
	 */
	private List<FootmarkEntity> date = new ArrayList<FootmarkEntity>();
	private List<PhotosBean> mDatas = new ArrayList<PhotosBean>();
	private List<PhotosBean> newDatas = new ArrayList<PhotosBean>();
	/**
	 * Set once a cropped image has been written to Imagefile, so that uploadMyUserInfo attaches
	 * the file to the request.
	 */
	private boolean UPTOUXIANG = false;
	/**
	 * Column width of the photo strip in pixels, which initHerPhotos uses to size the grid.
	 */
	private int cWidth = UIUtils.dip2px(80);
	private int cWidths = UIUtils.dip2px(80);
	private int hSpacing = 10;

	@Override
	public View onCreateSuccessedView() {
		// initview must run first because it creates the frame that loadingPage is added to and
		// the dialog that initloadinfo shows.
		initview();
		
		// loadingPage is inherited from BaseFragment and is placed inside the frame that initview
		// cleared.
		if (loadingPage != null) {
			mycicho_fragment.addView(loadingPage);
		}
		return view;
	}

	/**
	 * Creates the progress dialog before initloadinfo calls show on it, and starts the photo and
	 * profile requests in parallel.
	 */
	private void initview() {
		dp = new DialogProgress(getActivity(), R.style.ColaProgress);
		cachepath = PathUtil.getInstance().getImagePath() + "/roundimage.jpg";
		view = UIUtils.inflate(R.layout.layout_error);
		logout_btn = (Button) view.findViewById(R.id.item_her_recommend_city);
		logout_btn.setOnClickListener(new BtnOnClickListener());
		view.findViewById(R.id.btn_title_right).setOnClickListener(
				new MyOnClickListener());
		mycicho_fragment = (FrameLayout) view
				.findViewById(R.id.item_her_recommend_imageview);
		// Clears the frame so the only child it ends up holding is the loadingPage added in
		// onCreateSuccessedView.
		mycicho_fragment.removeAllViews();
		
		initHerPhotos();
		initloadinfo();

	}

	/**
	 * Counts fans by asking for page 1 with up to 100 entries and showing the size of the parsed
	 * list, so the shown number is the length of that one page.
	 */
	private void initfansnum() {
		String urlString = "http://app.example/index.php?g=api&m=Userservice&a=getfansroster";
		RequestParams params = new RequestParams();

		params.put("username", UIUtils.getUsername());
		params.put("page", "1");
		params.put("pagesize", "100");
		HttpUtil.get(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				List<MyRecommentEntity> myrecomment;
				try {
					myrecomment = MyRecommentJson.getMyrecomment(response);
					// An empty list and a list of N entries both end as "N人"; any parse error is
					// swallowed and leaves the text unchanged.
					if (myrecomment.size() == 0) {
						my_fans_nume.setText("0人");
					} else {
						my_fans_nume.setText(myrecomment.size() + "人");

					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}

		});
	}

	/**
	 * Always reports success, so the base class never shows an error or empty state for this
	 * screen.
	 */
	public LoadingPage.ResultState onLoad() {
		return LoadingPage.ResultState.STATE_SUCCESSED;
	}

	/**
	 * Inflates the profile body and binds every widget field that the request callbacks write to.
	 * Each clickable view shares one MyOnClickListener, which dispatches on the view id.
	 */
	@Override
	public View loadingView() {
		View view = UIUtils.inflate(R.layout.activity_index_gallery__relation_item2);

		touxiang = (ImageView) view.findViewById(R.id.login_next);
		my_signature = (TextView) view.findViewById(R.id.btn_setting);
		my_single_friend_nume = (TextView) view.findViewById(R.id.main_top_top);
		my_friend_group_nume = (TextView) view
				.findViewById(R.id.main_buttom_top);
		my_atten_nume = (TextView) view.findViewById(R.id.my_age);
		my_fans_nume = (TextView) view.findViewById(R.id.grid_phone_linear);
		my_come_friend_nume = (TextView) view.findViewById(R.id.touxiang);
		my_black_nume = (TextView) view.findViewById(R.id.id_gallery);
		realname = (TextView) view.findViewById(R.id.activity_login2_register);
		my_age = (TextView) view.findViewById(R.id.layout_main);
		id_gallery = (GridView) view.findViewById(R.id.main_bottom);
		my_phone_nume = (TextView) view.findViewById(R.id.mainLayout);
		my_phone_nume.setOnClickListener(new MyOnClickListener());
		my_photos_isnull = view.findViewById(R.id.btn_container_home);
		my_photos = (HorizontalScrollView) view.findViewById(R.id.my_photos);
		grid_phone_linear = (LinearLayout) view
				.findViewById(R.id.fragment_container);
		touxiang.setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.btn_message).setOnClickListener(
				new MyOnClickListener());
		grid_phone_linear.setOnClickListener(new MyOnClickListener());
		view.findViewById(R.id.unread_number).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.whole_zhezhao).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.btn_container_find).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.main_top_buttom).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.main_buttom_buttom).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.realname).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.my_phone_nume).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.my_photos).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.btn_find).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.btn_container_message).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.btn_home).setOnClickListener(
				new MyOnClickListener());
		
		return view;

	}

	/**
	 * When BaseApplication.UpdateInfo is set, for example after an edit screen, the profile is
	 * fetched again. The success callback clears the flag, so later resumes skip the fetch.
	 */
	@Override
	public void onResume() {
		if (BaseApplication.UpdateInfo) {
			initloadinfo();
		}
		
		MobclickAgent.onPageStart("MainScreen");
		super.onResume();
	}

	/**
	 * Offers two choices in an action sheet. The first picks any image through ACTION_GET_CONTENT
	 * with request 20. The second takes a photo with request 21.
	 */
	public void xiugaitouxiang() {
		new ActionSheetDialog(getActivity()).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, IMAGE_REQUEST_CODE);
					}
				}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 判断存储卡是否可以用，可用进行存储
						if (hasSdcard()) {
							// The camera writes to roundimage.jpg at the external storage root,
							// which is the same path that the request-21 branch of
							// onActivityResult reads back.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"roundimage.jpg")));
						}
						// Without a mounted card no output file is given, and the request-21
						// handler then shows a no-card message instead of cropping.
						startActivityForResult(intent, CAMERA_REQUEST_CODE);
					}
				}).show();
	}
	/**
	 * Loads the user's profile with the current username as both the viewed user and the viewer.
	 * It fills the counters, head image, name, age and signature, and caches the nickname and
	 * photo URL in shared preferences.
	 */
	private void initloadinfo() {

		// The dialog is dismissed in both callbacks; on success this happens before parsing, so a
		// parse error cannot leave it showing.
		dp.show();

		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		String url = "http://app.example/index.php?g=api&m=userservice&a=userview&secret="
				+ "YOUR_SECRET";
		params.addQueryStringParameter("username",
				UIUtils.getUsername());
		params.addQueryStringParameter("interviewer",
				UIUtils.getUsername());
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						dp.dismiss();
						UIUtils.MakeText("与服务器连接超时，请检查网络");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared on any successful HTTP reply, even when the server code is not
						// 1.
						BaseApplication.UpdateInfo = false;
						try {
							dp.dismiss();
							
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only a code that parses to 1 fills the views; any other code shows a
							// failure toast, and a non-numeric code throws into the empty catch
							// block.
							if (Integer.parseInt(jsonObject.getString("code")) == 1) {

								myInfo = UIUtils.json2Bean(
										jsonObject.getString("data"),
										MyInfoEntity.class);
								my_single_friend_nume.setText(myInfo
										.getNumber());
								my_friend_group_nume.setText(myInfo
										.getRelation_num());
								my_come_friend_nume.setText(myInfo
										.getVisit_num());
								my_atten_nume
										.setText(String.valueOf(myInfo.getFocus_num()));
								my_black_nume.setText(String.valueOf(myInfo.getBlack_num()));
								my_fans_nume
										.setText(myInfo.getFans_num());
								// The head-image URL is the uploads base plus the photo field, and
								// this same string is stored as userphoto below.
								String url = "http://app.example/uploads/"
										+ myInfo.photo;

								ImageLoader
										.getInstance()
										.displayImage(
												url,
												touxiang,BaseTools.getHeardOptions());
								realname.setText(myInfo.realname);
								my_age.setText(myInfo.getAge() + "岁");
								// The signature counts as empty when it is empty or made only of
								// spaces, so "   " shows the fallback text. Replacing only spaces
								// means a tab still counts as content.
								if(!TextUtils.isEmpty(myInfo.vcard.signature) &&! myInfo.vcard.signature.replace(" ", "").equals(""))
									my_signature.setText(SmileUtils.getSmiledText(getActivity(), myInfo.vcard.signature));
								else
									my_signature.setText("这家伙很懒，什么也没有留下！");
								// commit writes synchronously, so other screens that read usernick
								// and userphoto afterwards see the new values.
								SharedPreferences.Editor edit = UIUtils.getSpf().edit();
								edit.putString("usernick", myInfo.realname);
								edit.putString("userphoto", url);
								edit.commit();

							} else {
								UIUtils.MakeText("获取信息失败");
							}

						} catch (Exception e) {
						}

					}

				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * Two independent checks. First, a result code of 101 from any child screen, such as the photo
	 * screen opened with request 300, reloads the photo strip. Second, the request code picks the
	 * next step in the head-image chain.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 101) {
			initHerPhotos();
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			// A cancelled camera shot stops the chain here, while a cancelled gallery pick is
			// caught by the null-data check above.
			if (resultCode != Activity.RESULT_OK) { // 取消了拍照
				break;
			}
			if (hasSdcard()) {
				File tempFile = new File(
						Environment.getExternalStorageDirectory()
								+ "/roundimage.jpg");
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				UIUtils.MakeText("没有存储卡");
			}
			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				getImageToView(data);
			}
			break;
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 300 by 300 and returned inline as a
	 * bitmap. The result comes back under request 22.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// Because return-data is true, getImageToView reads the bitmap from the extras under
		// "data" rather than from a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 上传个信息
	 */
	private void uploadMyUserInfo() {
		// Posts the username and the stored app_key, plus the saved head-image file when
		// UPTOUXIANG is set and Imagefile is non-null.
		String urlString = "http://app.example/index.php?g=api&m=userservice&a=updateuser";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		if (UPTOUXIANG && Imagefile != null) {
			params.addBodyParameter("file", new File(Imagefile));
		}
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addBodyParameter("app_key",
				UIUtils.getSpf().getString("app_key", ""));
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		httpuUtils.send(HttpRequest.HttpMethod.POST, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						UIUtils.MakeText("连接失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// On code 1 the view shows the local cropped bitmap, so no new
							// download is needed after the upload.
							if (Integer.parseInt(json.getString("code")) == 1) {
								UIUtils.MakeText("修改成功");
								Drawable d = new BitmapDrawable(photo);
								touxiang.setImageDrawable(d);
							} else {
								UIUtils.MakeText("上传失败");
							}

						} catch (Exception e) {
							System.out.println(e);
						}

					}

				});
	}

	private class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Does nothing until myInfo has loaded, so taps made before the profile response arrives are
	 * ignored.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (myInfo != null) {
				switch (v.getId()) {
				case R.id.btn_title_right:
					startActivity(new Intent(UIUtils.getContext(),
							SettingActivity.class));
					break;
				case R.id.login_next:
					xiugaitouxiang();
					break;
				// This and the photo-strip container both open the photo screen with request 300;
				// a result of 101 from it reloads the strip.
				case R.id.mainLayout:
					startActivityForResult(new Intent(UIUtils.getContext(),
							MyPhotosActivity.class).putExtra("username", UIUtils.getUsername()), 300);
					break;
				case R.id.fragment_container:
					startActivityForResult(new Intent(UIUtils.getContext(),
							MyPhotosActivity.class).putExtra("username", UIUtils.getUsername()), 300);
					break;
				case R.id.btn_container_message:// 荐聊
					startActivity(new Intent(UIUtils.getContext(),
							RecommentdtoMyActivity.class));
					break;
				case R.id.btn_message:// 修改资料
					startActivityForResult(new Intent(UIUtils.getContext(),
							MyInfoActivity.class), 1);
					break;
				case R.id.unread_number:
					startActivityForResult(new Intent(UIUtils.getContext(),
							MySignatureActivity.class), 1);
					break;
				case R.id.whole_zhezhao:
					 startActivity(new Intent(UIUtils.getContext(),
					 Her_resource_Activitys.class)
					 .putExtra("username", UIUtils.getUsername()));
					break;
				case R.id.main_top_buttom:// 荐聊
					Intent intent = new Intent(UIUtils.getContext(),
							RecommentdtoMyActivity.class);
					intent.putExtra("username", UIUtils.getUsername());
					intent.putExtra("nickname", UIUtils.getNickname());
					// Passes the current username and nickname and uses request 200, which
					// onActivityResult handles only through the general 101 check.
					startActivityForResult(intent, 200);
					break;
				case R.id.main_buttom_buttom:
					Intent footintent = new Intent(UIUtils.getContext(),
							MyReijiActivity.class);
					startActivity(footintent);
					break;
				case R.id.realname:
					startActivity(new Intent(UIUtils.getContext(),
							MyFollowActivity.class));
					break;
				case R.id.my_phone_nume:
					startActivity(new Intent(UIUtils.getContext(),
							MyFansActivity.class));

					break;
				case R.id.my_photos:
					startActivity(new Intent(UIUtils.getContext(),
							MyBlacklistActivity.class));

					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Fetches the user's photo list, rebuilds mDatas, switches between the empty placeholder and
	 * the strip, shows the count as "相册(N)", and lays the grid out as a single row with one column
	 * per photo.
	 */
	private void initHerPhotos() {
		String urlString = "http://app.example/index.php?g=api&m=UserPhoto&a=photoList&username="
				+ UIUtils.getUsername();
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		httpuUtils.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						UIUtils.MakeText("连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						try {
							JSONArray json = new JSONObject(result)
									.getJSONArray("data");
							// Cleared before refilling so that a repeated load, for example after
							// a 101 result, does not duplicate photos.
							mDatas.clear();
							for (int i = 0; i < json.length(); i++) {
								mDatas.add(UIUtils.json2Bean(
										json.getString(i), PhotosBean.class));
							}

							// Both branches set the same count text; they differ only in which of
							// the placeholder and the strip is visible.
							if (mDatas.size() == 0) {

								my_photos_isnull.setVisibility(View.VISIBLE);
								my_photos.setVisibility(View.GONE);
								my_phone_nume.setText("相册(" + mDatas.size() + ")");

							} else {
								my_phone_nume.setText("相册(" + mDatas.size() + ")");
								my_photos_isnull.setVisibility(View.GONE);
								my_photos.setVisibility(View.VISIBLE);

							}
							// The adapter gets its own copy of the list.
							newDatas.clear();
							newDatas.addAll(mDatas);
							HorizontalGridAdapter adapter = new HorizontalGridAdapter(newDatas,getActivity(),2);
							 if (adapter != null) {
								 
							 try {
								 
							 // 把适配器绑定到gridView中
							 id_gallery.setAdapter(adapter);
							 // Width is count × (cWidth + 10) and height is cWidth + 20. With
							 // cWidth at 160 px and 3 photos, that gives 3 × 170 = 510 px wide and
							 // 180 px tall, which the horizontal scroll view can then scroll.
							 LinearLayout.LayoutParams params = new
							 LinearLayout.LayoutParams(adapter.getCount()*(cWidth+10),
							 cWidth+ 20);
							 id_gallery.setLayoutParams(params);
							 id_gallery.setGravity(Gravity.CENTER);
							 id_gallery.setColumnWidth(cWidth);
							 id_gallery.setHorizontalSpacing(hSpacing);
							 id_gallery.setStretchMode(GridView.NO_STRETCH);
							 // One column per item with NO_STRETCH keeps every photo on one row at
							 // the fixed column width.
							 id_gallery.setNumColumns(adapter.getCount());
							
							 // 设置GridView的点击监听事件
							 id_gallery
							 .setOnItemClickListener(new
							 AdapterView.OnItemClickListener() {
							
							 @Override
							 public void onItemClick(AdapterView<?> parent,
							 View itemView,
							 int position, long id) {
							 // Any thumbnail opens the full photo screen with request 300, the
							 // same as the count label.
							 startActivityForResult(new
							 Intent(UIUtils.getContext(), MyPhotosActivity.class).putExtra("username", UIUtils.getUsername()),300);
							 }
							 });
							 } catch (Exception e) {
								 
							 }

							 }

						} catch (JSONException e) {
							e.printStackTrace();
						}
						}

				});
	}

	/**
	 * Requests a one-item page of the user's resource list only to read the server's total count
	 * field, which it shows on the single-friend counter.
	 */
	private void initHerResource() {
		String urlString = "http://app.example/index.php?g=api&m=UserResource&a=getMyResourceList";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("pagesize", "1");

		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, urlString, params,
				/**
				 * 定义http封装响应回掉接口 泛型指定响应后result返回的数据类型，这里使用了字符串类型
				 */
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							JSONObject json = new JSONObject(
									responseInfo.result);

							// Here the code is compared as the string "1", unlike the numeric
							// parse used in the other callbacks.
							if (json.getString("code").equals("1")) {
								my_single_friend_nume.setText(json
										.getString("count") + "人");

							}
						} catch (Exception e) {
						}

					}

				});

	}

	/**
	 * True only for MEDIA_MOUNTED; a card mounted read-only reports a different state and so
	 * yields false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes the cropped bitmap from the crop result, writes it as a PNG under filePath, then
	 * starts the upload.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap is kept in the photo field so that the upload's success callback can show
			// it.
			photo = extras.getParcelable("data");

			long timetamp = System.currentTimeMillis();
			// Each crop gets a new name from the current time in milliseconds, so a timestamp of
			// 12345 gives filePath + "12345.PNG" and earlier files are not overwritten.
			Imagefile = filePath + timetamp + ".PNG";
			// Creates any missing parent folders before the stream is opened; otherwise opening
			// the stream would fail.
			File urlFile = new File(filePath); // 因为路径中的文件夹不一定全部存在，所以要进行判断，不存在时创建
			if (!urlFile.exists()) {
				urlFile.mkdirs();
			}
			FileOutputStream outStreamz;
			try {
				outStreamz = new FileOutputStream(Imagefile);
				photo.compress(Bitmap.CompressFormat.PNG, 100, outStreamz);

				outStreamz.flush();
				outStreamz.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Marks the file for attachment and sends it, with uploadMyUserInfo reading Imagefile
			// and UPTOUXIANG.
			if (Imagefile != null) {
				imageFile = new File(Imagefile);
				UPTOUXIANG = true;
				uploadMyUserInfo();
			}

		}
	}

}
