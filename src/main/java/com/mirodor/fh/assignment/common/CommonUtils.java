/*
 * Static helpers used across the app for dip-to-pixel and bitmap conversion, reading, writing and
 * deleting files, HTTP form and multipart posts, the preference-driven server address and locale,
 * and per-user assignment paths under StoragePaths.assignmentDir. The network helpers run
 * synchronously on the calling thread with 20-second timeouts by default. postForm lets failures
 * escape as exceptions, while uploadMultipart prints or logs them and returns null. Four static
 * timestamps back the repeated-tap checks; each check keeps its own, shared by every caller in the
 * process. Several bitmap helpers recycle the bitmap they are given, so callers must not draw it
 * afterwards.
 */
package com.mirodor.fh.assignment.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import com.mirodor.fh.assignment.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Time of the last tap each check accepted, in epoch milliseconds; starting at 0 makes the
     * first call of each check always accepted.
     */
    private static long lastRepeatedTapTime = 0;
    private static long lastShortTapTime = 0;
    private static long lastAltTapTime = 0;
    private static long lastDoubleClickTime = 0;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10.3 dip at density 2.0 gives
     * 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dipToPx(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Draws the original through a zero-saturation color matrix onto a new bitmap of the same
     * size; RGB_565 has no alpha channel, so transparency is lost. The original is recycled, so
     * the caller must use only the returned bitmap.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;  // 获取位图的宽和高
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // 创建一个与原来相同大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // 设置饱和度
        colorMatrix.setSaturation(0); //0代表着黑白  1代表彩色  饱和度
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));  //设置画笔滤镜
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);

        bmpOriginal.recycle();

        return bitmap;
    }

    // captures the whole content of the WebView as a bitmap
    public static Bitmap captureWebView(WebView view) {
        Picture picture = view.capturePicture();
        // The bitmap covers the picture's full content size, not only the visible area, at 4 bytes
        // per pixel: a 1080 x 5000 page needs 21,600,000 bytes.
        Bitmap b = Bitmap.createBitmap( picture.getWidth(),
                picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        picture.draw(c);

        return b;
    }

    // returns null if the file cannot be read
    public static String readFileToString(String filePath){
        StringBuffer fileContent = new StringBuffer();
        BufferedReader reader = null;
        try {
            // 打开一个文件输入流
            InputStream instream = new FileInputStream(filePath);
            // Characters are read one at a time but through a BufferedReader, so the file is not
            // hit once per character; the content is decoded as UTF-8 whatever the platform
            // default.
            Reader inputStreamReader = new InputStreamReader( instream, "UTF-8" );
            reader = new BufferedReader(inputStreamReader);
            int c= -1;
            while((c = reader.read()) >=0){
                fileContent.append((char)c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (Exception ignored) {
                    // ignore
                }
            }
        }
        return fileContent.toString();
    }

    // assignmentDir/userId/assignmentId/answer
    public static String getAnswerFilePath(String userId, String assignmentId) {
        return StoragePaths.assignmentDir + File.separator + userId + File.separator + assignmentId + File.separator + "answer";
    }

    /**
     * Sends parameters as a UTF-8 url-encoded form and returns the UTF-8 response body on status
     * 200. A timeout of -1 becomes 20000 ms; any other value goes to HttpClient as given, where 0
     * means no timeout. Every failure, a non-200 status included, escapes as the original
     * exception, unchecked through rethrow, so callers get IOException types without a throws
     * clause.
     */
    public static String postForm(String urlString, Map<String,String> parameters, int connectionTimeout, int socketTimeout){
        String str = null;
        // 使用HttpPost
        HttpPost httpPost = new HttpPost(urlString);

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Null or empty parameters give an empty form body, not an error.
        if(parameters!=null && !parameters.isEmpty()){
            Set<String> keys = parameters.keySet();
            for (String key : keys) {
                String value = parameters.get(key);
                nvps.add(new BasicNameValuePair(key, value));
            }
        }
        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
            httpPost.setEntity(urlEncodedFormEntity);
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            // 设置连接超时和 Socket 超时
            httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout==-1?20000:connectionTimeout);
            httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout==-1?20000:socketTimeout);
            HttpResponse response = httpClient.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                str = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else{
                throw new Exception("server status: "+ statusLine.getStatusCode());
            }
        } catch (Exception e){
            // rethrow always throws, so this throw is never reached; it only lets the method end
            // here without a return.
            throw rethrow(e);
        }
        return str;
    }

    /**
     * Posts file as the part uploadFile plus each parameter as a UTF-8 text part, with fixed
     * 20-second connection and socket timeouts. The body is returned only on status 200; other
     * statuses are logged and exceptions printed, and both cases return null.
     */
    public static String uploadMultipart(String urlString, Map<String,String> parameters, File file){
        String retSrc = null;
        HttpPost httpPost = new HttpPost(urlString);

        MultipartEntity multipartEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(file);
        multipartEntity.addPart("uploadFile", cbFile);
        try {
            if(parameters!=null && !parameters.isEmpty()){
                Set<String> keys = parameters.keySet();
                for (String key : keys) {
                    String val = parameters.get(key);
                    ContentBody cbParam = new StringBody(val, Charset.forName("UTF-8"));
                    multipartEntity.addPart(key, cbParam);
                }
            }
            httpPost.setEntity(multipartEntity);
            HttpClient client = new DefaultHttpClient();
            // 设置连接超时和 Socket 超时
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
            HttpResponse response = client.execute(httpPost);
            int statCode = response.getStatusLine().getStatusCode();
            if(statCode == HttpStatus.SC_OK){
                // No charset is passed, unlike postForm, so the body is decoded with the
                // response's declared charset, or ISO-8859-1 when it declares none.
                retSrc = EntityUtils.toString(response.getEntity());
            }else{
                Log.d(TAG, statCode +"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retSrc;
    }

    // The school server's address: the "server_address" setting, by default the address in
    // R.string.server_address_default.
    public static String getServerUrl(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("server_address", context.getString(R.string.server_address_default));
    }

    /**
     * Joins column names into an SQL selection with one placeholder each: {"a", "b"} gives "a = ?
     * and b = ?". Null or empty input returns null.
     */
    public static String buildWhereClause(String[] constraintStrings) {
        if (null == constraintStrings || constraintStrings.length == 0) return null;

        String result = "";
        for (int i = 0; i < constraintStrings.length - 1; i++) {
            result += constraintStrings[i] + " = ? and ";
        }
        // The last name is appended outside the loop so the result ends without a trailing " and
        // ".
        result += constraintStrings[constraintStrings.length - 1] + " = ?";
        return result;
    }

    /**
     * Applies the stored "language" preference to this Context's resources: 2 selects English, any
     * other stored value Chinese (China). With nothing stored, a device country of CN picks 1 and
     * anything else 2; that choice is not saved, so it is worked out again on every call.
     */
    public static void setAppLanguage(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        int language = sharedPref.getInt("language", -1);
        if (language == -1) { // -1 means the language is never set before
            if (config.locale.getCountry().equals("CN")) {
                language = 1;
            } else {
                language = 2;
            }
        }

        if (language == 2) /*set to English*/{
            config.locale = Locale.ENGLISH;
        } else /*else set to Chinese*/ {
            config.locale = Locale.CHINA;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Deletes children depth-first before their directory, since File.delete cannot remove a
     * non-empty directory. Failed deletes are ignored, so parts of the tree can remain; a missing
     * path does nothing.
     */
    public static void deleteRecursively(File file){
        // 如果源文件或文件夹不在了
        if (!file.exists()) {
            return;
        }
        // 如果是文件
        if (file.isFile()) {
            file.delete();
            return;
        }
        // 如果是目录
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // A null list, as listFiles returns on an I/O error, is treated like an empty
            // directory and only the directory delete is tried.
            if(files == null || files.length==0)
            {
                file.delete();
            }
            else
            {
                for (File f1 : files){
                    deleteRecursively(f1);
                }
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmap as PNG, creating missing parent directories; PNG is lossless, so the
     * quality 30 has no effect. The bitmap is recycled in finally whether or not writing worked,
     * so the caller gives up the bitmap. A null bitmap or a null or empty path does nothing.
     */
    public static void saveBitmap(String filePath, Bitmap bitmap) {
        if (bitmap == null || filePath == null || filePath.equalsIgnoreCase("")) {
            return;
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(filePath);
            File pf = file.getParentFile();
            if (!pf.exists()) {
                pf.mkdirs();
            }
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 30, bufferedOutputStream);
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception ignored) {
                    // ignore
                }
            }
        }
    }

    /**
     * True when called less than 2000 ms after the last accepted call. A rejected call does not
     * move the timestamp, so the window counts from the last accepted tap: taps at 0, 1500 and
     * 2100 ms give accepted, rejected, accepted. A zero or negative difference, as after a clock
     * change, counts as accepted.
     */
    public static boolean isRepeatedTap() {
        boolean isFastDoubleClick;
        long time = System.currentTimeMillis();
        long timeD = time - lastRepeatedTapTime;
        if ( 0 < timeD && timeD < 2000 ) {
            isFastDoubleClick = true;
        }
        else {
            lastRepeatedTapTime = time;
            isFastDoubleClick = false;
        }
        return isFastDoubleClick;
    }

    // assignmentDir/userId
    public static String getAssignmentSubPath( String userId ){
        return StoragePaths.assignmentDir + File.separator + userId;
    }

    // assignmentDir/userId/assignmentId/original
    public static String getOriginalFilePath( String userId, String assignmentId ) {
        return StoragePaths.assignmentDir + File.separator + userId + File.separator + assignmentId + File.separator + "original";
    }

    /**
     * Same rule as isRepeatedTap with a 1000 ms window and its own timestamp, so it does not
     * interfere with the other tap checks.
     */
    public static boolean isRepeatedTapShort() {
        boolean isFastDoubleClick;
        long time = System.currentTimeMillis();
        long timeD = time - lastShortTapTime;
        if ( 0 < timeD && timeD < 1000 ) {
            isFastDoubleClick = true;
        }
        else {
            lastShortTapTime = time;
            isFastDoubleClick = false;
        }
        return isFastDoubleClick;
    }

    /**
     * Writes only when external storage reports MEDIA_MOUNTED, otherwise returns false. The
     * directory is the path up to its last "/", so a path without one ends in the catch and
     * returns false. True means compress and close finished without an exception; unlike
     * saveBitmap, the bitmap is not recycled.
     */
    public static boolean saveBitmapIfMounted(String filePath, Bitmap bitmap) {
        boolean isSaved = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File directory = new File(filePath.substring(0, filePath.lastIndexOf("/")));
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File myCaptureFile = new File(filePath);
                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                isSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSaved;
    }

    /**
     * Returns null when storage is not mounted, the file is missing or decoding fails. With a
     * sample size of 2, a 2000 x 1500 image decodes to 1000 x 750, a quarter of the pixels.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        Bitmap bitmap = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File myPicFile = new File(filePath);
            if (myPicFile.exists()) {
                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = false;
                    // 以一半的宽高解码
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(myPicFile.getPath(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Replaces any existing content with text, creating missing parent directories first.
     * FileWriter uses the platform default charset, not a fixed one. Errors are printed, not
     * reported to the caller.
     */
    public static void writeTextFile(String text, String pathname){
        File file = new File(pathname);
        BufferedWriter bufferWriter=null;
        try {
            if (!file.exists()) {
                File file2 = file.getParentFile();
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                file.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(file);
            bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write(text);
            bufferWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(bufferWriter!=null){
                    bufferWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Same 1000 ms rule as isRepeatedTapShort, kept on its own timestamp.
     */
    public static boolean isRepeatedTapAlt() {
        boolean isFastDoubleClick;
        long time = System.currentTimeMillis();
        long timeD = time - lastAltTapTime;
        if ( 0 < timeD && timeD < 1000 ) {
            isFastDoubleClick = true;
        }
        else {
            lastAltTapTime = time;
            isFastDoubleClick = false;
        }
        return isFastDoubleClick;
    }
    /**
     * Same 1000 ms rule again, on lastDoubleClickTime, so it is independent of the three tap
     * checks.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastDoubleClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastDoubleClickTime = time;
        return false;
    }

    //将毫秒数，转化为时间日期格式
    public static String formatTimestamp(String time) {
        // Input is epoch milliseconds as decimal text; non-numeric text throws
        // NumberFormatException. Output uses the device's default time zone and a 24-hour clock.
        long timestamp = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(timestamp);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged,
        // checked or not.
        throw (T) thrown;
    }
}
