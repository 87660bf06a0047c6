// Stand-in for the host app's file-manager utility: a file's kind from its name's extension
// (0 picture, 1 audio, 2 video, 3 document, 5 anything else).
package com.tencent.mobileqq.filemanager.util;

import java.util.Locale;

public class FileManagerUtil {
    public static int getFileType(String fileName) {
        if (fileName == null) {
            return 5;
        }
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
            return 0;
        }
        if (ext.matches("mp3|aac|amr|wav|m4a|ogg")) {
            return 1;
        }
        if (ext.matches("mp4|3gp|mkv|avi|mov|rmvb|flv")) {
            return 2;
        }
        if (ext.matches("txt|doc|docx|xls|xlsx|ppt|pptx|pdf")) {
            return 3;
        }
        return 5;
    }
}
