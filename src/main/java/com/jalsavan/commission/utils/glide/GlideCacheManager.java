/*
 * Clears Glide's caches and reports the size of its disk cache as short text. clearCache clears
 * the disk and memory caches and then deletes the image_manager_disk_cache folder under the
 * external cache directory. getCacheSize sums the folder of the same name under the internal cache
 * directory and formats the total. The Glide calls are routed by thread, because Glide needs disk
 * clearing off the main thread and memory clearing on it. Failures are printed rather than thrown.
 */
package com.jalsavan.commission.utils.glide;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * glide手动清理缓存
 */

public class GlideCacheManager {
    private static GlideCacheManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the manager
     * holds no state of its own.
     */
    public static GlideCacheManager getInstance() {
        if (instance == null) {
            instance = new GlideCacheManager();
        }
        return instance;
    }


    public void clearDiskCache(final Context context) {
        try {
            // On the main thread the disk clear is moved to a new thread, so this returns before
            // the clear finishes; from any other thread it runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearMemory(Context context) {
        try {
            // Runs only on the main thread; called from another thread it does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception E) {
            E.printStackTrace();
        }

    }

    public void clearCache(Context context) {
        // 清理glide缓存
        clearDiskCache(context);
        clearMemory(context);
//        清理Android SDcard缓存
        deleteFiles(context.getExternalCacheDir() + "/image_manager_disk_cache", true);

    }

    public String getCacheSize(Context context) {
        String cacheSize = "";
        try {
            File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
            // If anything throws, the empty string set above is returned.
            cacheSize = formatSizeCompact(getDirSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheSize;
    }

    private long getDirSize(File dir) throws Exception {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            // When listFiles returns null (a missing or unreadable directory), the loop throws and
            // the catch returns the sum gathered so far, so a missing cache folder reports 0.
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getDirSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    private void deleteFiles(String path, boolean delDirIteself) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File files = new File(path);

            // Children are removed first because a directory can only be deleted once it is empty.
            if (files.isDirectory()) {
                File filechild[] = files.listFiles();
                for (File file : filechild) {
                    deleteFiles(file.getAbsolutePath(), true);
                }
            }
            if (delDirIteself) {
                if (!files.isDirectory()) {
                    files.delete();
                } else if (files.listFiles().length == 0) {
                    files.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 格式化大小
     */
    private static String formatSizeCompact(double size) {
        String suffix = "";

        // Anything under 1 MB, including under 1 KB, reports "0M". Larger sizes get two decimals,
        // rounded half-up by setScale(2, 4): 5,242,880 bytes is 5120 KB, or 5.0 MB, shown as
        // "5.00MB".
        double kb = size / 1024;
        if (kb < 1) {
            suffix = "0M";
        } else {
            double mb = kb / 1024;
            if (mb < 1) {
                suffix = "0M";
            } else {
                double gb = mb / 1024;
                if (gb < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(mb));
                    suffix = result2.setScale(2, 4).toPlainString() + "MB";
                } else {
                    double tb = gb / 1024;
                    if (tb < 1) {
                        BigDecimal result3 = new BigDecimal(Double.toString(gb));
                        suffix = result3.setScale(2, 4).toPlainString() + "GB";
                    } else {
                        BigDecimal result4 = new BigDecimal(tb);
                        suffix = result4.setScale(2, 4).toPlainString() + "TB";
                    }
                }
            }
        }
        return suffix;
    }


    /**
     * 格式化大小 精确到字节
     */
    private static String formatSizeDetailed(double size) {
        double bt = size;
        String suffix = "";
        // Uses the same ladder as formatSizeCompact, but sizes under 1 KB show raw bytes, such as
        // "512.0B", and sizes under 1 MB show KB with two decimals.
        double kb = size / 1024;
        if (kb < 1) {
            suffix = bt + "B";
        } else {
            double mb = kb / 1024;
            if (mb < 1) {
                BigDecimal result1 = new BigDecimal(Double.toString(kb));
                suffix = result1.setScale(2, 4).toPlainString() + "KB";
            } else {
                double gb = mb / 1024;
                if (gb < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(mb));
                    suffix = result2.setScale(2, 4).toPlainString() + "MB";
                } else {
                    double tb = gb / 1024;
                    if (tb < 1) {
                        BigDecimal result3 = new BigDecimal(Double.toString(gb));
                        suffix = result3.setScale(2, 4).toPlainString() + "GB";
                    } else {
                        BigDecimal result4 = new BigDecimal(tb);
                        suffix = result4.setScale(2, 4).toPlainString() + "TB";
                    }
                }
            }
        }
        return suffix;
    }


}
