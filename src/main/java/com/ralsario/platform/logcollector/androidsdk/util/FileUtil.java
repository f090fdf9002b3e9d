package com.ralsario.platform.logcollector.androidsdk.util;

import android.os.Environment;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * Space on external storage that this app may use, in KB.
     */
    public static long getAvailableExternalMemorySizeKB() {
        return Environment.getExternalStorageDirectory().getUsableSpace() / 1024;
    }

    public static boolean isExternalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The log folder: external storage plus LogCollectorConfig.LogFilesRootDirName, ending with a
     * separator so that file names can be appended directly.
     */
    public static String getDefaultExternalMemoryBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + LogCollectorConfig.LogFilesRootDirName + File.separator;
    }

    /**
     * The files (not folders) directly in the given folder; empty if there are none.
     */
    public static List<File> getAllFilesByDirectory(String dirPath) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
