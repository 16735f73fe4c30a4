/*
 * Shows the signed-in user's own profile and lets them edit it one field at a time. loadingView
 * binds the widgets, initloadinfo fetches the profile and initHerPhotos fetches the photo strip.
 * Clicks do nothing until the profile has arrived. Each text edit goes through setInfo or
 * setadressInfo, which send one update request; on a success code they post the field's type
 * number to the handler, so the screen changes only after the server accepts the value. An avatar
 * change goes from gallery or camera to the system crop activity, then to a PNG file that
 * uploadMyUserInfo posts.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.PathUtil;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.base.BaseFragment;
import com.velmerio.bean.MyInfoEntity;
import com.velmerio.bean.PhotosBean;
import com.velmerio.db.dao.AdressDaos;
import com.velmerio.other.activity.OtherActive_Activity;
import com.velmerio.other.adapter.HorizontalGridAdapter;
import com.velmerio.other.adapter.RelationHorizontalAdapter;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.LoadingPage;
import com.velmerio.view.XCRoundImageViewByXfermode;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the confirm callbacks of the resident and hometown address action sheets, and each
 * confirm starts an address update.
 */
public class MyCiachoFragment extends BaseFragment implements ActionSheet_Adress.OnActionSheet_AdressSelected, HomeActionSheet_Adress.OnHomeActionSheet_AdressSelected, DialogInterface.OnCancelListener {
    /**
     * 请求相册
     */
    private static final int IMAGE_REQUEST_CODE = 20;
    /**
     * 请求相机
     */
    private static final int CAMERA_REQUEST_CODE = 21;
    /**
     * 请求结果
     */
    private static final int RESULT_REQUEST_CODE = 22;

    private static final int CAMERA_OPEN = 10;
    private static final int IMAGE_OPEN = 11;

    /**
     * Null until initloadinfo parses a successful response, and MyOnClickListener ignores every
     * click while it is null, so no edit dialog opens before the profile has loaded.
     */
    private MyInfoEntity myInfo;
    private View view;
    private XCRoundImageViewByXfermode touxiang;
    private TextView name;
    private TextView gender;
    private TextView status;
    private TextView date;
    private TextView age;
    private TextView constellation;
    private TextView my_age;
    private TextView resident;
    private TextView hometown;
    private android.widget.TextView school;
    private android.widget.TextView company;
    private android.widget.TextView occupation;
    private TextView my_signature;
    private TextView my_phone_nume;
    private TextView realname;
    private HorizontalScrollView my_photos;
    private GridView id_gallery;
    private View relative_name;
    private View relative_gender;
    private View relative_status;
    private View relative_date;
    private View relative_school;
    private View relative_company;
    private View relative_occupation;
    private RelativeLayout relative_resident;
    private RelativeLayout relative_home;
    private LinearLayout grid_phone_linear;

    private FrameLayout mycicho_fragment;
    private Button logout_btn;
    private String nickname;
    private String birdata;

    private String schoolname;
    private String companyname;
    private String jobname;
    /**
     * Indexed by the server's single_state code: 0 single, 1 not single, 2 kept private, matching
     * the three sheet items and the text chosen in initloadinfo.
     */
    final String[] statuss = new String[]{"单身", "非单身", "保密"};

    /**
     * Index into statuss that the status sheet sets and handler case 2 reads after the server
     * confirms the change.
     */
    private int statues;

    /**
     * These four fields keep the last known province and city names; initloadinfo overwrites them
     * only with non-empty server values, so an empty field in a later response keeps the earlier
     * text.
     */
    private String changzhuCurrentProviceName = "";
    private String changzhuCurrentCityName = "";
    private String homeprovice = "";
    private String homecity = "";
    private String imagefilePath = "/sdcard/com.velmerio/image/HeadImage.jpg";
    /**
     * Directory where getImageToView writes each cropped avatar before upload; it is created on
     * first use.
     */
    private String filePath = "/sdcard/com.velmerio/image/";
    /**
     * mDatas holds the parsed photo list and newDatas is the copy handed to the strip adapter;
     * both are cleared and refilled on each photo load.
     */
    private List<PhotosBean> mDatas = new ArrayList<PhotosBean>();
    private List<PhotosBean> newDatas = new ArrayList<PhotosBean>();
    /**
     * Birthday picked in the date dialog; handler case 3 reads it to work out the age and star
     * sign, so it must be set before setInfo(3, ...) is called.
     */
    Date data = null;

    private RelationHorizontalAdapter mAdapter; // 适配器
    private View my_photos_isnull;
    /**
     * Set once a cropped avatar file exists, so uploadMyUserInfo adds the file part to its
     * request.
     */
    private boolean UPTOUXIANG = false;
    private String Imagefile;

    /**
     * Column width of the photo strip, converted from 80 dp to pixels when the field is
     * initialised.
     */
    private int cWidth = UIUtils.dip2px(80); // 每个Item的宽度
    private int cWidths = UIUtils.dip2px(80); // 每个Item的宽度
    private int hSpacing = 10; // 间距
    private String absolutePath;
    DialogProgress dp;
    private File imageFile;
    Bitmap photo;
    String picPath;
    private String cachepath;
    File file;
    int year;
    int month;
    int day;
    @Override
    public View onCreateSuccessedView() {
        // Builds the content view. The callbacks of initHerPhotos and initloadinfo write into
        // widgets that loadingView binds, so those bindings must exist before the responses
        // arrive. If a loadingPage exists, it is added into the frame that initview has just
        // emptied.
        initview();
        if (loadingPage != null){
            mycicho_fragment.addView(loadingPage);
        }
        return view;
    }

    private void initview() {
        dp = new DialogProgress(getActivity(), R.style.ColaProgress);
        /**
         * 圆形头像
         */
        cachepath = PathUtil.getInstance().getImagePath()+"/roundimage.jpg";
        view = UIUtils.inflate(R.layout.myciacho_fragment);
        logout_btn = (Button) view.findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(new BtnOnClickListener());
        view.findViewById(R.id.btn_title_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(UIUtils.getContext(), SettingActivity.class));
            }
        });
        mycicho_fragment = (FrameLayout) view.findViewById(R.id.mycicho_fragment);
        // Empties the frame so that only the loading page added in onCreateSuccessedView sits in
        // it, with no leftovers from the layout.
        mycicho_fragment.removeAllViews();
        initHerPhotos();
        initloadinfo();
    }

    /**
     * Reports success at once without loading anything; the profile and photos are fetched by the
     * requests that initview starts.
     */
    @Override
    public LoadingPage.ResultState onLoad() {

        return LoadingPage.ResultState.STATE_SUCCESSED;
    }

    @Override
    public View loadingView() {
        // Inflates the profile layout and binds every widget that the network callbacks and the
        // handler update later; it returns this view, not the one made in initview.
        View view = UIUtils.inflate(R.layout.activity_my);
        touxiang = (XCRoundImageViewByXfermode) view.findViewById(R.id.touxiang);
        name = (TextView) view.findViewById(R.id.name);
        gender = (TextView) view.findViewById(R.id.gender);
        status = (TextView) view.findViewById(R.id.status);
        date = (TextView) view.findViewById(R.id.date);
        age = (TextView) view.findViewById(R.id.age);
        constellation = (TextView) view.findViewById(R.id.constellation);
        resident = (TextView) view.findViewById(R.id.resident);
        hometown = (TextView) view.findViewById(R.id.hometown);
        school = (android.widget.TextView) view.findViewById(R.id.school);
        company = (android.widget.TextView) view.findViewById(R.id.company);
        occupation = (android.widget.TextView) view.findViewById(R.id.occupation);
        my_signature = (TextView) view.findViewById(R.id.my_signature);
        realname = (TextView) view.findViewById(R.id.realname);
        my_age = (TextView) view.findViewById(R.id.my_age);
        id_gallery = (GridView) view.findViewById(R.id.id_gallery);
        my_phone_nume = (TextView) view.findViewById(R.id.my_phone_nume);
        // Every editable row shares MyOnClickListener, which chooses the action by view id.
        my_phone_nume.setOnClickListener(new MyOnClickListener());
        my_photos_isnull = view.findViewById(R.id.my_photos_isnull);
        my_photos = (HorizontalScrollView) view.findViewById(R.id.my_photos);
        grid_phone_linear = (LinearLayout) view.findViewById(R.id.grid_phone_linear);
        touxiang.setOnClickListener(new MyOnClickListener());

        grid_phone_linear.setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.my_signature_relative).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.my_single_friend_relative).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.mysignature).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.my_friend_group_relative).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.my_come_friend_relative).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.my_active_relative).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.myrecommentd).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.recommentdtomy).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.my_photos).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_name).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_status).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_date).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_school).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_company).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_occupation).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_resident).setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.relative_home).setOnClickListener(new MyOnClickListener());
        return view;
    }

    private class BtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Runs on the main thread and applies a change to the screen after the server has accepted it;
     * msg.what is the type number passed to setInfo or setadressInfo (1 name, 2 status, 3
     * birthday, 4 school, 5 company, 6 job, 7 resident, 8 hometown).
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    name.setText(nickname);
                    break;
                case 2:
                    // statues was assigned in the sheet click before this message could arrive,
                    // because the update callback runs later on the same thread.
                    status.setText(statuss[statues]);
                    break;
                case 3:
                    date.setText(birdata);
                    Calendar cal = Calendar.getInstance();
                    Calendar birth = Calendar.getInstance();
                    birth.setTime(data);
                    // Age is the difference of calendar years only; for example, someone born on
                    // 31 December 2000 gets 24 on any day in 2024.
                    age.setText(String.valueOf(cal.get(Calendar.YEAR) - birth.get(Calendar.YEAR)));
                    // Zodiac names in order, starting with Capricorn, so that index 0 covers late
                    // December and early January.
                    final String[] astro = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
                    int index = birth.get(Calendar.MONTH) + 1;
                    int star_index = birth.get(Calendar.DATE);
                    // Day of each month (January first) on which the next sign begins; a birth day
                    // before that cutoff belongs to the previous sign.
                    int c[] = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
                    // Example: 15 March gives MONTH 2 and index 3; 15 is below c[2] = 21, so index
                    // drops to 2, which is Pisces. A date on or after the cutoff keeps the month
                    // number as the index.
                    if (star_index < c[birth.get(Calendar.MONTH)]) {
                        index = index - 1;
                    }
                    // The index runs from 0 to 12, and the modulo folds 12 (22 to 31 December)
                    // back to 0, Capricorn.
                    constellation.setText(astro[index % 12]);
                    break;
                case 4:
                    school.setText(schoolname);
                    break;
                case 5:
                    company.setText(companyname);
                    break;
                case 6:
                    occupation.setText(jobname);
                    break;
                case 7:
                    // The text comes from the address sheet's own stored selection, not from the
                    // fields this fragment saved.
                    resident.setText(ActionSheet_Adress.getAdress());
                    break;
                case 8:
                    hometown.setText(HomeActionSheet_Adress.getAdress());
                    break;

                default:
                    break;
            }
        }
    };
    private DialogInterface.OnClickListener closeDialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Only whichButton 1, the confirm button, sends an update. The province and city names are
     * turned into ids with AdressDaos.getCityId, and the server receives them under province and
     * city.
     */
    @Override
    public void onAdressClick(int whichButton) {
        if (whichButton == 1) {
            changzhuCurrentProviceName = ActionSheet_Adress.getAdressprovice();
            changzhuCurrentCityName = ActionSheet_Adress.getAdresscity();
            setadressInfo(7, "province", AdressDaos.getCityId(getActivity(), changzhuCurrentProviceName), "city", AdressDaos.getCityId(getActivity(), changzhuCurrentCityName));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onHomeAdressClick(int whichButton) {
        if (whichButton == 1) {
            homeprovice = HomeActionSheet_Adress.getAdressprovice();
            homecity = HomeActionSheet_Adress.getAdresscity();
            // Same flow as the resident address, but it uses the hometown keys htprovince and
            // htcity and handler type 8.
            setadressInfo(8, "htprovince", AdressDaos.getCityId(getActivity(), homeprovice), "htcity", AdressDaos.getCityId(getActivity(), homecity));
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every action depends on the loaded profile, so clicks before the first successful
            // load are dropped.
            if (myInfo != null) {
                switch (v.getId()) {
                    case R.id.touxiang:
                        xiugaitouxiang();
                        break;
                    case R.id.my_phone_nume:
                        //查看自己的相册
                        startActivityForResult(new Intent(UIUtils.getContext(), MyPhotosActivity.class).putExtra("username", UIUtils.getUsername()), 300);
                        break;
                    case R.id.grid_phone_linear:
                        //查看自己的相册
                        startActivityForResult(new Intent(UIUtils.getContext(), MyPhotosActivity.class).putExtra("username", UIUtils.getUsername()), 300);
                        break;
                    case R.id.my_signature_relative:
                        //编辑个性签名
                        startActivityForResult(new Intent(UIUtils.getContext(), MySignatureActivity.class), 1);
                        break;
                    case R.id.myrecommentd:
                        startActivity(new Intent(UIUtils.getContext(), MyRecommentdActivity.class));
                        break;
                    case R.id.my_active_relative:
                        Intent activeintent = new Intent(getActivity(), OtherActive_Activity.class);
                        activeintent.putExtra("username", UIUtils.getUsername());
                        startActivity(activeintent);
                        break;
                    case R.id.relative_name:
                        final CustomDialog.Builder nameBuilder = new CustomDialog.Builder(getActivity());
                        nameBuilder.setTitle("请输入姓名");
                        nameBuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                nameBuilder.edittext.getText().toString();
                                // Rejects an empty entry and any entry made only of spaces; other
                                // whitespace such as tabs is not removed by this check.
                                if (TextUtils.isEmpty(nameBuilder.edittext.getText().toString()) || nameBuilder.edittext.getText().toString().replaceAll(" ", "").equals("")) {
                                    UIUtils.MakeText("请输入姓名！");
                                } else {
                                    // More than 10 characters is refused with a notice, and
                                    // nothing is sent.
                                    if (nameBuilder.edittext.getText().toString().length() > 10) {
                                        UIUtils.MakeText("姓名不能超过10个字符");
                                    } else {
                                        nickname = nameBuilder.edittext.getText().toString();
                                        setInfo(1, "name", nickname);
                                    }
                                }
                            }
                        });
                        nameBuilder.setNegativeButton(R.string.cancel, closeDialog);
                        nameBuilder.create().show();
                        break;
                    case R.id.relative_status:
                        //保密状态（0单身1非单身2保密）
                        new ActionSheetDialog(getActivity()).builder().setTitle("选择状态")
                                .setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem(statuss[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The request is sent before statues is assigned; that is
                                        // enough because the handler reads statues only in the
                                        // response callback, which runs later.
                                        setInfo(2, "single_state", String.valueOf(0));
                                        statues = 0;
                                    }
                                })
                                .addSheetItem(statuss[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setInfo(2, "single_state", String.valueOf(1));
                                        statues = 1;
                                    }
                                }).addSheetItem(statuss[2], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setInfo(2, "single_state", String.valueOf(2));
                                statues = 2;
                            }
                        }).show();
                        break;
                    case R.id.relative_date:
                        DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                        Calendar calendar = Calendar.getInstance();
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
                        ScreenInfo screenInfo = new ScreenInfo(getActivity());
                        final WheelMain wheelMain = new WheelMain(timepickerview);
                        wheelMain.screenheight = screenInfo.getHeight();
                        // An empty birthday field opens the picker at 28 May 1990; otherwise the
                        // picker starts from the date shown on screen.
                        String time = date.getText().toString().equals("") ? "1990年05月28日" : date.getText().toString();

                        // The shown text is parsed only if it matches the display format;
                        // otherwise the calendar stays at the current date.
                        if (JudgeDate.isDate(time, "yyyy年MM月dd日")) {
                            try {
                                calendar.setTime(dateFormat.parse(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based here and is passed to the wheel unchanged,
                        // while getmoth below is compared after adding 1, so the wheel works in
                        // one-based months.
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DATE);
                        wheelMain.initDateTimePicker(year, month, day);
                        new AlertDialog.Builder(getActivity()).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    // If the wheel's text does not parse as yyyy-MM-dd, the catch
                                    // below swallows the exception and nothing is sent.
                                    data = df.parse(wheelMain.getTime().toString());
                                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");
                                    Calendar BirthDate = Calendar.getInstance();
                                    // Only dates in the current year are checked. A later month,
                                    // or the same month with a day equal to or after today, shows
                                    // a warning and returns before any update; for example, on 10
                                    // June both 10 June and 11 June are refused and 9 June is
                                    // accepted.
                                    if (BirthDate.get(BirthDate.YEAR) == wheelMain.getyear()) {
                                        if (BirthDate.get(BirthDate.MONTH) + 1 < wheelMain.getmoth()) {
                                            UIUtils.MakeText("日期应小于当前日期");
                                            return;
                                        } else if (BirthDate.get(BirthDate.MONTH) + 1 == wheelMain.getmoth()) {
                                            if (BirthDate.get(BirthDate.DATE) <= wheelMain.getday()) {
                                                UIUtils.MakeText("日期应小于当前日期");
                                                return;
                                            }
                                        }
                                    }
                                    birdata = df2.format(data.getTime());
                                    // The server gets the dashed form: "1990年05月28日" becomes
                                    // "1990-05-28".
                                    setInfo(3, "birthday", birdata.replace("年", "-").replace("月", "-").replace("日", ""));
                                } catch (Exception e) {
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                        break;
                    case R.id.relative_resident:
                        // The fragment is passed as both the selection listener and the cancel
                        // listener of the sheet.
                        ActionSheet_Adress.showSheet(getActivity(), MyCiachoFragment.this, MyCiachoFragment.this);
                        break;
                    case R.id.relative_home:
                        HomeActionSheet_Adress.showSheet(getActivity(), MyCiachoFragment.this, MyCiachoFragment.this);
                        break;
                    case R.id.relative_school:
                        final CustomDialog.Builder schoolBuilder = new CustomDialog.Builder(getActivity());
                        schoolBuilder.setTitle("请输入学校");
                        schoolBuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                schoolBuilder.edittext.getText().toString();
                                if (TextUtils.isEmpty(schoolBuilder.edittext.getText().toString()) || schoolBuilder.edittext.getText().toString().replaceAll(" ", "").equals("")) {
                                    UIUtils.MakeText("您输入的信息不能为空！");
                                } else {
                                    schoolname = schoolBuilder.edittext.getText().toString();
                                    setInfo(4, "school", schoolname);
                                }
                            }
                        });
                        schoolBuilder.setNegativeButton(R.string.cancel, closeDialog);
                        schoolBuilder.create().show();
                        break;
                    case R.id.relative_company:
                        final CustomDialog.Builder companyBuilder = new CustomDialog.Builder(getActivity());
                        companyBuilder.setTitle("请输入公司名");
                        companyBuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                companyBuilder.edittext.getText().toString();
                                if (TextUtils.isEmpty(companyBuilder.edittext.getText().toString()) || companyBuilder.edittext.getText().toString().replaceAll(" ", "").equals("")) {
                                    UIUtils.MakeText("您输入的信息不能为空！");
                                } else {
                                    companyname = companyBuilder.edittext.getText().toString();
                                    setInfo(5, "company", companyname);
                                }
                            }
                        });
                        companyBuilder.setNegativeButton(R.string.cancel, closeDialog);
                        companyBuilder.create().show();
                        break;
                    case R.id.relative_occupation:
                        final CustomDialog.Builder jobBuilder = new CustomDialog.Builder(getActivity());
                        jobBuilder.setTitle("请输入职业");
                        jobBuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                jobBuilder.edittext.getText().toString();
                                if (TextUtils.isEmpty(jobBuilder.edittext.getText().toString()) || jobBuilder.edittext.getText().toString().replaceAll(" ", "").equals("")) {
                                    UIUtils.MakeText("您输入的信息不能为空！");
                                } else {
                                    jobname = jobBuilder.edittext.getText().toString();
                                    setInfo(6, "job", jobname);
                                }
                            }
                        });
                        jobBuilder.setNegativeButton(R.string.cancel, closeDialog);
                        jobBuilder.create().show();
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Fetches the profile again only when BaseApplication.UpdateInfo is set; a successful load
        // clears that flag, so returning to the screen does not repeat the request.
        if (BaseApplication.UpdateInfo) {
            initloadinfo();
        }
        MobclickAgent.onPageStart("MainScreen");
        super.onResume();
    }
    public void xiugaitouxiang() {
        // Offers two sources for a new avatar, and both end up in startPhotoZoom through
        // onActivityResult: the gallery by IMAGE_REQUEST_CODE, the camera by CAMERA_REQUEST_CODE.
        new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent();
                        // 开启Pictures画面Type设定为image
                        intent.setType("image/*");
                        // 使用Intent.ACTION_GET_CONTENT这个Action
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // 取得相片后返回本画面
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // When external storage is mounted, the camera writes a full-size image to
                        // roundimage.jpg in its root, which is the same path the
                        // CAMERA_REQUEST_CODE branch reads back.
                        if (hasSdcard()) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(),
                                            "roundimage.jpg")));
                        }
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    }
                }).show();
    }

    private void initloadinfo() {
        // Loads the profile with a progress dialog that is dismissed on both failure and success.
        dp.show();
        RequestParams params = new RequestParams();
        String url = "http://app-server.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
        params.addQueryStringParameter("username", UIUtils.getUsername());
        // The same username is sent as the profile owner and as the viewer, since this screen
        // shows the user's own profile.
        params.addQueryStringParameter("interviewer", UIUtils.getUsername());
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dp.dismiss();
                UIUtils.MakeText("与服务器连接超时，请检查网络");
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Clears the reload flag as soon as any response arrives, even one whose code is
                // not 1.
                BaseApplication.UpdateInfo = false;
                try {
                    dp.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // The code arrives as a string and is parsed; a non-numeric code throws, and
                    // the outer catch shows the same failure notice.
                    if (Integer.parseInt(jsonObject.getString("code")) == 1) {
                        myInfo = UIUtils.json2Bean(jsonObject.getString("data"), MyInfoEntity.class);
                        String uri = "http://app-server.example/uploads/" + myInfo.photo;
                        ImageLoader.getInstance().displayImage(uri, touxiang, BaseTools.getHeardOptions());
                        realname.setText(myInfo.realname);
                        my_age.setText(myInfo.getAge() + "岁");
                        // A signature that is empty, or made only of spaces and newlines, is
                        // replaced by a placeholder; otherwise emoticon codes are turned into
                        // images by SmileUtils.
                        if (TextUtils.isEmpty(myInfo.vcard.signature) || myInfo.vcard.signature.replace(" ", "").replaceAll("\n", "").equals("")) {
                            my_signature.setText("这家伙很懒，什么也没有留下！");
                        } else {
                            my_signature.setText(SmileUtils.getSmiledText(getActivity(), myInfo.vcard.signature));
                        }
                        name.setText(myInfo.realname);
                        // Gender "1" shows male, and any other value shows female.
                        gender.setText(myInfo.gender.equals("1") ? "男" : "女");
                        status.setText(myInfo.single_state.equals("0") ? "单身" : (myInfo.single_state.equals("1") ? "非单身" : "保密"));
                        try { // 没有生日时留空，其余资料照常显示
                            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                            Date parse = df2.parse(myInfo.birthday);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
                            date.setText(df.format(parse.getTime()));
                        } catch (ParseException e) {
                        }
                        age.setText(myInfo.age);
                        constellation.setText(myInfo.constellation);
                        // The resident line is the province name followed by the city name, with
                        // no separator; an empty server value keeps the previous name.
                        changzhuCurrentProviceName = TextUtils.isEmpty(myInfo.provincename) ? changzhuCurrentProviceName : myInfo.provincename;
                        changzhuCurrentCityName = TextUtils.isEmpty(myInfo.cityname) ? changzhuCurrentCityName : myInfo.cityname;
                        resident.setText(changzhuCurrentProviceName + changzhuCurrentCityName);
                        homeprovice = TextUtils.isEmpty(myInfo.vcard.htprovincename) ? homeprovice : myInfo.vcard.htprovincename;
                        homecity = TextUtils.isEmpty(myInfo.vcard.htcityname) ? homecity : myInfo.vcard.htcityname;
                        hometown.setText(homeprovice + homecity);
                        school.setText( myInfo.vcard.school );
                        company.setText(myInfo.vcard.company);
                        occupation.setText(myInfo.vcard.job);

                        // The avatar is loaded a second time through xUtils BitmapUtils, capped at
                        // 300×300.
                        BitmapUtils bitmapUtils = UIUtils.getBitmapUtils().configDefaultBitmapMaxSize(300, 300);
                        bitmapUtils.display(touxiang, uri);
                        // Stores the display name and the full avatar URI in the shared
                        // preferences under usernick and userphoto.
                        SharedPreferences.Editor edit = UIUtils.getSpf().edit();
                        /************存储头像************/
                        edit.putString("usernick", myInfo.realname);
                        edit.putString("userphoto", uri);
                        edit.commit();

                    } else {
                        UIUtils.MakeText("获取信息失败");
                    }

                } catch (Exception e) {
                    UIUtils.MakeText("获取信息失败");
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 reloads the photo strip whatever the request code was, before the switch
        // below handles cropping.
        if(resultCode == 101){
            initHerPhotos();
        }
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
            // A non-null result from the gallery, or from request code 1, has its data URI sent to
            // cropping.
            case 1:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case CAMERA_REQUEST_CODE:
                // A cancelled capture leaves nothing at the temp path, so the crop step is
                // skipped.
                if (resultCode != Activity.RESULT_OK) { // 取消了拍照
                    break;
                }
                if (hasSdcard()) {
                    File tempFile = new File(
                            Environment.getExternalStorageDirectory() + "/roundimage.jpg");
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    UIUtils.MakeText("没有存储卡");
                }
                break;
            // The crop result carries the bitmap in its extras, which getImageToView saves and
            // uploads.
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    getImageToView(data);
                }
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 300×300 JPEG with face detection turned off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // return-data makes the crop activity put the bitmap into the result extras under "data"
        // instead of writing it to a file; getImageToView reads it from there.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 上传个人信息
     */
    private void uploadMyUserInfo() {
        String url = "http://app-server.example"
                + "/index.php?g=api&m=userservice&a=updateuser";
        RequestParams params = new RequestParams();

        // The file part is added only when a crop has produced Imagefile; the username goes in the
        // query string and app_key, read from the shared preferences, goes in the body.
        if (UPTOUXIANG && Imagefile != null) {
            params.addBodyParameter("file", new File(Imagefile));
        }
        /**
         * 用户唯一编号
         */
        params.addQueryStringParameter("username", UIUtils.getUsername());
        params.addBodyParameter("app_key", UIUtils.getSpf().getString("app_key", ""));
        HttpUtils httpuUtils = UIUtils.getHttpuUtils();
        httpuUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UIUtils.MakeText("连接失败");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);

                    if (Integer.parseInt(jsonObject.getString("code")) == 1) {
                        UIUtils.MakeText("修改成功");
                        // photo is the cropped bitmap from getImageToView; the avatar view is
                        // updated from memory only after the server reports code 1.
                        Drawable drawable = new BitmapDrawable(photo);
                        touxiang.setImageDrawable(drawable);
                    } else {
                        UIUtils.MakeText("上传失败");
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        });
    }

    /**
     * Fetches the photo list and rebuilds the one-row photo strip; it runs at start-up and again
     * whenever the album screen returns result code 101.
     */
    private void initHerPhotos() {
        String url = "http://app-server.example"
                + "/index.php?g=api&m=UserPhoto&a=photoList&username="
                + UIUtils.getUsername();
        HttpUtils httpuUtils = UIUtils.getHttpuUtils();
        httpuUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UIUtils.MakeText("连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // 成功
                        String result = arg0.result;
                        try {
                            JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                            // The list is cleared before the entries are added, so a reload
                            // replaces the strip instead of appending to it.
                            mDatas.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                mDatas.add(UIUtils.json2Bean(jsonArray.getString(i), PhotosBean.class));
                            }
                            // With no photos, the empty placeholder is shown instead of the strip;
                            // both branches set the album count label, for example "相册(3)".
                            if (mDatas.size() == 0) {
                                my_photos_isnull.setVisibility(View.VISIBLE);
                                my_photos.setVisibility(View.GONE);
                                my_phone_nume.setText("相册(" + mDatas.size() + ")");
                            } else {
                                my_phone_nume.setText("相册(" + mDatas.size() + ")");
                                my_photos_isnull.setVisibility(View.GONE);
                                my_photos.setVisibility(View.VISIBLE);
                            }
                            // The adapter gets a separate copy of the list, so clearing mDatas
                            // during a later reload does not touch the list the current adapter
                            // holds.
                            newDatas.clear();
                            newDatas.addAll(mDatas);
                            final HorizontalGridAdapter adapter = new HorizontalGridAdapter(newDatas, getActivity(), 2);
                            if (adapter != null) {
                                try {
                                    id_gallery.setAdapter(adapter);
                                    // The grid is sized to exactly one row so that the
                                    // HorizontalScrollView can scroll it: width = count × (cWidth
                                    // + hSpacing), height = cWidth + 20. For example, 4 photos
                                    // with cWidth at 160 px give 4 × 170 = 680 px wide and 180 px
                                    // tall; hSpacing is in raw pixels.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adapter.getCount() * (cWidth + hSpacing), cWidth + 20);
                                    id_gallery.setLayoutParams(params);
                                    id_gallery.setGravity(Gravity.CENTER);// 这里是item居中
                                    id_gallery.setColumnWidth(cWidth); // 设置每个Item宽度

                                    id_gallery.setHorizontalSpacing(hSpacing); // 设置两个Item之间间距
                                    id_gallery.setStretchMode(GridView.NO_STRETCH);

                                    // One column per photo keeps every item in a single row; with
                                    // no photos, the branch above has already hidden the strip.
                                    id_gallery.setNumColumns(adapter.getCount());
                                    id_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                            startActivityForResult(new Intent(UIUtils.getContext(), MyPhotosActivity.class).putExtra("username", UIUtils.getUsername()), 300);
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
     * 判断是否有sd卡
     *
     * @return
     */
    public static boolean hasSdcard() {
        // Returns true only for the fully mounted state; read-only and unmounted storage both give
        // false.
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void getImageToView(Intent data) {
        // Saves the cropped bitmap as a lossless PNG under filePath. The name is the current time
        // in milliseconds, so each crop gets a new file.
        Bundle extras = data.getExtras();
        if (extras != null) {
            photo = (Bitmap) extras.getParcelable("data");
            long timetamp = System.currentTimeMillis();
            Imagefile = filePath + timetamp + ".PNG";
            File urlFile = new File(filePath);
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
            // Marks the avatar as pending, so uploadMyUserInfo attaches this file, and then starts
            // the upload.
            if (Imagefile != null) {
                imageFile = new File(Imagefile);
                UPTOUXIANG = true;
                uploadMyUserInfo();
            }
        }
    }

    /**
     * Sends one field as a GET update. On code 1 it posts type to the handler, which copies the
     * matching saved field onto the screen; any other code shows the server's desc text.
     */
    public void setInfo(final int type, String key, String values) {

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("username", UIUtils.getUsername());
        requestParams.addQueryStringParameter(key, values);
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, "http://app-server.example/index.php?g=api&m=userservice&a=updateuser", requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("code") == 1) {
                        // The field's text changes only here, so a rejected or failed request
                        // leaves the old value on screen.
                        handler.sendEmptyMessage(type);
                    } else {
                        UIUtils.MakeText(object.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.MakeText("与服务器连接超时，请检查网络");
            }
        });
    }


    /**
     * Like setInfo, but sends two key/value pairs in one request, as the province and city ids of
     * an address need.
     */
    public void setadressInfo(final int type, String key1, String values1, String key2, String values2) {

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("username", UIUtils.getUsername());
        requestParams.addQueryStringParameter(key1, values1);
        requestParams.addQueryStringParameter(key2, values2);
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, "http://app-server.example/index.php?g=api&m=userservice&a=updateuser", requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getInt("code") == 1) {
                        handler.sendEmptyMessage(type);
                    } else {
                        UIUtils.MakeText(object.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.MakeText("与服务器连接超时，请检查网络");
            }
        });
    }
}
