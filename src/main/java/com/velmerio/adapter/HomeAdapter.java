/*
 * Binds a list of HomeEntity feed items to four row layouts, chosen by each item's numeric dtype
 * string, and sends follow, unfollow, blacklist and report requests. getView parses dtype,
 * inflates the matching layout through setView, and fills a holder with the looked-up views. It
 * then hands the holder and entity to setPhoto, setRecommend, setSignature or settouPhoto. Those
 * methods load images with ImageLoader from an uploads URL built from the entity, set texts, and
 * wire taps that open UserInfo_Activity or ImageDetailActivity. The four request methods call
 * HttpUtil.get and toast according to the JSON code field, where 1 means success, and a nested
 * PhotosAdapter fills the photo grid of type 1 rows.
 */
package com.velmerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.velmerio.R;
import com.velmerio.activity.ImageDetailActivity;
import com.velmerio.activity.UserInfo_Activity;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.HomeEntity;
import com.velmerio.db.dao.AddressDao;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.RoundImageView;
import com.velmerio.view.ScrollGridView;
import com.velmerio.view.titlepopup.ActionItem;
import com.velmerio.view.titlepopup.TitlePopup;
import com.velmerio.view.titlepopup.Util;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class HomeAdapter extends BaseAdapter {

	/**
	 * Row kinds compared with Integer.parseInt(dtype): 1 is the photo grid row, 2 the
	 * recommendation row, 3 the signature row and 4 the album cover row. setView, getView and the
	 * binding switch all branch on these same values.
	 */
	private final int touphotos = 4;
	private final int photo = 1;
	private final int recommend = 2;
	private final int singture = 3;
	private HomeEntity homeentity;

	public Context context;
	public List<HomeEntity> list;

	private TitlePopup titlePopup;
	private AddressDao dao;
	SQLiteDatabase db;
	/**
	 * getView overwrites this with the type of the row being bound, so it holds the type of the
	 * last row bound.
	 */
	public int type;

	/**
	 * Keeps the caller's list by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged. It also opens a database through AddressDao with the application
	 * context.
	 */
	public HomeAdapter(Context context, List<HomeEntity> list) {
		this.context = context;
		this.list = list;
		dao = new AddressDao();
		db = dao.openDatabase(context.getApplicationContext());
	}

	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly, so they may
		// only be called with positions below this count.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids change whenever items are inserted or removed before
	 * a row.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Parses dtype on every call, so a null or non-numeric dtype throws NumberFormatException.
		// Valid row kinds are 1 to 4.
		return Integer.parseInt(list.get(position).getDtype());
	}

	/**
	* 传入item的布局文件
	*/
	public View setView(int type) {
		// Any type other than 1 to 4 falls to default and returns null. Layouts are inflated
		// without a parent, so layout params on the XML root are not applied.
		View view = null;
		switch (type) {
		case photo:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_friendoffriend, null);
			break;
		case recommend:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_footmark, null);
			break;
		case singture:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_footmark2, null);
			break;
		case touphotos:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_her_allrecommend_my, null);
			break;

		default:
			break;
		}
		return view;
	}

	/**
	 * Builds a fresh row on every call: the *_bool flags start at 0, so each branch inflates
	 * through setView and creates a new holder instead of reading convertView's tag. For example,
	 * dtype "3" inflates item_footmark2, fills a ViewHolderSingnature and binds it with
	 * setSignature. A dtype outside 1 to 4 binds nothing and returns convertView as it was passed
	 * in.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HomeEntity entity = list.get(position);
		ViewHolderRecommend recommend_holder = null;
		ViewHolderSingnature singnature_holder = null;
		ViewHolderTouPhtot touphoto_holder = null;
		ViewHolderPhtot photo_holder = null;

		int recommend_bool = 0;
		View recommend_view = null;

		int singture_bool = 0;
		View singture_view = null;

		int photo_bool = 0;
		View photo_view = null;

		int touphoto_bool = 0;
		View touphoto_view = null;

		// A new popup titled with the entity's username is built for each row. Its four actions
		// are added in order as follow, followed, blacklist and report, and the listener below
		// maps their indexes 0 to 3 to the request methods.
		titlePopup = new TitlePopup(context, Util.dip2px(context, 200f),
				Util.dip2px(context, 35f), entity.getUserinfousername());

		titlePopup.addAction(new ActionItem("关注"));
		titlePopup.addAction(new ActionItem("已关注"));
		titlePopup.addAction(new ActionItem("拉黑"));
		titlePopup.addAction(new ActionItem("举报"));

		// Stored in the field and tested here. The blocks below reparse dtype into a local that
		// shadows the field.
		type = getItemViewType(position);

		if (type == 1) {
			if (photo_bool == 0) {
				int type = Integer.parseInt(entity.getDtype());
				photo_view = setView(type);
				photo_holder = new ViewHolderPhtot();
				photo_holder.photo_image = (RoundImageView) photo_view
						.findViewById(R.id.item_follw_sex_linear);
				photo_holder.photo_name = (TextView) photo_view
						.findViewById(R.id.item_follow_provice);
				photo_holder.photo_shuliang = (TextView) photo_view
						.findViewById(R.id.follow_item);
				photo_holder.photo_time = (TextView) photo_view
						.findViewById(R.id.item_follow_city);
				photo_holder.phots_gridview = (ScrollGridView) photo_view
						.findViewById(R.id.item_constellation);
				photo_view.setTag(photo_holder);
			} else {
				photo_holder = (ViewHolderPhtot) photo_view.getTag();
			}
			// The newly built view replaces convertView, so it becomes the view this method
			// returns.
			convertView = photo_view;
		} else if (type == 2) {
			if (recommend_bool == 0) {
				// 初始化
				int type = Integer.parseInt(entity.getDtype());
				recommend_view = setView(type);
				recommend_holder = new ViewHolderRecommend();
				recommend_holder.recommend_title = (TextView) recommend_view
						.findViewById(R.id.item_finds_name);
				recommend_holder.recommend_to_home = (TextView) recommend_view
						.findViewById(R.id.find_city);
				recommend_holder.recommend_Image = (RoundImageView) recommend_view
						.findViewById(R.id.item_finds_image);
				recommend_holder.recommend_Name = (TextView) recommend_view
						.findViewById(R.id.item_finds_relation);
				recommend_holder.recommend_Time = (TextView) recommend_view
						.findViewById(R.id.item_finds_sex);
				recommend_holder.recommend_beizhu = (TextView) recommend_view
						.findViewById(R.id.find_name_linear);
				recommend_holder.recommend_to_sex = (ImageView) recommend_view
						.findViewById(R.id.item_finds_time);
				recommend_holder.recommend_to_Image = (ImageView) recommend_view
						.findViewById(R.id.item_finds_shuxingang);
				recommend_holder.recommend_to_name = (TextView) recommend_view
						.findViewById(R.id.find_provice);
				recommend_holder.recommend_to_age = (TextView) recommend_view
						.findViewById(R.id.find_imageview);
				recommend_holder.recommend_item_linear = (LinearLayout) recommend_view
						.findViewById(R.id.item_finds_distance);

				recommend_view.setTag(recommend_holder);
			} else {
				recommend_holder = (ViewHolderRecommend) recommend_view
						.getTag();
			}
			convertView = recommend_view;
		} else if (type == 3) {
			if (singture_bool == 0) {
				int type = Integer.parseInt(entity.getDtype());
				singture_view = setView(type);
				singnature_holder = new ViewHolderSingnature();
				singnature_holder.signature_image = (RoundImageView) singture_view
						.findViewById(R.id.item_finds_age);
				singnature_holder.signature_name = (TextView) singture_view
						.findViewById(R.id.item_finds_adress);
				singnature_holder.signature_time = (TextView) singture_view
						.findViewById(R.id.find_friendnume);
				singnature_holder.signature_content = (TextView) singture_view
						.findViewById(R.id.item_follow_item);
				singnature_holder.signature_time_title = (TextView) singture_view
						.findViewById(R.id.item_find_recomm_nume);
				singture_view.setTag(singnature_holder);
			} else {
				singnature_holder = (ViewHolderSingnature) singture_view
						.getTag();
			}
			convertView = singture_view;
		} else if (type == 4) {
			if (touphoto_bool == 0) {
				int type = Integer.parseInt(entity.getDtype());
				touphoto_view = setView(type);
				touphoto_holder = new ViewHolderTouPhtot();
				touphoto_holder.touphoto_image = (RoundImageView) touphoto_view
						.findViewById(R.id.item);
				touphoto_holder.touphoto_name = (TextView) touphoto_view
						.findViewById(R.id.item_tiem);
				touphoto_holder.touphoto_contentimageview = (ImageView) touphoto_view
						.findViewById(R.id.item_footmark_provice);
				touphoto_holder.touphoto_time = (TextView) touphoto_view
						.findViewById(R.id.item_footmark_item);
				touphoto_holder.touphoto_shuliang = (TextView) touphoto_view
						.findViewById(R.id.item_foot_sex_linear);
				touphoto_view.setTag(touphoto_holder);
			} else {
				touphoto_holder = (ViewHolderTouPhtot) touphoto_view.getTag();
			}
			convertView = touphoto_view;
		}

		// Second dispatch on dtype picks the binder. It matches the branch taken above, so for
		// types 1 to 4 the holder passed in is the one just created.
		switch (Integer.parseInt(entity.getDtype())) {
		case photo:
			setPhoto(photo_holder, entity);
			break;
		case recommend:
			setRecommend(recommend_holder, entity);
			break;
		case singture:
			setSignature(singnature_holder, entity);
			break;
		case touphotos:
			settouPhoto(touphoto_holder, entity);
			break;
		default:
			break;
		}

		// Popup index 0 follows, 1 unfollows, 2 blacklists and 3 reports, matching the order in
		// which the actions were added.
		titlePopup
				.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					public void onItemClick(ActionItem item, int position) {
						switch (position) {
						case 0:
							setAttend(homeentity);
							break;
						case 1:
							setUnAttend(homeentity);
							break;
						case 2:
							setBlack(homeentity);
							break;
						case 3:
							setreply(homeentity);
							break;
						}
					}
				});

		return convertView;
	}

	/**
	 * 推荐
	 */
	public void setRecommend(ViewHolderRecommend recommend_holder,
			final HomeEntity entity) {
		// Each tag carries a full image URL, the uploads prefix plus the stored photo name. The
		// loading steps below read the URL back from the tag.
		recommend_holder.recommend_Image.setTag("http://friend.example/uploads/"
				+ entity.getUserinfophoto());
		recommend_holder.recommend_to_Image.setTag("http://friend.example/uploads/"
				+ entity.getContentuserinfophoto());

		/************************************************* 头像 ********************************************************/
		if (!TextUtils.isEmpty(recommend_holder.recommend_Image.getTag()
				.toString())) {

			// If the URL is in neither ImageLoader's memory cache nor its disk cache, the
			// placeholder background is set first, so something shows while the download runs. On
			// a cache hit it displays directly. Both paths use BaseTools.getHeardOptions().
			if (ImageLoader.getInstance()
					.getMemoryCache()
					.get(recommend_holder.recommend_Image.getTag().toString()) == null
					&& ImageLoader
							.getInstance()
							.getDiskCache()
							.get(recommend_holder.recommend_Image.getTag()
									.toString()) == null) {

				recommend_holder.recommend_Image
						.setBackgroundResource(R.drawable.myfriend_woman);
				String urlPhoto = recommend_holder.recommend_Image.getTag()
						.toString();

				ImageLoader.getInstance().displayImage(urlPhoto,
						recommend_holder.recommend_Image,
						BaseTools.getHeardOptions());
			} else {
				ImageLoader.getInstance().displayImage(
						recommend_holder.recommend_Image.getTag().toString(),
						recommend_holder.recommend_Image,
						BaseTools.getHeardOptions());
			}
		} else {
			recommend_holder.recommend_Image
					.setBackgroundResource(R.drawable.myfriend_woman);
		}

		/************************************************* 推荐的人头像 ********************************************************/
		if (!TextUtils.isEmpty(recommend_holder.recommend_to_Image.getTag()
				.toString())) {

			// Same cache check and load for the recommended user's photo, keyed by its own tag.
			if (ImageLoader
					.getInstance()
					.getMemoryCache()
					.get(recommend_holder.recommend_to_Image.getTag()
							.toString()) == null
					&& ImageLoader
							.getInstance()
							.getDiskCache()
							.get(recommend_holder.recommend_to_Image.getTag()
									.toString()) == null) {

				recommend_holder.recommend_to_Image
						.setBackgroundResource(R.drawable.myfriend_woman);
				String urlPhoto = recommend_holder.recommend_to_Image.getTag()
						.toString();

				ImageLoader.getInstance().displayImage(urlPhoto,
						recommend_holder.recommend_to_Image,
						BaseTools.getHeardOptions());
			} else {
				ImageLoader.getInstance().displayImage(
						recommend_holder.recommend_to_Image.getTag().toString(),
						recommend_holder.recommend_to_Image,
						BaseTools.getHeardOptions());
			}
		} else {
			recommend_holder.recommend_to_Image
					.setBackgroundResource(R.drawable.myfriend_woman);
		}

		/************************************************* 地区 ********************************************************/
		if (!TextUtils.isEmpty(entity.contentprovince)
				&& !TextUtils.isEmpty(entity.contentcity)
				&& !entity.contentcity.equals("null")
				&& !entity.contentprovince.equals("null")) {
			recommend_holder.recommend_to_home.setText(entity.contentprovince
					+ entity.contentcity);
		}

		/************************************************* 推荐人，朋友信息 ********************************************************/
		recommend_holder.recommend_Name.setText(entity.getUserinfonickname());
		// Gender "1" selects one headline; any other value, null included, selects the other.
		// Calling equals on the literal avoids a null check.
		if ("1".equals(entity.getContentuserinfogender())) {
			recommend_holder.recommend_title.setText("推荐了一位帅哥");
		} else {
			recommend_holder.recommend_title.setText("推荐了一位美女");
		}
		recommend_holder.recommend_Time.setText(entity.getTimecreated());
		recommend_holder.recommend_beizhu.setText(entity.getContentmemo());
		recommend_holder.recommend_to_name.setText(entity
				.getContentuserinfonickname());
		// The age is concatenated with a years suffix, so a null age shows as "null" followed by
		// the suffix.
		recommend_holder.recommend_to_age.setText(entity
				.getContentuserinfoage() + "岁");

		// The sex icon is set only for a non-null gender: "1" uses girl_1136 and any other value
		// uses good_onclick.
		if (entity.getContentuserinfogender() != null) {
			if (entity.getContentuserinfogender().equals("1")) {
				recommend_holder.recommend_to_sex
						.setBackgroundResource(R.drawable.girl_1136);
			} else {
				recommend_holder.recommend_to_sex
						.setBackgroundResource(R.drawable.good_onclick);
			}
		}

		// Tapping the row body opens the profile of the recommended user, using the content
		// fields. Tapping the avatar below opens the recommender's own profile.
		// FLAG_ACTIVITY_NEW_TASK is set because the stored context need not be an Activity, and
		// starting an activity from a non-Activity context requires that flag.
		recommend_holder.recommend_item_linear
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								UserInfo_Activity.class);
						intent.putExtra("username",
								entity.getContentuserinfousername());
						intent.putExtra("nickname",
								entity.getContentuserinfonickname());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
		recommend_holder.recommend_Image
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								UserInfo_Activity.class);
						intent.putExtra("username", entity.getUserinfousername());
						intent.putExtra("nickname", entity.getUserinfonickname());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
	}

	/**
	 * 签名
	 */
	public void setSignature(ViewHolderSingnature signature_holder,
			final HomeEntity entity) {
		// Same tag-then-load avatar sequence as setRecommend, here for the poster's photo.
		signature_holder.signature_image.setTag("http://friend.example/uploads/"
				+ entity.getUserinfophoto());
		/************************************************* 头像 ********************************************************/
		if (!TextUtils.isEmpty(signature_holder.signature_image.getTag()
				.toString())) {

			if (ImageLoader
					.getInstance()
					.getMemoryCache()
					.get(signature_holder.signature_image.getTag().toString()) == null
					&& ImageLoader
							.getInstance()
							.getDiskCache()
							.get(signature_holder.signature_image.getTag()
									.toString()) == null) {

				signature_holder.signature_image
						.setBackgroundResource(R.drawable.myfriend_woman);
				String urlPhoto = signature_holder.signature_image.getTag()
						.toString();

				ImageLoader.getInstance().displayImage(urlPhoto,
						signature_holder.signature_image,
						BaseTools.getHeardOptions());
			} else {
				ImageLoader.getInstance().displayImage(
						signature_holder.signature_image.getTag().toString(),
						signature_holder.signature_image,
						BaseTools.getHeardOptions());
			}
		} else {
			signature_holder.signature_image
					.setBackgroundResource(R.drawable.myfriend_woman);
		}

		/************************************************* 时间，名字 ********************************************************/
		signature_holder.signature_time_title.setText(entity.getTitle());
		signature_holder.signature_name
				.setText(entity.getUserinfonickname());
		signature_holder.signature_time.setText(entity.getTimecreated());
		/************************************************* 内容 ********************************************************/
		if (!TextUtils.isEmpty(entity.getContent())
				&& !entity.getContent().replace(" ", "").equals("")) {
			signature_holder.signature_content.setText(SmileUtils
					.getSmiledText(UIUtils.getContext(), entity.getContent()));
		} else {
			signature_holder.signature_content.setText("这家伙很懒，什么也不留下！");
		}
		// Tapping the avatar opens the poster's profile, passing username and nickname.
		signature_holder.signature_image
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								UserInfo_Activity.class);
						intent.putExtra("username", entity.getUserinfousername());
						intent.putExtra("nickname", entity.getUserinfonickname());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
	}

	 
	 /*照片*/

	public void setPhoto(final ViewHolderPhtot photo_holder,
			final HomeEntity entity) {
		// Same avatar tag and cache-aware load as the other binders.
		photo_holder.photo_image.setTag("http://friend.example/uploads/"
				+ entity.getUserinfophoto());

		/************************************************* 头像 ********************************************************/
		if (!TextUtils.isEmpty(photo_holder.photo_image.getTag().toString())) {

			if (ImageLoader
					.getInstance()
					.getMemoryCache()
					.get(photo_holder.photo_image.getTag().toString()) == null
					&& ImageLoader
							.getInstance()
							.getDiskCache()
							.get(photo_holder.photo_image.getTag().toString()) == null) {
				photo_holder.photo_image
						.setBackgroundResource(R.drawable.myfriend_woman);
				String urlPhoto = photo_holder.photo_image.getTag().toString();

				ImageLoader.getInstance().displayImage(urlPhoto,
						photo_holder.photo_image, BaseTools.getHeardOptions());
			} else {
				ImageLoader.getInstance().displayImage(
						photo_holder.photo_image.getTag().toString(),
						photo_holder.photo_image, BaseTools.getHeardOptions());
			}
		} else {

			photo_holder.photo_image
					.setBackgroundResource(R.drawable.myfriend_woman);
		}

		/************************************************* 昵称，时间，照片数量 ********************************************************/
		photo_holder.photo_name.setText(entity.getUserinfonickname());
		photo_holder.photo_time.setText(entity.getTimecreated());
		// Copies the image name array into a new ArrayList, so PhotosAdapter's later cast to
		// ArrayList for the intent extra holds. A null getImageContent() throws here.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < entity.getImageContent().length; i++) {
			list.add(entity.getImageContent()[i]);
		}
		// photo_shuliang shows the entity's title string.
		photo_holder.photo_shuliang.setText(entity.getTitle()); 
		// A new grid adapter is attached on each bind. It gets bare image names, and PhotosAdapter
		// adds the uploads prefix.
		photo_holder.phots_gridview.setAdapter(new PhotosAdapter(list));

		photo_holder.photo_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfo_Activity.class);
				intent.putExtra("username", entity.getUserinfousername());
				intent.putExtra("nickname", entity.getUserinfonickname());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 相册
	 */
	public void settouPhoto(final ViewHolderTouPhtot touphoto_holder,
			final HomeEntity entity) {
		// The avatar comes from the user's photo and the cover from the entity's content field,
		// each prefixed with the uploads URL.
		touphoto_holder.touphoto_image.setTag("http://friend.example/uploads/"
				+ entity.getUserinfophoto());
		touphoto_holder.touphoto_contentimageview.setTag("http://friend.example/uploads/"
				+ entity.getContent());

		/************************************************* 头像 ********************************************************/
		if (!TextUtils.isEmpty(touphoto_holder.touphoto_image.getTag()
				.toString())) {
			if (ImageLoader
					.getInstance()
					.getMemoryCache()
					.get(touphoto_holder.touphoto_image.getTag().toString()) == null
					&& ImageLoader
							.getInstance()
							.getDiskCache()
							.get(touphoto_holder.touphoto_image.getTag()
									.toString()) == null) {
				touphoto_holder.touphoto_image
						.setBackgroundResource(R.drawable.myfriend_woman);
				String urlPhoto = touphoto_holder.touphoto_image.getTag()
						.toString();
				ImageLoader.getInstance().displayImage(urlPhoto,
						touphoto_holder.touphoto_image,
						BaseTools.getHeardOptions());
			} else {
				ImageLoader.getInstance().displayImage(
						touphoto_holder.touphoto_image.getTag().toString(),
						touphoto_holder.touphoto_image,
						BaseTools.getHeardOptions());
			}
		} else {

			touphoto_holder.touphoto_image
					.setBackgroundResource(R.drawable.myfriend_woman);
		}

		/************************************************* 封面 ********************************************************/
		if (!TextUtils.isEmpty(touphoto_holder.touphoto_contentimageview
				.getTag().toString())) {
			// The cover uses the same memory-then-disk cache test and placeholder as the avatar.
			if (ImageLoader
					.getInstance()
					.getMemoryCache()
					.get(touphoto_holder.touphoto_contentimageview.getTag()
							.toString()) == null
					&& ImageLoader
							.getInstance()
							.getDiskCache()
							.get(touphoto_holder.touphoto_contentimageview
									.getTag().toString()) == null) {
				touphoto_holder.touphoto_contentimageview
						.setBackgroundResource(R.drawable.myfriend_woman);
				String urlPhoto = touphoto_holder.touphoto_contentimageview
						.getTag().toString();

				ImageLoader.getInstance().displayImage(urlPhoto,
						touphoto_holder.touphoto_contentimageview,
						BaseTools.getHeardOptions());
			} else {
				ImageLoader.getInstance().displayImage(
						touphoto_holder.touphoto_contentimageview.getTag()
								.toString(),
						touphoto_holder.touphoto_contentimageview,
						BaseTools.getHeardOptions());
			}
		} else {
			touphoto_holder.touphoto_contentimageview
					.setBackgroundResource(R.drawable.myfriend_woman);
		}

		touphoto_holder.touphoto_name.setText(entity.getUserinfonickname());
		touphoto_holder.touphoto_shuliang.setText(entity.getTitle());
		touphoto_holder.touphoto_time.setText(entity.getTimecreated());

		// Tapping the cover opens ImageDetailActivity with a one-element list holding the raw
		// content name, without the uploads prefix, and code 0 as the starting index.
		// PhotosAdapter sends the same extras with the tapped position.
		touphoto_holder.touphoto_contentimageview
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						List<String> imageList = new ArrayList<String>();
						imageList.add(entity.getContent());
						Intent intent = new Intent(context,
								ImageDetailActivity.class);
						intent.putStringArrayListExtra("imagelist",
								(ArrayList<String>) imageList);
						intent.putExtra("code", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});

		touphoto_holder.touphoto_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfo_Activity.class);
				intent.putExtra("username", entity.getUserinfousername());
				intent.putExtra("nickname", entity.getUserinfonickname());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * 点击关注
	 */
	public void setAttend(HomeEntity entity) {
		// Sends the current user's name, the target's username as jid, and the target's nickname
		// to addroster. Only onSuccess is handled: code 1 toasts success and any other code toasts
		// failure. A null response does nothing, and a missing or non-integer code is printed
		// without a toast.
		RequestParams rp = new RequestParams();
		rp.put("username", UIUtils.getUsername());
		rp.put("jid", entity.getUserinfousername());
		rp.put("nickname", entity.getUserinfonickname());
		HttpUtil.get("http://friend.example/index.php?g=api&m=userservice&a=addroster", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								int code = response.getInt("code");
								if (code == 1) {
									Toast.makeText(context, "关注成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "关注失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 点击取消关注
	 */
	public void setUnAttend(HomeEntity entity) {
		// Same request and response pattern against deleteroster, with the target sent as
		// friendname.
		RequestParams rp = new RequestParams();
		rp.put("friendname", entity.getUserinfousername());
		rp.put("username", UIUtils.getUsername());
		HttpUtil.get("http://friend.example/index.php?g=api&m=userservice&a=deleteroster", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								int code = response.getInt("code");
								if (code == 1) {
									Toast.makeText(context, "取消关注成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "取消关注失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 点击黑名单
	 */

	public void setBlack(final HomeEntity entity) {

		// Blacklists on the server first, with an empty memo. Only after code 1 is the user also
		// added to the EaseMob contact blacklist. If that call throws EaseMobException, the
		// exception is printed and the success toast still shows.
		RequestParams rp = new RequestParams();
		rp.put("target", entity.getUserinfousername());
		rp.put("username", UIUtils.getUsername());
		rp.put("memo", "");
		HttpUtil.get("http://friend.example/index.php?g=api&m=UserBlackList&a=addBlackList", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response != null) {
								int code = response.getInt("code");
								if (code == 1) {
									try {
										EMContactManager	.getInstance().addUserToBlackList(entity.getUserinfousername(), true);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
									Toast.makeText(context, "加入黑名单成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "加入黑名单失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 点击举报
	 */
	public void setreply(HomeEntity entity) {
		// Reports the entity's user with an empty grievant_desc. Response handling mirrors
		// setAttend.
		RequestParams rp = new RequestParams();
		rp.put("reportusername", entity.getUserinfousername());
		rp.put("username", UIUtils.getUsername());
		rp.put("grievant_desc", "");
		HttpUtil.get("http://friend.example/index.php?g=api&m=userreport&a=addreport", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								int code = response.getInt("code");
								if (code == 1) {
									Toast.makeText(context, "举报成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "举报失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Views of a type 2 recommendation row, looked up in getView and filled by setRecommend.
	 */
	class ViewHolderRecommend {

		public TextView recommend_title;
		public RoundImageView recommend_Image;
		public TextView recommend_Name;
		public TextView recommend_Time;
		public TextView recommend_to_name;
		public TextView recommend_to_age;
		public TextView recommend_beizhu;
		public TextView recommend_to_home;
		public ImageView recommend_to_sex;
		public ImageView recommend_to_Image;
		public LinearLayout recommend_item_linear;

	}

	/**
	 * Views of a type 3 signature row, filled by setSignature.
	 */
	class ViewHolderSingnature {
		public TextView signature_time_title;
		public RoundImageView signature_image;
		public TextView signature_name;
		public TextView signature_time;
		public TextView signature_content;
	}

	/**
	 * Views of a type 1 photo row; phots_gridview receives a PhotosAdapter on each bind.
	 */
	class ViewHolderPhtot {
		public RoundImageView photo_image;
		public TextView photo_name;
		public TextView photo_time;
		public TextView photo_shuliang;
		public ScrollGridView phots_gridview;
	}

	/**
	 * Views of a type 4 album row; touphoto_contentimageview shows the cover built from the
	 * entity's content.
	 */
	class ViewHolderTouPhtot {
		public RoundImageView touphoto_image;
		public TextView touphoto_name;
		public TextView touphoto_time;
		public ImageView touphoto_contentimageview;
		public TextView touphoto_shuliang;
	}

	/**
	 * Grid adapter over image names. Its own list field shadows the outer adapter's list, and it
	 * is this list that the intent passes on.
	 */
	private class PhotosAdapter extends MyBaseAdapter<String> {
		/**
		 * Taken from UIUtils and reconfigured before every display call below.
		 */
		private BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();
		private List<String> list;

		public PhotosAdapter(List<String> list) {
			super(list);
			this.list = list;
		}

		public int getCount() {
			// Reads the list directly, so a null list throws here.
			return list.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			GridHolder gridHolder = null;
			// Inflates item_fanss and tags it with a GridHolder only when there is no recycled
			// view; otherwise it reuses the holder from the tag.
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.item_fanss);
				gridHolder = new GridHolder(convertView);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder) convertView.getTag();
			}
			// Width and height are read at bind time and set as the default maximum bitmap size.
			// For a view that has not been laid out yet, both are 0.
			int imgMaxWidth = gridHolder.img_picture.getWidth();
			int imgMaxHeight = gridHolder.img_picture.getHeight();
			bitmapUtils.configDefaultBitmapMaxSize(imgMaxWidth, imgMaxHeight);
			bitmapUtils.configDefaultLoadingImage(R.drawable.select_comment_middle); // 加载过程中的默认显示的图片
			// The image URL is the uploads prefix followed by the stored name at this position.
			bitmapUtils.display(gridHolder.img_picture,
					"http://friend.example/uploads/" + list.get(position));

			gridHolder.img_picture.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole list and the tapped position as code, so the detail screen
					// can start at that image.
					Intent intent = new Intent(context,
							ImageDetailActivity.class);
					intent.putStringArrayListExtra("imagelist",
							(ArrayList<String>) list);
					intent.putExtra("code", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		class GridHolder {
			private ImageView img_picture;

			public GridHolder(View view) {
				img_picture = (ImageView) view
						.findViewById(R.id.item_fanss_photo);
			}
		}
	}
}
