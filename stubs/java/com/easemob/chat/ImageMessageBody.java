// Stand-in for Easemob's ImageMessageBody (cloud chat service, not served): an image kept as a local file.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	private final File file;

	public ImageMessageBody(File file) {
		this.file = file;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getLocalUrl() {
		return file.getAbsolutePath();
	}
}
