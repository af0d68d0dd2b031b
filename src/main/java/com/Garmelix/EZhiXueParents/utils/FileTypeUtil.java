package com.Garmelix.EZhiXueParents.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Opens a local file in an app that can show it.
 */
public class FileTypeUtil {

    /**
     * Must match the authority of the FileProvider in the manifest. getUriForFile throws for files
     * outside that provider's configured paths.
     */
    private static final String AUTHORITY = "com.Garmelix.EZhiXueParents.fileprovider";

    private FileTypeUtil() {
    }

    /**
     * Starts a viewer for the file, chosen by the MIME type of its extension, through the app's
     * FileProvider so the viewer may read it.
     */
    public static void openFile(File file, Context context) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The lookup uses the lowercase extension, e.g. "Report.PDF" gives "pdf". A name with no
        // dot gives an empty extension.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Without this read grant the viewer cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
