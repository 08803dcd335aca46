package com.joyrill.l;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.joyrill.tool.BackageUtil;

import java.io.File;

public class FileUtils {
	/** A path starting with "/" is taken as it is, any other under BackageUtil.path. */
	public boolean isFileExist(String fileName) {
		return new File(fileName.startsWith("/") ? fileName : BackageUtil.path + fileName).exists();
	}

	/** Reads an image downloaded into the app's init folder. */
	public Bitmap loadImage(String name) {
		return BitmapFactory.decodeFile("/data/data/com.smart.standard_ft/download/init/" + name);
	}
}
