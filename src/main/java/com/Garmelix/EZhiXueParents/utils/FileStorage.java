/*
 * Creates camera folders (crop, icon, compress) and a save folder under an app directory on
 * external storage, then hands out timestamped PNG files inside those folders. The constructor
 * makes the folders only when storage is mounted. Each create method names its file from the
 * current time, so each folder has its own sequence of names.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileStorage {
	private File cropIconDir;
	private File iconDir;
	private File compressDir;
	private File saveDir;

	public FileStorage() {
		String status = Environment.getExternalStorageState();
		// When storage is not mounted, all four folder fields stay null.
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			File dir = Environment.getExternalStorageDirectory();
			String cameraDir = "/EZhiXueParent" + File.separator + "camera";
			String saveDirString = "/EZhiXueParent" + File.separator + "save";
			cropIconDir = new File(dir, cameraDir + "/crop");
			if (!cropIconDir.exists()) {
				// mkdirs also creates any missing parent folders, such as the shared camera
				// folder.
				cropIconDir.mkdirs();
			}

			iconDir = new File(dir, cameraDir + "/icon");
			if (!iconDir.exists()) {
				iconDir.mkdirs();
			}

			compressDir = new File(dir, cameraDir + "/compress");
			if (!compressDir.exists()) {
				compressDir.mkdirs();
			}

			saveDir = new File(dir, saveDirString);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
		}

	}

	// 获取裁剪相片存放的地址
	public File createCropFile() {
		String fileName = "";
		if (cropIconDir != null) {
			// The pattern gives 14 digits, from year down to second, plus ".png". Two calls in the
			// same second get the same name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			fileName = sdf.format(new Date()) + ".png";
		}
		return new File(cropIconDir, fileName);
	}

	public File createIconFile() {
		String fileName = "";
		if (iconDir != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			fileName = sdf.format(new Date()) + ".png";
		}
		return new File(iconDir, fileName);
	}

	public File createCompressFile() {
		String fileName = "";
		if (compressDir != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			fileName = sdf.format(new Date()) + ".png";
		}
		return new File(compressDir, fileName);
	}

	public File getCropIconDir() {
		return cropIconDir;
	}

	/**
	 * Replacing the folder changes where createCropFile puts files. The setter does not create the
	 * folder.
	 */
	public void setCropIconDir(File cropIconDir) {
		this.cropIconDir = cropIconDir;
	}

	public File getIconDir() {
		return iconDir;
	}

	public void setIconDir(File iconDir) {
		this.iconDir = iconDir;
	}

	public File getCompressDir() {
		return compressDir;
	}

	public void setCompressDir(File compressDir) {
		this.compressDir = compressDir;
	}

	public File getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(File saveDir) {
		this.saveDir = saveDir;
	}

}
