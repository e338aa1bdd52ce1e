/*
 * Gathers static helpers for files the app stores or opens: copying, naming, finding folders and
 * working out MIME types. It also has small intents for email and links, plus an installed-app
 * check. Download naming goes through getDestinationFileName, which places files in the public
 * folder from getMediaLibraryDefaultPath. It uses getFileExtension to keep the extension when it
 * adds a timestamp on a name clash. getFileExtension also feeds the URI overload of getMimeType,
 * and the File overload through the same dot rule. Several folder helpers create their folder as a
 * side effect of returning its path.
 */
package com.mg.kode.kodebrowser.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mg.kode.kodebrowser.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;

import timber.log.Timber;

public class FileUtils {

    public static void copy(File src, File dst) throws IOException {
        // Missing parent folders and the target file are created first, so a destination in a new
        // folder works.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null, outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            // FileOutputStream opens dst truncated, so any earlier contents are replaced rather
            // than appended to.
            outChannel = new FileOutputStream(dst).getChannel();
            // transferFrom copies up to the source size, starting at position 0 of the
            // destination.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Both channels are closed in finally, even when the copy throws, and each only if it
            // was opened.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }


    /**
     * Returns the MIME-Type of given file
     */
    public static String getMimeType(File file) {
        // Returns null when the name has no usable extension. Otherwise the lowercased extension
        // is looked up, so PHOTO.JPG and photo.jpg resolve alike, and an unknown extension still
        // gives null.
        String extension = getFileExtension(file.getName());

        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }

        return null;
    }


    public static File getDestinationFileName(String url, String contentDisposition) {

        // new File(...).getName() keeps only the text after the final separator, so any folder
        // part in contentDisposition is dropped.
        String fileName = new File(contentDisposition).getName();
        File file = new File(FileUtils.getMediaLibraryDefaultPath() + "/" + fileName);

        if (file.exists() && file.isFile()) {
            String fileExtension = getFileExtension(file.getName());
            // On a clash, Unix time in seconds goes before the extension, so clip.mp4 becomes
            // clip_<seconds>.mp4. A name with no extension, including one with only a leading dot
            // such as .nomedia, just gets _<seconds> appended.
            String newName = (fileExtension == null ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf(".")))
                    + "_"
                    + System.currentTimeMillis() / 1000
                    + (fileExtension == null ? "" : "." + fileExtension);

            file = new File(FileUtils.getMediaLibraryDefaultPath() + "/" + newName);
        }

        return file;
    }


    public static String getDownloadDirectory(Context context) {
        // This resolves to the app's internal files folder. mkdirs ensures it exists and does
        // nothing when it already does.
        File dir = getPrivateDirectory(context);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getPrivateDirectory(Context context) {
        return context.getFilesDir();
    }

    @Nullable
    public static String getFileExtension(String file) {
        int index = file.lastIndexOf('.');
        // index > 0 treats a leading dot as part of the name. So .hidden gives null,
        // archive.tar.gz gives gz, and a trailing dot as in name. gives an empty string.
        if (index > 0) {
            return file.substring(index + 1);
        }

        return null;
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        String scheme = uri.getScheme();

        // The scheme is used without a null check, so a URI with no scheme throws
        // NullPointerException here.
        if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            return uri.getLastPathSegment();
        } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            String[] projection = new String[]{
                    MediaStore.Video.Media.TITLE
            };

            // Only the media TITLE column is requested, and the first row's value is returned.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null && cursor.getCount() != 0) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                cursor.moveToFirst();

                String title = cursor.getString(columnIndex);
                cursor.close();
                return title;
            } else if (cursor != null) {
                cursor.close();
            }
        } else if (scheme.contains("http")) {
            return uri.getLastPathSegment();
        }

        return "unknown";
    }


    public static String getFileNameFromUrl(URL url) {
        // getFile returns the path plus any query but no fragment, for example
        // /dl/my%20clip.mp4?t=1.
        String fileName = url.getFile();

        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("#"));
        }
        // After cutting at the question mark, only the text after the last slash is kept and
        // URL-decoded, so /dl/my%20clip.mp4?t=1 becomes my clip.mp4.
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        try {
            // URLDecoder also turns + into a space. If UTF-8 decoding throws, the still-encoded
            // name is returned.
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return fileName;
    }


    public static String getMediaLibraryDefaultPath() {
        // This is a public external folder named KodeDownloads, created on first request.
        File file = Environment.getExternalStoragePublicDirectory("KodeDownloads");

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getPath();
    }


    public static String getMimeType(Context context, @NonNull Uri uri) {
        String mimeType;
        // Content URIs ask the resolver for their type. Other URIs derive an extension from the
        // text, then fall back to sniffing the file's leading bytes.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // When getFileExtensionFromUrl yields nothing, getFileExtension is applied to the
            // whole URI string, taking everything after its last dot.
            if (TextUtils.isEmpty(fileExtension)) {
                fileExtension = FileUtils.getFileExtension(uri.toString());
            }

            // Without an extension, fall through to content sniffing below
            mimeType = fileExtension == null ? null
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        // Sniffing also runs when a content URI's type is unknown, reading uri.getPath() as a
        // local file path. The BufferedInputStream supplies the mark/reset support that
        // guessContentTypeFromStream requires. An IOException is logged and null is returned.
        if (mimeType == null) {
            try {
                mimeType = URLConnection.guessContentTypeFromStream(new BufferedInputStream(new FileInputStream(uri.getPath())));
            } catch (IOException e) {
                Timber.d(e, "Failed to getMimeType");
            }
        }

        return mimeType;
    }

    public static String getMisclaneousFileExternalDirectory(Context ctx) {
        // This folder sits directly under the external storage root, named by a string resource,
        // and is created if missing.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator +
                ctx.getResources().getString(R.string.migrated_files_name));

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String trimFileExtension(String filename) {
        if (StringUtils.isNullOrEmpty(filename)) {
            return "";
        }
        // lastIndexOf removes only the final extension, so a.tar.gz gives a.tar. Unlike
        // getFileExtension, a leading dot counts here, so .hidden gives an empty string.
        int dotIndex = filename.lastIndexOf('.');
        return dotIndex < 0 ? filename : filename.substring(0, dotIndex);
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI restricts the chooser to email apps. The address and
        // subject come from string resources.
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.feedback_email), null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_title));
        context.startActivity(Intent.createChooser(feedbackIntent, context.getString(R.string.feedback_email_title)));
    }

    public static void reportABug(Context context) {
        // This uses the same mailto pattern as sendFeedback, with the bug-report address and title
        // resources.
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.report_a_bug_email), null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.report_a_bug_title));
        context.startActivity(Intent.createChooser(feedbackIntent, context.getString(R.string.report_a_bug_title)));
    }

    public static void openLinksIntent(Context context, String url) {
        Intent openLinksIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. If no app can view
        // the URL, startActivity throws ActivityNotFoundException.
        openLinksIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openLinksIntent);
    }

    public static boolean isAppInstalled(Context context, String uri) {
        // The argument is a package name. An installed app that has no launcher activity also
        // reports false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(uri);
        return intent != null;
    }
}
