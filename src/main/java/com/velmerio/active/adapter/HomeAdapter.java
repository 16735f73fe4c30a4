/*
 * Feeds a list view of home-feed entries, each of one of four kinds chosen by the numeric string
 * in its dtype: a photo post, a recommendation of another user, a signature text, or a
 * profile-picture update. getView parses that kind, inflates the matching layout through setView,
 * caches its child views in a holder for that kind, and passes holder and entry to one of four
 * bind methods. Each bind method loads pictures through the shared ImageLoader, fills the texts,
 * shows the liked or not-liked control, and wires taps to profile or image screens. Like and
 * unlike taps call setZan or setcanleZan, which post to the server, change the entry's count and
 * flag in place, and call notifyDataSetChanged so the row is rebuilt from the changed entry.
 */
package com.velmerio.active.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.bean.HomeEntity;
import com.velmerio.db.dao.AddressDao;
import com.velmerio.other.activity.ImageDetailActivity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.BaseTools;
import com.velmerio.utils.SmileUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.ScrollGridView;
import com.velmerio.view.XCRoundImageViewByXfermode;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list reference as given, so the entries that the like callbacks change are
 * the same objects the caller holds.
 */
public class HomeAdapter extends BaseAdapter {

    /**
     * Holds the kind of the row most recently passed through getView; it is overwritten on every
     * call, so it only means something during that call.
     */
    public int type;
    /**
     * The four kind codes compared against the parsed dtype; a row whose dtype parses to any other
     * number matches no branch in getView and gets no layout.
     */
    private final int touphotos = 4;// 头像
    private final int photo = 1;// 图片
    private final int recommend = 2;// 推荐
    private final int singture = 3;// 签名

    public Context context;
    /**
     * getCount treats a null list as empty, but getItem, getItemViewType and getView index it
     * directly, so they need a non-null list and a position below its size.
     */
    public List<HomeEntity> list;
    private AddressDao dao;
    SQLiteDatabase db;
    private DialogProgress dp;

    public HomeAdapter(Context context, List<HomeEntity> list) {
        this.context = context;
        this.list = list;
        dao = new AddressDao();
        db = dao.openDatabase(context.getApplicationContext());
        dp = new DialogProgress(context, R.style.ColaProgress);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data has been
        // loaded.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the id of an entry changes when rows are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The kind comes from parsing the entry's dtype string, e.g. "3" gives 3, the signature
        // kind; a null or non-numeric dtype throws NumberFormatException here and aborts getView.
        return Integer.parseInt(list.get(position).dtype);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final HomeEntity entity = list.get(position);

        // The four flags start false and are not changed before they are tested, so each branch
        // below takes its first arm: every call inflates a new layout and builds a new holder, and
        // the convertView passed in is replaced rather than reused.
        boolean isPhoto = false;
        boolean isRecommend = false;
        boolean isSignature = false;
        boolean istouPhoto = false;

        View viewRecommend = null;
        View viewPhotos = null;
        View viewSingnature = null;
        View viewtouPhoto = null;

        ViewHolderPhtot viewHolderPhtot = null;
        ViewHolderRecommend viewHolderRecommend = null;
        ViewHolderSingnature viewHolderSingnature = null;
        ViewHolderTouPhtot viewHolderTouPhtot = null;
        //判断
        type = getItemViewType(position);

        //图片
        if (type == photo) {
            if (!isPhoto) {
                // setView gets the same parsed kind, so the layout inflated here is
                // item_upload_photo; the holder is then stored as the view's tag.
                viewPhotos = setView(Integer.parseInt(entity.getDtype()));
                viewHolderPhtot = new ViewHolderPhtot();
                viewHolderPhtot.photo_image = (XCRoundImageViewByXfermode) viewPhotos.findViewById(R.id.photo_image);
                viewHolderPhtot.photo_name = (TextView) viewPhotos
                        .findViewById(R.id.photo_name);
                viewHolderPhtot.photo_shuliang = (TextView) viewPhotos
                        .findViewById(R.id.photo_shuliang);
                viewHolderPhtot.photo_time = (TextView) viewPhotos
                        .findViewById(R.id.photo_time);
                viewHolderPhtot.phots_gridview = (ScrollGridView) viewPhotos
                        .findViewById(R.id.phots_gridview);

                // These five shared ids appear in all four row layouts, so every holder kind fills
                // them the same way and the bind methods treat them alike.
                viewHolderPhtot.item_home_public_comment = (TextView) viewPhotos.findViewById(R.id.item_home_public_comment);
                viewHolderPhtot.item_home_public_zan = (LinearLayout) viewPhotos.findViewById(R.id.item_home_public_zan);
                viewHolderPhtot.item_home_public_zan_canle = (LinearLayout) viewPhotos.findViewById(R.id.item_home_public_zan_canle);
                viewHolderPhtot.item_home_public_zan_count = (TextView) viewPhotos.findViewById(R.id.item_home_public_zan_count);
                viewHolderPhtot.item_home_public_comment_linear = (LinearLayout) viewPhotos.findViewById(R.id.item_home_public_comment_linear);

                viewPhotos.setTag(viewHolderPhtot);
            } else {
                viewHolderPhtot = (ViewHolderPhtot) viewPhotos.getTag();
            }
            convertView = viewPhotos;
        }
        //推荐
        else if (type == recommend) {
            if (!isRecommend) {
                // Same steps as the photo branch with the recommend layout; any id missing from
                // that layout leaves a null field that the bind method then fails on.
                viewRecommend = setView(Integer.parseInt(entity.getDtype()));
                viewHolderRecommend = new ViewHolderRecommend();
                viewHolderRecommend.recommend_title = (TextView) viewRecommend
                        .findViewById(R.id.recommend_title);

                viewHolderRecommend.recommend_to_home = (TextView) viewRecommend
                        .findViewById(R.id.recommend_to_home);
                viewHolderRecommend.recommend_Image = (XCRoundImageViewByXfermode) viewRecommend
                        .findViewById(R.id.recommend_Image);
                viewHolderRecommend.recommend_Name = (TextView) viewRecommend
                        .findViewById(R.id.recommend_Name);
                viewHolderRecommend.recommend_Time = (TextView) viewRecommend
                        .findViewById(R.id.recommend_Time);
                viewHolderRecommend.recommend_beizhu = (TextView) viewRecommend
                        .findViewById(R.id.recommend_beizhu);

                viewHolderRecommend.recommend_to_sex = (ImageView) viewRecommend
                        .findViewById(R.id.recommend_to_sex);
                viewHolderRecommend.recommend_to_Image = (ImageView) viewRecommend
                        .findViewById(R.id.recommend_to_Image);
                viewHolderRecommend.recommend_to_name = (TextView) viewRecommend
                        .findViewById(R.id.recommend_to_name);
                viewHolderRecommend.recommend_to_age = (TextView) viewRecommend
                        .findViewById(R.id.recommend_to_age);

                viewHolderRecommend.recommend_item_linear = (LinearLayout) viewRecommend.findViewById(R.id.recommend_item_linear);

                viewHolderRecommend.item_home_public_comment = (TextView) viewRecommend.findViewById(R.id.item_home_public_comment);
                viewHolderRecommend.item_home_public_zan = (LinearLayout) viewRecommend.findViewById(R.id.item_home_public_zan);
                viewHolderRecommend.item_home_public_zan_canle = (LinearLayout) viewRecommend.findViewById(R.id.item_home_public_zan_canle);
                viewHolderRecommend.item_home_public_zan_count = (TextView) viewRecommend.findViewById(R.id.item_home_public_zan_count);
                viewHolderRecommend.item_home_public_comment_linear = (LinearLayout) viewRecommend.findViewById(R.id.item_home_public_comment_linear);

                viewRecommend.setTag(viewHolderRecommend);
            } else {
                viewHolderRecommend = (ViewHolderRecommend) viewRecommend.getTag();
            }
            convertView = viewRecommend;
        }
        //签名
        else if (type == singture) {
            if (!isSignature) {
                // Same steps again with the signature layout and its own holder type.
                viewSingnature = setView(Integer.parseInt(entity.getDtype()));
                viewHolderSingnature = new ViewHolderSingnature();
                viewHolderSingnature.signature_image = (XCRoundImageViewByXfermode) viewSingnature.findViewById(R.id.signature_image);
                viewHolderSingnature.signature_name = (TextView) viewSingnature.findViewById(R.id.signature_name);
                viewHolderSingnature.signature_time = (TextView) viewSingnature.findViewById(R.id.signature_time);
                viewHolderSingnature.signature_content = (TextView) viewSingnature.findViewById(R.id.signature_content);

                viewHolderSingnature.signature_time_title = (TextView) viewSingnature.findViewById(R.id.signature_time_title);

                viewHolderSingnature.item_home_public_comment = (TextView) viewSingnature.findViewById(R.id.item_home_public_comment);
                viewHolderSingnature.item_home_public_zan = (LinearLayout) viewSingnature.findViewById(R.id.item_home_public_zan);
                viewHolderSingnature.item_home_public_zan_canle = (LinearLayout) viewSingnature.findViewById(R.id.item_home_public_zan_canle);
                viewHolderSingnature.item_home_public_zan_count = (TextView) viewSingnature.findViewById(R.id.item_home_public_zan_count);
                viewHolderSingnature.item_home_public_comment_linear = (LinearLayout) viewSingnature.findViewById(R.id.item_home_public_comment_linear);

                viewSingnature.setTag(viewHolderSingnature);
            } else {
                viewHolderSingnature = (ViewHolderSingnature) viewSingnature.getTag();
            }
            convertView = viewSingnature;
        }
        //头像
        else if (type == touphotos) {
            if (!istouPhoto) {
                // Same steps with the profile-picture layout and its holder.
                viewtouPhoto = setView(Integer.parseInt(entity.getDtype()));
                viewHolderTouPhtot = new ViewHolderTouPhtot();
                viewHolderTouPhtot.touphoto_image = (XCRoundImageViewByXfermode) viewtouPhoto.findViewById(R.id.touphoto_image);
                viewHolderTouPhtot.touphoto_name = (TextView) viewtouPhoto.findViewById(R.id.touphoto_name);
                viewHolderTouPhtot.touphoto_contentimageview = (ImageView) viewtouPhoto.findViewById(R.id.touphoto_contentimageview);
                viewHolderTouPhtot.touphoto_time = (TextView) viewtouPhoto.findViewById(R.id.touphoto_time);
                viewHolderTouPhtot.touphoto_shuliang = (TextView) viewtouPhoto.findViewById(R.id.touphoto_shuliang);

                viewHolderTouPhtot.item_home_public_comment = (TextView) viewtouPhoto.findViewById(R.id.item_home_public_comment);
                viewHolderTouPhtot.item_home_public_zan = (LinearLayout) viewtouPhoto.findViewById(R.id.item_home_public_zan);
                viewHolderTouPhtot.item_home_public_zan_canle = (LinearLayout) viewtouPhoto.findViewById(R.id.item_home_public_zan_canle);
                viewHolderTouPhtot.item_home_public_zan_count = (TextView) viewtouPhoto.findViewById(R.id.item_home_public_zan_count);
                viewHolderTouPhtot.item_home_public_comment_linear = (LinearLayout) viewtouPhoto.findViewById(R.id.item_home_public_comment_linear);

                viewtouPhoto.setTag(viewHolderTouPhtot);
            } else {
                viewHolderTouPhtot = (ViewHolderTouPhtot) viewtouPhoto.getTag();
            }
            convertView = viewtouPhoto;
        }

        // The bind method is chosen from the same kind as the branch above, so each bind receives
        // the holder built for it; for an unknown kind both the branch and this switch are
        // skipped, and the convertView passed in is returned unchanged, possibly null.
        switch (Integer.parseInt(entity.getDtype())) {

            case photo:
                setPhoto(viewHolderPhtot, entity);
                break;
            case recommend:
                setRecommend(viewHolderRecommend, entity);
                break;
            case singture:
                setSignature(viewHolderSingnature, entity);
                break;
            case touphotos:
                settouPhoto(viewHolderTouPhtot, entity);
                break;
        }


        return convertView;
    }

    /**
     * 根据type类型加载布局
     */
    public View setView(int type) {
        // Inflates with a null parent, so the layout_ attributes on each layout's root are not
        // resolved against the list; an unknown kind returns null.
        View convertView = null;

        switch (type) {
            case photo:// 图片
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_upload_photo, null);
                break;
            case recommend:// 推荐
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_update_recommended, null);
                break;
            case singture:// 签名
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_update_signature, null);
                break;
            case touphotos:// 头像
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_upload_touphoto, null);
                break;

        }
        return convertView;
    }

    /**
     * 推荐
     */
    public void setRecommend(ViewHolderRecommend viewHolderRecommend, final HomeEntity entity) {
        //头像
        viewHolderRecommend.recommend_Image.setTag("http://app.example/uploads/" + entity.getUserinfophoto());
        // Both pictures carry their full URL as tag, the upload prefix plus the photo name from
        // the entry; the code below reads the tag back as the key for the cache lookups and for
        // the load, so the tags must be set before those lookups run.
        viewHolderRecommend.recommend_to_Image.setTag("http://app.example/uploads/" + entity.getContentuserinfophoto());

        //头像
        if (!TextUtils.isEmpty(viewHolderRecommend.recommend_Image.getTag().toString())) {
            // When the URL is in neither the memory nor the disk cache, the person1 placeholder is
            // set as background first so something shows while the network load runs; a cached
            // picture is displayed straight away with the same head options.
            if (ImageLoader.getInstance().getMemoryCache().get(viewHolderRecommend.recommend_Image.getTag().toString()) == null && ImageLoader.getInstance().getDiskCache().get(viewHolderRecommend.recommend_Image.getTag().toString()) == null) {
                viewHolderRecommend.recommend_Image.setBackgroundResource(R.drawable.person1);
                String urlPhoto = viewHolderRecommend.recommend_Image.getTag().toString();
                ImageLoader.getInstance().displayImage(urlPhoto, viewHolderRecommend.recommend_Image, BaseTools.getHeardOptions());
            } else {
                ImageLoader.getInstance().displayImage(viewHolderRecommend.recommend_Image.getTag().toString(), viewHolderRecommend.recommend_Image, BaseTools.getHeardOptions());
            }
        } else {
            viewHolderRecommend.recommend_Image.setBackgroundResource(R.drawable.person1);
        }

        //被推荐人头像
        if (!TextUtils.isEmpty(viewHolderRecommend.recommend_to_Image.getTag().toString())) {
            // The recommended user's picture goes through the same cache-then-placeholder steps,
            // keyed by its own tag.
            if (ImageLoader.getInstance().getMemoryCache().get(viewHolderRecommend.recommend_to_Image.getTag().toString()) == null && ImageLoader.getInstance().getDiskCache().get(viewHolderRecommend.recommend_to_Image.getTag().toString()) == null) {
                viewHolderRecommend.recommend_to_Image.setBackgroundResource(R.drawable.person1);
                String urlPhoto = viewHolderRecommend.recommend_to_Image.getTag().toString();
                ImageLoader.getInstance().displayImage(urlPhoto, viewHolderRecommend.recommend_to_Image, BaseTools.getHeardOptions());
            } else {
                ImageLoader.getInstance().displayImage(viewHolderRecommend.recommend_to_Image.getTag().toString(), viewHolderRecommend.recommend_to_Image, BaseTools.getHeardOptions());
            }
        } else {
            viewHolderRecommend.recommend_to_Image.setBackgroundResource(R.drawable.person1);
        }

        //设置省市
        if (!TextUtils.isEmpty(entity.contentprovince) && !TextUtils.isEmpty(entity.contentcity) && !entity.contentcity.equals("null") && !entity.contentprovince.equals("null")) {
            viewHolderRecommend.recommend_to_home.setText(entity.contentprovince + entity.contentcity);
        }
        // 设置标题，性别1为帅哥，否则为美女
        viewHolderRecommend.recommend_Name.setText(entity.userinfonickname);
        // Gender "1" selects the handsome-man headline and any other value, null included, the
        // beautiful-woman one; the literal is the receiver of equals, so a null gender does not
        // throw here.
        if ("1".equals(entity.getContentuserinfogender())) {
            viewHolderRecommend.recommend_title.setText("推荐了一位帅哥");
        } else {
            viewHolderRecommend.recommend_title.setText("推荐了一位美女");
        }

        //发布时间
        viewHolderRecommend.recommend_Time.setText(entity.getTimecreated());
        viewHolderRecommend.recommend_beizhu.setText(entity.getContentmemo());
        viewHolderRecommend.recommend_to_name.setText(entity.getContentuserinfonickname());
        // The years suffix is appended to the age text, e.g. 23 is shown as 23岁.
        viewHolderRecommend.recommend_to_age.setText(entity.getContentuserinfoage() + "岁");

        // Unlike the headline, the sex icon is only set when a gender is present, so a null gender
        // leaves the icon with the layout's default background.
        if (entity.getContentuserinfogender() != null) {
            if (entity.getContentuserinfogender().equals("1")) {
                viewHolderRecommend.recommend_to_sex.setBackgroundResource(R.drawable.home_man);
            } else {
                viewHolderRecommend.recommend_to_sex.setBackgroundResource(R.drawable.home_woman);
            }
        }


        //处理点赞
        if (entity.getMy_zan().equals("1")) {
            viewHolderRecommend.item_home_public_zan.setVisibility(View.VISIBLE);
            viewHolderRecommend.item_home_public_zan_canle.setVisibility(View.GONE);
        } else {
            viewHolderRecommend.item_home_public_zan.setVisibility(View.GONE);
            viewHolderRecommend.item_home_public_zan_canle.setVisibility(View.VISIBLE);
        }
        // The like and comment counts are shown as the raw strings from the entry, with no
        // formatting.
        viewHolderRecommend.item_home_public_zan_count.setText(entity.getCount_zan());
        viewHolderRecommend.item_home_public_comment.setText(entity.getCount_comment());

        //用户点赞
        viewHolderRecommend.item_home_public_zan_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZan(entity);
            }
        });

        //用户点赞的需要取消
        viewHolderRecommend.item_home_public_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcanleZan(entity);
            }
        });

        //用户点击进入详情
        viewHolderRecommend.recommend_item_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfo_Activity.class);
                intent.putExtra("username", entity.getContentuserinfousername());
                intent.putExtra("nickname", entity.getContentuserinfonickname());
                // NEW_TASK lets startActivity work when context is not an Activity; every profile
                // launch in this class passes the same username and nickname extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        //推荐人被查看详情
        viewHolderRecommend.recommend_Image.setOnClickListener(new View.OnClickListener() {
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
     * 签名
     */
    public void setSignature(ViewHolderSingnature viewHolderSingnature, final HomeEntity entity) {
        //头像
        viewHolderSingnature.signature_image.setTag("http://app.example/uploads/" + entity.getUserinfophoto());
        //头像
        if (!TextUtils.isEmpty(viewHolderSingnature.signature_image.getTag().toString())) {
            // Same avatar steps as in setRecommend: the tag holds the prefix plus the photo name,
            // and the placeholder is shown only when both caches miss.
            if (ImageLoader.getInstance().getMemoryCache().get(viewHolderSingnature.signature_image.getTag().toString()) == null && ImageLoader.getInstance().getDiskCache().get(viewHolderSingnature.signature_image.getTag().toString()) == null) {
                viewHolderSingnature.signature_image.setBackgroundResource(R.drawable.person1);
                String urlPhoto = viewHolderSingnature.signature_image.getTag().toString();
                ImageLoader.getInstance().displayImage(urlPhoto, viewHolderSingnature.signature_image, BaseTools.getHeardOptions());
            } else {
                ImageLoader.getInstance().displayImage(viewHolderSingnature.signature_image.getTag().toString(), viewHolderSingnature.signature_image, BaseTools.getHeardOptions());
            }
        } else {
            viewHolderSingnature.signature_image.setBackgroundResource(R.drawable.person1);
        }

        // Same liked or not-liked switch as in setRecommend, driven by my_zan "1".
        if (entity.getMy_zan().equals("1")) {
            viewHolderSingnature.item_home_public_zan.setVisibility(View.VISIBLE);
            viewHolderSingnature.item_home_public_zan_canle.setVisibility(View.GONE);
        } else {
            viewHolderSingnature.item_home_public_zan.setVisibility(View.GONE);
            viewHolderSingnature.item_home_public_zan_canle.setVisibility(View.VISIBLE);
        }
        viewHolderSingnature.item_home_public_zan_count.setText(entity.getCount_zan());
        viewHolderSingnature.item_home_public_comment.setText(entity.getCount_comment());

        //用户点赞
        viewHolderSingnature.item_home_public_zan_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZan(entity);
            }
        });

        //用户点赞的需要取消
        viewHolderSingnature.item_home_public_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcanleZan(entity);
            }
        });

        // The entry title goes into signature_time_title, and the creation time into
        // signature_time just below.
        viewHolderSingnature.signature_time_title.setText(entity.getTitle());

        viewHolderSingnature.signature_name.setText(entity.getUserinfonickname());
        viewHolderSingnature.signature_time.setText(entity.getTimecreated());
        //设置内容
        if (TextUtils.isEmpty(entity.getContent()) || entity.getContent().replaceAll(" ", "").replaceAll("\n", "").equals("")) {
            viewHolderSingnature.signature_content.setText("这家伙很懒，什么也不留下！");
        } else {
            // SmileUtils turns the content into styled text, using the context from UIUtils rather
            // than the adapter's own context.
            viewHolderSingnature.signature_content.setText(SmileUtils.getSmiledText(UIUtils.getContext(), entity.getContent()));
        }

        // Tapping the avatar opens the author's profile with the same extras and flag as the other
        // profile launches.
        viewHolderSingnature.signature_image.setOnClickListener(new View.OnClickListener() {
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
     * 图片
     */
    public void setPhoto(ViewHolderPhtot viewHolderPhtot, final HomeEntity entity) {
        //头像
        viewHolderPhtot.photo_image.setTag("http://app.example/uploads/" + entity.getUserinfophoto());
        //头像
        if (!TextUtils.isEmpty(viewHolderPhtot.photo_image.getTag().toString())) {
            // Same avatar steps as the other kinds, keyed by the tag set just above.
            if (ImageLoader.getInstance().getMemoryCache().get(viewHolderPhtot.photo_image.getTag().toString()) == null && ImageLoader.getInstance().getDiskCache().get(viewHolderPhtot.photo_image.getTag().toString()) == null) {
                viewHolderPhtot.photo_image.setBackgroundResource(R.drawable.person1);
                String urlPhoto = viewHolderPhtot.photo_image.getTag().toString();
                ImageLoader.getInstance().displayImage(urlPhoto, viewHolderPhtot.photo_image, BaseTools.getHeardOptions());
            } else {
                ImageLoader.getInstance().displayImage(viewHolderPhtot.photo_image.getTag().toString(), viewHolderPhtot.photo_image, BaseTools.getHeardOptions());
            }
        } else {
            viewHolderPhtot.photo_image.setBackgroundResource(R.drawable.person1);
        }
        viewHolderPhtot.item_home_public_comment.setText(entity.getCount_comment());
        // Same liked or not-liked switch, driven by my_zan "1".
        if (entity.getMy_zan().equals("1")) {
            viewHolderPhtot.item_home_public_zan.setVisibility(View.VISIBLE);
            viewHolderPhtot.item_home_public_zan_canle.setVisibility(View.GONE);
        } else {
            viewHolderPhtot.item_home_public_zan.setVisibility(View.GONE);
            viewHolderPhtot.item_home_public_zan_canle.setVisibility(View.VISIBLE);
        }
        viewHolderPhtot.item_home_public_zan_count.setText(entity.getCount_zan());


        //用户点赞
        viewHolderPhtot.item_home_public_zan_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZan(entity);
            }
        });

        //用户点赞的需要取消
        viewHolderPhtot.item_home_public_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcanleZan(entity);
            }
        });

        viewHolderPhtot.photo_name.setText(entity.getUserinfonickname());
        viewHolderPhtot.photo_time.setText(entity.getTimecreated());

        //处理数据data
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < entity.getImageContent().length; i++) {
            list.add(entity.getImageContent()[i]);
        }
        // photo_shuliang shows the entry title, not a count computed from the images.
        viewHolderPhtot.photo_shuliang.setText(entity.getTitle());
        // A new PhotosAdapter is built on each bind, so the grid always shows this entry's images.
        PhotosAdapter photosAdapter = new PhotosAdapter(context, list);
        viewHolderPhtot.phots_gridview.setAdapter(photosAdapter);

        viewHolderPhtot.photo_image.setOnClickListener(new View.OnClickListener() {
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
     * 头像
     */
    public void settouPhoto(ViewHolderTouPhtot viewHolderTouPhtot, final HomeEntity entity) {
        //头像
        viewHolderTouPhtot.touphoto_image.setTag("http://app.example/uploads/" + entity.getUserinfophoto());
        //内容
        viewHolderTouPhtot.touphoto_contentimageview.setTag("http://app.example/uploads/" + entity.getContent());

        //头像
        if (!TextUtils.isEmpty(viewHolderTouPhtot.touphoto_image.getTag().toString())) {
            // Both the avatar and the content picture are tagged with the prefix plus a name; for
            // this kind the entry's content field holds the picture name rather than text.
            if (ImageLoader.getInstance().getMemoryCache().get(viewHolderTouPhtot.touphoto_image.getTag().toString()) == null && ImageLoader.getInstance().getDiskCache().get(viewHolderTouPhtot.touphoto_image.getTag().toString()) == null) {
                viewHolderTouPhtot.touphoto_image.setBackgroundResource(R.drawable.person1);
                String urlPhoto = viewHolderTouPhtot.touphoto_image.getTag().toString();
                ImageLoader.getInstance().displayImage(urlPhoto, viewHolderTouPhtot.touphoto_image, BaseTools.getHeardOptions());
            } else {
                ImageLoader.getInstance().displayImage(viewHolderTouPhtot.touphoto_image.getTag().toString(), viewHolderTouPhtot.touphoto_image, BaseTools.getHeardOptions());
            }
        } else {
            viewHolderTouPhtot.touphoto_image.setBackgroundResource(R.drawable.person1);
        }
        //内容
        if (!TextUtils.isEmpty(viewHolderTouPhtot.touphoto_contentimageview.getTag().toString())) {
            // The content picture uses the same head options and person1 placeholder as the
            // avatar.
            if (ImageLoader.getInstance().getMemoryCache().get(viewHolderTouPhtot.touphoto_contentimageview.getTag().toString()) == null && ImageLoader.getInstance().getDiskCache().get(viewHolderTouPhtot.touphoto_contentimageview.getTag().toString()) == null) {
                viewHolderTouPhtot.touphoto_contentimageview.setBackgroundResource(R.drawable.person1);
                String urlPhoto = viewHolderTouPhtot.touphoto_contentimageview.getTag().toString();
                ImageLoader.getInstance().displayImage(urlPhoto, viewHolderTouPhtot.touphoto_contentimageview, BaseTools.getHeardOptions());
            } else {
                ImageLoader.getInstance().displayImage(viewHolderTouPhtot.touphoto_contentimageview.getTag().toString(), viewHolderTouPhtot.touphoto_contentimageview, BaseTools.getHeardOptions());
            }
        } else {
            viewHolderTouPhtot.touphoto_contentimageview.setBackgroundResource(R.drawable.person1);
        }
        viewHolderTouPhtot.item_home_public_comment.setText(entity.getCount_comment());

        // Same liked or not-liked switch, driven by my_zan "1".
        if (entity.getMy_zan().equals("1")) {
            viewHolderTouPhtot.item_home_public_zan.setVisibility(View.VISIBLE);
            viewHolderTouPhtot.item_home_public_zan_canle.setVisibility(View.GONE);
        } else {
            viewHolderTouPhtot.item_home_public_zan.setVisibility(View.GONE);
            viewHolderTouPhtot.item_home_public_zan_canle.setVisibility(View.VISIBLE);
        }
        viewHolderTouPhtot.item_home_public_zan_count.setText(entity.getCount_zan());


        //用户点赞
        viewHolderTouPhtot.item_home_public_zan_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZan(entity);
            }
        });

        //用户点赞的需要取消
        viewHolderTouPhtot.item_home_public_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcanleZan(entity);
            }
        });


        viewHolderTouPhtot.touphoto_name.setText(entity.getUserinfonickname());
        viewHolderTouPhtot.touphoto_shuliang.setText(entity.getTitle());
        viewHolderTouPhtot.touphoto_time.setText(entity.getTimecreated());
        viewHolderTouPhtot.touphoto_contentimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets a one-item list holding the raw content name, without the
                // upload prefix used for the tags, plus code 0; the cast to ArrayList holds
                // because the list is built as an ArrayList here.
                List<String> mDatasTemp = new ArrayList<String>();
                mDatasTemp.add(entity.getContent());
                Intent intent = new Intent(context, ImageDetailActivity.class);
                intent.putStringArrayListExtra("imagelist", (ArrayList<String>) mDatasTemp);
                intent.putExtra("code", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        viewHolderTouPhtot.touphoto_image.setOnClickListener(new View.OnClickListener() {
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
     * Holds the views of a photo row so the bind code need not search the view tree again; the
     * last five fields are the shared like and comment controls present in every row layout.
     */
    class ViewHolderPhtot {
        public XCRoundImageViewByXfermode photo_image;
        public TextView photo_name; // 用户名称
        public TextView photo_time;// 图片时间
        public TextView photo_shuliang; // 图片数量
        public ScrollGridView phots_gridview; // 显示图片GridView

        public TextView item_home_public_comment;
        public LinearLayout item_home_public_zan;
        public LinearLayout item_home_public_zan_canle;
        public TextView item_home_public_zan_count;//点赞数量
        public LinearLayout item_home_public_comment_linear;
    }

    /**
     * 缓存View - 推荐
     */
    class ViewHolderRecommend {
        /**
         * The recommend_ fields without "to" belong to the recommender (Image, Name, Time) and the
         * to_ fields to the recommended user; recommend_item_linear is the tappable body that
         * opens the recommended user's profile.
         */
        public TextView recommend_title;
        public TextView recommend_to_home;//省+市
        public XCRoundImageViewByXfermode recommend_Image;
        public TextView recommend_Name;
        public TextView recommend_Time;
        public TextView recommend_beizhu;
        public ImageView recommend_to_sex;
        public ImageView recommend_to_Image;
        public TextView recommend_to_name;
        public TextView recommend_to_age;
        public LinearLayout recommend_item_linear;

        public TextView item_home_public_comment;
        public LinearLayout item_home_public_zan;
        public LinearLayout item_home_public_zan_canle;
        public TextView item_home_public_zan_count;//点赞数量
        public LinearLayout item_home_public_comment_linear;

    }

    /**
     * 缓存View - 签名
     */
    class ViewHolderSingnature {
        /**
         * signature_time_title receives the entry title, and signature_content the smiley-styled
         * content or the placeholder text.
         */
        public XCRoundImageViewByXfermode signature_image;
        public TextView signature_name;
        public TextView signature_time;
        public TextView signature_content;
        public TextView signature_time_title;

        public TextView item_home_public_comment;
        public LinearLayout item_home_public_zan;
        public LinearLayout item_home_public_zan_canle;
        public TextView item_home_public_zan_count;//点赞数量
        public LinearLayout item_home_public_comment_linear;
    }

    /**
     * 缓存View - 头像
     */
    class ViewHolderTouPhtot {
        /**
         * touphoto_contentimageview shows the picture named by the entry's content, and
         * touphoto_shuliang the entry title.
         */
        public XCRoundImageViewByXfermode touphoto_image;
        public TextView touphoto_name;
        public ImageView touphoto_contentimageview;
        public TextView touphoto_time;
        public TextView touphoto_shuliang;

        public TextView item_home_public_comment;
        public LinearLayout item_home_public_zan;
        public LinearLayout item_home_public_zan_canle;
        public TextView item_home_public_zan_count;//点赞数量
        public LinearLayout item_home_public_comment_linear;
    }


    /**
     * Posts a like for the entry's id under the current username; when the reply's code is 1 the
     * count string is parsed, raised by one and stored back, e.g. "5" becomes "6", my_zan becomes
     * "1", and notifyDataSetChanged rebuilds the row so the cancel control replaces the like
     * control. Any other code leaves the entry as it was.
     */
    public void setZan(final HomeEntity entity) {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("username", UIUtils.getUsername());
        rp.addQueryStringParameter("targetid", entity.getId());
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, "http://app.example/index.php?g=api&m=comment&a=addzan", rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dp.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        //点赞加1
                        entity.setCount_zan("" + (Integer.parseInt(entity.getCount_zan()) + 1));
                        entity.setMy_zan("1");
                        notifyDataSetChanged();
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
     * Works like setZan but removes a like: the user is sent in the usercreated parameter instead
     * of username, and on code 1 the count drops by one, e.g. "6" to "5", and my_zan becomes "0",
     * which shows the like control again.
     */
    public void setcanleZan(final HomeEntity entity) {
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("usercreated", UIUtils.getUsername());
        rp.addQueryStringParameter("targetid", entity.getId());
        UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.POST, "http://app.example/index.php?g=api&m=comment&a=delzan", rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        //点赞减1
                        entity.setCount_zan("" + (Integer.parseInt(entity.getCount_zan()) - 1));
                        entity.setMy_zan("0");
                        notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dp.dismiss();
                UIUtils.MakeText("与服务器连接超时，请检查网络");
            }
        });
    }
}
