/*
 * Extracts a zip stream into a directory and checks whether a file opens as a jar. unzip walks the
 * entries in order, creating directories and copying each file entry's bytes below dir.
 * resolveEntry vets every target path first, and the zip stream is closed at the end even when
 * extraction fails. checkLicenseJar returns false instead of throwing on any exception.
 */
package com.prireren.core.utils.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * A null stream does nothing, and existing files at a target path are overwritten.
     */
    public static void unzip(InputStream is, String dir) throws IOException {
        if (is == null) {
            return;
        }

        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(is));

        if (zin == null) {
            return;
        }

        ZipEntry ze = null;

        try {
        // getNextEntry also positions zin so that read returns only the current entry's data,
        // ending with -1.
        while ((ze = zin.getNextEntry()) != null) {
            if (ze.isDirectory()) {
                // check if directory structure already exists, else create it
                File file = resolveEntry(dir, ze);
                file.mkdirs();// create the directory (incl. parent dirs)

            } else {
                byte[] buffer = new byte[2048];
                File out = resolveEntry(dir, ze);
                File parent = out.getParentFile();
                if (parent != null) {
                    // Parent directories are made even when the archive has no directory entries
                    // for them.
                    parent.mkdirs();// create missing parent dirs
                }
                FileOutputStream fout = new FileOutputStream(out);
                try {
                    for (int c = -1; (c = zin.read(buffer, 0, buffer.length)) != -1;)
                        fout.write(buffer, 0, c);
                } finally {
                    fout.close();
                }
            }
        }
        } finally {
            zin.close();
        }
    }

    // rejects entries whose names would place them outside the target directory
    private static File resolveEntry(String dir, ZipEntry ze) throws IOException {
        // Canonical paths resolve .. and symlinks, so an entry named ../x.txt canonicalizes
        // outside basePath and is refused.
        File target = new File(dir + File.separator + ze.getName());
        String basePath = new File(dir + File.separator).getCanonicalPath();
        // The trailing separator stops a sibling such as /tmp/outside from matching base /tmp/out;
        // adding one to the target too lets an entry that resolves to dir itself pass.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!(target.getCanonicalPath() + File.separator).startsWith(basePath)) {
            throw new IOException("Zip entry outside target directory: " + ze.getName());
        }
        return target;
    }

    public static final boolean checkLicenseJar(String absPath) {
        boolean flag = false;
        try {
            JarFile jar = new JarFile(absPath, true);
            Enumeration enm = jar.entries();
            // Validity rests only on the JarFile opening without an exception; no entry is read.
            if (enm != null) {
                flag = true; // jar file is valid
            } else {
                flag = false; // jar file is invalid
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false; // jar file is has error
        }
        return flag;
    }
}
