/*
 * Computes MD5 digests of strings and files as lowercase hex, and reads whole files as UTF-8 text.
 * The file readers stream in 8 KB chunks, and closeQuietly closes the stream in finally. I/O
 * failures are returned as null instead of thrown.
 */
package com.sohu.library.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * 字符串的 md5 (小写十六进制)
     */
    public static String hash(String content) {
        try {
            // Any exception, including one from a null content, is caught and yields null.
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(content.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 文件的 md5 (小写十六进制)，文件不可读时返回 null
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 读取文本文件内容
     */
    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is held in memory before decoding, so file size is bounded by the
            // available heap.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps negative bytes to 0 to 255, so each byte becomes exactly two
            // digits; a 16-byte MD5 gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
