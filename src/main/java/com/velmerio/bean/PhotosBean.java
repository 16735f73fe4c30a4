/*
 * One album photo's id and url; being Serializable lets it travel in an Intent or Bundle.
 */
package com.velmerio.bean;

/*
 * 相册照片,url为缩略图名称
 */
public class PhotosBean implements java.io.Serializable {
	public String id;
	public String url;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
