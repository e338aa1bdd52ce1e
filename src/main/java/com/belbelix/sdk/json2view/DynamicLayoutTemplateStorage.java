package com.belbelix.sdk.json2view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.utils.Base64;
import com.belbelix.sdk.utils.Base64Exception;
import com.belbelix.sdk.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storage for {@link DynamicLayoutTemplate}s taking care of persisting and retrieving previously
 * used templates on the file system.
 * <p>
 * Used templates are saved in the <code>templates</code> folder of the app's cache directory
 */
public final class DynamicLayoutTemplateStorage {

    @NonNull
    private static final String DIR_NAME = "templates";

    private DynamicLayoutTemplateStorage() {
        // no direct instantiations
    }

    /**
     * Get file for a given context and uniqueId
     *
     * @param context  An Android {@link Context}
     * @param uniqueId unique id of template in {@link String}
     * @return A file if applicable or null
     */
    @Nullable
    private static File getFile(@NonNull Context context, @NonNull String uniqueId) {
        // Files live at <cacheDir>/templates/<uniqueId>.template, and uniqueId is used in the path
        // as given.
        File parentPath = getPath(context);
        return parentPath == null ?
                null : new File(parentPath.getAbsolutePath() + "/" + uniqueId + ".template");
    }

    /**
     * Get storage path
     *
     * @param context An Android {@link Context}
     * @return A file if applicable or null
     */
    @Nullable
    private static File getPath(@NonNull Context context) {
        File f = new File(context.getCacheDir().getAbsolutePath() + "/" + DIR_NAME);
        // Creates only the last directory level. When creation fails, both reading and writing are
        // skipped.
        if (!f.exists() && !f.mkdir()) {
            Logger.error("Failed to create template cache dir");
            return null;
        }
        return f;
    }

    /**
     * Retrieves a {@link DynamicLayoutTemplate} from the cache if available
     *
     * @param context  An Android {@link Context}
     * @param uniqueId unique id of template in {@link String}
     * @return A {@link DynamicLayoutTemplate} if available
     */
    @Nullable
    public static DynamicLayoutTemplate retrieve(@NonNull Context context,
                                                 @NonNull String uniqueId) {

        File f = getFile(context, uniqueId);
        // A missing or zero-length file counts as a cache miss, the same as a file that cannot be
        // read.
        if (f == null || !f.exists() || f.length() == 0) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            byte[] compressedContent = IOUtils.toByteArray(fis);
            // Files hold Base64 text of the template's UTF-8 JSON, so decoding must reverse store
            // in this order: Base64, then UTF-8, then JSON.
            byte[] bytes = Base64.decode(compressedContent);
            JSONObject json = new JSONObject(new String(bytes, Charset.forName("UTF-8")));
            return (new DynamicLayoutTemplate.Builder(json)).build();
        } catch (Base64Exception | IOException | JSONException e) {
            // Corrupt or unreadable files return null. They are not deleted and will fail the same
            // way on the next call.
            return null;
        } finally {
            try {
                if (fis != null){
                    fis.close();
                }
            } catch (IOException ignored) {}
        }
    }

    /**
     * Store a {@link DynamicLayoutTemplate} to the cache.
     * If writing fails the {@link DynamicLayoutTemplate} won't be saved.
     *
     * @param context  An Android {@link Context}
     * @param uniqueId unique id of template in {@link String}
     * @param template A {@link DynamicLayoutTemplate} to store on disk
     */
    public static void store(@NonNull Context context,
                             @NonNull String uniqueId,
                             @NonNull DynamicLayoutTemplate template) {

        File f = getFile(context, uniqueId);
        if (f == null) {
            return;
        }

        try {
            // Encoding order is JSON, then UTF-8 bytes, then Base64 text, mirroring retrieve.
            byte[] bytes = template.asJson().toString().getBytes(Charset.forName("UTF-8"));
            byte[] compressedContent = Base64.encode(bytes).getBytes("UTF8");
            // Any failure leaves the template unsaved without notice. Callers cannot tell whether
            // it was written.
            IOUtils.writeTo(f, new ByteArrayInputStream(compressedContent));
        } catch (IOException | Base64Exception | JSONException ignored) {}
    }
}
