/*
 * Extracts a zip archive into a folder named after the archive without its extension, placed in
 * targetFile's parent directory rather than inside targetFile. Each file entry is checked against
 * that folder by canonical path and skipped if it resolves outside it. One buffer and one pair of
 * stream variables serve every entry; each entry's streams are closed inside the loop, and the
 * finally block closes whatever is still open along with the archive. Returns false on
 * ZipException or IOException; the archive is deleted only when every entry was processed and
 * deleteZip is set.
 */
package com.sohu.library.inkapi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * 解压文件
     *
     * @param zipFile    待解压zip文件
     * @param targetFile 文件解压路径
     * @param deleteZip  是否删除zip文件
     */
    public static boolean unzipFile(File zipFile, File targetFile, boolean deleteZip) {
        InputStream is = null;
        OutputStream os = null;
        ZipFile zip = null;
        try {
            //输出路径
            File file = null;
            ZipEntry entry;
            String targetPath = targetFile.getParent();
            // E.g. zipFile "bundle.zip" with targetFile "/data/x/web" gives "/data/x/bundle". The
            // archive name must contain a dot, or substring gets -1 and throws an unchecked
            // exception that leaves this method.
            targetPath = targetPath + '/' + zipFile.getName().substring(0, zipFile.getName().lastIndexOf("."));
            File tar = new File(targetPath);
            if (!tar.exists()) {
                tar.mkdirs();
            }
            byte[] buff = new byte[10240];
            int flag;
            zip = new ZipFile(zipFile);
            //获取条目枚举
            Enumeration enumeration = zip.entries();
            //遍历解压
            while (enumeration.hasMoreElements()) {
                entry = (ZipEntry) enumeration.nextElement();
                // Directory entries write no data into the target; folders for files are created
                // below from each file's own parent path.
                if (entry.isDirectory()) {
                    String nameUTF = new String(entry.getName().getBytes(Charset.defaultCharset()), Charset.defaultCharset());
                    new File(nameUTF).mkdir();
                    continue;
                }
                String entryName = targetPath + '/' + entry.getName();
                entryName = new String(entryName.getBytes(Charset.defaultCharset()), Charset.defaultCharset());
                file = new File(entryName);
                // Entries such as "../evil" that resolve outside the target folder are skipped
                // quietly and do not fail the whole extraction.
                if (!isInsideDir(tar, file)) {
                    continue;
                }
                is = zip.getInputStream(entry);
                // Existing files are overwritten, because FileOutputStream truncates them.
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                }

                os = new FileOutputStream(file);
                while ((flag = is.read(buff)) > 0) {
                    os.write(buff, 0, flag);
                }
                // Closing here keeps open handles from building up over many entries, since the
                // next entry reuses the same variables.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (deleteZip) {
                zipFile.delete();
            }
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links. Adding the separator means
        // "/x/bundle2/a" is not taken as inside "/x/bundle", while "/x/bundle/a" is.
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }
}
