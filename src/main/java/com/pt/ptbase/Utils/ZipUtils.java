/*
 * Extracts a zip file entry by entry into a folder, creating the needed directories and copying
 * each file's bytes through one shared buffer.
 */
package com.pt.ptbase.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压内置H5资源包
 */
public class ZipUtils {

    /**
     * Unzips zipFileString into outPathString, keeping the folders of the archive.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];
            // getNextEntry returns null after the last entry, which ends the loop, and each
            // entry's bytes are then read from the same stream.
            while ((zipEntry = inZip.getNextEntry()) != null) {
                File target = new File(outDir, zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are created here too, because an archive may list a file before
                // its folder entry, or without one.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            inZip.close();
        }
    }
}
