/*
 * Resolves app storage folders and runs file operations on them: per-account files and cache
 * folders, a fixed external storage folder, DCIM, creating with parents, copying, recursive
 * delete, reading as text, saving bitmaps as JPEG and formatting byte counts. The folder getters
 * create missing folders before returning, so a caller can write into the returned path straight
 * away. The per-account helpers build every path the same way: base directory, then an optional
 * "/" plus the common library's hash of the account, then a fixed subfolder.
 */
package com.sohu.library.inkapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.ChoiceFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * 获取用户头像本地路径
     */
    public static String getAvatarPath(Context ctx, String url) {
        // The url acts as the account key, so each distinct url gets its own hashed folder under
        // the external files avatar folder, and every folder holds a file with the same name.
        return getAvatarDir(ctx, url) + "/user_avatar.jpg";
    }


    /**
     * 得到web页面离线缓存路径
     */
    public static String getWebCachePath(Context ctx) {
        // An empty account adds no hashed level, so the result is "<filesDir>/webcache" on
        // internal storage.
        return getFilesSubDir(ctx, "", "/webcache", false);
    }

    /**
     * 得到web页面离线资源路径(React)
     */
    public static String getWebZipPath(Context ctx) {
        return getFilesSubDir(ctx, "", "/webzip", false);
    }

    /**
     * 获取应用图片存储路径
     */
    public static String getImageFilePath(String name) {
        // With no name, the current time in milliseconds becomes the name, so each unnamed call
        // gets a new file name.
        if (TextUtils.isEmpty(name))
            name = "" + System.currentTimeMillis();
        // The folder exists by the time this returns, but the file itself is not created.
        return getAppStorageDir() + "/" + name + ".jpg";
    }


    /**
     * 获取头像缓存所在文件夹
     *
     * @param ctx
     * @param email
     * @return 绝对路径
     */
    public static String getAvatarDir(Context ctx, String email) {
        return getFilesSubDir(ctx, email, "/avatar", true);
    }


    /**
     * 获取图片缓存文件路径
     */
    public static String getImageCacheFilePath(Context ctx, String account) {
        // The name comes from the current milliseconds, so each call points at a new file inside
        // the account's external cache folder.
        return getCacheSubDir(ctx, account, "/imgcache", true) + "/" + System.currentTimeMillis() + ".jpg";
    }

    public static String getAppStorageDir() {
        String folder = Environment.getExternalStorageDirectory() + "/ExampleNotes";
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return folder;
    }


    /**
     * 获得绝对路径下子文件夹
     * 并在其文件夹不存在时创建文件夹
     *
     * @param account 账号,决定子文件夹
     * @param subDir  默认子文件夹名称
     */
    private static String getFilesSubDir(Context ctx, String account, String subDir, boolean supportExternal) {
        // A non-empty account adds one folder level named by its hash; null or empty adds none, so
        // all such calls share the base folder.
        account = TextUtils.isEmpty(account) ? "" : "/" + com.sohu.library.common.util.FileUtils.hash(account);
        // The flag picks the app-specific external files directory over the internal one.
        File parentDir = supportExternal ? ctx.getExternalFilesDir("") : ctx.getFilesDir();
        String folder = parentDir.getPath() + account + subDir;
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return folder;
    }

    /**
     * 获得绝对路径下子文件夹
     * 并在其文件夹不存在时创建文件夹
     *
     * @param account 账号,决定子文件夹
     * @param subDir  默认子文件夹名称
     */
    public static String getCacheSubDir(Context context, String account, String subDir, boolean supportExternal) {
        // Same scheme as getFilesSubDir, but based on the cache directories, which the system may
        // clear.
        File parent = supportExternal ? context.getExternalCacheDir() : context.getCacheDir();
        account = TextUtils.isEmpty(account) ? "" : "/" + com.sohu.library.common.util.FileUtils.hash(account);
        String folder = parent.getPath() + account + subDir;
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return folder;
    }

    public static String getCameraPhotoPath(Context context, String fileName) {
        String format = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The date uses the default locale and time zone, so the same fileName on the same day
        // gives the same path, e.g. "DCIM/<yyyyMMdd>_img.jpg".
        String date = sdf.format(new Date());
        return getDcimDir() + "/" + date + "_" + fileName + ".jpg";
    }

    private static String getDcimDir() {
        String folder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM;
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return folder;
    }


    /**
     * 依据文件所在路径创建文件夹,否则创建文件报错
     */
    public static File createFileWithParents(String filePath) throws IOException {
        File file = new File(filePath);
        // Parent folders are made first because createNewFile fails when the parent is missing.
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is returned as it is and is not truncated.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 格式化文件的大小。
     *
     * @param size 文件的大小。
     * @return 格式化后的文件大小。
     */
    static public String formatFileSize(long size) {
        // The unit comes from the raw byte count: below 1024, including the -1 range, it gives
        // "1K"; from 1024 it gives "K", then M, G and T at each power of 1024.
        String limit = "-1#1K|1024≤K|1048576≤M|1073741824≤G|1099511627776≤T";
        ChoiceFormat choiceFormat = new ChoiceFormat(limit);
        int factor = 0;
        float fSize = size;
        // The do-while divides at least once, so the smallest unit shown is K, and it stops at
        // factor 5.
        do {
            fSize /= 1024;
            factor++;
        }
        while (fSize >= 1024 && factor < 5);
        // K values show as whole numbers and larger units show one decimal; FLOOR truncates, so
        // 1.99 becomes "1.9".
        DecimalFormat decimalFormat = factor == 1 ? new DecimalFormat("####") : new DecimalFormat("####.0");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        //小于1K时不显示数值
        String temp = factor == 1 && fSize < 1 ? "" : decimalFormat.format(fSize);
        return temp + choiceFormat.format(size);
    }

    /**
     * 文件不存在时返回null
     */
    public static String readFileAsString(String filePath) {
        File file = new File(filePath);
        String fileContent = null;
        if (file.exists()) {
            fileContent = com.sohu.library.common.util.FileUtils.readFile(file);
        }
        return fileContent;
    }


    public static void deleteRecursively(String path) {
        File f = new File(path);
        // A missing path matches neither branch and nothing happens.
        if (f.isFile() && f.exists()) {
            f.delete();
        } else if (f.isDirectory() && f.exists() && f.list() != null) {
            String[] files = f.list();
            for (String file : files) {
                deleteRecursively(new File(f, file).getPath());
            }
            f.delete();
        }
    }

    /**
     * 复制文件以文件路径
     *
     * @param sourcePath
     * @param targetPath
     * @return true--复制成功
     */
    public static boolean copyFile(String sourcePath, String targetPath) {


        File target = new File(targetPath);
        File parentFile = target.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        InputStream inputStream = null;
        OutputStream outstream = null;
        try {
            // FileOutputStream truncates an existing target anyway, so old content is overwritten,
            // not appended to.
            if (!target.exists()) {
                target.createNewFile();
            }
            inputStream = new FileInputStream(sourcePath);
            outstream = new FileOutputStream(targetPath);
            byte[] bt = new byte[4096];
            int c;
            // Copies in 4 KB chunks until read returns -1 at end of file.
            while (true) {
                c = inputStream.read(bt);
                if (c == -1) {
                    break;
                }
                outstream.write(bt, 0, c);
            }
        } catch (FileNotFoundException e) {
            // Any open or read/write failure returns false, and a partly written target stays on
            // disk.
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // close the stream.
            try {
                // Close failures are only logged and still lead to true below.
                if (outstream != null) {
                    outstream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static void saveBitmapJpeg(Bitmap src, String path) {
        File file = new File(path);
        // An old file is removed so the JPEG is written to a new, empty file.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail; IO errors are logged and not reported to the
            // caller.
            src.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveBitmapJpegCompressed(Bitmap src, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // Same as saveBitmapJpeg but at quality 70, which trades detail for a smaller file.
            src.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
