/*
 * Unpacks a zip archive into a folder beside it, named after the archive without its extension,
 * and can delete the archive afterwards. extractZip walks every entry. It skips file entries whose
 * canonical target falls outside that folder, as checked by isInsideDir, and copies the rest
 * through a 10 KB buffer. Failure comes back as false rather than as an exception.
 */
package com.sohu.module.data.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    /**
     * 解压zip包
     */
    public static boolean extractZip(File file, boolean deleteRawZip) {
        final String fileFullPath = file.getName();
        String filePath = file.getParent();

        // The target folder is the parent path plus the name up to its last dot, so
        // /cache/pager_5.zip gives /cache/pager_5. A name with no dot makes lastIndexOf return -1,
        // and substring then throws an exception that none of the catches below handle.
        String zipFileStatsFullPath = filePath + '/' + fileFullPath.substring(0, fileFullPath.lastIndexOf("."));
        File zipFileStatsFullPathFile = new File(zipFileStatsFullPath);
        if (!zipFileStatsFullPathFile.exists()) {
            zipFileStatsFullPathFile.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        ZipEntry zipEntry;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                zipEntry = (ZipEntry) entries.nextElement();
                // Directory entries only get mkdir on the re-decoded entry name. File entries
                // create their own parent folders with mkdirs, so they do not depend on directory
                // entries coming first.
                if (zipEntry.isDirectory()) {
                    String dirstr = zipEntry.getName();
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    new File(dirstr).mkdir();
                } else {
                    String unZipFilePath = zipFileStatsFullPath + '/' + zipEntry.getName();

                    File getfile = new File(unZipFilePath);
                    // An entry such as ../x resolves outside the target folder and is skipped
                    // without writing. An IOException from canonicalising reaches the outer catch
                    // and makes the whole call return false.
                    if (!isInsideDir(zipFileStatsFullPathFile, getfile)) {
                        continue;
                    }
                    in = zipFile.getInputStream(zipEntry);
                    if (!getfile.exists()) {
                        getfile.getParentFile().mkdirs();
                        getfile.createNewFile();
                    }
                    out = new FileOutputStream(getfile);

                    int c;
                    byte buffer[] = new byte[1024 * 10];
                    while ((c = in.read(buffer)) > 0) {
                        out.write(buffer, 0, c);
                    }
                    // Each entry's streams are closed before the next entry opens. The finally
                    // block closes them again to cover an exception during a copy.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The archive is closed before the optional delete, so its handle is released first.
            zipFile.close();
            // 需要删除原zip包则删除原包，false则不删除
            if (deleteRawZip) {
                file.delete();
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Appending the separator makes /out/a reject /out/ab/x, which a plain prefix test would
     * accept. Canonical paths resolve .. segments before the comparison.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

}
