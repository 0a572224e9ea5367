/*
 * Creates ".nomedia" marker files, splits file names, and packs or unpacks zip archives with
 * 1024-byte buffers. zipFile writes a single file as one entry named after its last path segment,
 * or walks a directory recursively with addFolderToZip, storing entry names relative to that
 * directory. unzip extracts every entry under a target directory and skips entries whose resolved
 * path would fall outside it. The zip methods report failure by returning false or null after
 * printing the stack trace, rather than by throwing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@Deprecated
public class ZipFileUtils {

    /**
     * An IOException while creating the file is swallowed, and nothing happens if the file already
     * exists.
     */
    public static void createNoMediaFile(File workingDir) {
        File f = new File(workingDir, ".nomedia");
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
        }
    }

    public static String[] splitNameAndExtension(String srcName) {
        // Only the last dot splits, and a dot at index 0 does not count. For example, "a.tar.gz"
        // gives ["a.tar", "gz"], ".nomedia" gives [".nomedia", ""], and "name" gives ["name", ""].
        int idx = srcName.lastIndexOf(".");
        return new String[]{idx > 0 ? srcName.substring(0, idx) : srcName, idx > 0 ? srcName.substring(idx + 1) : ""};
    }

    /**
     * Returns true once the archive stream is closed, or false on any IOException, including an
     * unreadable source.
     */
    public static boolean zipFile(String _sourceFile, String _zipFile) {
        File fInput = new File(_sourceFile);
        try {
            FileOutputStream dest = new FileOutputStream(_zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            if (!fInput.isDirectory()) {
                byte data[] = new byte[1024];
                FileInputStream fi = new FileInputStream(_sourceFile);
                BufferedInputStream origin = new BufferedInputStream(fi, 1024);
                ZipEntry entry = new ZipEntry(getFileName(_sourceFile));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                }
            } else {
                // The +1 drops the separator after the root. For a root of "/data/x" (length 7), a
                // file at "/data/x/a/b.png" is stored as "a/b.png".
                addFolderToZip(out, fInput, fInput.getAbsolutePath().length() + 1);
            }

            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only files produce entries, so empty subdirectories do not appear in the archive. Entry
     * names come from cutting basePathLength characters off each file's path.
     */
    private static void addFolderToZip(ZipOutputStream zos, File folder, int basePathLength) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addFolderToZip(zos, file, basePathLength);
            } else {
                byte data[] = new byte[1024];
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath.substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                BufferedInputStream origin = new BufferedInputStream(fi, 1024);
                ZipEntry entry = new ZipEntry(relativePath);
                zos.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, 1024)) != -1) {
                    zos.write(data, 0, count);

                }
                origin.close();
            }
        }
    }

    /**
     * Splits on '/' only. "/sdcard/a/b.zip" gives "b.zip", and a path without '/' is returned
     * whole.
     */
    public static String getFileName(String filePath) {
        String[] segs = filePath.split("/");
        return segs[segs.length - 1];
    }

    /**
     * Returns targetDirectory when every entry has been read, or null if the zip cannot be opened
     * or reading fails partway, in which case files already written stay on disk.
     */
    public static File unzip(final File targetDirectory, File zipFile) {

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(zipFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
        ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
        ZipEntry zipEntry = null;
        byte data[] = new byte[1024];

        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String entryName = zipEntry.getName();
                // The separator is appended to the target's canonical path so that a sibling such
                // as "/out2/a" is not taken as inside "/out". For the same reason, an entry
                // resolving to the target itself is skipped as well.
                File targetFile = new File(targetDirectory, entryName);

                // Skip entries that would land outside the target directory
                if (!targetFile.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    targetFile.mkdirs();
                } else {
                    // This creates parent directories for files whose directory entry has not yet
                    // appeared, or does not exist in the archive at all.
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    int readByte;
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this loop copies exactly one entry.
                    while ((readByte = zipInputStream.read(data)) != -1) {
                        bufferedOutputStream.write(data, 0, readByte);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
            }

            return targetDirectory;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The streams are closed outermost first, and any failure while closing is ignored.
            try {
                zipInputStream.close();
                bufferedInputStream.close();
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
