/*
 * Packs a file, or a directory tree walked recursively, into one zip archive whose entry names are
 * paths relative to the parent of the source, and recognises zip files by their name suffix alone.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip工具类
 *
 */
public class ZipUtil {

    /**
     * 102,400 bytes, used both as the stream buffer size and as the copy chunk size.
     */
    private static final int BUFF_SIZE = 102400;    // 100k

    /**
     * 压缩文件
     *
     * @param resFile 需要压缩的文件（夹）
     * @param zipFile 生成的压缩文件
     * @param comment 未使用
     * @throws IOException
     */
    public static boolean zipFile(File resFile, File zipFile, String comment) throws IOException {
        // Returns false only when either argument is null; otherwise it returns true or throws.
        boolean result = false;
        if (resFile != null && zipFile != null) {
            // The target file is created or overwritten before any entry is written.
            ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
            try {
                zipFile(resFile, zipout, "");
            } catch (IOException e) {
                throw e;
            } finally {
                // The archive stream is flushed and closed even when an entry fails, and the
                // exception is then rethrown.
                if (zipout != null) {
                    zipout.flush();
                    zipout.close();
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 压缩文件
     *
     * @param resFile 需要压缩的文件（夹）
     * @param zipout  压缩的目的文件
     * @param rootpath 压缩的文件路径
     * @throws IOException
     */
    private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath) throws IOException {
        // Entry names build up one level per call, e.g. source dir "logs" containing "a.txt" gives
        // "logs" and then "logs/a.txt" (joined with File.separator).
        rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator) + resFile.getName();
        if (resFile.isDirectory()) {
            // A directory adds no entry of its own, so an empty directory leaves nothing in the
            // archive.
            File[] fileList = resFile.listFiles();
            for (File file : fileList) {
                zipFile(file, zipout, rootpath);
            }
        } else {
            int realLength;
            byte buffer[] = new byte[BUFF_SIZE];// 读写缓冲区
            // 读取文件
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
            try {
                // Each regular file gets one entry, filled in BUFF_SIZE chunks and closed before
                // the next entry starts.
                zipout.putNextEntry(new ZipEntry(rootpath));// 文件名
                while ((realLength = in.read(buffer)) != -1) {
                    zipout.write(buffer, 0, realLength);
                }
            } finally {
                in.close();
            }
            zipout.flush();
            zipout.closeEntry();
        }
    }

    /**
     * 判断是否是zip文件
     * @param file 文件
     */
    public static boolean isAZipFile(File file) {
        boolean result = false;
        String fileName;
        // Only the name is checked: null files and empty names give false, and a name ending in
        // ZIPFILE_SUFFIX gives true without reading the content.
        if (file != null && !CheckNullUtil.isEmpty(fileName = file.getName()) && fileName.endsWith(GlobalConsts.ZIPFILE_SUFFIX)) return true;
        return result;
    }

}
