package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File paths, sizes and types.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The external storage root, the same folder FileGlobalUtils.ROOT names.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean checkSDcard() {
        // MEDIA_MOUNTED means mounted with read and write access.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the name or url ends with a picture extension (jpg, jpeg, png, gif, bmp), in any
     * case.
     */
    public static boolean isImageUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        // Only the end is checked, so "a.jpg?x=1" is not counted as a picture. webp is not counted
        // here, though getFileType treats it as type 1.
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    /**
     * The kind of file from its extension: 1 picture, 2 video, 3 music, 4 animated picture (gif),
     * 5 sound recording, 6 Word, 7 Excel, 8 PDF, 9 PowerPoint, 10 text, 11 zip, 12 apk, 13 rar;
     * 0 for anything else.
     */
    public static int getFileType(String fileName) {
        String ext = getExtension(fileName);
        // gif is left out here on purpose so it reaches type 4.
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp") || ext.equals("webp")) {
            return 1;
        } else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mkv")
                || ext.equals("mov") || ext.equals("wmv") || ext.equals("flv") || ext.equals("rmvb")) {
            return 2;
        } else if (ext.equals("mp3") || ext.equals("wma") || ext.equals("flac") || ext.equals("aac")
                || ext.equals("ogg") || ext.equals("m4a") || ext.equals("ape")) {
            return 3;
        } else if (ext.equals("gif")) {
            return 4;
        } else if (ext.equals("amr") || ext.equals("wav")) {
            return 5;
        } else if (ext.equals("doc") || ext.equals("docx")) {
            return 6;
        } else if (ext.equals("xls") || ext.equals("xlsx")) {
            return 7;
        } else if (ext.equals("pdf")) {
            return 8;
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            return 9;
        } else if (ext.equals("txt")) {
            return 10;
        } else if (ext.equals("zip")) {
            return 11;
        } else if (ext.equals("apk")) {
            return 12;
        } else if (ext.equals("rar")) {
            return 13;
        }
        return 0;
    }

    /**
     * The mipmap icon for the kind of file (see getFileType), e.g. file_icon_pdf for a PDF, and
     * diskfiletype for other files.
     */
    public static int getFileTypeImageId(Context context, String fileName) {
        String name;
        switch (getFileType(fileName)) {
            case 1:
            case 4:
                name = "file_icon_pic";
                break;
            case 2:
                name = "file_icon_video";
                break;
            case 3:
                name = "file_icon_music";
                break;
            case 5:
                name = "file_icon_sound";
                break;
            case 6:
                name = "file_icon_doc";
                break;
            case 7:
                name = "file_icon_xls";
                break;
            case 8:
                name = "file_icon_pdf";
                break;
            case 9:
                name = "file_icon_ppt";
                break;
            case 10:
                name = "file_icon_txt";
                break;
            case 11:
                name = "file_icon_zip";
                break;
            case 12:
                name = "file_icon_apk";
                break;
            case 13:
                name = "file_icon_rar";
                break;
            default:
                name = "diskfiletype";
                break;
        }
        // getIdentifier returns 0 if the mipmap is absent.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * A size with one decimal and a space before the unit, e.g. 2411724 gives "2.3 MB".
     */
    public static String getReadableFileSize(long size) {
        // Zero and negative sizes both give "0 B".
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = 0;
        double value = size;
        // Division stops at TB, so larger sizes stay in TB with grouping, e.g. "1,536 TB".
        // DecimalFormat follows the default locale, so some locales show a decimal comma.
        while (value >= 1024 && group < units.length - 1) {
            value /= 1024;
            group++;
        }
        return new DecimalFormat("#,##0.#").format(value) + " " + units[group];
    }

    /**
     * A size with two decimals, e.g. 1536 gives "1.50KB"; below 1 KB the bytes, e.g. "512B".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Limits are exclusive, e.g. exactly 1024 gives "1.00KB" and 1048576 gives "1.00MB".
        // Negative sizes fall into the bytes branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the folder cannot be read; its children are then
            // skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Children go first, since a folder that still has contents cannot be deleted.
        file.delete();
    }

    private static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // "photo.JPG" gives "jpg", "a.tar.gz" gives "gz", and "a." or a name with no dot gives "".
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase();
    }
}
