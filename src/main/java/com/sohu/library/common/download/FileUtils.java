/*
 * Helpers for resuming a download into a temporary file: openOutput chooses between appending to
 * the file and restarting it by comparing bytes, readChunk reads those bytes from both streams,
 * and closeQuietly closes the local stream.
 */
package com.sohu.library.common.download;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class FileUtils {
    protected static FileOutputStream openOutput(File tempFile, long beforeLength, InputStream input) throws IOException {
        FileOutputStream output;
        //检测本地已经下载的文件，跟即将要下载的文件是否一致，如果一致，则进行断点续传，如果不一致则重新下载
        if (beforeLength > 0) {
            FileInputStream fileInputStream = new FileInputStream(tempFile);
            // Skips beforeLength bytes of the local file and then reads up to 512 bytes, so the
            // result may be shorter, or empty, if the file ends first.
            byte[] fileCheckBuffer = readChunk(fileInputStream, beforeLength, 512);
            Log.d("http--factory-- ", " fileCheckBuffer =  " + Arrays.asList(fileCheckBuffer));
            byte[] userCheckBuffer = readChunk(input, 0, 512); //从要下载的文件中取出512头字节，准备比较
            Log.d("http--factory-- ", " fileCheckBuffer =  " + Arrays.asList(userCheckBuffer));
            boolean isFileChecked = Arrays.equals(userCheckBuffer, fileCheckBuffer);//判断两个byte数组是否相同
            closeQuietly(fileInputStream);
            if (isFileChecked) {//如果相同，则进行断点续传
                // Opened in append mode, so new data continues after the bytes already on disk.
                output = new FileOutputStream(tempFile, true);
            } else {
                tempFile.delete();
                output = new FileOutputStream(tempFile);
                // The comparison has already read these header bytes from input, so they are
                // written first to keep the restarted file complete.
                output.write(userCheckBuffer);
                Log.d("http--factory-- ", " 检验不成功  ");
            }
        } else {
            // Nothing has been downloaded yet, so the file is opened without append, which
            // truncates any earlier content.
            output = new FileOutputStream(tempFile);
        }

        return output;
    }

    /**
     * closeQuietly
     *
     * @param closeable closeable
     */
    protected static void closeQuietly(final Closeable... closeable) {
        for (final Closeable c : closeable) {
            if (null != c) {
                try {
                    c.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从头跳过n得数据 然后读取size个字节
     * @param input
     * @param skipLength
     * @param size
     * @return
     * @throws IOException
     */
    protected static byte[] readChunk(InputStream input, long skipLength, int size) throws IOException {
        long n = skipLength;
        // skip may advance fewer bytes than asked, so it repeats until n reaches zero or skip
        // makes no progress.
        while (n > 0) {
            final long chunk = input.skip(n);
            if (chunk <= 0) {
                break;
            }
            n -= chunk;
        }

        byte[] fileCheckBuffer = new byte[size];
        for (int i = 0; i < size; i++) {
            int b = input.read();
            if (b == -1) {
                // At end of stream the array is trimmed to the bytes read; for example, a 300-byte
                // stream with size 512 gives a 300-byte array.
                return Arrays.copyOf(fileCheckBuffer, i);
            }
            fileCheckBuffer[i] = (byte) b;
        }

        return fileCheckBuffer;
    }
}
