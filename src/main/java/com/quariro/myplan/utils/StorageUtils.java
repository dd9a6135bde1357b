/*
 * Finds the external storage root, cached in a static field, and builds app folders under it: the
 * app folder, avatar folders with large and preview subfolders, and a download folder. Each folder
 * getter creates its folder and a .nomedia entry on demand. The root is set by initStorage, or
 * lazily by the folder getters or by getExternalStorageDir. If getExternalStorageDir runs first,
 * the primary external directory is cached and the volume scan is skipped by later getters.
 */
package com.quariro.myplan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.quariro.myplan.helper.ReflectUtils;
import com.quariro.myplan.helper.StorageVolumeHelper;

import java.io.File;
import java.io.IOException;

/**
 * define some storage paths
 */
public final class StorageUtils {

    /**
     * Becomes true once any chosen volume is writable; the volume scan never sets it back to
     * false.
     */
    static boolean storageWritable = false;

    private static File storageRoot = null;

    public static File getExternalStorageDir() {
        if (storageRoot == null) {
            storageRoot = Environment.getExternalStorageDirectory();
        }
        return storageRoot;
    }

    /**
     * A .nomedia entry tells Android media scanners to skip the folder, which keeps avatar images
     * out of the gallery. Nothing is done if the entry already exists.
     */
    private static void createNoMediaFile(File storageDir) {
        File noMedia = new File(storageDir, ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.mkdirs();
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static boolean initStorage(Context context) {
        // Only API 14 up to 18 scans storage volumes, through the hidden getVolumeList and
        // getVolumeState methods reached by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                Object[] volumes = (Object[]) ReflectUtils.invokeMethod(sm, "getVolumeList", null);
                if (volumes == null) {
                    // This is the only path that returns false, and it leaves storageRoot unset.
                    return false;
                }
                int length = volumes.length;
                for (int i = 0; i < length; ++i) {
                    StorageVolumeHelper nativeVolume = new StorageVolumeHelper(volumes[i]);
                    if (nativeVolume == null) {
                        continue;
                    }
                    String path = nativeVolume.getPath();
                    String state = (String) ReflectUtils.invokeMethod(sm, "getVolumeState", new Object[]{path});

                    if (path == null || state == null) {
                        continue;
                    }
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        continue;
                    }
                    // Every mounted volume overwrites the root. If no volume is both removable and
                    // writable, the last mounted volume in the list is kept.
                    storageRoot = new File(path);
                    boolean writeable = storageRoot.canWrite();
                    if (writeable) {
                        storageWritable = true;
                    }
                    // The first removable, writable volume wins and ends the scan.
                    if (nativeVolume.isRemovable() && writeable) {
                        return true;
                    }
                }
            }
        }

        // When no volume was chosen, for example on other API levels, the root falls back to
        // primary external storage, and it is writable only when mounted.
        if (storageRoot == null) {
            storageWritable = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            storageRoot = Environment.getExternalStorageDirectory();
        }

        return true;
    }

    public static File getAppStorageDir(Context context) {
        if (storageRoot == null) {
            initStorage(context);
        }
        // The app folder is only named here, not created; the getters below create their own
        // subfolders with mkdirs.
        File appDir = new File(storageRoot, context.getPackageName());
        return appDir;
    }

    public static File getAvatarDir(Context context) {
        File avatarDir = new File(getAppStorageDir(context), ".avatar");
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        createNoMediaFile(avatarDir);
        return avatarDir;
    }

    public static File getLargeAvatarDir(Context context) {
        // The large and preview folders are nested inside .avatar, so both calls also ensure
        // .avatar and its .nomedia.
        File avatarDir = new File(getAvatarDir(context).getAbsoluteFile(), ".l_avatar");
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        createNoMediaFile(avatarDir);
        return avatarDir;
    }

    public static File getPreviewAvatarDir(Context context) {
        File avatarDir = new File(getAvatarDir(context).getAbsoluteFile(), ".p_avatar");
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }
        createNoMediaFile(avatarDir);
        return avatarDir;
    }

    public static File getDownloadDir(Context context) {
        File downloadDir = new File(getAppStorageDir(context), ".download");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        createNoMediaFile(downloadDir);
        return downloadDir;
    }

}
