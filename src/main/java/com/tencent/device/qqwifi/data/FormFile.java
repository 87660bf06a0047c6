/*
 * Holds one file part for a multipart form upload: either a byte array or an open input stream,
 * plus the file name, the form field name, the content type and a boundary with its closing line.
 * Each constructor regenerates the boundary with 34 random characters, so the fixed boundary in
 * the field initializer is replaced before use.
 */
package com.tencent.device.qqwifi.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Random;

public class FormFile {
    /**
     * 上传时使用的文件数据
     */
    public byte[] data;
    /**
     * Set only by the File constructor; it stays null for the byte array constructor and also when
     * the file cannot be opened.
     */
    public InputStream inputStream;
    /**
     * 上传文件的文件名
     */
    public String fileName;
    /**
     * 请求参数名称
     */
    public String formName;
    /**
     * 上传文件的内容类型
     */
    public String contentType = "application/octet-stream";

    public String boundary = "----WebKitFormBoundaryYkaklbJSlBYTreez";
    /**
     * The closing delimiter is two dashes, the boundary, two dashes and CRLF; generateBoundary
     * rebuilds it whenever boundary changes.
     */
    public String endBoundary = "--" + boundary + "--\r\n";

    public File file = null;

    public FormFile(String fileName, File file, String formName,
            String contentType) {
        generateBoundary(34);
        this.fileName = fileName;
        this.formName = formName;
        this.file = file;
        try {
            // The stream is opened here and kept open on the object; a missing file only prints
            // the trace.
            this.inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A null content type keeps the application/octet-stream default.
        if (contentType != null)
            this.contentType = contentType;
    }

    public FormFile(String fileName, byte[] data, String formName,
            String contentType) {
        generateBoundary(34);
        this.data = data;
        this.fileName = fileName;
        this.formName = formName;
        if (contentType != null)
            this.contentType = contentType;
    }

    /**
     * For each position a coin flip picks a letter or a digit; a letter picks base 65 or 97 and
     * adds 0..25, giving an ASCII upper- or lower-case letter. With length 34 the boundary is four
     * dashes followed by 34 such characters.
     */
    public void generateBoundary(int length) {
        Random ran = new Random();
        String randomString = "";
        for (int i = 0; i < length; i++) {
            String type = ran.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(type)) { // 产生大写字母或小写字母
                int n = ran.nextInt(2) % 2 == 0 ? 65 : 97;
                randomString += (char) (n + ran.nextInt(26));
            } else if ("num".equalsIgnoreCase(type)) { // 产生数字
                randomString += String.valueOf(ran.nextInt(10));
            }
        }
        boundary = "----" + randomString;
        endBoundary = "--" + boundary + "--\r\n";
    }
}
