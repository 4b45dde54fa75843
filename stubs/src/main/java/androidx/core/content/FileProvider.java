// Stand-in for androidx.core's FileProvider: gives content Uris for files under the roots that the provider's paths XML names.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonicalPath(file);
        String rootName = null;
        String rootPrefix = null;
        for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
            String prefix = canonicalPath(root.getValue());
            prefix = prefix.endsWith("/") ? prefix : prefix + "/";
            if (path.startsWith(prefix) && (rootPrefix == null || prefix.length() > rootPrefix.length())) {
                rootName = root.getKey();
                rootPrefix = prefix;
            }
        }
        if (rootName == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(rootName) + '/' + Uri.encode(path.substring(rootPrefix.length()), "/")).build();
    }

    private static Map<String, File> getRoots(Context context, String authority) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null || !info.metaData.containsKey(META_DATA_FILE_PROVIDER_PATHS)) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data for " + authority);
        }
        Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser in = context.getResources().getXml(info.metaData.getInt(META_DATA_FILE_PROVIDER_PATHS))) {
            for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = baseDir(context, in.getName());
                String path = in.getAttributeValue(null, "path");
                if (base != null) {
                    roots.put(in.getAttributeValue(null, "name"), path == null ? base : new File(base, path));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
        }
        return roots;
    }

    private static File baseDir(Context context, String tag) {
        // This stub knows only three tags. Roots given as cache-path, external-files-path,
        // external-media-path or root-path, which the androidx FileProvider supports, are skipped
        // here.
        switch (tag) {
            case "external-cache-path":
                return context.getExternalCacheDir();
            case "files-path":
                return context.getFilesDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            default:
                return null;
        }
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The androidx FileProvider answers a MIME type taken from the file's extension; this stub
        // always gives null.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The androidx FileProvider returns a cursor with the file's display name and size; this
        // stub returns null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
