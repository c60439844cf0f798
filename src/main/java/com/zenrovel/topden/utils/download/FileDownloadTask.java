/*
 * Runs a multi-threaded download as a Thread. run() asks the server for the content length, splits
 * it into threadNum byte ranges, starts one FileDownloadThread per range writing into the same
 * file, then polls those threads every half second. Progress and completion are posted through
 * UIHandler to the thread that constructed the task, while errors are reported directly on the
 * download thread. setOnDownLoadListener must be called before start(), because the handler calls
 * the listener without a null check.
 */
package com.zenrovel.topden.utils.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends Thread {

    /**
     * Dispatches what 0 as progress and what 1 as completion, unpacking the values from the
     * message Bundle.
     */
    private static class UIHandler extends Handler {

        private OnDownLoadListener downLoadListener = null;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0: {
                    Bundle data = msg.getData();
                    int process = data.getInt("process");
                    int allSize = data.getInt("allSize");
                    downLoadListener.process(process, allSize);
                    break;
                }
                case 1:{
                    Bundle data = msg.getData();
                    URL url = (URL) data.getSerializable("url");
                    File file = (File) data.getSerializable("file");
                    downLoadListener.complete(url, file);
                    break;
                }
            }
        }
        void postProccess(int process, int allSize) {
            Message msg = new Message();
            msg.what = 0;
            Bundle data = new Bundle();
            data.putInt("process", process);
            data.putInt("allSize", allSize);
            msg.setData(data);
            this.sendMessage(msg);
        }
        /**
         * 发送到创建这个Handler的线程中处理。
         */
        void postCompleted(URL complete, File file) {
            Message msg = new Message();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putSerializable("url", complete);
            data.putSerializable("file", file);
            msg.setData(data);
            this.sendMessage(msg);
        }

        public void setOnDownLoadListener(OnDownLoadListener downLoadListener) {
            this.downLoadListener = downLoadListener;
        }
    }

    private UIHandler handler;

    private OnDownLoadListener downLoadListener;

    private int threadNum = 3;
    private String urlStr;
    private String fileName;

    public FileDownloadTask(String urlStr, int threadNum, String fileName) {
        super();
        this.urlStr = urlStr;
        this.threadNum = threadNum;
        this.fileName = fileName;
        // The no-argument Handler constructor binds to the current thread's Looper, so the task
        // must be created on a thread that has one, such as the main thread.
        handler = new UIHandler();
    }

    public FileDownloadTask(String urlStr, String fileName) {
        this(urlStr, 3 , fileName);
    }

    public void run() {
        FileDownloadThread[] fds = new FileDownloadThread[threadNum];
        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            // The size comes from a separate connection that is closed right away. A server that
            // omits Content-Length gives -1, and the task aborts with an error.
            int fileSize = conn.getContentLength();
            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
            if (fileSize < 0) {
                if(downLoadListener != null) downLoadListener.error(new RuntimeException("无法获取文件大小!"));
                return;
            }
            // The last range absorbs the remainder, e.g. 10 bytes over 3 threads gives block 3,
            // remain 1 and ranges 0-3, 3-6, 6-10. A threadNum of 0 throws ArithmeticException
            // here, which the catch reports as an error.
            int block = fileSize / threadNum;
            int remain = fileSize % threadNum;
            File file = new File(fileName);
            if(file.getParent() != null){
                if(!file.getParentFile().exists()){
                    boolean mkdirs = file.mkdirs();
                    if(!mkdirs){
                        if(downLoadListener != null) downLoadListener.error(new RuntimeException("文件初始化失败!"));
                        return;
                    }
                }
            }
            // An existing file is deleted so the ranged writes start from an empty file.
            if(file.exists()){
                if(!file.delete()){
                    if(downLoadListener != null) downLoadListener.error(new RuntimeException("缓存清空失败!"));
                    return;
                }
            }
            for (int i = 0; i < threadNum; i++) {
                int startPos = i * block;
                int endPos = (i + 1) * block;
                if(i == threadNum - 1) endPos += remain;
                FileDownloadThread fdt = new FileDownloadThread(url, file, startPos, endPos);
                fdt.setName("Thread" + i);
                fdt.start();
                fds[i] = fdt;
            }
            boolean finished = false;
            // Each pass sums every thread's downloadSize and posts it with fileSize. The loop
            // exits only after a pass in which every thread reports finished, and that final
            // pass's progress is still posted.
            while (!finished) {
                int downloadedAllSize = 0;
                finished = true;
                for (int i = 0; i < threadNum; i++) {
                    FileDownloadThread fileDownloadThread = fds[i];
                    downloadedAllSize += fileDownloadThread.getDownloadSize();
                    // A thread that has stopped without setting its finished flag has failed, and
                    // the whole download is abandoned through the catch below.
                    if (!fileDownloadThread.isAlive() && !fileDownloadThread.isFinished()) {
                        throw new RuntimeException(fileDownloadThread.getName() + " 下载失败!");
                    }
                    if( !fileDownloadThread.isFinished() ) {
                        finished = false;
                    }
                }
                //广播Process
                handler.postProccess(downloadedAllSize, fileSize);
                // 休息0.5秒后再读取下载的进度
                if(!finished){
                    Thread.sleep(500);
                }
            }
            //广播完成
            handler.postCompleted(url, file);
        } catch (Exception e) {
            // Any exception, including a failed range thread, reaches the listener directly on
            // this thread rather than through the handler.
            if(downLoadListener != null) downLoadListener.error(e);
        }
    }

    public void setOnDownLoadListener(OnDownLoadListener downLoadListener){
        this.downLoadListener = downLoadListener;
        handler.setOnDownLoadListener(downLoadListener);
    }

}
