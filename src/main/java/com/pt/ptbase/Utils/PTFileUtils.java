/*
 * File helpers that read text from assets or disk, write strings, streams and Base64 data to
 * files, delete file trees recursively and ask the media scanner to index a file. Readers rebuild
 * text line by line, so every line, including the last, ends in "\n". Writers overwrite the target
 * and report success as a boolean. closeQuietly also runs in finally blocks after a stream was
 * already closed, where a second close has no effect.
 */
package com.pt.ptbase.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class PTFileUtils {

    public static String  getFromAssets(Context context,String fileName){
        BufferedReader bufReader = null;
        try {
            // Uses the platform default charset. Any failure, including a missing asset, prints
            // the trace and returns null.
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) );
            bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            // Lines are rejoined with "\n", so a file holding "a\r\nb" comes back as "a\nb\n".
            while((line = bufReader.readLine()) != null)
                Result += line + "\n";
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(bufReader);
        }
    }

    /**
     * 发送媒体扫描广播
     * @param path imagePath
     * @param activity
     */

    public static void updatePhotoMedia(File path, Context activity){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(path));
        activity.sendBroadcast(intent);
    }

    public static boolean saveStringToSDCard(String dirPath, String fileName, String data) {
        File dir = new File(dirPath);
        // Missing parent directories are created. If mkdirs fails, opening the stream throws, and
        // the catch below turns that into false.
        if  (!dir .exists()){
            dir .mkdirs();
        }
        boolean isfinish = false;
        File file = new File(dirPath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, and any existing content of the file is
            // replaced.
            fos.write(data.getBytes());
            fos.close();
            // Set only after both write and close succeed, so any exception leaves the result
            // false.
            isfinish = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

        return isfinish;
    }

    /**
     * 从txt文件中 读取内容 获得String
     * @param txtPath
     */
    public static String readTxtFile(String txtPath){
        String content="";
        File file = new File(txtPath);
        // Returns null for a directory or a missing path, an empty string for an empty file, and
        // whatever was read so far if an I/O error stops the reading.
        if(file.isDirectory()){
            PTTools.loge("The File doesn't not exist.");
            return  null;
        }else if(!file.exists()){
            return null;
        }
        InputStream instream = null;
        try {
            instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            while((line = buffreader.readLine()) != null){
                content += line + "\n";
            }
            instream.close();
        } catch (FileNotFoundException e) {
            PTTools.loge( "The File doesn't not exist.");
        } catch (IOException e) {
            PTTools.loge( e.getMessage());
        } finally {
            closeQuietly(instream);
        }
        return content;
    }

    /**
     * 写文件
     *
     * @param path
     *            目标文件路径
     * @param inputStream
     *            要写入的内容
     * @throws IOException
     */
    public static boolean writeFile(String path, InputStream inputStream) throws IOException {
        boolean res=false;
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Copies in 4112-byte chunks until read returns -1.
            byte[] bs=new byte[4112];
            int count = 0;
            while((count=inputStream.read(bs))!=-1){
                fos.write(bs,0,count);;
            }
            // The caller's input stream is closed here only on success. On failure the caller must
            // close it, as copyAssetsToDst does.
            inputStream.close();
            fos.flush();
            fos.close();
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
        return res;
    }

    public static boolean base64ToFile(String data, String path) {
        byte[] decoded = Base64.decode(data, Base64.DEFAULT);
        for (int i = 0; i < decoded.length; ++i)
        {
            if (decoded[i] < 0)
            {
                decoded[i] += 256;
            }
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(decoded);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void delete(File file) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null for an unreadable directory, which is treated like an empty
            // one and deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            // Depth-first: children are removed before their directory, because File.delete fails
            // on a non-empty directory.
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     *
     * @param fileName c:\sort\sort_anlyze.csv
     * @return ext：csv
     */
    public static String getExt(String fileName) {
        // With no dot, lastIndexOf gives -1 and the whole name is returned lowercased: "README"
        // gives "readme", and "a.TAR.GZ" gives "gz".
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    }

    public static boolean copyAssetsToDst(Context context, String srcPath, String dstPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(srcPath);
            // A missing asset and any IOException propagated from writeFile both end up as false
            // here.
            return writeFile(dstPath, inputStream);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Close errors are only printed, so cleanup never replaces the method's own result or
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
