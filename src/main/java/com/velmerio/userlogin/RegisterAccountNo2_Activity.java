/*
 * Avatar step of registration: the user shoots or picks a photo, which is cropped to a 200x200
 * square, saved as a PNG in the external cache and previewed. onActivityResult is where the image
 * becomes imagefile. The next button requires that file and forwards its path to
 * RegisterAccountNo3_Activity, together with the gender, phone number and code from this screen's
 * own intent.
 */
package com.velmerio.userlogin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.utils.UIUtils;

/*
 * 注册界面三：选择头像（拍照或相册），裁剪后进入下一步
 */
public class RegisterAccountNo2_Activity extends Activity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance so other code can reach this screen.
	 */
	public static RegisterAccountNo2_Activity registerAccountNo2_activity;
	/**
	 * Request codes that tell onActivityResult whether to read the gallery Uri or the camera file.
	 */
	private static final int PICK = 1, SHOOT = 2;
	private ImageView avatar;
	/**
	 * Camera output file, kept from starting the camera until its result is read.
	 */
	private File shot;
	/**
	 * Path of the saved avatar; null until an image has been read successfully.
	 */
	private String imagefile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeracconuntno_2);
		registerAccountNo2_activity = this;
		avatar = (ImageView) findViewById(R.id.register_avatar);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_right).setOnClickListener(this);
		findViewById(R.id.register_avatar_pick).setOnClickListener(this);
		findViewById(R.id.register_avatar_shoot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.register_avatar_pick:// 相册
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
			break;
		case R.id.register_avatar_shoot:// 拍照
			// The camera writes straight into this fixed file, so each shot replaces the last one.
			shot = new File(getExternalCacheDir(), "shot.jpg");
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(shot)), SHOOT);
			break;
		case R.id.btn_title_right:// 下一步
			if (imagefile == null) {
				UIUtils.MakeText("请选择头像");
				return;
			}
			Intent intent = getIntent();
			startActivity(new Intent(this, RegisterAccountNo3_Activity.class)
					.putExtra("gender", intent.getStringExtra("gender")).putExtra("Imagefile", imagefile)
					.putExtra("phonenum", intent.getStringExtra("phonenum"))
					.putExtra("identifying_code", intent.getStringExtra("identifying_code")));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			// Any failure while reading, decoding or writing shows a toast and leaves the previous
			// avatar in place.
			InputStream in = requestCode == PICK ? getContentResolver().openInputStream(data.getData())
					: new java.io.FileInputStream(shot);
			Bitmap bitmap = crop(BitmapFactory.decodeStream(in));
			in.close();
			File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".PNG");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			imagefile = file.getAbsolutePath();
			avatar.setImageBitmap(bitmap);
		} catch (Exception e) {
			UIUtils.MakeText("图片读取失败");
		}
	}

	/** 裁成正方形头像 */
	private static Bitmap crop(Bitmap bitmap) {
		// Example: 800x600 gives size 600 and a left offset of 100, so the middle 600x600 is kept
		// and then scaled to 200x200.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
				size, size);
		return Bitmap.createScaledBitmap(square, 200, 200, true);
	}
}
