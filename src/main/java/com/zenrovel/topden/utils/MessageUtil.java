/*
 * Turns remote chat attachment URLs into local file paths and fetches missing files in the
 * background. It also spots schedule-like message text and joins advice entries into numbered
 * text. downloadFile picks the image path for type 2 and the voice path otherwise. It creates the
 * parent folder and returns the path at once when the file already exists. Otherwise it starts a
 * download thread and returns the path before the file is written, so callers cannot assume the
 * file is there yet.
 */
package com.zenrovel.topden.utils;

import android.content.Context;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.zenrovel.topden.data.bean.ThorDentistExhort;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MessageUtil {

    /**
     * 获取图片的本地存放路径
     *
     * @param remoteUrl the remote url
     * @return the local file path
     */
    public static String getLocalFilePath(Context context, String remoteUrl) {
        File file = PathUtil.getInstance().getImagePath();
        if (file == null) {
            // Fallback folder when there is no image folder; if this also yields null, the user
            // sees a toast and the method returns null.
            file = ImageUtils.createImageFileInCameraFolder();
            if (file == null) {
                CustomToast.show(context, "sd卡不存在，无法下载图片", Toast.LENGTH_SHORT);
                return null;
            }
        }
        String path = file.getAbsolutePath() + "/th" + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        return path;
    }

    /**
     * 获取声音的本地路径
     *
     * @return the local voice file path
     */
    public static String getLocalVoiceFilePath(Context context, String remoteUrl) {
        String voicePath = null;
        File file = PathUtil.getInstance().getVoicePath();
        if (file == null) {
            CustomToast.show(context, "sd卡不存在，无法下载", Toast.LENGTH_SHORT);
        } else {
            // Unlike image paths, voice files keep the remote name unchanged, with no "th" prefix.
            voicePath = file.getAbsolutePath() + "/" + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        }
        return voicePath;
    }

    public static String downloadFile(Context context, final String remoteFilePath, int type) {

        // 文件下载参数
        final Map<String, String> params = new HashMap<String, String>();

        final String localFilePath;
        if(type == 2) {
            localFilePath = getLocalFilePath(context, remoteFilePath);
        } else {
            localFilePath = getLocalVoiceFilePath(context, remoteFilePath);
        }
        // isEmpty also treats the literal text "null" as empty; in that case, or when no folder
        // exists, nothing is downloaded and null is returned.
        if (!StringUtil.isEmpty(localFilePath)) {
            File file = new File(localFilePath);
            if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();

            if (file.exists()) {
                return localFilePath;
            }
            // 初始化需要下载文件的下载manager
            final HttpFileManager httpFileMgr = new HttpFileManager(context, EMChatConfig.getInstance().getStorageUrl());
            // Runs the download off the calling thread. The empty params and null listener mean
            // completion is never reported back here.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    httpFileMgr.downloadFile(remoteFilePath, localFilePath, params, null);
                }
            }).start();
        }
        return localFilePath;
    }

    public static boolean isScheduleMessage(String content) {
        // A plain substring test, not JSON parsing: {"type":"scheduling"} passes, while text with
        // "scheduling" that does not start with "{" fails.
        if (!StringUtil.isEmpty(content) && content.startsWith("{") && content.contains("type") && content.contains("scheduling"))
            return true;
        return false;
    }

    public static String buildAdviceText(HashMap<Long, ThorDentistExhort> mExhorts) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        // The early return matters: for an empty map the final substring(0, -1) would throw.
        if (mExhorts.size() <= 0) {
            return "";
        }

        LinkedList<ThorDentistExhort> list = new LinkedList<ThorDentistExhort>();
        list.addAll(mExhorts.values());
        // Orders entries by ascending id, so numbering follows id order rather than HashMap order.
        Collections.sort(list, new Comparator<ThorDentistExhort>() {
            @Override
            public int compare(ThorDentistExhort lhs, ThorDentistExhort rhs) {
                return (lhs.id > rhs.id ? 1 : -1);
            }
        });
        for (ThorDentistExhort advice : list) {
            // Ids 5 "A" and 3 "B" give "1.B\n2.A\n".
            builder.append(++index).append(".").append(advice.content).append("\n");
        }

        // 只有一条时去掉序号
        if (index == 1)
            builder.replace(0, 2, "");
        // Drops the trailing newline; a single entry "A" goes "1.A\n" → "A\n" → "A".
        String result = builder.substring(0, builder.length() - 1).toString();
        return result;

    }


}
