/*
 * Downloads one byte range of a URL into a shared file using an HTTP Range request, writing at the
 * range's offset through RandomAccessFile. Progress is kept in volatile fields so a polling thread
 * such as FileDownloadTask can read getDownloadSize and isFinished. The optional listener gets
 * per-chunk callbacks on this thread.
 */
package com.zenrovel.topden.utils.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends Thread {
    private static final int BUFFER_SIZE = 1024;

    private OnDownLoadListener downLoadListener = null;

    private URL url;

    private File file;
    private int startPosition;
    private int endPosition;
    private int curPosition;
    // 该线程是否完成下载的标识
    private volatile boolean finished = false;
    // 当前下载的大小
    private volatile int downloadSize = 0;

    public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
        super();
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
    }

    /**
     * Covers the whole resource: the range starts at 0 and ends at Integer.MAX_VALUE, so reading
     * stops only at end of stream.
     */
    public FileDownloadThread(URL url, File file) {
        this.url = url;
        this.file = file;
        this.startPosition = 0;
        this.curPosition = 0;
        this.endPosition = Integer.MAX_VALUE;
    }

    public int getDownloadSize() {
        return this.downloadSize;
    }

    public boolean isFinished() {
        return finished;
    }

    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;
        byte[] buf = new byte[BUFFER_SIZE];
        URLConnection con;
        try {
            con = url.openConnection();
            con.setAllowUserInteraction(true);
            // 设置当前线程下载的起点， 终点
            con.setRequestProperty("Range", "bytes=" + startPosition + "-"+ endPosition);
            // 使用java中的RandomAccessFile 对文件进行随机读写操作
            fos = new RandomAccessFile(file, "rw");
            // 设置开始写文件的位置
            fos.seek(startPosition);

            bis = new BufferedInputStream(con.getInputStream());
            // For a non-zero start, a server that ignores Range would answer 200 with the whole
            // body, which would then be written at the wrong offset, so any status other than 206
            // is rejected.
            if (startPosition > 0 && con instanceof HttpURLConnection
                    && ((HttpURLConnection) con).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("Range not honoured by server");
            }

            // 开始循环以流的形式读写文件
            while (curPosition < endPosition) {
                int len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
                curPosition = curPosition + len;
                // Counts only bytes up to endPosition, e.g. start 0, end 3 and a 5-byte read give
                // curPosition 5 and add 5 - 2 = 3.
                if(curPosition > endPosition) {
                    downloadSize += len - (curPosition - endPosition);
                } else {
                    downloadSize += len;
                }
                if(downLoadListener != null){
                    downLoadListener.process(downloadSize, (endPosition - startPosition));
                }
            }
            if(downLoadListener != null){
                downLoadListener.complete(url, file);
            }
            // finished is set only after the loop ends without an exception, whether it reached
            // endPosition or end of stream.
            this.finished = true;
            bis.close();
            fos.close();
        } catch (IOException e) {
            // On an IOException finished stays false, which FileDownloadTask treats as a failed
            // thread once this one has exited.
            Log.d(getName() + " Error:", e.getMessage());
            if(downLoadListener != null){
                downLoadListener.error(e);
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing one still closes the
            // other.
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public void setOnDownLoadListener(OnDownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }
}
