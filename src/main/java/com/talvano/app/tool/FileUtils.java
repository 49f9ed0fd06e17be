/*
 * Creates and reads files under the external storage root, taking every path relative to that
 * root. Directory creation makes one level per call, so the path-based creators walk each slash in
 * order and make every parent before the file itself. Stream helpers copy input into a file in 4
 * KB chunks, and one of them also adds the bytes written to a running total that callers can poll
 * for progress. Failures are printed and turned into null, false or empty results rather than
 * thrown.
 */
package com.talvano.app.tool;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Root prefix ending in "/", so relative paths are appended with no separator of their own.
     */
    private String NETPATH;
    /**
     * Bytes written by writeDSFromInput, summed over all its calls on this instance; nothing in
     * this class resets it.
     */
    private long currentSize= 0;

    public FileUtils() {
        String sysPath = Environment.getExternalStorageDirectory() + "/";

        NETPATH = sysPath;

        Log.v("arvin",
                "系统默认可以进入的sd卡空间" + NETPATH);

    }

    public String getPATH() {
        return NETPATH;
    }

    public long getCurrentSize(){
        return currentSize;
    }


    /**
     * Joins root, strPath and fileName with no separator, so strPath must end with "/" or be
     * empty, and its directory must already exist because no parent is created here.
     */
    public File createSDFile(String strPath,String fileName) throws IOException {
        Log.v("arvin", "方法调用FileUtils---createSDFile");
        File file;
        String strFile = new String();
        String strPathName = "";
        strPathName = NETPATH + strPath + fileName;
        file = new File(strPathName);
        // createNewFile returns false when the file already exists; that File is still returned,
        // so callers get the existing file unchanged.
        if (file.createNewFile())
            Log.v("arvin", "新建文件成功" + "  " + "文件绝对路径是: " + strPathName);
        else
            Log.v("arvin", "新建文件失败");

        return file;
    }

    public File getFile(String path){
        File file = new File(NETPATH + path);
        return file;
    }

    /**
     * Creates the file and any missing parent directories, then writes the bitmap into it; if
     * creation fails null is returned, and if the write fails the created file is still returned.
     */
    public File saveImageFromBitmap(String path, Bitmap bitmap){
        File file = null;
        try {
            file = createSDFile(path);
            OutputStream stOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stOutputStream);
            stOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * For "img/a/b.png" the loop finds slashes at 3 and 5, creating "img" and then "img/a" before
     * the file, since createSDDir makes only one level per call; a path with no slash breaks out
     * at once and the file goes straight into the root.
     */
    public File createSDFile(String path) throws IOException {
        String strPath = new String();

        int i = 0;
        while (i < path.length()) {

            int nIndexPath = path.indexOf("/", i);
            if (nIndexPath == -1) {
                break;
            }

            // Each prefix starts at index 0, so outer directories are made before inner ones.
            String nDirName = path.substring(0, nIndexPath);

            i = nIndexPath + 1;
            File f = createSDDir(nDirName);
        }

        File file = new File(NETPATH + path);
        if (file.createNewFile())
            Log.v("arvin", "新建文件成功" + "  " + "文件绝对路径是: " + path);
        else
            Log.v("arvin", "新建文件失败");

        return file;
    }


    /**
     * Same parent walk as createSDFile(path), but an existing file is detected first and logged
     * apart; the same File is returned either way.
     */
    public File createSDMovieFile(String path) throws IOException {
        String strPath = new String();

        int i = 0;
        while (i < path.length()) {

            int nIndexPath = path.indexOf("/", i);
            if (nIndexPath == -1) {
                break;
            }

            String nDirName = path.substring(0, nIndexPath);

            i = nIndexPath + 1;
            File f = createSDDir(nDirName);
        }

        File file = new File(NETPATH + path);
        if(file.exists()) {
            Log.v("arvin", "文件已经存在" + " " + "文件绝对路径是: " + path);
        } else {
            if (file.createNewFile())
                Log.v("arvin", "新建文件成功" + "  " + "文件绝对路径是: " + path);
            else
                Log.v("arvin", "新建文件失败");
        }
        return file;
    }

    /**
     * Reads the file in one read into a buffer sized by available() and decodes it as GB2312; a
     * missing file or an IO error gives an empty string.
     */
    public String getTextFileString(String path) {
        File file = new File(NETPATH + path);

        String nFileString = new String();

        if (file.exists()) {
            try {
                InputStream inFile = new FileInputStream(file);
                int nSize = 0;
                nSize = inFile.available();
                byte[] buffer = new byte[nSize];
                inFile.read(buffer);
                inFile.close();

                nFileString =  new String(buffer, "GB2312");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return nFileString;
    }

    /**
     * Returns null when the file cannot be opened; the caller owns and must close the stream it
     * gets.
     */
    public InputStream getFileInputStream(String path) {

        File file = new File(NETPATH + path);

        InputStream inFile = null;
        try {
            inFile = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inFile;
    }

    /**
     * mkdir makes only the last level and returns false both when the directory exists and when a
     * parent is missing; the File is returned in either case.
     */
    public File createSDDir(String dirName) {
        Log.v("arvin", "方法调用FileUtils---createSDDir");

        File dir = new File(NETPATH + dirName);
        if (dir.mkdir()) {
            Log.v("arvin", "打印路径"+dir);

        } else
            Log.v("arvin", "创建失败,有可能已经存在");

        return dir;
    }

    public boolean isFileExist(String fileName) {
        Log.v("arvin", "方法调用FileUtils---isFileExist");

        File file = new File(NETPATH + fileName);

        boolean bFileExist =  file.exists();
        Log.v("arvin", NETPATH + fileName + "   bFileExist =  " + bFileExist);
        return bFileExist;
    }

    /**
     * Copies the whole stream into path, creating the file and its parents first when absent;
     * existing content is overwritten from the start. True only once every byte is written and
     * flushed; the input stream is left open for the caller.
     */
    public boolean CopyFile(InputStream input, String path){
        OutputStream fileOutput = null;
        File file = null;
        boolean copyState = false;
        try {
            if(!isFileExist(path)) {
                try {
                    file = createSDFile(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed create leaves file null, so the file is looked up again by path before it
            // is opened.
            file = getFile(path);
            fileOutput = new FileOutputStream(file);

            byte[] buff = new byte[1024 * 4];
            int temp;
            // Only the temp bytes actually read are written, since the last chunk is usually
            // shorter than 4096.
            while ((temp = input.read(buff)) != -1) {
                fileOutput.write(buff, 0, temp);
            }
            fileOutput.flush();
            copyState = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return copyState;
    }

    /**
     * Makes sPath as a single directory level if it is missing, then creates sPath + fileName and
     * streams input into it, so sPath needs a trailing "/" and an existing parent.
     */
    public File writeDSFromInput(String sPath, String fileName, InputStream input) {
        Log.v("arvin", "方法调用FileUtils---writeDSFromInput");
        File file = null;
        OutputStream fileOutput = null;

        try {
            Log.v("arvin", "writeDSFromInput----->要创建的文件夹存的相对路径是: " + sPath);
            if (this.isFileExist(sPath)) {
                Log.v("arvin", "writeDSFromInput----->要创建的文件夹存在, 不做操作");
            } else {
                Log.v("arvin", "writeDSFromInput----->要创建的文件夹不存在, 创建该文件夹");
                createSDDir(sPath);
            }

            file = createSDFile(sPath, fileName);

            fileOutput = new FileOutputStream(file);

            byte[] buff = new byte[1024 * 4];

            int temp;
            while ((temp = input.read(buff)) != -1) {
                // Added before the write, so a poller may briefly see a chunk counted that is not
                // yet on disk.
                currentSize += temp;
                fileOutput.write(buff, 0, temp);
            }
            fileOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy is no file.
            file = null;
        } finally {
            try {
                fileOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return file;
    }
}
