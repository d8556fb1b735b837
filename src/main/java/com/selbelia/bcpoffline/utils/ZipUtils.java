package com.selbelia.bcpoffline.utils;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * 压缩文件
 */
public class ZipUtils {

    /**
     * Puts the files into one zip at zipPath, each entry encrypted with the password (standard
     * zip encryption, which common unzip tools open).
     */
    public static void zipFiles(ArrayList<File> files, String zipPath, String password) throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        try (ZipFile zipFile = new ZipFile(zipPath, password.toCharArray())) {
            zipFile.addFiles(files, parameters);
        }
    }
}
