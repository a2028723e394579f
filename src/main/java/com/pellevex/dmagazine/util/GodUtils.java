/*
 * Storage and network helpers for the magazine reader. They check connectivity and external
 * storage, and list .dmDocz packages in the storage root and in the GlobalData.BaseUrlDmdocz
 * folder. They download a URL through writeToSD, unzip archives into a folder with media
 * extensions renamed, fetch and cache thumbnails, and delete book files. Every path is built as
 * getSDPath() plus a relative name, and getSDPath() ends with "/", so relative names are joined by
 * plain concatenation. downloadFile records the reported content length in
 * GlobalData.fileTotalSize, and unzip relies on isInsideDir to drop entries that resolve outside
 * the target folder.
 */
package com.pellevex.dmagazine.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Button;

import com.pellevex.dmagazine.entity.GlobalData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 工具类
 *
 */
public class GodUtils {
    
    /**
     * 检查网路是否联网
     * @param context
     * @return
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // True only when an active network exists and reports itself both available and connected.
        if (cm == null || ni == null || !ni.isAvailable() || !ni.isConnected()) {
            return false;
        }
        return true;
    }
    
    /**
     * 检查SD卡是否可用
     * @return
     */
    public static boolean checkSDCard() {
        String mFlag = android.os.Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a storage volume mounted read-only returns false.
        if (mFlag.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取SD卡路径
     * @return
     */
    public static String getSDPath() {
        File sdDir = Environment.getExternalStorageDirectory();
        // The trailing "/" lets callers append relative names directly: "books/" + "a.zip" becomes
        // the storage root, then books/a.zip.
        return sdDir.toString() + "/";

    }

    /**
     * 创建文件
     * @param fileName
     * @return
     * @throws IOException
     */
    public static File createSDFile(String fileName) throws IOException {
        File file = new File(getSDPath() + fileName);
        // createNewFile returns false when the file already exists, and that result is ignored, so
        // an existing file is returned as is. The parent directory must already exist or an
        // IOException is thrown; writeToSD calls createSDDir first for this reason.
        file.createNewFile();
        return file;
    }

    /**
     * 创建文件夹
     * @param dirName
     * @return
     */
    public static File createSDDir(String dirName) {
        File dir = new File(getSDPath() + dirName);
        // mkdirs also creates missing parents. Its result is ignored, so the same File comes back
        // whether the folder already existed, was created or could not be made.
        dir.mkdirs();
        return dir;
    }

    /**
     * 判断文件是否存在
     * 
     * @param fileName
     * @return
     */

    public static boolean isFileExist(String fileName) {
        File file = new File(getSDPath() + fileName);
        return file.exists();
    }
    
    /**
     * 检查新版本dmdocz在手机中是否已经存在
     * @return
     */
    public static boolean isNewDmdoczFileExist() {
        File upFile = new File(getSDPath());
        
        /*
         * 查看SDCard中是否存在新版dmdocz文件
         */
        if (checkSDCard() && upFile.exists() && upFile.list().length > 0) {
            for (int i = 0; i < upFile.list().length; i++) {
                String fileName = upFile.list()[i];
                if (fileName.endsWith(".dmDocz")) {
                    return true;
                }
            }
        }
        
        File upFile2 = new File(getSDPath() + GlobalData.BaseUrlDmdocz);
        
        /*
         * 查看Home中是否存在新版dmdocz文件
         */
        if (upFile2.exists() && upFile2.list().length > 0) {
            for (int i = 0; i < upFile2.list().length; i++) {
                String fileName = upFile2.list()[i];
                if (fileName.endsWith(".dmDocz")) {
                    return true;
                }
            }
            
            return false;
        }
        
        return false;
    }
    
    /**
     * 检索SD卡中最新的dmdocz文件
     * @return
     */
    public static ArrayList<String> getNewDmdoczFileListFromSD() {
        // Returns bare file names, not full paths, relative to the storage root. The list is empty
        // when the folder is missing, empty or holds no ".dmDocz" names.
        ArrayList<String> downPathList = new ArrayList<String>();
        
        File upFile = new File(getSDPath());
        
        if (upFile.exists() && upFile.list().length > 0) {
            for (int i = 0; i < upFile.list().length; i++) {
                String fileName = upFile.list()[i];
                
                if (fileName.endsWith(".dmDocz")) {
                    downPathList.add(fileName);
                }
            }
            
            return downPathList;
        }

        return downPathList;
    }
    
    /**
     * 检索手机中最新的dmdocz文件
     * @return
     */
    public static ArrayList<String> getNewDmdoczFileList() {
        ArrayList<String> downPathList = new ArrayList<String>();
        
        // Same scan as the root version, but the names returned are relative to getSDPath() +
        // GlobalData.BaseUrlDmdocz.
        File upFile = new File(getSDPath() + GlobalData.BaseUrlDmdocz);
        
        if (upFile.exists() && upFile.list().length > 0) {
            for (int i = 0; i < upFile.list().length; i++) {
                String fileName = upFile.list()[i];
                
                if (fileName.endsWith(".dmDocz")) {
                    downPathList.add(fileName);
                }
            }
            
            return downPathList;
        }

        return downPathList;
    }
    
    /**
     * 下载更新zip文件,下载.zip文件到SD卡
     * @param uurl
     * @return
     */
    public static int downloadFile(String uurl, String path, String fileName) {
        InputStream input;
        // Result codes: -1 when the connection or stream fails to open, or the write fails; 2 when
        // the file was written.
        int result = -1;
        try {
            URL url = new URL(uurl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            input = connection.getInputStream();
            
            // getContentLength reports -1 when the server sends no length, and that value is
            // stored as is.
            GlobalData.fileTotalSize = connection.getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        // writeToSD returns null when the file can't be created or the copy stops with an
        // IOException, which yields -1.
        File mFile = writeToSD(path, fileName, input);
        try {
            // If closing the input throws, result is never set to 2, so a fully written file still
            // yields -1.
            input.close();
            if (mFile != null) {
                result = 2;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解压接口
     * @param zipFile
     * @param tarFile
     */
    public static void unzip(String zipFile, String tarFile) {
        // Both arguments are relative to the storage root, and entry names are appended to tarFile
        // directly. tarFile therefore needs a trailing separator. With it, "x/" plus "img/a.jpg"
        // gives x/img/a.jpg. Without it, "x" plus "img/a.jpg" gives ximg/a.jpg, which isInsideDir
        // then skips.
        String nameZip = GodUtils.getSDPath() + zipFile;
        String nameFile = GodUtils.getSDPath() + tarFile;
        File mFile = new File(nameFile);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        Log.d("unzip", nameZip);
        Log.d("unzip", nameFile);
        try {
            FileInputStream fis = new FileInputStream(nameZip);
            ZipInputStream zis = new ZipInputStream(
                    new BufferedInputStream(fis));
            ZipEntry entry;
            int BUFFER = 4096;
            BufferedOutputStream dest = null;
            while ((entry = zis.getNextEntry()) != null) {
                // Each entry has its own try, so a failing entry is logged and the loop continues
                // with the next one.
                try {
                    Log.i("unzip", "解压：" + entry);
                    if (entry.isDirectory()) {
                        // Assume directories are stored
                        // parents first then
                        // children.
                        Log.d("unzip", "这是目录: " + entry.toString());
                        File entryFile = new File(nameFile + entry.toString());
                        // The canonical-path check drops entries such as "../a" whose resolved
                        // path leaves the target folder.
                        if (!isInsideDir(mFile, entryFile)) {
                            Log.d("unzip", "跳过目录: " + entry.toString());
                            continue;
                        }
                        if (!entryFile.exists()) {
                            if (entryFile.mkdirs()) {
                                Log.d("unzip", "成功创建该目录");
                            } else {
                                Log.d("unzip", "创建目录失败");
                            }
                        } else {
                            Log.d("unzip", "已经存在该目录");
                        }
                        continue;
                    }
                    int count;
                    byte data[] = new byte[BUFFER];
                    // The name is lowercased first, so "IMG/A.JPG" is written as img/a.dextreej
                    // and every output name is lowercase. String.replace rewrites every occurrence
                    // of the extension in the name, not just the suffix. Names with other
                    // extensions keep their lowercased name.
                    String strEntry = entry.getName().toLowerCase();
                    if (strEntry.endsWith(".jpg")) {
                        strEntry = strEntry.replace(".jpg", ".dextreej");
                    } else if (strEntry.endsWith(".png")) {
                        strEntry = strEntry.replace(".png", ".dextreep");
                    } else if (strEntry.endsWith(".mp3")) {
                        strEntry = strEntry.replace(".mp3", ".dextreemp3");
                    } else if (strEntry.endsWith(".mp4")) {
                        strEntry = strEntry.replace(".mp4", ".dextreem");
                    }
                    File entryFile = new File(nameFile + strEntry);
                    if (!isInsideDir(mFile, entryFile)) {
                        Log.d("unzip", "跳过文件: " + entry.getName());
                        continue;
                    }
                    Log.d("unzip", "entryFile: " + entryFile);
                    // Parent folders are created here because archives may list a file without a
                    // separate directory entry.
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies only one entry before getNextEntry moves on.
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    // Each output is closed before the next entry opens a new one.
                    dest.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 创建加载示例缩略图到按钮背景的任务（该任务不会被执行）
     */
    public static void loadBookThumb(final Button btnIcon, final String thumb) {

        Runnable getBD = new Runnable() {
            @Override
            public void run() {
                try {
                    String thumbFileUrl = GlobalData.UrlGetThumbFile
                            + "SAMPLE3.jpg";
                    URL url = new URL(thumbFileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();

                    Bitmap bitmap = null;
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    if (GlobalData.width >= 800) {
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    } else {
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    opt.inInputShareable = true;
                    opt.inPurgeable = true;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    btnIcon.setBackgroundDrawable(d);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }
    
    /**
     * 读取thumb图片
     * 
     * @param name
     * @return
     * @throws IOException
     */
    public static BitmapDrawable getImageBD(String name) throws IOException {
        
        File dir = new File(getSDPath() + GlobalData.BaseUrlThumb);
        
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        String pellevexName = name;
        
        // Only all-lowercase or all-uppercase extensions are mapped, to the same names unzip
        // produces. A mixed-case name such as "a.Jpg" keeps its name in the cache.
        if (name.endsWith(".jpg")) {
            pellevexName = name.replace(".jpg", ".dextreej");
        } else if (name.endsWith(".png")) {
            pellevexName = name.replace(".png", ".dextreep");
        } else if (name.endsWith(".JPG")) {
            pellevexName = name.replace(".JPG", ".dextreej");
        } else if (name.endsWith(".PNG")) {
            pellevexName = name.replace(".PNG", ".dextreep");
        }
        
        File file = new File(dir, pellevexName);
        if (file.exists()) {
            Log.i("info", "file.getAbsolutePath():" + file.getAbsolutePath());
            try {
                Bitmap b = BitmapService.readBitmapThumb(pellevexName, false);
                return new BitmapDrawable(b);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                
                Log.i("info", "file.getAbsolutePath():" + file.getAbsolutePath());
                
                // The remote path is the name without its extension, a separator, then the full
                // name: "cover.jpg" requests cover/cover.jpg. A name with no dot makes substring
                // throw StringIndexOutOfBoundsException, which none of the catches below handle.
                String folder = name.substring(0, name.lastIndexOf("."));
                URL url = new URL(GlobalData.UrlGetThumbFile + folder
                        + File.separator + name);

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Only the connect step gets a 5-second limit; no read timeout is set here.
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);

                // Any status other than 200 falls through and returns null. On 200 the bytes go to
                // a ".part" file that takes the renamed cache name once complete, so the next call
                // takes the cached branch and a cut-off download caches nothing.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();

                    File part = new File(dir, pellevexName + ".part");
                    FileOutputStream fos = new FileOutputStream(part);

                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                    Bitmap bitmap = null;
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Screens at least 800 wide decode at 4 bytes per pixel (ARGB_8888). Narrower
                    // ones use 2 (RGB_565), which halves memory: a 400×300 thumbnail takes 240,000
                    // bytes instead of 480,000.
                    if (GlobalData.width >= 800) {
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    } else {
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    opt.inInputShareable = true;
                    opt.inPurgeable = true;

                    // 网络流已读完，从刚写入的文件解码
                    fos.flush();
                    part.renameTo(file);
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

                    is.close();
                    fos.close();

                    return new BitmapDrawable(bitmap);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Network failures, including a failed getResponseCode, fall back to the cached
                // thumbnail. If that read fails too, the drawable wraps a null bitmap.
                e.printStackTrace();
                Bitmap b = null;
                try {
                    b = BitmapService.readBitmapThumb(pellevexName, false);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                return new BitmapDrawable(b);
            }
        }

        // Reached when the status is not 200, the URL is malformed, or the cached read throws
        // FileNotFoundException.
        return null;
    }

    /**
     * 获取sd卡可用容量 单位为byte
     * @return
     */
    public static long getSDAvailableSize() {
        long nAvailaBlock = 0;
        String status = Environment.getExternalStorageState();
        File pathFile = null;
        long nSDFreeSize = 0;
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());

            long nBlocSize = statfs.getBlockSize();
            nAvailaBlock = statfs.getAvailableBlocks();
            // Both factors are longs, so large cards do not overflow int: 4096 × 1,000,000 =
            // 4,096,000,000, above the int maximum of 2,147,483,647. Unmounted storage reports 0.
            nSDFreeSize = nAvailaBlock * nBlocSize;
        } else {
            nSDFreeSize = 0;
        }
        return nSDFreeSize;
    }

    /**
     * 根据文件路径读取出需要的文件
     * @param path
     * @return
     */
    @SuppressWarnings("unused")
    public static FileOutputStream readFileFromZip(String path, String zipName,
            String fileName) {
        try {
            ZipInputStream zis = new ZipInputStream(
                    new FileInputStream(path + zipName));
            ZipEntry ze = zis.getNextEntry();

            long size = ze.getSize();
            if (!isInsideDir(new File("c://"), new File("c://" + ze.getName()))) {
                zis.close();
                return null;
            }
            FileOutputStream stream = new FileOutputStream("c://" + ze.getName());
            for (int i = 0; i < size; i++) {
                byte b = (byte) zis.read();
                stream.write(b);
            }
            zis.close();
            return stream;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public static File writeToSD(String path, String fileName, InputStream input) {
        OutputStream output = null;
        File file = null;
        try {
            // The folder is created first because createSDFile needs an existing parent. path and
            // fileName are concatenated, so path must end with a separator.
            createSDDir(path);
            file = createSDFile(path + fileName);
            // FileOutputStream truncates an existing file, so a re-download replaces it rather
            // than appending. The input stream is left open for the caller to close.
            output = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null is how callers such as downloadFile detect a failed write.
            file = null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;

    }

    /**
     * 判断目标文件是否位于指定目录之内
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so "base/a/../../b" is compared as its
        // real location.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator stops sibling folders from matching by prefix: base "/x/book" accepts
        // "/x/book/a" but rejects "/x/bookX/a".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // The base folder itself also counts as inside.
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * 删除文件和文件夹
     * @param folderPath
     */
    public static void delFolder(String folderPath) {
        try {
            // Contents are removed first because File.delete fails on a non-empty folder.
            delAllFile(folderPath);
            java.io.File myFilePath = new java.io.File(folderPath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除指定文件夹下所有文件
    // param path 文件夹完整绝对路径
    public static void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator whether or not the caller's path ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Subfolders are emptied recursively and then removed. The folder passed in is
                // emptied but kept; delFolder removes it as well.
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹
            }
        }
    }
    
    /**
     * 删除书籍unzip文件
     * @param name 书籍ID，即书籍名
     */
    public static void deleteBookUnZipFile(String name) {
        // Unzipped books live in a folder named after the book ID with "unzip" appended, under
        // BaseUrlUnzip.
        String fp = getSDPath() + GlobalData.BaseUrlUnzip + name + "unzip";
        File newFile = new File(fp);
        if (newFile.exists()) {
            delFolder(fp);
            Log.i("info", "delete " + name + " success");
        }
    }

    /**
     * 删除书籍zip文件
     * @param name
     */
    public static void deleteBookZipFile(String name) {
        String fp = getSDPath() + GlobalData.BaseUrlDmdocz + name + ".zip";
        File newFile = new File(fp);
        if (newFile.exists()) {
            newFile.delete();
            Log.i("info", "delete " + name + ".zip success");
        }
    }

    /**
     * 删除书籍dmDocz文件
     * @param name
     */
    public static void deleteBookDmdoczFile(String name) {
        // Unlike the zip variant, no extension is added, so name must already include it.
        String fp = getSDPath() + GlobalData.BaseUrlDmdocz + name;
        File newFile = new File(fp);
        if (newFile.exists()) {
            newFile.delete();
            Log.i("info", "delete " + name + " success");
        }
    }

    /**
     * 删除书籍dmDocz文件来自SD卡
     * @param name
     */
    public static void deleteBookDmdoczFileFromSD(String name) {
        // name is relative to the storage root, not to the BaseUrlDmdocz folder.
        String fp = getSDPath() + name;
        File newFile = new File(fp);
        if (newFile.exists()) {
            newFile.delete();
            Log.i("info", "delete " + name + " success");
        }
    }
    
    // 字体
    public static Typeface font(Activity act) {
        // Creates a new Typeface from the bundled asset on every call.
        return Typeface.createFromAsset(act.getAssets(),
                "font/Chalkduster.ttf");
    }
}
