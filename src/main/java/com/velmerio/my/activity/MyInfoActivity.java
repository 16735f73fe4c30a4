/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile with a GET
 * request and fills the text views. Each row then opens a dialog, action sheet or date wheel that
 * writes the chosen value back into its view, and next() posts the values read from those views
 * with a POST. The views therefore hold the shared form state between download, editing and
 * upload, while the address name fields and the image path and flag carry what the views cannot. A
 * new picture comes from the gallery or the camera followed by a crop, is always read back from
 * the single file at cachepath, and is sent only with the next upload.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.bean.MyInfoEntity;
import com.velmerio.db.dao.AdressDaos;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.actionSheet.ActionSheetDialog;
import com.velmerio.view.actionSheet.ActionSheet_Adress;
import com.velmerio.view.actionSheet.HomeActionSheet_Adress;
import com.velmerio.view.dialog.CustomDialog;
import com.velmerio.view.progress.DialogProgress;
import com.renvotec.view.JudgeDate;
import com.renvotec.view.ScreenInfo;
import com.renvotec.view.WheelMain;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的：个人信息
 */
public class MyInfoActivity extends Activity implements View.OnClickListener ,ActionSheet_Adress.OnActionSheet_AdressSelected, HomeActionSheet_Adress.OnHomeActionSheet_AdressSelected,DialogInterface.OnCancelListener{

	/**
	 * Row containers whose clicks open the matching edit dialog through BtnOnClickListener; the
	 * resident and home rows are the exception and go to this activity's onClick, which opens the
	 * address sheets.
	 */
	@ViewInject(R.id.relative_name) private View relative_name;
	@ViewInject(R.id.relative_gender) private View relative_gender;
	@ViewInject(R.id.relative_status) private View relative_status;
	@ViewInject(R.id.relative_date) private View relative_date;
	@ViewInject(R.id.relative_resident) private RelativeLayout relative_resident;
	@ViewInject(R.id.relative_home) private RelativeLayout relative_home;
	@ViewInject(R.id.relative_school) private View relative_school;
	@ViewInject(R.id.relative_company) private View relative_company;
	@ViewInject(R.id.relative_occupation) private View relative_occupation;
	/**
	 * Clicking this image opens the gallery or camera sheet; after a pick it shows the bitmap
	 * decoded from cachepath, and the download fills it from the server URL.
	 */
	@ViewInject(R.id.touxiang) private ImageView touxiang;
	
	/**
	 * These texts are the form state: uploadMyUserInfo reads name, gender, status, date, school,
	 * company and occupation straight from them, so what the dialogs write here must match the
	 * strings it maps back, such as 单身 or 男.
	 */
	@ViewInject(R.id.name) private TextView name;
	@ViewInject(R.id.gender) private TextView gender;
	@ViewInject(R.id.status) private TextView status;
	@ViewInject(R.id.date) private TextView date;
	@ViewInject(R.id.age) private TextView age;
	@ViewInject(R.id.constellation) private TextView constellation;
	@ViewInject(R.id.resident) private TextView resident;
	@ViewInject(R.id.hometown) private TextView hometown;
	@ViewInject(R.id.school) private TextView school;
	@ViewInject(R.id.company) private TextView company;
	@ViewInject(R.id.occupation) private TextView occupation;
	
	private DialogProgress dp;
	/**
	 * The launching intent, handed back unchanged in up() with result code 1.
	 */
	private Intent intent;
	/**
	 * Set to cachepath only after an image result succeeds; while UPTOUXIANG is true it is
	 * attached as the file part of the next upload.
	 */
	private String absolutePath;
	private static final int IMAGE_OPEN = 0; //打开图片
	private static final int CAMERA_OPEN=1;  //打开相机 
	private static final int RESULT_REQUEST_CODE = 2;	//裁剪完成ID
	private boolean UPTOUXIANG=false;  //是否需要上传头像
	private String cachepath; //头像缓存路径
	private String username; //用户名
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; STATURE, RESIDENT and
	 * HOMETOWN have cases that show nothing, and no row listener passes them.
	 */
	private final int NAME=1,GENDER=2,STATUS=3,DATE=4,STATURE=5,RESIDENT=6,
			HOMETOWN=7,SCHOOL=8,COMPANY=9,OCCUPATION=10,TOUXIANG=11;
	
	/**
	 * Address names, not IDs; filled by the download or the address sheets, turned into IDs only
	 * at upload, and reset to empty after a successful save, so a later save omits them unless
	 * they are set again.
	 */
	private String changzhuCurrentProviceName="",changzhuCurrentCityName="";
	private String homeprovice="",homecity="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		
		// Injection must run after setContentView so the @ViewInject ids resolve against the
		// inflated layout, and before any listener below is attached to those fields.
		ViewUtils.inject(this);

		dp=new DialogProgress(this, R.style.ColaProgress);
		
		//推送
		PushAgent.getInstance(this).onAppStart();
		
		//获取SD卡路径
		cachepath =Environment.getExternalStorageDirectory().getAbsolutePath() + "/roundimage.jpg";
		
		intent=getIntent();
		//获取用户名 
		username=UIUtils.getUsername();
		//下载用户信息
		downMyUserInfo();
		
		//设置监听器
		relative_name.setOnClickListener(new BtnOnClickListener(NAME));
		relative_gender.setOnClickListener(new BtnOnClickListener(GENDER));
		relative_status.setOnClickListener(new BtnOnClickListener(STATUS));
		relative_date.setOnClickListener(new BtnOnClickListener(DATE));
		relative_resident.setOnClickListener(this);
		relative_home.setOnClickListener(this);
		relative_school.setOnClickListener(new BtnOnClickListener(SCHOOL));
		relative_company.setOnClickListener(new BtnOnClickListener(COMPANY));
		relative_occupation.setOnClickListener(new BtnOnClickListener(OCCUPATION));
		touxiang.setOnClickListener(new BtnOnClickListener(TOUXIANG));
	}
	
	/**
	 * 上传个人信息
	 */
	private void uploadMyUserInfo() {
		// Builds the request from the current view texts and fields; address parameters are sent
		// only for non-empty names, each turned into an ID by AdressDaos.getCityId.
		dp.show();
		String url="http://api.example/index.php?g=api&m=userservice&a=updateuser";
		RequestParams params=new RequestParams();
		//头像
		if(UPTOUXIANG){
			// The file is attached only when both the flag is set and a path exists; the flag is
			// cleared as soon as the file is added, before any reply arrives.
			if(absolutePath!=null){
				params.addBodyParameter("file",new File(absolutePath));
				UPTOUXIANG=false;
			}
		}
		//用户名
		params.addBodyParameter("username",username);
		//app_key
		params.addBodyParameter("app_key",UIUtils.getSpf().getString("app_key", ""));
		//生日
		try {
			// Converts the displayed yyyy年MM月dd日 text to yyyy-MM-dd for the server; when the view
			// is empty or unparsable the exception is swallowed and no birthday parameter is sent.
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
			Date data = df.parse(date.getText().toString().trim());
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			String birthdaydate = df1.format(data.getTime());
			params.addBodyParameter("birthday",birthdaydate);
		} catch (Exception e1) {}
		//姓名
		params.addBodyParameter("name",name.getText().toString().trim());
		//常驻地
		if(!TextUtils.isEmpty(changzhuCurrentProviceName)){
			//获取常驻地的省的ID
			String id=AdressDaos.getCityId(this, changzhuCurrentProviceName);
			params.addBodyParameter("province",id);
		}
		if(!TextUtils.isEmpty(changzhuCurrentCityName)){
			//获取常驻地的市的ID
			String id=AdressDaos.getCityId(this, changzhuCurrentCityName);
			params.addBodyParameter("city",id);
		}
		//家乡
		if(!TextUtils.isEmpty(homeprovice)){
			//获取家乡的省的ID
			String id=AdressDaos.getCityId(this, homeprovice);
			params.addBodyParameter("htprovince",id);
		}
		if(!TextUtils.isEmpty(homecity)){
			//获取家乡的市的ID
			String id=AdressDaos.getCityId(this, homecity);
			params.addBodyParameter("htcity",id);
		}
		//学校
		params.addBodyParameter("school",school.getText().toString().trim());
		//公司
		params.addBodyParameter("company",company.getText().toString().trim());
		//职业
		params.addBodyParameter("job",occupation.getText().toString().trim());
		//单身状态
		String singlestate=status.getText().toString().trim();
		// Maps the three labels from the status sheet to 0, 1 and 2; any other text, such as an
		// empty view before the download finishes, is sent unchanged.
		if(singlestate.equals("单身"))
			singlestate="0";
		if(singlestate.equals("非单身"))
			singlestate="1";
		if(singlestate.equals("保密"))
			singlestate="2";
		params.addBodyParameter("single_state",singlestate);
		//性别
		String singlesex=gender.getText().toString().trim();
		// Only 男 maps to 1; every other text, an empty one included, is sent as 2.
		if(singlesex.equals("男"))
			singlesex="1";
		else
			singlesex="2";
		params.addBodyParameter("gender",singlesex);
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		// The request is asynchronous, so this method returns before any result; the outcome is
		// reported only through the two callbacks.
		httpuUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dp.dismiss();
						// Raised on any reply that reaches onSuccess, whether or not its code is
						// 1.
						BaseApplication.UpdateInfo=true;
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// The code field arrives as a string and 1 means saved; a reply that
							// is not JSON or lacks code lands in the catch, which only prints the
							// exception and shows no toast.
							int code = Integer.parseInt(jsonObject.getString("code"));
							if(code == 1) {
								UIUtils.MakeText("保存成功");
								//重置地址信息
								changzhuCurrentProviceName="";
								changzhuCurrentCityName="";
								homeprovice="";
								homecity="";
							} else {
								UIUtils.MakeText("上传失败");
							}
						} catch (Exception e) { System.out.println(e); }
					}
				});
	}

	/**
	 * 下载个人信息
	 */
	private void downMyUserInfo() {
		dp.show();
		// Asks for the profile of username, passing the same name as interviewer, and fills every
		// view from the data object when code is 1.
		String url="http://api.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("username",username);
		params.addQueryStringParameter("interviewer",username);
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		httpuUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dp.dismiss();
							UIUtils.MakeText("连接失败");
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dp.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								Log.i("个人资料arg0.result", arg0.result);
								int code = Integer.parseInt(jsonObject.getString("code"));
								if(code == 1) {
									//获取个人详细数据
									MyInfoEntity myInfo = UIUtils.json2Bean(jsonObject.getString("data"), MyInfoEntity.class);
									//姓名
									name.setText(myInfo.realname);
									//性别
									gender.setText(myInfo.gender.equals("1")?"男":"女");
									//单身状态
									status.setText(myInfo.single_state.equals("0")?"单身":(myInfo.single_state.equals("1")?"非单身":"保密"));
									//生日、年龄、星座（没有生日时留空，其余资料照常显示）
									try {
										// Converts the server's yyyy-MM-dd birthday into the
										// display pattern; on a parse failure the date text keeps
										// its earlier value while age and constellation are still
										// set from the reply.
										SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
										Date data = df1.parse(myInfo.birthday);
										SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
										date.setText(df.format(data.getTime()));
									} catch (Exception e) { }
									age.setText(myInfo.age);
									constellation.setText(myInfo.constellation);
									
									//判断常驻地信息
									if(!TextUtils.isEmpty(myInfo.provincename))
										changzhuCurrentProviceName=myInfo.provincename;
									// A name replaces the held one only when non-empty, so an
									// empty server value keeps whatever was already stored in the
									// field.
									if(!TextUtils.isEmpty(myInfo.cityname))
										changzhuCurrentCityName=myInfo.cityname;
									// The row shows province and city joined with no separator.
									resident.setText(changzhuCurrentProviceName+changzhuCurrentCityName);
									
									//判断家乡信息
									if(!TextUtils.isEmpty(myInfo.vcard.htprovincename))
										homeprovice=myInfo.vcard.htprovincename;
									if(!TextUtils.isEmpty(myInfo.vcard.htcityname))
										homecity=myInfo.vcard.htcityname;
									hometown.setText(homeprovice+homecity);
									//学校
									school.setText(myInfo.vcard.school);
									//公司
									company.setText(myInfo.vcard.company);
									//职业
									occupation.setText(myInfo.vcard.job);
									
									//下载头像图片
									String photoUrl ="http://api.example/uploads/" + myInfo.photo;
									// Caps the decoded bitmap at 300 by 300 before display; the
									// URL is the uploads folder plus the photo name from the
									// reply.
									BitmapUtils bitmapUtils = UIUtils.getBitmapUtils().configDefaultBitmapMaxSize(300, 300);
									bitmapUtils.display(touxiang, photoUrl);
									//将个人头像用户名存入 sharedpreference
									SharedPreferences.Editor edit = UIUtils.getSpf().edit();
									edit.putString("usernick",myInfo.realname);
									edit.putString("userphoto",photoUrl);
									edit.commit();
								} else
									UIUtils.MakeText("获取失败");
							} catch (Exception e) { UIUtils.MakeText("获取失败"); }
						}
					});
	}

	/**
	 * Returns result code 1 with the launching intent and closes the screen without saving
	 * anything.
	 */
	public void up(View v){
		setResult(1,intent);
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		new EditText(this);
		// Each case builds and shows its own dialog rather than returning one; the id arrives from
		// BtnOnClickListener through showDialog.
		switch (id) {
		case NAME: //姓名
		{
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("请输入姓名");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						builder.edittext.getText().toString();
						// Input made only of spaces counts as empty because spaces are stripped
						// before the check; a name longer than 10 characters is refused, so 11
						// characters shows the length toast and keeps the old name.
						if(!TextUtils.isEmpty(builder.edittext.getText().toString())&&!(builder.edittext.getText().toString().replaceAll(" ", "").equals(""))){
							if(builder.edittext.getText().toString().length()>10)
								UIUtils.MakeText("姓名不能超过10个字符");
							else
								name.setText(builder.edittext.getText().toString());
						}else
							UIUtils.MakeText("请输入姓名！");
					}
				});
			builder.setNegativeButton(R.string.cancel,closeDialog);
			builder.create().show();
			break;
		}
		// Gender has no picker here, so that row's click shows nothing.
		case GENDER: //性别
			break;
		case STATUS: //状态
			// The sheet writes the exact labels that uploadMyUserInfo maps to 0, 1 and 2.
			final String[] statuss={"单身","非单身","保密"};
			new ActionSheetDialog(this).builder().setTitle("选择状态").setCancelable(true).setCanceledOnTouchOutside(true)
			.addSheetItem(statuss[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					status.setText(statuss[0]);
				}
			}).addSheetItem(statuss[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					status.setText(statuss[1]);
				}
			}).addSheetItem(statuss[2], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					status.setText(statuss[2]);
				}
			}).show();
			break;
		case DATE: //出生日期
			DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			
			// 获取当前系统时间
			Calendar calendar = Calendar.getInstance();
			
			//获取LayoutInflater对象
			LayoutInflater inflater = LayoutInflater.from(this);
			//由layout文件创建一个View对象，如果layout中的控件为ListView，GridView等时（或者说有滚动条时）不能直接new AlertDialog.Builder.setView()
			final View timepickerview = inflater.inflate(R.layout.timepicker, null);
			
			// The wheel starts at the date already shown, or at a fixed default when the view is
			// empty; if the text is not a valid date in the display pattern, the calendar stays at
			// the current time.
			ScreenInfo screenInfo = new ScreenInfo(this);
			final WheelMain wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = date.getText().toString();
			if (time.equals("")) time = "1990年05月28日";
			if (JudgeDate.isDate(time, "yyyy年MM月dd日")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e)  {
					e.printStackTrace();
				}
			}
			
			// Calendar.MONTH is 0-based, so the month handed to the wheel is one less than the
			// displayed month.
			int year=calendar.get(Calendar.YEAR);
			int month=calendar.get(Calendar.MONTH);
			int day=calendar.get(Calendar.DAY_OF_MONTH);
			
			wheelMain.initDateTimePicker(year, month, day);
			new AlertDialog.Builder(this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Date data = null;
									try {
										SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
										// The wheel's time string is read as yyyy-MM-dd and later
										// shown in the display pattern.
										data = df1.parse(wheelMain.getTime().toString());
										SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
										
										Calendar now=Calendar.getInstance();
										// Future dates are refused only within the current year: a
										// later month, or the current month with a day on or after
										// today, shows the toast and returns before any view
										// changes. The +1 puts Calendar's 0-based month on the
										// same scale as getmoth().
										if(now.get(Calendar.YEAR)==wheelMain.getyear()){
											if((now.get(Calendar.MONTH)+1)<wheelMain.getmoth()){
												UIUtils.MakeText("日期应小于当前日期");
												return;
											}
											if(((now.get(Calendar.MONTH)+1)==wheelMain.getmoth())&&(now.get(Calendar.DAY_OF_MONTH)<=wheelMain.getday())){
												UIUtils.MakeText("日期应小于当前日期");
												return;
											}
										}
										
										date.setText(df.format(data.getTime()));
									} catch (Exception e) { }
									//计算年龄
									Calendar cal = Calendar.getInstance();
									// Age is the difference of calendar years only, so a birth 30
									// years back gives 30 even when this year's birthday has not
									// yet come.
									Calendar bir = Calendar.getInstance();
									bir.setTime(data);
									age.setText(String.valueOf(cal.get(Calendar.YEAR)-bir.get(Calendar.YEAR)));
									//计算星座
									String[] astro =
									 {	                                             
										 "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"
									 };

								     // Each entry is the day in that month on which the next sign
								     // starts; a day below arr[month] still belongs to the
								     // previous sign.
								     int[] arr =
								      {	                                            
								    	  20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22
								      };

								     // For month 0 and day 10, index starts at 1 and 10 < 20
								     // lowers it to 0, 摩羯座; day 25 keeps 1, 水瓶座; month 11 with day
								     // 25 gives 12, which is not lowered and wraps to 0 through %
								     // 12.
								     int index=bir.get(Calendar.MONTH)+1;
								     if(bir.get(Calendar.DAY_OF_MONTH)<arr[bir.get(Calendar.MONTH)])
								    	 index=index-1;
								     //12月下旬回到摩羯座
								     constellation.setText(astro[index%12]);
								}
							})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
								}
							}).show();
			break;
		case STATURE: //身高
			break;
		case RESIDENT: //常驻地
			break;
		case HOMETOWN: //家乡
			break;
		// School, company and occupation share one check: text that is empty or only spaces is
		// refused with a toast, anything else replaces the view text with no length limit.
		case SCHOOL: //学校
		{
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("请输入学校");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					builder.edittext.getText().toString();
					if(TextUtils.isEmpty(builder.edittext.getText().toString())||(builder.edittext.getText().toString().replaceAll(" ", "").equals("")))
						UIUtils.MakeText("您输入的信息不能为空！");
					else
						school.setText(builder.edittext.getText().toString());
				}
			});
			builder.setNegativeButton(R.string.cancel,closeDialog);
			builder.create().show();
			break;
		}
		case COMPANY: //公司
		{
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("请输入公司名");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					builder.edittext.getText().toString();
					if(TextUtils.isEmpty(builder.edittext.getText().toString())||(builder.edittext.getText().toString().replaceAll(" ", "").equals("")))
						UIUtils.MakeText("您输入的信息不能为空！");
					else
						company.setText(builder.edittext.getText().toString());
				}
			});
			builder.setNegativeButton(R.string.cancel,closeDialog);
			builder.create().show();
			break;
		}
		case OCCUPATION: //职业
		{
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("请输入职业");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					builder.edittext.getText().toString();
					if(TextUtils.isEmpty(builder.edittext.getText().toString())||(builder.edittext.getText().toString().replaceAll(" ", "").equals("")))
						UIUtils.MakeText("您输入的信息不能为空！");
					else
						occupation.setText(builder.edittext.getText().toString());
				}
			});
			builder.setNegativeButton(R.string.cancel,closeDialog);
			builder.create().show();
			break;
		}
		case TOUXIANG: //头像
			// The gallery option asks the picker to crop to a 500 by 500 square and write into
			// cachepath; the camera option has the capture written to cachepath and cropped
			// afterwards in onActivityResult.
			new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
			.addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startActivityForResult(
									new Intent(Intent.ACTION_GET_CONTENT)
											.addCategory(Intent.CATEGORY_OPENABLE)
											.setType("image/*")
											.putExtra("crop", "true")
											.putExtra("aspectX", 1)
											.putExtra("aspectY", 1)
											.putExtra("outputX", 500)
											.putExtra("outputY", 500)
											.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cachepath)))
											.putExtra("return-data", true),IMAGE_OPEN);
						}
					})
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startActivityForResult(
									new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
											.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cachepath)))
											.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0), CAMERA_OPEN);
						}
					}).show();
			break;
		default:
			break;
		}
		//对话框均已自行显示，返回null使每次都重新创建
		return null;
	}

	/**
	 * 提交个人详细信息
	 * @param v
	 */
	public void next(View v){
		//保存个人资料到服务器
		uploadMyUserInfo();
	}
	
	/**
	 * Carries a dialog id so one listener class serves every row; showDialog then reaches
	 * onCreateDialog with that id.
	 */
	private class BtnOnClickListener implements View.OnClickListener{
		private int dialogId = 0;
		public BtnOnClickListener(int id) {
			dialogId = id;
		}
		@Override
		public void onClick(View v) {
			showDialog(dialogId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap;
		// A cancelled camera, picker or crop returns here, leaving the current image and the flag
		// unchanged.
		if (resultCode != RESULT_OK) { //取消了拍照、选图或裁剪
			return;
		}
		switch (requestCode) {
			// The capture already sits in cachepath, so the crop reads it from there and its
			// result comes back as RESULT_REQUEST_CODE.
			case CAMERA_OPEN: //拍照完成，进行裁剪
				cropImage();
				break;
			case IMAGE_OPEN: //图库
				// When the picker returns a Uri, the picture is decoded and re-encoded as a
				// quality-100 JPEG into cachepath; with no Uri the code reads cachepath as the
				// picker left it. If decoding or writing throws, the case ends without touching
				// the view or the flag.
				if (data != null && data.getData() != null) { //图库返回的是图片的Uri时，先存入头像缓存文件
					try {
						bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
						FileOutputStream out = new FileOutputStream(cachepath);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (Exception e) { break; }
				}
				// From here on the view shows the cache file and the next upload will send it.
				absolutePath=cachepath;
				bitmap=BitmapFactory.decodeFile(absolutePath);
				touxiang.setImageBitmap(bitmap);
				UPTOUXIANG=true;
				break;
			case RESULT_REQUEST_CODE: //裁剪完成
				absolutePath=cachepath;
				bitmap=BitmapFactory.decodeFile(absolutePath);
				touxiang.setImageBitmap(bitmap);
				UPTOUXIANG=true;
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the resident and home rows reach this handler; both sheets report back through
		// onAdressClick or onHomeAdressClick on this activity.
		switch (v.getId()) {
		case R.id.relative_resident: //常驻地
			ActionSheet_Adress.showSheet(this, this, this);
			break;
		case R.id.relative_home: //家乡
			HomeActionSheet_Adress.showSheet(this, this, this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared cancel button of every text dialog; it only closes, so the view text stays as it was.
	 */
	private DialogInterface.OnClickListener closeDialog=new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	@Override
	public void onCancel(DialogInterface arg0) {
		
	}
	/**
	 * 常驻地选择回调
	 */
	@Override
	public void onAdressClick(int whichButton) {
		// Button 1 is taken as the confirm choice: the full text goes to the view, and the
		// separate province and city names are kept for the ID lookup at upload.
		if (whichButton==1) {
			resident.setText(ActionSheet_Adress.getAdress());
			changzhuCurrentProviceName=ActionSheet_Adress.getAdressprovice();
			changzhuCurrentCityName=ActionSheet_Adress.getAdresscity();
		}
	}
	/**
	 * 家乡地址选择回调
	 */
	@Override
	public void onHomeAdressClick(int whichButton) {
		// Same handling as onAdressClick, but for the hometown view and the names that upload
		// sends as htprovince and htcity.
		if (whichButton==1) {
			hometown.setText(HomeActionSheet_Adress.getAdress());
			homeprovice=HomeActionSheet_Adress.getAdressprovice();
			homecity=HomeActionSheet_Adress.getAdresscity();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below are paired so each visible period of this
		// screen is recorded.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 裁剪图片方法实现
	 */
	public void cropImage() {
		// Crops the file at cachepath to a 300 by 300 square JPEG; the result handler reads
		// cachepath again rather than the returned data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		//头像文件
		Uri fileuri=Uri.fromFile(new File(cachepath));
		intent.setDataAndType(fileuri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		// 图片格式
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		//结果在onActivityResult中处理
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
}
