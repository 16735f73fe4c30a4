/*
 * Shows the user's photo album as a grid, loaded from the server, and uploads new photos picked in
 * an in-app selector. The album list, capped at 20 photos, is fetched in loadData and shown
 * through MyAdapter. Picked paths return in onActivityResult, are compressed on a MyThread worker,
 * and are posted through the handler to uploadImg on the UI thread. After a successful upload the
 * list reloads and result 101 is set. Tapping a photo opens ShowPhotoActivity, and the DELETEPHOTO
 * flag makes onResume reload afterwards.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.PhotosBean;
import com.velmerio.utils.ImageYasuoUtils;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的相册界面
 *
 */
public class MyPhotosActivity extends Activity {

	/**
	 * Filled by ViewUtils.inject in onCreate; null until that call runs.
	 */
	@ViewInject(R.id.gv_list)
	private GridView gv_list;
	
	/**
	 * Photos currently on the server, replaced as a whole by each successful loadData; its size
	 * enforces the 20-photo cap in next and onActivityResult.
	 */
	private List<PhotosBean> mDatas = new ArrayList<PhotosBean>();
	
	private MyAdapter myAdapter;
	private String username;
    private final int IMAGE_OPEN = 0;
    private final int CAMERA_OPEN = 1;// 打开照相机的标识
    /**
     * Paths returned by the image selector for request 3; replaced on every result, then read by
     * MyThread.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Written by the MyThread worker and read by the handler after message 1, so the upload always
     * sees the finished compression result.
     */
    private List<String> imageList = new ArrayList<>(); // 压缩后集合
    /**
     * Static so another screen can set it; onResume reloads when it is true and then clears it.
     */
    public static boolean DELETEPHOTO = false;
    /**
     * Shown by loadData and before compression starts; dismissed in the success and failure
     * callbacks of both requests.
     */
    DialogProgress dp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_photos);
		// getExtras() returns null when the launching intent has no extras, so this screen must be
		// started with a "username" extra.
		username = getIntent().getExtras().getString("username");
        dp=new DialogProgress(this,R.style.ColaProgress);
		// Must run before the adapter is built, because the MyAdapter constructor sets a listener
		// on gv_list.
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		// The request is asynchronous, so its callback runs after onCreate returns and myAdapter
		// has been assigned below.
		loadData();
		myAdapter = new MyAdapter(mDatas);
		gv_list.setAdapter(myAdapter);
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Compresses off the UI thread, then hands the result back through the handler, which runs on
	 * the main looper.
	 */
	class MyThread extends Thread {
        public void run() {
            super.run();
            imageList = ImageYasuoUtils.compressImage(list);
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * A default Handler binds to the thread that creates the activity, so uploadImg and its dialog
     * calls run on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                uploadImg(username, imageList);
            }
        }

    };

	public void next(View view) {
		if (mDatas.size()>=20) {
			UIUtils.MakeText("最多保留20张图片，请先整理");
		}else {
			// 打开应用内相册
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		
			// Allows at most 9 per pick and never more than the room left: with 15 photos maxCount
			// is 5, and with 5 photos 20-5=15 is over 9, so it is 9.
			int maxCount = 20-mDatas.size()<=9?20-mDatas.size():9 ;
			intent.putExtra("max_select_count",maxCount );
			// Request code 3 is matched in onActivityResult to start compression.
			startActivityForResult(intent, 3);
		}
	}
	
	/**
	 * Adapter for the photo grid; it also handles item taps by opening the full-screen viewer.
	 */
	private class MyAdapter extends MyBaseAdapter<PhotosBean> implements AdapterView.OnItemClickListener{

		private BitmapUtils bitmapUtils = UIUtils.getBitmapUtils();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;

			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = UIUtils.inflate(R.layout.item_photo2);
				viewHodler.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);

				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}

			PhotosBean photosBean = list.get(position);

			int width = viewHodler.img_picture.getWidth();
			int height = viewHodler.img_picture.getHeight();

			// The full image URL is the uploads base plus the bean's relative url.
			String path = "http://app.server.example/uploads/" + photosBean.getUrl();
			bitmapUtils.configDefaultLoadingImage(R.drawable.smallloadinng);
			// Limits decoded bitmaps to the ImageView's current measured size.
			bitmapUtils.configDefaultBitmapMaxSize( width,height);
			bitmapUtils.display(viewHodler.img_picture,path);

			return convertView;
		}
		
		/**
		 * 实例化Adapter为父类的构造方法设置参数
		 * @param list PhotoBean的集合
		 */
		public MyAdapter(List list) {
			super(list);
			// Registers the adapter as the grid's tap handler, so gv_list must already be injected
			// when the adapter is built.
			gv_list.setOnItemClickListener(this);
		}

		private class ViewHodler{ 
			ImageView img_picture; 
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			Intent intent = new Intent(UIUtils.getContext() , ShowPhotoActivity.class);

			intent.putExtra("position",position);

			intent.putExtra("username" ,username);

			// Passes the photo list to the viewer through a static field instead of the intent;
			// the viewer reads it together with "position".
			BaseApplication.photos = list;

			startActivityForResult(intent,300);
		}
	}

	/**
	 * Posts every compressed file and the username as one multipart request; on code "1" the album
	 * reloads and result 101 is set.
	 */
	private void uploadImg(String username,List<String> imageList){
		RequestParams params = new RequestParams();
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		String path = "http://app.server.example/index.php?g=api&m=UserPhoto&a=addPhoto";
		for (int i = 0; i < imageList.size(); i++) {
			try {
				File file=new File (imageList.get(i));
				// Parts are named file1, file2, and so on, in list order.
				params.addBodyParameter("file" + (i + 1), file);
			}catch (Exception e){

			}

		}
		params.addBodyParameter("username",username);
		httpuUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dp.dismiss();
				UIUtils.MakeText("请求网络失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dp.dismiss();
 				try {
					JSONObject resultObject = new JSONObject(responseInfo.result);
					String code = resultObject.getString("code");
					// The server reports success with the string "1" in "code"; any other value
					// shows a failure toast.
					if (code.equals("1")) {
						UIUtils.MakeText("上传成功");
						loadData();
						// Result 101 tells the calling screen that the album changed.
						setResult(101);
					}else {
						UIUtils.MakeText("上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				System.out.println("" + total + current);
			}
		});
	}
	
	/**
	 * 请求网络数据
	 */
	private void loadData() {
        dp.show();
		String url = "http://app.server.example/index.php?g=api&m=UserPhoto&a=photoList&username="+username;
		HttpUtils httpuUtils = UIUtils.getHttpuUtils();
		httpuUtils.send(HttpRequest.HttpMethod.GET,url , new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtils.MakeText("连接失败");
				dp.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
                dp.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Cleared just before refilling, so a failed or non-"1" response leaves
						// the old grid in place.
						mDatas.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							mDatas.add(UIUtils.json2Bean(jsonArray.getString(i), PhotosBean.class));
						}
						myAdapter.notifyDataSetChanged();
					}  else{
						UIUtils.MakeText("获取数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
	}

	public void up(View view) {
		finish();
	}
	
	@Override
	protected void onResume() {
		//如果删除照片的标志为true，表示刚刚删除过照片，因此重新刷新界面
		if (DELETEPHOTO) {
			// Reloads after a deletion and reports 101; clearing the flag makes this run only once
			// per deletion.
			loadData();
			setResult(101);
			DELETEPHOTO = false;
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode ==3) {
			if (data != null) {
				list = data.getStringArrayListExtra("list");
				// Rejects the whole selection when it would push the album past 20; for example,
				// 18 stored plus 3 picked is 21, so nothing is compressed.
				if ((mDatas.size() + list.size()) <= 20) {
					dp.show();
					new MyThread().start();
				} else {
					UIUtils.MakeText("相册最多保留20张照片");
				}
			}
		}

		// A result for request 102 is also passed upward as 101.
		if (requestCode == 102) {
			setResult(101);
		}
	}
	
}
