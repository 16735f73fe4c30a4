/*
 * Screen for recommending a friend: it loads that friend's profile from the server, lets the user
 * edit name, sex, age, height, home and resident areas, school, company, job and photo, and then
 * passes the result to PerfectInfoNextActivity. onCreate shows a progress dialog and calls
 * getUserInfo, whose success callback fills the views and sends message 2 to the handler. Only
 * then are the field rows made clickable; picking a different contact through onActivityResult
 * repeats that load. Address and sex sheets report back through the listener callbacks at the end
 * of the class, which store province and city names and the sex code. Those names are turned into
 * ids only when the form is sent.
 */
package com.velmerio.active.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.bean.MyInfoEntity;
import com.velmerio.db.dao.AdressDaos;
import com.velmerio.my.activity.MyPhotosActivity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.ContactsEngine;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.actionSheet.ActionSheet_Adress;
import com.velmerio.view.actionSheet.ActionSheet_Age;
import com.velmerio.view.actionSheet.ActionSheet_Find;
import com.velmerio.view.actionSheet.ActionSheet_Hight;
import com.velmerio.view.actionSheet.HomeActionSheet_Adress;
import com.velmerio.view.dialog.CustomDialog;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the callback target for every action sheet it opens, so
 * each picker writes straight into this activity's fields and views.
 */
public class MyFriendPerfectInfoActivity extends Activity implements
		View.OnClickListener, HomeActionSheet_Adress.OnHomeActionSheet_AdressSelected,
		ActionSheet_Find.OnActionSheetSelected_find, ActionSheet_Age.OnActionSheetSelectedAge,
		DialogInterface.OnCancelListener, ActionSheet_Hight.OnActionSheetSelectedHight,
		ActionSheet_Adress.OnActionSheet_AdressSelected {

	@ViewInject(R.id.perfectinfo_location_name)
	private TextView perfectinfo_location_name;

	@ViewInject(R.id.perfectinfo_location_relative)
	private View perfectinfo_location_relative;

	@ViewInject(R.id.perfectinfo_nickname)
	private TextView perfectinfo_nickname;

	@ViewInject(R.id.perfectinfo_linear)
	private View perfectinfo_linear;

	@ViewInject(R.id.perfectinfo_sex)
	private TextView perfectinfo_sex;

	@ViewInject(R.id.perfectinfo_sex_relative)
	private View perfectinfo_sex_relative;

	@ViewInject(R.id.perfectinfo_age)
	private TextView perfectinfo_age;

	@ViewInject(R.id.perfectinfo_age_linear)
	private View perfectinfo_age_linear;

	@ViewInject(R.id.perfectinfo_resident)
	private TextView perfectinfo_resident;

	@ViewInject(R.id.perfectinfo_resident_linear)
	private View perfectinfo_resident_linear;

	@ViewInject(R.id.perfectinfo_home)
	private TextView perfectinfo_home;

	@ViewInject(R.id.perfectinfo_home_linear)
	private View perfectinfo_home_linear;

	@ViewInject(R.id.perfectinfo_height)
	private TextView perfectinfo_height;

	@ViewInject(R.id.perfectinfo_height_linear)
	private View perfectinfo_height_linear;

	@ViewInject(R.id.perfectinfo_school)
	private TextView perfectinfo_school;

	@ViewInject(R.id.perfectinfo_school_linear)
	private View perfectinfo_school_linear;

	@ViewInject(R.id.perfectinfo_company)
	private TextView perfectinfo_company;

	@ViewInject(R.id.perfectinfo_company_linear)
	private View perfectinfo_company_linear;

	@ViewInject(R.id.perfectinfo_occupation)
	private TextView perfectinfo_occupation;

	@ViewInject(R.id.perfectinfo_occupation_linear)
	private View perfectinfo_occupation_linear;

	@ViewInject(R.id.perfectinfo_image)
	private ImageView perfectinfo_image;

	@ViewInject(R.id.perfectinfo_image_click)
	private View perfectinfo_image_click;
	
	@ViewInject(R.id.perfectinfo_hind)
	private View perfectinfo_hind;

	@ViewInject(R.id.perfectinfo_foruserinfo_commend)
	private TextView perfectinfo_foruserinfo_commend;
	@ViewInject(R.id.btn_title_right)
	private View btn_title_right;

	@ViewInject(R.id.perfectinfo_foruserinfo_commend_noclick)
	private View perfectinfo_foruserinfo_commend_noclick;

	@ViewInject(R.id.btn_title_left)
	private View btn_title_left;

	/**
	 * Profile of the friend returned by getUserInfo; it is replaced on every successful load.
	 */
	private MyInfoEntity myInfoEntity;

	/**
	 * Set to the newest instance in onCreate, so code outside the activity can reach the live
	 * screen.
	 */
	public static MyFriendPerfectInfoActivity perfectInfoActivity;
	
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 1;
	/* 用来标识请求gallery的activity */
	private static final int IMAGE_REQUEST_CODE = 0;
	/* 用来标识请求裁剪图片后的activity */
	private static final int RESULT_REQUEST_CODE = 2;

	Bitmap photo;
	String picPath;

	private Bitmap bitmap;
	File file;
	private Uri imageUri;
	private Intent intent;
	private String loginUsername;
	
	public boolean hasAddr;

	/**
	 * Request code for the contact list screen; its result carries the picked contact's username
	 * and triggers a fresh profile load.
	 */
	public static final int IntentRECODE = 5;

	/**
	 * Resident province and city as display names, not ids; empty until the address sheet or a
	 * loaded profile sets them, and converted with AdressDaos.getCityId when sent.
	 */
	private String changzhuprovice = "";
	private String changzhucity = "";

	private String absolutePath;

	private DisplayImageOptions options;

	/**
	 * Sex code for the form: 0 means not chosen and blocks the submit check, 1 is male and 2 is
	 * female, set by the profile load or the sex sheet.
	 */
	public int sex = 0;

	/**
	 * Cropped photo saved by getImageToView; when null the next screen is told there is no new
	 * image.
	 */
	private File imageFile;

	private String[] photo_items = new String[] { "选择本地图片", "拍照" };
	private String imagefilePath = "/sdcard/com.velmerio/image/HeadImage.jpg";
	private String Imagefile;
	private String filePath = "/sdcard/com.velmerio/image/";
	String time = "1990-11-11";
	
	public int type;
	public DialogProgress dp;
	String username;
	Calendar now;
	/**
	 * Created while the activity is being built on the main thread, so messages from the network
	 * callbacks are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 follows a successful recommend request: it returns result code 1000 to the
			// caller, sends a push via BaseTools and closes the screen.
			if (msg.what == 1) {
				setResult(1000, intent);
				BaseTools.setPush("3", UIUtils.getUsername(),username);
				finish();
			} else if (msg.what == 2) {
				// Message 2 follows a successful profile load and only now enables the field rows,
				// so no picker can open before the friend's data has been shown.
				perfectinfo_location_relative.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_age_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_resident_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_sex_relative.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_height_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_home_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_school_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_company_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_occupation_linear.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_image_click.setOnClickListener(MyFriendPerfectInfoActivity.this);
				perfectinfo_image_click.setOnClickListener(MyFriendPerfectInfoActivity.this);
			}
		};
	};

	/**
	 * Needs a "username" extra in the starting intent; it names the friend whose profile is
	 * fetched and later sent on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfectinfo);
		// Binds every @ViewInject field to its view, so no view field may be used before this
		// call.
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		dp = new DialogProgress(MyFriendPerfectInfoActivity.this, R.style.ColaProgress);
		now = Calendar.getInstance();
		perfectInfoActivity = this;
		btn_title_left.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		username = extras.getString("username");
		perfectinfo_hind.setVisibility(View.VISIBLE);
		btn_title_right.setVisibility(View.VISIBLE);
		dp.show();
		// The request runs asynchronously; its response is handled later on the main thread, after
		// options below has been built, which the photo display in that callback needs.
		getUserInfo(username);
		// Display options for the friend's photo: disk and memory caching, a default person image
		// while loading, for an empty URI and on failure, and exact scaling with RGB_565 to save
		// memory.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.person1)
				.showImageForEmptyUri(
						R.drawable.person1)
				.showImageOnFail(R.drawable.person1).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(300)).build();
		loginUsername = UIUtils.getUsername();
		btn_title_right.setOnClickListener(this);

	}

	/**
	 * Back handler that can be wired from the layout; it simply closes the screen.
	 */
	public void up(View v) {
		finish();
	}

	/**
	 * Dispatches on the id of the tapped view; each field row opens its own picker or text dialog,
	 * while the right title button checks the form and moves to the next step.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			// The submit checks run in order and stop at the first gap with a toast: friend, sex,
			// age, name, resident area, height; a name or height that is only spaces counts as
			// empty.
			if (TextUtils.isEmpty(username)) {
				UIUtils.MakeText("请选择要推荐的朋友");
				return;
			} else {
				if (sex == 0) {
					UIUtils.MakeText("请选择性别");
					return;
				} else {
					if (TextUtils.isEmpty(perfectinfo_age.getText().toString())) {
						UIUtils.MakeText("请选择年龄");
						return;
					} else {
						if (TextUtils.isEmpty(username)) {
							UIUtils.MakeText("请选择要推荐的朋友");
							return;
						} else {
							if (TextUtils.isEmpty(perfectinfo_nickname.getText().toString())
									||perfectinfo_nickname.getText().toString().replaceAll(" ", "").equals("")) {
								UIUtils.MakeText("请输入推荐人的名字");
								return;
							} else {
								if (TextUtils.isEmpty(perfectinfo_resident.getText()
										.toString())) {
									UIUtils.MakeText("请选择归属地");
									return;
								} else {
									if (TextUtils.isEmpty(perfectinfo_height.getText()
											.toString())
											|| perfectinfo_height.getText()
											.toString().replace(" ", "")
											.equals("")) {
										UIUtils.MakeText("请选择身高");
										return;
									} else {
										// Everything the next screen needs goes into extras;
										// school, company and job are passed even when empty, and
										// home province and city become ids only when chosen.
										Intent intent = new Intent(this,
												PerfectInfoNextActivity.class);
										intent.putExtra("userName", username);
										intent.putExtra("nickName",
												perfectinfo_nickname.getText()
														.toString());
										intent.putExtra("sex", String.valueOf(sex));
										intent.putExtra("height",
												perfectinfo_height.getText()
														.toString());
										if (TextUtils.isEmpty(homeprovice)) {
											intent.putExtra("htprovince", "");
										} else {
											intent.putExtra("htprovince",
													AdressDaos.getCityId(this,
															homeprovice));
										}
										if (TextUtils.isEmpty(homecity)) {
											intent.putExtra("htcity", "");
										} else {
											intent.putExtra("htcity",
													AdressDaos.getCityId(this,
															homecity));
										}
										intent.putExtra("school",
												perfectinfo_school.getText()
														.toString());
										intent.putExtra("company",
												perfectinfo_company.getText()
														.toString());
										intent.putExtra("job",
												perfectinfo_occupation.getText()
														.toString());
										// The next screen gets a flag plus the absolute path of
										// the cropped photo, or only a false flag when no new
										// photo was taken.
										if (imageFile != null) {
											intent.putExtra("file", true);
											intent.putExtra("imageFile",
													imageFile.getAbsolutePath());
										} else {
											intent.putExtra("file", false);
										}
										// Age is turned into a birthday string: current year minus
										// age minus one, plus a fixed month-day suffix; for
										// example an age of "25" gives the current year minus 26.
										// Age text that is not a number would throw here.
										intent.putExtra(
												"age",
												String.valueOf(now.get(Calendar.YEAR)
														- Integer
														.parseInt(perfectinfo_age
														.getText()
														.toString())
														- 1)
														+ "-11-12");
										// Resident province and city names are turned into ids
										// through the local address table right before leaving.
										intent.putExtra("Provinceid",
												AdressDaos.getCityId(this,
														changzhuprovice));
										intent.putExtra("cityid",
												AdressDaos.getCityId(this,
														changzhucity));
										// Request code 50 identifies the next step; both this
										// branch and the early returns leave the switch without
										// falling into the next case.
										startActivityForResult(intent, 50);
										break;
									}
								}
							}
						}
					}
				}
			}
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.perfectinfo_location_relative:
			// Contacts are read only once per process and kept in BaseApplication.conList; later
			// taps open the list at once.
			if (BaseApplication.conList == null||BaseApplication.conList.size() == 0) {
				dp.show();
				// Reading all contacts can be slow, so it runs in the background while the
				// progress dialog shows, and the list screen opens only when at least one contact
				// was found.
				new AsyncTask<Integer, Integer, List>() {

					@Override
					protected List<Contactsinfo> doInBackground(Integer... params) {

						BaseApplication.conList = ContactsEngine
								.getAllContactsinfo(MyFriendPerfectInfoActivity.this);
						return BaseApplication.conList;
					}

					@Override
					protected void onPostExecute(List result) {
						super.onPostExecute(result);
						dp.dismiss();
						if(result.size() == 0){
							UIUtils.MakeText("获取不到通讯录权限或者没有联系人");
						} else {
							Intent addintent = new Intent(
									MyFriendPerfectInfoActivity.this,
									AddressList_Activity.class);
							startActivityForResult(addintent,
									IntentRECODE);
						}
					}

				}.execute(0);
			} else {
				Intent addintent = new Intent(this,
						AddressList_Activity.class);
				startActivityForResult(addintent, IntentRECODE);
			}
			break;
		case R.id.perfectinfo_image_click:
			// Offers gallery or camera; both results come back to onActivityResult and are sent
			// through the crop step before being shown.
			new ActionSheetDialog(this)
			.builder()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem(
					"图库",
					ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(
								int which) {

							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_GET_CONTENT这个Action */
							intent.setAction(Intent.ACTION_GET_CONTENT);
							/* 取得相片后返回本画面 */
							startActivityForResult(intent, IMAGE_REQUEST_CODE);
						}
					})
			.addSheetItem(
					"拍照",
					ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(
								int which) {

							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// With storage mounted the camera writes the full picture to
							// roundimage.jpg, the same file the camera branch of onActivityResult
							// reads back.
							if (hasSdcard()) {
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Environment
														.getExternalStorageDirectory(),
												"roundimage.jpg")));
							}
							startActivityForResult(intent,
									CAMERA_REQUEST_CODE);
						}
					}).show();
			break;
		case R.id.perfectinfo_sex_relative:
			// The sex sheet reports through onfindClick, which sets sex and its label.
			ActionSheet_Find.showSheet(this, this, this);
			ActionSheet_Find.setview();
			break;
		case R.id.perfectinfo_age_linear:
			// Age and height sheets get the TextView to fill, so their values arrive through that
			// view rather than a callback field here.
			ActionSheet_Age.showSheet(this, this, this, perfectinfo_age);
			break;
		case R.id.perfectinfo_height_linear:
			ActionSheet_Hight.showSheet(this, this, this, perfectinfo_height);
			break;
		case R.id.perfectinfo_resident_linear:
			ActionSheet_Adress.showSheet(this, this, this);
			break;
		case R.id.perfectinfo_home_linear:
			HomeActionSheet_Adress.showSheet(this, this, this);
			break;
		case R.id.perfectinfo_school_linear:
			// School, company and job use the same text dialog: blank or all-space input shows a
			// warning and keeps the old text.
			final CustomDialog.Builder builder4 = new CustomDialog.Builder(this);
			builder4.setTitle("请输入学校");
			builder4.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();  
	            	builder4.edittext.getText().toString();  
	            	if(TextUtils.isEmpty(builder4.edittext.getText().toString())||builder4.edittext.getText().toString().replaceAll(" ", "").equals("")) {
	            		UIUtils.MakeText("您输入的信息不能为空！");
	            	} else {
	            			perfectinfo_school.setText(builder4.edittext.getText().toString());
	            	}                         
				}
			});
			builder4.setNegativeButton(R.string.cancel,closeDialog);
			builder4.create().show();
			break;
		case R.id.perfectinfo_company_linear:
			final CustomDialog.Builder builder5 = new CustomDialog.Builder(this);
			builder5.setTitle("请输入公司名");
			builder5.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();  
	            	builder5.edittext.getText().toString();  
	            	if(TextUtils.isEmpty(builder5.edittext.getText().toString())||builder5.edittext.getText().toString().replaceAll(" ", "").equals("")) {
	            		UIUtils.MakeText("您输入的信息不能为空！");
	            	} else {
	            			perfectinfo_company.setText(builder5.edittext.getText().toString());
	            	}                         
				}
			});
			builder5.setNegativeButton(R.string.cancel,closeDialog);
			builder5.create().show();
			break;
		case R.id.perfectinfo_occupation_linear:
			final CustomDialog.Builder builder6 = new CustomDialog.Builder(this);
			builder6.setTitle("请输入职业");
			builder6.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();  
	            	builder6.edittext.getText().toString();  
	            	if(TextUtils.isEmpty(builder6.edittext.getText().toString())||builder6.edittext.getText().toString().replaceAll(" ", "").equals("")) {
	            		UIUtils.MakeText("您输入的信息不能为空！");
	            	} else {
	            			perfectinfo_occupation.setText(builder6.edittext.getText().toString());
	            	}                         
				}
			});
			builder6.setNegativeButton(R.string.cancel,closeDialog);
			builder6.create().show();
			break;
		case R.id.perfectinfo_upimage:
			Intent photosIntent = new Intent(
					MyFriendPerfectInfoActivity.this,
					MyPhotosActivity.class);
			photosIntent.putExtra("username", username);
			startActivity(photosIntent);

			break;
		case R.id.perfectinfo_linear:
			// Name input is rejected when empty or longer than 10 characters; unlike the other
			// text dialogs, a name of only spaces is accepted here and is caught later by the
			// submit check.
			final CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
			builder2.setTitle("请输入姓名");
			builder2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();  
	            	builder2.edittext.getText().toString();  
	            	if(TextUtils.isEmpty(builder2.edittext.getText().toString())) {
	            		UIUtils.MakeText("请输入姓名！");
	            	} else if(builder2.edittext.getText().toString().length()>10) {
	        			UIUtils.MakeText("姓名不能超过10个字符");
	        		}
	            	else {
	            		perfectinfo_nickname.setText(builder2.edittext.getText().toString());
	            	}                      
				}
			});
			builder2.setNegativeButton(R.string.cancel,closeDialog);
			builder2.create().show();
			break;

		}
	}
	/**
	 * Results arrive keyed by the request codes above; gallery and camera results go to the
	 * cropper, the crop result is shown, and a picked contact reloads the whole profile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:

				// The gallery returns a content URI in data, which the cropper opens directly.
				startPhotoZoom(data.getData());

				break;
			case CAMERA_REQUEST_CODE:

				// Storage is checked again because the camera result is read back from the
				// external file, not from the intent.
				if (hasSdcard()) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory() + "/roundimage.jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(MyFriendPerfectInfoActivity.this, "没有存储卡",
							Toast.LENGTH_SHORT).show();
				}

				break;
			/* 读取裁剪后的图片 */

			case RESULT_REQUEST_CODE:
				// The crop result carries the bitmap in its extras, so a missing intent means
				// there is nothing to show.
				if (data != null) {
					getImageToView(data);
				}
				break;
			case IntentRECODE:
				// The contact list returns the chosen friend's username, which replaces the
				// current one for the submit and for the reload below.
				Bundle bundle = data.getExtras();
				username = bundle.getString("username");
				// Rows are enabled here as well, so the screen works for the new friend even
				// before the profile load sends message 2.
				perfectinfo_age_linear.setOnClickListener(this);
				perfectinfo_resident_linear.setOnClickListener(this);
				perfectinfo_sex_relative.setOnClickListener(this);
				perfectinfo_height_linear.setOnClickListener(this);
				perfectinfo_home_linear.setOnClickListener(this);
				perfectinfo_school_linear.setOnClickListener(this);
				perfectinfo_company_linear.setOnClickListener(this);
				perfectinfo_occupation_linear.setOnClickListener(this);
				perfectinfo_image_click.setOnClickListener(this);
				perfectinfo_hind.setVisibility(View.VISIBLE);
				btn_title_right.setVisibility(View.VISIBLE);
				perfectinfo_linear.setOnClickListener(this);
				perfectinfo_image_click.setOnClickListener(this);
				dp.show();
				getUserInfo(username);
				break;

			}
		}
	}

	/**
	 * Shared negative button for the text dialogs; it only closes the dialog and leaves the field
	 * unchanged.
	 */
	private DialogInterface.OnClickListener closeDialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Starts the system crop activity with a square 1:1 frame and a 300 by 300 output, so the
	 * bitmap returned in extras stays small.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// return-data asks for the cropped bitmap inside the result intent under the "data" key,
		// which getImageToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Saves the cropped bitmap as a PNG named after the current time in milliseconds, keeps that
	 * file in imageFile and shows the bitmap in the photo view.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();

		if (extras != null) {
			photo = extras.getParcelable("data");
			long timetamp = System.currentTimeMillis();
			Imagefile = filePath + timetamp + ".PNG";
			File urlFile = new File(filePath);
			// The image folder is created on first use, or writing the file would fail.
			if (!urlFile.exists()) {
				urlFile.mkdirs();
			}
			// PNG is lossless, so the quality value 100 is ignored; a write error is only printed,
			// and imageFile is still set to the path.
			try (FileOutputStream outStreamz = new FileOutputStream(Imagefile)) {
				photo.compress(Bitmap.CompressFormat.PNG, 100, outStreamz);
				outStreamz.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 生成图片
			if (Imagefile != null) {
				imageFile = new File(Imagefile);
			}

			if (extras != null) {
				// The bitmap is shown as is, without the rounded display used for photos loaded
				// from the server.
				Drawable drawable = new BitmapDrawable(photo);
				perfectinfo_image.setImageDrawable(drawable);
			}
		}
	}
	
	
	// 添加已推荐给好友APP账号
	public void addRecommend(String memo, String name, String gender,
			String height, File file, String birthday) {
		String url = "http://friend-server.example/index.php?g=api&m=UserResource&a=addSecondResource";
		// Recommends a friend who has an app account: the sender, the recommended username, the
		// note, name, sex, height, resident city and province ids, birthday and an optional photo
		// file go in one POST body.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", loginUsername);
		params.addBodyParameter("berecommend", username);
		params.addBodyParameter("memo", memo);
		params.addBodyParameter("name", name);
		params.addBodyParameter("gender", gender);
		params.addBodyParameter("height", height);
		params.addBodyParameter("city",
				AdressDaos.getCityId(this, changzhucity));
		params.addBodyParameter("province",
				AdressDaos.getCityId(this, changzhuprovice));
		if (file != null) {
			// The photo is sent only when a file is given, so the server gets no file part
			// otherwise.
			params.addBodyParameter("file", file);
		}
		params.addBodyParameter("birthday", birthday);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UIUtils.MakeText("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							Log.i("-----------tuijian", responseInfo.result);
							try {
								JSONObject object = new JSONObject(responseInfo.result);
								String code = object.getString("code");
								// The code is read as a string here; "1" means success and goes
								// through the handler, and any other code finishes the screen at
								// once without a result.
								if (code.equals("1")) {
									UIUtils.MakeText("推荐成功");
									handler.sendEmptyMessage(1);
								} else {
									UIUtils.MakeText("此用户已推荐");
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	// 添加推荐不给好友APP账号
	public void addNorecommend(String memo, String name) {
		String url = "http://friend-server.example/index.php?g=api&m=UserResource&a=addFirstResource";
		// Recommends someone without an app account: only the note, the name as the recommended
		// person, and the resident city and province are sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", loginUsername);
		params.addBodyParameter("berecommend", name);
		params.addBodyParameter("memo", memo);
		// City and province go out as display names here, not as the ids used by addRecommend.
		params.addBodyParameter("city", changzhucity);
		params.addBodyParameter("province", changzhuprovice);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UIUtils.MakeText("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							try {
								JSONObject object = new JSONObject(responseInfo.result);
								// Here the code is read as an int; on any value other than 1 the
								// user gets a toast and the screen stays open.
								int code = object.getInt("code");
								if (code == 1) {
									UIUtils.MakeText("推荐成功");
									handler.sendEmptyMessage(1);
								} else {
									UIUtils.MakeText("用户已推荐");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * Fetches a user profile with a GET carrying the api, module and action parameters, a secret
	 * and the viewer's login name; the same username is sent as both the user and the interviewer.
	 */
	private void getUserInfo(String username) {
		com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
		rp.put("g", "api");
		rp.put("m", "userservice");
		rp.put("a", "userview");
		rp.put("secret", "YOUR_API_SECRET");
		rp.put("username", username);
		rp.put("interviewer", username);
		rp.put("loginname", UIUtils.getUsername());
		HttpUtil.get("http://friend-server.example/index.php?", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// The dialog is dismissed both here and in onFinish, so it closes on
						// success as well as on failure, when only onFinish dismisses it.
						dp.dismiss();
						try {
							if (response != null) {
								int code = response.getInt("code");
								// Only code 1 fills the form; any other code leaves the views as
								// they were and the rows stay disabled.
								if (code == 1) {
									myInfoEntity = UIUtils.json2Bean(
											response.getString("data"),
											MyInfoEntity.class);
									perfectinfo_location_name.setText(myInfoEntity.getPhonename());
									perfectinfo_nickname.setText(myInfoEntity.getNickname());
									// Resident province and city are shown and stored only when
									// both names are present, so a half-filled address keeps the
									// earlier values.
									if (!TextUtils.isEmpty(myInfoEntity.provincename)
											&& !TextUtils
													.isEmpty(myInfoEntity.cityname)) {
										perfectinfo_resident.setText(
												myInfoEntity.provincename
														+ myInfoEntity.cityname);
										changzhuprovice = myInfoEntity.provincename;
										changzhucity = myInfoEntity.cityname;
									}
									// A height of "0" from the server means unset and leaves the
									// height view empty for the submit check to catch.
									if (!myInfoEntity.height.equals("0")) {
										perfectinfo_height.setText(myInfoEntity.getHeight());
									}
									// Gender "1" and "2" map to the same sex codes the sex sheet
									// uses; any other value leaves sex at its previous value.
									if (myInfoEntity.gender.equals("1")) {
										sex = 1;
										perfectinfo_sex.setText("男");
									} else if (myInfoEntity.gender.equals("2")) {
										sex = 2;
										perfectinfo_sex.setText("女");
									}
									// A non-empty photo name is joined to the uploads path and
									// loaded with the display options built in onCreate.
									if (!myInfoEntity.photo.equals("")) {
										ImageLoader.getInstance()
												.displayImage(
														"http://friend-server.example/uploads/" + myInfoEntity.photo,
														perfectinfo_image,
														options);
									}
									handler.sendEmptyMessage(2);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Runs after success or failure and makes sure the progress dialog does not
					// stay on screen.
					@Override
					public void onFinish() {
						super.onFinish();
						dp.dismiss();
					}

				});
	}

	/**
	 * Activity resume and pause are reported to the analytics agent so sessions are counted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * True only when external storage is mounted; both the camera request and the camera result
	 * depend on it.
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
	 * Dialog cancel needs no action here; the form keeps its current values.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {

	}

	/**
	 * Button 1 of the resident address sheet confirms the pick; the names are stored for the
	 * submit and the full address is shown.
	 */
	@Override
	public void onAdressClick(int whichButton) {
		if (whichButton == 1) {
			changzhuprovice = ActionSheet_Adress.getAdressprovice();
			changzhucity = ActionSheet_Adress.getAdresscity();
			perfectinfo_resident.setText(ActionSheet_Adress.getAdress());
		}
	}

	/**
	 * Button 1 confirms the home address pick; its province and city names become ids only in the
	 * submit branch of onClick.
	 */
	@Override
	public void onHomeAdressClick(int whichButton) {
		if (whichButton == 1) {
			perfectinfo_home.setText(HomeActionSheet_Adress.getAdress());
			homeprovice = HomeActionSheet_Adress.getAdressprovice();
			homecity = HomeActionSheet_Adress.getAdresscity();
		}
	}

	private String homeprovice = "";
	private String homecity = "";

	/**
	 * Sheet buttons 0 and 1 map to sex codes 1 and 2; any other button, such as cancel, leaves the
	 * current choice.
	 */
	@Override
	public void onfindClick(int whichButton) {
		if (whichButton == 0) {
			sex = 1;
			perfectinfo_sex.setText("男");
		} else if (whichButton == 1) {
			sex = 2;
			perfectinfo_sex.setText("女");
		}
	}
}
