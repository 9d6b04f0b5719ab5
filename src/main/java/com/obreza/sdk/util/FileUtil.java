/*
 * Static and instance helpers for Android file work: splitting names and extensions off paths,
 * byte-for-byte copying through a 4 KB buffer, recursive copy and delete of directory trees,
 * whole-file reads into strings or byte arrays, writes that replace a file, and downsampled JPEG
 * re-encoding of images. copyFile drives the copy path: it picks a target name with
 * getUniqueFileName, streams the bytes with moveToFile, and only then may delete the source. The
 * text write overload encodes its string and hands the bytes to write(String, byte[]). The class
 * holds no fields; some methods are synchronized on the class and others on the instance.
 */
package com.obreza.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class FileUtil {

    public FileUtil() {
    }

    /**
     * 从文件路径获取文件名
     */
    public static String getFileName(String filePath) {
        // Stays empty when the path is null or empty or has no slash, so a bare "a.txt" yields ""
        // rather than itself; "dir/a.txt" gives "a.txt", and a path ending in a slash gives "".
        String fileName = "";

        if (filePath != null && filePath.length() > 0) {
            if (filePath.contains("/")) {
                int lastIndexOf = filePath.lastIndexOf("/");
                fileName = filePath.substring(lastIndexOf + 1);
            }
        }

        return fileName;
    }

    /**
     * 从文件路径获取后缀名
     */
    public String getFileExt(String filePath) {
        // Everything after the last dot is returned, so "a.tar.gz" gives "gz", and a dot in a
        // folder name also counts: "my.dir/file" gives "dir/file".
        String fileExt = "";

        if (filePath != null && filePath.length() > 0) {
            if (filePath.contains(".")) {
                int lastIndexOf = filePath.lastIndexOf(".");
                fileExt = filePath.substring(lastIndexOf + 1);
            }
        }

        return fileExt;
    }

    /**
     * 将文件转存
     *
     * @param srcPath 原始路径
     * @param dstPath 目的路径(含文件名)
     * @return 是否转存成功
     */
    public static boolean moveToFile(String srcPath, String dstPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        // Copies rather than moves: the source stays in place and the destination is created or
        // truncated. Returns true only when every read and write finished; any IOException,
        // including a missing source, gives false.
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(dstPath);
            byte[] temp = new byte[1024 * 4];
            int byteRead;
            do {
                byteRead = fis.read(temp);
                if (byteRead > 0) {
                    fos.write(temp, 0, byteRead);
                }
            } while (byteRead > 0);
            fos.flush();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;

        } finally {
            // Each close has its own try, so a failure closing one stream still lets the other
            // close; errors there are dropped.
            try {
                fis.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param source     复制来源
     * @param dir        复制到对应目录
     * @param isDeleFile 是否删除源文件
     */
    public static void copyFile(final String dir, final String source, final boolean isDeleFile) {

        // The destination directory is the first argument and the source path the second. A
        // missing source returns without doing anything.
        final File sourceDir = new File(source);

        if (!sourceDir.exists()) {
            return;
        }
        if (sourceDir.isFile()) {
            File destFile = new File(dir);

            if (!destFile.exists()) {
                destFile.mkdirs();
            }

            final String fileNmae = sourceDir.getName();
            final File newFile = new File(destFile, fileNmae);

            //已经存在文件
            final boolean exists = newFile.exists();
            // If a file of that name already exists in the destination, a timestamped name is used
            // instead of overwriting it.
            final String file = getUniqueFileName(fileNmae, exists);
            final String newPath = new StringBuilder().append(dir).append("/").append(file).toString();
            final boolean moved = moveToFile(source, newPath);

            // The source is deleted only once its copy is written.
            if (isDeleFile && moved) {
                sourceDir.delete();
            }

        } else if (sourceDir.isDirectory()) {
            // Each child goes into dir/<source directory name>, so the tree is rebuilt one level
            // down: copying /a/b into /x puts /a/b/c.txt at /x/b/c.txt.
            String[] files = sourceDir.list();
            final String dirName = sourceDir.getName();

            for (int i = 0; i < files.length; i++) {
                final String newdir = new StringBuilder().append(dir).append("/").append(dirName).toString();
                final String childSource = new StringBuilder().append(source).append("/").append(files[i]).toString();
                copyFile(newdir, childSource, isDeleFile);
            }
            // Creating the target after the loop makes an empty source directory still appear at
            // the destination.
            File destFile = new File(new StringBuilder().append(dir).append("/").append(sourceDir.getName()).toString());
            if (!destFile.exists()) {
                destFile.mkdirs();
            }

            // File.delete removes a directory only when it is empty, so this succeeds only if the
            // recursive calls deleted every child.
            if (isDeleFile) {
                sourceDir.delete();
            }
        }
    }

    /**
     * Returns the name unchanged when there is no clash. Otherwise the current time in
     * milliseconds is inserted: "photo.jpg" becomes "photo_<millis>.jpg", a name with no dot gets
     * the millis appended without an underscore ("notes" becomes "notes<millis>"), and "a.tar.gz"
     * becomes "a.tar_<millis>.gz" because the split is at the last dot.
     */
    private synchronized static String getUniqueFileName(String fileNmae, boolean exists) {
        if (exists) {
            final int indexOf = fileNmae.lastIndexOf(".");
            if (indexOf < 0) {
                final long time = new Date().getTime();
                fileNmae = new StringBuilder().append(fileNmae).append(time).toString();
            } else {
                final String baseName = fileNmae.substring(0, indexOf);
                final String extension = fileNmae.substring(indexOf);
                final long time = new Date().getTime();
                fileNmae = new StringBuilder().append(baseName).append("_").append(time).append(extension).toString();
            }
        }

        return fileNmae;
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     */
    public static void deleteDirFiles(File dir) {
        // Only the contents are removed and dir itself stays; a missing path or a plain file is
        // ignored.
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {

                System.out.println("FileUtil.size=" + children.length);

                //递归删除目录中的子目录下
                for (String string : children) {
                    File delFile = new File(dir, string);
                    deleteFile(delFile);
                }
            }
        }
    }

    //递归删除文件
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a non-empty directory.
                String[] files = file.list();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File delFile = new File(file, files[i]);
                        deleteFile(delFile);
                    }
                }

                file.delete();
            }
        }
    }

    //读文件成字符串
    public synchronized static String readTxtFile(String path, String... encode) {
        // Returns null when the file cannot be opened; otherwise the stream overload reads,
        // decodes and closes it, and returns null if that fails.
        String res = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            res = readTxtFile(fis, encode);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }


    /**
     * 将文件转存
     */
    public static void moveToFile(final InputStream inputStream, final String dstPath) {
        // Returns no result: a failure only prints a stack trace. The stream passed in is closed
        // here whether or not the copy succeeds.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dstPath);
            byte[] temp = new byte[1024 * 4];
            int byteRead;
            do {
                byteRead = inputStream.read(temp);
                if (byteRead > 0) {
                    fos.write(temp, 0, byteRead);
                }
            } while (byteRead > 0);
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    //读文件成字符串
    public synchronized static String readTxtFile(final InputStream ansInputStream, String... encode) {
        String res = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // With no charset given, UTF-8 is used; only encode[0] is read, and any further entries
        // are ignored.
        if (encode == null || encode.length == 0) {
            encode = new String[1];
            encode[0] = "UTF-8";
        }
        try {
            byte[] dataByte = new byte[1024 * 4];
            int byteRead;
            // The whole stream is buffered before decoding, so a multi-byte character split across
            // two 4 KB reads still decodes correctly.
            do {
                byteRead = ansInputStream.read(dataByte);
                if (byteRead > 0) {
                    baos.write(dataByte, 0, byteRead);
                }
            } while (byteRead > 0);
            baos.flush();

            // An unknown charset name throws here and is caught, leaving res null.
            res = baos.toString(encode[0]);
        } catch (Exception e) {
            // 读取失败时返回 null，流在 finally 中关闭
        } finally {

            // The stream is closed even though the caller opened it, so the caller cannot read
            // from it afterwards.
            if (null != ansInputStream) {
                try {
                    ansInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * 写文件
     */
    public static void write(String path, String... strData) {
        // strData[0] is the text and strData[1], if present, the charset name; further entries are
        // ignored. No data or null text writes nothing and leaves any existing file untouched.
        String encode = "UTF-8";
        if (strData == null || strData.length == 0) {
            return;
        }

        if (strData.length >= 2) {
            encode = strData[1];
        }

        final String data = strData[0];
        if (data == null) {
            return;
        }
        try {
            write(path, data.getBytes(encode));

        } catch (UnsupportedEncodingException e) {
            // An unknown charset falls back to UTF-8 so the text is still written.
            try {
                write(path, data.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }

    }

    /**
     * 写文件
     */
    public static void write(String path, byte[] data) {
        // Parent directories are created only when the file does not exist yet, since an existing
        // file implies its parent exists.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream mFileOutputStream = null;
        try {
            mFileOutputStream = new FileOutputStream(path);
            mFileOutputStream.write(data);
            mFileOutputStream.flush();

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (null != mFileOutputStream) {
                try {
                    mFileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * 将相册文件取得相应的尺寸
     *
     * @param srcPath :来源路径
     * @param width   :需要的宽度
     * @param height  :需要的高度
     */
    public synchronized byte[] getImageSize(String srcPath, int width, int height) {
        // Decodes twice: first only the bounds to learn outWidth and outHeight, then the pixels at
        // a reduced sample size; the result is returned as JPEG bytes at quality 100.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;

        float reqWidth = width;
        float reqHeight = height;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        // Only one side is used because the scale is fixed. For example, a 4000x3000 image with
        // width 1000 gives 4000/1000 + 1 = 5. A square image is scaled by its width.
        if (w >= h && w > reqWidth) {
            be = (int) (newOpts.outWidth / reqWidth) + 1;
        } else if (w < h && h > reqHeight) {
            be = (int) (newOpts.outHeight / reqHeight) + 1;
        }
        if (be <= 0) {
            be = 1;
        }
        // The decoder divides each side by inSampleSize and rounds values that are not powers of
        // two down, so 5 decodes as 4 and the output can exceed the requested size.
        newOpts.inSampleSize = be;//设置缩放比例

        //开始压缩图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // A missing file or one that is not an image decodes to null.
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        try {
            // Frees the pixel memory once the JPEG bytes are in baos; any error from recycle is
            // ignored.
            bitmap.recycle();
        } catch (Exception | Error e) {
        }

        return baos.toByteArray();
    }


    /***
     * 读取文件
     */
    public synchronized byte[] toByteArray(File dataFile) {
        // Returns null when the file cannot be opened or read; otherwise the full contents, an
        // empty array for an empty file.
        byte[] data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(dataFile);
            baos = new ByteArrayOutputStream();

            byte[] dataByte = new byte[1024 * 4];
            int byteRead;
            do {
                byteRead = fis.read(dataByte);
                if (byteRead > 0) {
                    baos.write(dataByte, 0, byteRead);
                }
            } while (byteRead > 0);
            baos.flush();

            data = baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
            try {
                baos.close();
            } catch (Exception e) {
            }
        }

        return data;
    }

}
