/*
 * Extracts the entries of a zip archive into a fixed folder on external storage. That is the same
 * folder DatabaseHelper.importDatabase reads data.sqlite from. The constructor creates the folder.
 * unzip() then walks the entries in order: it skips any entry whose resolved path leaves the
 * folder, creates folders for directory entries, and writes file entries in 1 KB chunks. Every
 * exception is caught and logged, so callers get no failure signal.
 */
package com.dorvavo.chuonnathdictionary.Util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzipper {
    private File zipFile;
    /**
     * Computed once when the class loads. The trailing slash lets the plain string concatenation
     * used for directory entries form a valid path.
     */
    public static final String outputDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.dorvavo.chuonnathdictionary/files/";
    private InputStream inputStream;


    public Unzipper(Context context, File zipFile) {
        this.zipFile=zipFile;
        createDirectory(outputDir);
    }

    private void createDirectory(String dir) {
        File f = new File(dir);
        Log.i("UNZIPUTIL","creating dir" + " " + dir);
        if(dir.length() >= 0) {
            if(!f.isDirectory()) {
                Log.i("UNZIPUTIL", "_dirChecker: making a new directory: " + f.getPath() + "");
                f.mkdirs();
            }
        }
    }

    /**
     * Compares canonical paths, so segments such as "../x" are resolved before the check.
     * Appending the separator stops a sibling such as "files2" from matching a base ending in
     * "files".
     */
    private static boolean isInsideOutputDir(File target) throws IOException {
        String base = new File(outputDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    public void unzip() {
        try  {
            Log.i("UNZIPUTIL", "UNZIP UTIL");
            InputStream fin = inputStream;
            // Falls back to opening zipFile when no stream has been set.
            if(fin==null) {
                fin = new FileInputStream(zipFile);
                Log.i("UNZIPUTIL", "unzip: _zipFile" + zipFile.getPath());
            }
            try (ZipInputStream zin = new ZipInputStream(fin)) {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    Log.v("UNZIPUTIL", "Unzipping " + ze.getName());

                    if(!isInsideOutputDir(new File(outputDir, ze.getName()))) {
                        Log.w("UNZIPUTIL", "Skipping entry outside output directory: " + ze.getName());
                        continue;
                    }

                    if(ze.isDirectory()) {
                        createDirectory(outputDir + ze.getName());
                        Log.i("UNZIPUTIL","UNZIP UTIL: checking if " + outputDir+ze.getName() + " IS DIRECTORY");
                    } else {
                        File toWrite = new File(outputDir,ze.getName());
                        try (FileOutputStream fout = new FileOutputStream(toWrite)) {
                            Log.i("UNZIPUTIL","unzip: call JAVA FIle to write into" + outputDir+ze.getName());
                            // reading and writing
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int size;
                            // Reads until the current entry is exhausted. ZipInputStream returns
                            // -1 at the end of each entry, not only at the end of the archive.
                            while ((size = zin.read(buffer)) != -1) {
                                baos.write(buffer, 0, size);
                                byte[] zippedData = baos.toByteArray();
                                fout.write(zippedData);
                                baos.reset();
                            }
                        }
                        // Ends the current entry so the next getNextEntry call starts at the
                        // following one.
                        zin.closeEntry();
                    }
                }
            }
            Log.i("UNZIPUTIL","Finished unzip");
        } catch (Exception e) {
            Log.e("UNZIPUTIL", "Unzip Error", e);
        }
    }
}
