/*
 * Downscales each input image by a power of two until its longer side is at most 1280 pixels, then
 * writes it as quality-80 JPEG to the app cache and collects the new paths. Images that fail to
 * decode are skipped, so the result can be shorter than the input.
 */
package com.velmerio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 图片压缩:按比例缩小后以JPEG保存到缓存目录,返回新文件路径
 */
public class ImageYasuoUtils {
	private static final int MAX_SIZE = 1280;// 长边最大像素

	public static List<String> compressImage(List<String> paths) {
		List<String> list = new ArrayList<String>();
		File dir = UIUtils.getContext().getCacheDir();
		for (int i = 0; i < paths.size(); i++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(paths.get(i), options);
			int sample = 1;
			// Example: 4000x3000 tries 4000, then 2000, then 1000, ending with sample 4.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i), options);
			if (bitmap == null) {
				continue;
			}
			// The index keeps names apart when several files get the same timestamp.
			File file = new File(dir, "yasuo_" + System.currentTimeMillis() + "_" + i + ".jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				list.add(file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.close(out);
				bitmap.recycle();
			}
		}
		return list;
	}
}
