/*
 * Builds absolute paths for temp files, images, drafts, zip packages, pagers and fonts under the
 * app's cache or files directory, taken from the Context held by the DataManager singleton. Every
 * path passes through cacheDirPath or filesDirPath, which create the directory when it is absent,
 * so each lookup touches the filesystem. Only directories are created, never the files themselves.
 * DataManager must already hold its application before any method is called.
 */
package com.sohu.module.data.file;

import android.content.Context;

import com.sohu.module.data.DataManager;

import java.io.File;

public class CachePaths {

    public static File tempFile(String fileName) {
        return new File(cacheDirPath("/temp"), fileName);
    }

    /**
     * For example, type "2", name "a.jpg" and temp true give files/img/P2/a.jpg.temp.
     */
    public static File imageFile(String type, String fileName, boolean temp) {
        return new File(imageDirFor(type),
            fileName + (temp ? ".temp" : ""));
    }

    public static String imageDirFor(String type) {
        // Any type other than "1", "2" or "3" falls back to the files/img root, while a null type
        // throws NullPointerException from the String switch.
        switch (type) {
            case "1":
                return imgP1Dir();
            case "2":
                return imgP2Dir();
            case "3":
                return imgP3Dir();
            default:
                return filesDirPath("/img");
        }
    }

    public static String imgP1Dir() {
        return filesDirPath("/img/P1");
    }

    public static String imgP2Dir() {
        return filesDirPath("/img/P2");
    }

    public static String imgP3Dir() {
        return filesDirPath("/img/P3");
    }

    public static File draftFile() {
        // Gives files/draft/draft, where only the draft directory is created.
        return new File(filesDirPath("/draft") + "/draft");
    }

    public static String zipCacheDir() {
        return cacheDirPath("/zip");
    }

    public static String zipFilePath(String packageName, boolean temp) {
        return zipCacheDir()
            + "/" + packageName + (temp ? ".temp" : ".zip");
    }

    /**
     * Produces the same string as zipFilePath for the same arguments.
     */
    public static String zipOrTempPath(String packageName, boolean temp) {
        return zipCacheDir()
            + "/" + packageName
            + (temp ? ".temp" : ".zip");
    }

    public static String zipDir(String packageName) {
        // The per-package folder sits beside the archive, so cache/zip/pkg sits next to
        // cache/zip/pkg.zip.
        String zipDirPath = zipCacheDir() + "/" + packageName;
        File zipDir = new File(zipDirPath);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        return zipDirPath;
    }

    public static String pagerDir(String packageName) {
        String pagerPath = filesDirPath("/pagers") + "/" + packageName;
        File pagerDir = new File(pagerPath);
        if (!pagerDir.exists()) {
            pagerDir.mkdirs();
        }
        return pagerPath;
    }


    public static String fontsDir() {
        return filesDirPath("/fonts");
    }

    public static String fontRegularPath(int fontId) {
        // For fontId 7 the string reads files/fonts//fonts_7/regular.ttf, and the doubled slash
        // stays in the returned path.
        return filesDirPath("/fonts/" + "/fonts_" + fontId) + "/regular.ttf";
    }

    public static String fontBoldPath(int fontId) {
        return filesDirPath("/fonts/" + "/fonts_" + fontId) + "/bold.ttf";
    }

    private static String cacheDirPath(String dirName) {
        // The cache directory is one Android may clear under storage pressure, unlike getFilesDir
        // below.
        String dirPath = ((Context) DataManager.getInstance().application).getCacheDir().getPath()
            + dirName;
        File dir = new File(dirPath);
        // mkdirs also creates any missing parent folders, such as cache itself.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    private static String filesDirPath(String dirName) {
        String dirPath = ((Context) DataManager.getInstance().application).getFilesDir().getPath()
            + dirName;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

}
