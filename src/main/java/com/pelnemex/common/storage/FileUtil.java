package com.pelnemex.common.storage;

import java.io.File;

/**
 * File path helpers.
 */
public class FileUtil {

    /**
     * Joins a directory and a name with one separator, whether or not dir ends with one.
     */
    public static String makePath(String dir, String name) {
        if (dir.endsWith(File.separator)) {
            return dir + name;
        }
        return dir + File.separator + name;
    }

    /**
     * The file's path if nothing is there yet, else the first free "name(n).ext" beside it,
     * counting n from 1. Example: with a.mp4 and a(1).mp4 present, a.mp4 gives a(2).mp4.
     */
    public static String getNExistsPath(File file) {
        if (!file.exists()) {
            return file.getAbsolutePath();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File newFile;
        int n = 1;
        do {
            newFile = new File(file.getParentFile(), baseName + "(" + n + ")" + extension);
            n++;
        } while (newFile.exists());
        return newFile.getAbsolutePath();
    }
}
