/*
 * File and path helpers: they create the app's "TopDen" folder on external storage or in the cache
 * directory, extract a file name from a URL, read and write whole text files and assets, estimate
 * an AMR file's duration by walking its frame headers, and read the package name. Read and write
 * failures are printed and turned into empty or partial results, except in getAmrDuration, which
 * lets IOException through.
 */
package com.zenrovel.topden.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.zenrovel.topden.MainApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Comparator;

public class FileUtil {

    public static String createAPPFolder() {
        return createAPPFolder(null);
    }

    /**
     * Creates the application folder "TopDen" on the external storage, or in the cache directory when the external storage is not available.
     *
     * @param extraFolderPath if no extra path use null.  传入额外的子文件夹。传空不创建
     * @return the absolute path of the created folder
     */
    public static String createAPPFolder(String extraFolderPath) {
        // External storage is used only when it reports MEDIA_MOUNTED; otherwise the folder goes
        // under the app cache directory from MainApplication.
        File rootDir = Environment.getExternalStorageDirectory();
        File appDir = null;

        // check if the external storage is valuable
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && rootDir != null) {
            appDir = new File(rootDir, "TopDen");

            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }

        // get the cache directory instead
        else {
            File systemInnerDir = MainApplication.getInstance().getApplication().getCacheDir();
            appDir = new File(systemInnerDir, "TopDen");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }

        // create the extra folder
        if (null != extraFolderPath) {
            // The extra path is resolved under TopDen and becomes the returned folder, so "voice"
            // gives ".../TopDen/voice".
            File extraDir = new File(appDir, extraFolderPath);
            if (!extraDir.exists()) {
                extraDir.mkdirs();
            }
            appDir = extraDir;
        }

        return appDir.getAbsolutePath();
    }

    /**
     * Orders files oldest-modified first.
     */
    private class FileLastModifSort implements Comparator<File> {

        @Override
        public int compare(File arg0, File arg1) {
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * 返回路径中的文件名
     */
    public static String convertUrlToFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Returns the text after the last "/": "a/b.png" gives "b.png", a trailing "/" gives "",
        // and a string with no "/" gives null.
        int lastIndex = url.lastIndexOf("/");
        if (lastIndex == -1) {
            return null;
        }

        return url.substring(lastIndex + 1, url.length());
    }

    /**
     * 获取当前程序的包名
     */
    public synchronized static String getPackageName(Context context) {
        try {
            // Any lookup failure is printed and gives null.
            PackageInfo ph = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return ph.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取AMR文件播放时长
     */
    public static long getAmrDuration(File file) throws IOException {
        // Starts at -1 and is replaced only when a read fails.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "r" only reads the file and never creates it.
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();// 文件的长度
            // Scanning starts at byte offset 6. Bits 3 to 6 of each header byte pick a size from
            // packedSize, and the position skips that size plus the header byte, so index 7
            // advances it by 32.
            int pos = 6;// 设置初始位置
            int frameCount = 0;// 初始帧数据
            int packedPos = -1;

            byte[] datas = new byte[1];// 初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                // A read fails when pos lands exactly on length, and duration is then reset to
                // (length - 6) / 650 before frameCount * 20 is added. If pos jumps past the end
                // instead, the loop stops with duration still -1, giving frameCount * 20 - 1.
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }

            duration += frameCount * 20;// 帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }

    public static void save(String path, String content) {
        File file = new File(path);
        if (!file.exists()) {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
        }
        // FileWriter without append truncates, so content replaces the whole file; an IOException
        // is printed and swallowed.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String read(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file yields "" after its parent directories are created.
            file.getParentFile().mkdirs();
            return "";
        }

        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            // readLine drops line breaks, so "a\nb" comes back as "ab"; readFirst does the same
            // for assets.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String readFirst(Context mContext, String fileName) {
        StringBuilder sb = new StringBuilder();
        // Opens the named file from the APK assets; on any exception, the text read so far,
        // possibly "", is returned.
        try (InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

	/* 获取SdCard的路径 */
    public String getSDPath() {
        // Gives the external storage root only while it is mounted, otherwise "".
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return "";
        }
    }

	/* 设置文件最新的修改时间 */
    public void updateFileTime(String filePath) {
        File file = new File(filePath);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }
}
