/*
 * Holds absolute folder paths under one app root on external storage, for images, attachments and
 * feature-specific saves. The paths are strings built when the class loads; nothing here creates
 * the folders.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.os.Environment;

public class FileGlobalUtils {

	/**
	 * Read once when the class loads, so a storage change after that is not picked up.
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	// ROOT
	public static final String FILE_ROOT = ROOT + "/EZhiXueParent";
	// image
	public static final String FILE_IMAGE = FILE_ROOT + "/image";
	// attachment
	public static final String FILE_ATTACHMENT = FILE_ROOT + "/attachment";
	
	//保存下载的图片
	public static final String FILE_IMAGE_SAVE = FILE_ROOT+"/saveImage";
	
	//截取消息附件
	public static final String FILE_NOTIFY_ATTACHMENT = FILE_ROOT+"/attachment";
	
	//存储邮件附件
	public static final String FILE_EMAIL_ATTACHMENT = FILE_ROOT+"/emailAttachment";
	
	//存储家校互动附件
	public static final String FILE_HDI_ATTACHMENT = FILE_ROOT+"/hdiAttachment";
	
	//存储截取二维码图片
    public static final String FILE_QR_IMAGE_SAVE = FILE_ROOT+"/saveQRImage";
    
    // 午餐项目/
    public static final String FILE_LUNCH_PROJECT_IMAGE_SAVE = FILE_ROOT+"/lunchProjectImage";
    
    // 校园互动交流
    public static final String FILE_CAMPUS_CIVILIZATION_IMAGE_SAVE = FILE_ROOT +"/campusCivilizationImage";
    
    // 晨问/午检/假牙点评功能图片保存
    public static final String  FILE_MORNING_NOON_CHECH_IMAGE_SAVE = FILE_ROOT +"/morningNoonCheckImage";

	/**
	 * The private constructor keeps this class from being instantiated.
	 */
	private FileGlobalUtils() {

	}
}
