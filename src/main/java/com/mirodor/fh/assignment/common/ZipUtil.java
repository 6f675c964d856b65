/*
 * Packs a folder's contents into a zip archive and extracts archives into a directory, using
 * java.util.zip with 1 MB copy buffers. zipDirectory passes the source folder's top-level children
 * to zipFileList, which opens one ZipOutputStream and calls addFileToZip for each; that method
 * recurses into subdirectories and builds entry names relative to the source folder. unzipFile
 * checks each entry's resolved path against the target directory before writing anything for that
 * entry.
 */
package com.mirodor.fh.assignment.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

    /**
     * Flattens a directory tree into a list of its regular files; directories themselves are not
     * listed.
     */
    private static List listFilesRecursive(File targetDirectory) {
        List result = new ArrayList();
        File[] files = targetDirectory.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                result.add(files[i]);
            }
            if (files[i].isDirectory()) {
                result.addAll(listFilesRecursive(files[i]));
            }
        }
        return result;
    }

    // 解压文件到指定目录
    public static void unzipFile(File srcFile, String saveFileDir) throws IOException {
        File createSaveFileDir = new File(saveFileDir);
        if (!createSaveFileDir.exists()) {
            createSaveFileDir.mkdirs();
        }
        String basePath = new File(saveFileDir + File.separator).getCanonicalPath();
        // The trailing separator makes the prefix test exact: against the base /data/out/, a path
        // /data/out2/x does not match, though it would against /data/out.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        ZipFile zipFile = new ZipFile(srcFile);
        Enumeration<?> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            InputStream inputStream = zipFile.getInputStream(entry);
            // The raw entry name is joined here, so names containing ".." are resolved by
            // getCanonicalPath in the check below.
            String entryName = saveFileDir + File.separator + entry.getName();
            File file = new File(entryName);
            if (!file.getCanonicalPath().startsWith(basePath)) {
                inputStream.close();
                zipFile.close();
                throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                inputStream.close();
                continue;
            }
            // Parents are created here because an archive can hold file entries without entries
            // for their directories, as those made by addFileToZip do.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            OutputStream out = new FileOutputStream(file);
            int length = 0;
            byte[] b = new byte[1024*1024];
            // Copying stops when read returns -1 at the end of the entry.
            while((length = inputStream.read(b)) > 0){
                out.write(b,0,length);
            }
            inputStream.close();
            out.close();
        }
        zipFile.close();
    }


    // 递归压缩方法
    private static void addFileToZip(File sourceFile, ZipOutputStream zos, String relativePath)
            throws IOException {
        // relativePath arrives as the parent's entry path and gains this file's name; an empty or
        // blank path means the top level, so no leading separator is added: "" and a.png give
        // a.png, img and b.png give img/b.png. Directories get no entry of their own, so empty
        // ones are absent from the archive.
        relativePath += (relativePath.trim().length() == 0 ? "" : File.separator)
                       + sourceFile.getName();

        // 如果是目录，则压缩整个目录
        if (sourceFile.isDirectory()) {
            // 压缩目录中的文件或子目录
            File[] files = sourceFile.listFiles();
            for (File childFile : files) {
                addFileToZip(childFile, zos, relativePath);
            }
        } else { // 如果是单个文件，则压缩单个文件
            byte[] buffer = new byte[1024*1024];
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile), 1024*1024);
            ZipEntry zipEntry = new ZipEntry(relativePath);
            zos.putNextEntry(zipEntry);
            int read;
            while ((read = bis.read(buffer)) != -1) {
                zos.write(buffer, 0, read);
            }
            bis.close();
            zos.flush();
            zos.closeEntry();
        }
    }

    // 递归下的文件列表压缩
    public static void zipDirectory(String sourceFolderPath, String zipFilePath)
            throws IOException {
        // Only the folder's children are zipped, so its own name is not a prefix in entry names: a
        // folder holding a.png and img/b.png gives the entries a.png and img/b.png. A file already
        // at zipFilePath is replaced.
        File zipFile = new File(zipFilePath);
        List targetFileList = Arrays.asList(new File(sourceFolderPath).listFiles());
        zipFileList(targetFileList, zipFile);
    }

    private static void zipFileList(Collection files, File zipFile) throws IOException {
        // All entries share this one stream; the archive is complete only after close writes its
        // central directory.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile),1024*1024));
        Iterator it = files.iterator();
        while (it.hasNext()) {
            File sourceFile = (File) it.next();
            addFileToZip(sourceFile, zos, "");
        }
        zos.close();
    }

}
