/*
 * Builds the HTTP calls for a server-coordinated video upload: create an upload record, fetch
 * per-part upload addresses, PUT file bytes, then finish or delete the record. The request
 * builders assemble URLs from UploadConfig settings plus form fields and return wrappers holding
 * the request, method and start time, leaving sending and parsing to the caller. putObject and
 * putUploadPart stream file bytes over HttpURLConnection themselves and report progress through
 * the registered ProgressCallback. Both PUT methods share connectionHelper and requestParams: they
 * fill them, apply them to the connection, then reset them before writing the body, so one
 * instance handles one PUT at a time.
 */
package com.yixia.upload.api;

import com.yixia.upload.UploadConfig;
import com.yixia.upload.model.ApiRequest;
import com.yixia.upload.model.BlockUrlRequest;
import com.yixia.upload.model.DeleteUploadRequest;
import com.yixia.upload.model.FinishUploadRequest;
import com.yixia.upload.model.PartUploadResponse;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.model.UploadPartInfo;
import com.yixia.upload.util.DeviceInfo;
import com.yixia.upload.util.FileUtils2;
import com.github.kevinsawicki.http.HttpRequest;
import com.yixia.upload.util.Logger;
import com.yixia.upload.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;

public class S3UploadClient {
    /**
     * Holds the headers for the next PUT; it is filled, applied to a connection and then reset
     * within each PUT call.
     */
    protected ConnectionHelper connectionHelper = new ConnectionHelper();
    /**
     * Only the DELETE entry, 204, is set in this class, by init.
     */
    protected HashMap<String, Integer> expectedStatusCodes = new HashMap<>();
    /**
     * Per-call parameters attached to a PartUploadResponse; resetRequestParams assigns a fresh map
     * rather than clearing this one, so a response keeps the map it was given.
     */
    protected HashMap<String, String> requestParams = new HashMap<>();
    private ProgressCallback progressCallback;
    /**
     * Static and shared by every instance; createUploadId and finishUpload send it as the "os"
     * field, so setOsName has to run before them for that field to carry a value.
     */
    private static String osName;

    public static String getOsName() {
        return osName;
    }

    public static void setOsName(String os) {
        osName = os;
    }

    public interface ProgressListener {
        boolean onProgressChanged(int code, long value);
    }

    /**
     * Receives code 101 with a whole-file percentage and code 102 with a speed in bytes per
     * millisecond; reportProgress ignores the returned boolean.
     */
    public interface ProgressCallback {
        boolean onProgress(int code, long value, Object extra);
    }

    public S3UploadClient() {
        init();
    }

    public void setListener(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    /**
     * Computes the file's length and MD5 up front, so the whole file is read before the request
     * wrapper is returned.
     */
    public static ApiRequest createUploadId(PutObjectRequest ppr, String os) throws Exception {
        Logger.info("miaopai", "[SinaS3Client]createUploadId...");
        long startTime = System.currentTimeMillis();
        String uri = String.format("%s/video/create.json?source=%s&access_token=%s", new Object[]{ApiEndpoints.BASE_URL, UploadConfig.getSource(), UploadConfig.getAccessToken()});
        HashMap<String, Object> hashParams = new HashMap<>(15);
        hashParams.put("device_name", String.format("android_%s_%s_%s_%s_%s_%s", new Object[]{UploadConfig.getVersion(), UploadConfig.getBuildNumber(), DeviceInfo.getModel(), DeviceInfo.getOsVersion(), DeviceInfo.getManufacturer(), UploadConfig.getDeviceId()}));
        hashParams.put("status", ppr.getStatus());
        hashParams.put("file_name", ppr.getFileName());
        hashParams.put("title", ppr.getTitle());
        hashParams.put("width", ppr.getWidth());
        hashParams.put("token", UploadConfig.getToken());
        hashParams.put("height", ppr.getHeight());
        hashParams.put("ext", FileUtils2.getFileExtension(ppr.getFileName()));
        int len = ppr.getVideoLength();
        // Lengths of 1000 or more are treated as milliseconds and divided down, so 15300 becomes
        // 15, while 999 is sent unchanged.
        hashParams.put("video_len", len >= 1000 ? len / 1000 : len);
        hashParams.put("offset_time", ppr.getOffsetTime());
        hashParams.put("vend", UploadConfig.getVend());
        File file = new File(ppr.getFilePath());
        // File.length() gives 0 for a missing file, so a bad path still produces a request, with
        // file_size 0.
        hashParams.put("file_size", file.length());
        hashParams.put("file_md5", FileUtils2.getFileMd5(file));
        hashParams.put("mime_type", FileUtils2.getMimeType(ppr.getFilePath()));
        hashParams.put("network", NetworkUtil.getNetworkTypeGeneration(UploadConfig.getContext()));
        hashParams.put("up_type", "qiniu");
        hashParams.put("version", UploadConfig.getVersion());
        hashParams.put("os", osName);
        // the token is left out of the log
        HashMap<String, Object> loggedParams = new HashMap<>(hashParams);
        loggedParams.remove("token");
        Logger.info("miaopai", "[SinaS3Client]hash... " + loggedParams);
        // The os argument is used as the User-Agent, separate from the static osName sent in the
        // form.
        HttpRequest request = HttpRequest.post(uri).connectTimeout(10000).userAgent(os);
        // Every collected field, the token included, goes into the form body even though it was
        // dropped from the log.
        for (String key : hashParams.keySet()) {
            request.form(key, hashParams.get(key));
        }
        return new ApiRequest(request, uri, "POST", startTime, hashParams);
    }

    public ApiRequest refreshUploadId(String scid) throws Exception {
        long startTime = System.currentTimeMillis();
        // All values, including scid and token, travel in the query string of a GET with no form
        // body.
        String uri = String.format("%s/video/refresh_uploadid.json?source=%s&access_token=%s&scid=%s&token=%s&channel=%s", new Object[]{ApiEndpoints.BASE_URL, UploadConfig.getSource(), UploadConfig.getAccessToken(), scid, UploadConfig.getToken(), UploadConfig.getChannel()});
        HttpRequest request = HttpRequest.get(uri);
        return new ApiRequest(request, uri, "GET", startTime, null);
    }

    public static ApiRequest refreshToken(String scid) throws Exception {
        long startTime = System.currentTimeMillis();
        String uri = String.format("%s/video/refresh_token.json?scid=%s&token=%s&mimeType=%s", new Object[]{ApiEndpoints.BASE_URL, scid, UploadConfig.getToken(), ""});
        HttpRequest request = HttpRequest.get(uri);
        return new ApiRequest(request, uri, "GET", startTime);
    }

    /**
     * The uploadTime argument is not read; the upload_time form field is filled from uploadSpeed.
     */
    public FinishUploadRequest finishUpload(String scid, int uploadTime, long fileSize, float uploadSpeed, PutObjectRequest params) throws JSONException {
        long startTime = System.currentTimeMillis();
        String uri = String.format("%s/video/finish_upload.json?source=%s&access_token=%s&firstUpload=%s&channel=%s", new Object[]{ApiEndpoints.BASE_URL, UploadConfig.getSource(), UploadConfig.getAccessToken(), String.valueOf(params.getFirstUpload()), UploadConfig.getChannel()});
        HttpRequest request = HttpRequest.post(uri).connectTimeout(10000).readTimeout(10000);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("scid", scid);
        hashMap.put("file_size", Long.valueOf(fileSize));
        hashMap.put("token", UploadConfig.getToken());
        hashMap.put("upload_time", Float.valueOf(uploadSpeed));
        hashMap.put("os", osName);
        hashMap.put("version", UploadConfig.getVersion());
        // Hashes the local file again, so the path in params must still point to the uploaded file
        // when this runs.
        hashMap.put("file_md5", FileUtils2.getFileMd5(new File(params.getFilePath())));
        Logger.debug("[miaopai]yixias3", "scid = " + scid + " file_size =" + fileSize + " upload_time=" + uploadSpeed);
        for (String key : hashMap.keySet()) {
            request.form(key, hashMap.get(key));
        }
        return new FinishUploadRequest(request, uri, "POST", startTime, hashMap);
    }

    public BlockUrlRequest getBlockUrl(UploadPartInfo up, String scid, int uploadId) throws HttpRequest.HttpRequestException, JSONException {
        long startTime = System.currentTimeMillis();
        // uploadId is formatted with %d as the part number, so block URLs are requested one part
        // at a time by number.
        String uri = String.format("%s/video/block_url.json?source=%s&access_token=%s&scid=%s&number=%d&token=%s&channel=%s", new Object[]{ApiEndpoints.BASE_URL, UploadConfig.getSource(), UploadConfig.getAccessToken(), scid, Integer.valueOf(uploadId), UploadConfig.getToken(), UploadConfig.getChannel()});
        HttpRequest request = HttpRequest.get(uri);
        String auth = "";
        return new BlockUrlRequest(request, uri, "GET", startTime, null, auth);
    }

    public static DeleteUploadRequest deleteUpload(String scid, int uploadTime, long uploadSize, long fileSize) throws JSONException {
        long startTime = System.currentTimeMillis();
        String url = String.format("%s/video/delete.json?source=%s&access_token=%s&scid=%s&channel=%s", new Object[]{ApiEndpoints.BASE_URL, UploadConfig.getSource(), UploadConfig.getAccessToken(), scid, UploadConfig.getChannel()});
        // Uses 5-second connect and read timeouts, half those of the other POSTs here.
        HttpRequest request = HttpRequest.post(url).connectTimeout(5000).readTimeout(5000);
        HashMap<String, Object> hashMap = new HashMap<>(10);
        hashMap.put("scid", scid);
        hashMap.put("upload_time", Integer.valueOf(uploadTime));
        hashMap.put("upload_size", Long.valueOf(uploadSize));
        hashMap.put("file_size", Long.valueOf(fileSize));
        hashMap.put("token", UploadConfig.getToken());
        for (String key : hashMap.keySet()) {
            request.form(key, hashMap.get(key));
        }
        return new DeleteUploadRequest(request, url, "POST", startTime, hashMap);
    }

    /**
     * Uploads the whole file at completeUrl as one PUT to the address in record, unlike
     * putUploadPart which sends a byte range.
     */
    public PartUploadResponse putObject(final String uploadId, String record, String completeUrl, String recordMd5) throws Exception {
        long startTime = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(record).openConnection();
        PartUploadResponse partUploadResponse = new PartUploadResponse(record, "PUT", startTime);
        connectionHelper.setHeader("Content-Type", "");
        // Content-Length is the full file length, matching the bytes the loop below writes unless
        // the thread is interrupted.
        connectionHelper.setHeader("Content-Length", "" + FileUtils2.getFileLength(completeUrl));
        requestParams.put("source", UploadConfig.getSource());
        requestParams.put("access_token", UploadConfig.getAccessToken());
        requestParams.put("token", UploadConfig.getToken());
        requestParams.put("uploadId", uploadId);
        partUploadResponse.setRequestParams(requestParams);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("PUT");
        // Headers must be applied before getOutputStream, since HttpURLConnection rejects request
        // properties once the connection is open.
        connectionHelper.applyHeaders(conn);
        // The response already holds the filled map, so resetting here only prepares the shared
        // state for the next call.
        resetRequestParams();
        OutputStream os = conn.getOutputStream();
        byte[] buffer = new byte[1024];
        InputStream is = null;
        try {
            is = new FileInputStream(completeUrl);
            while (true) {
                int count = is.read(buffer);
                // An interrupt stops the copy early; the response is still read, so the server
                // sees fewer bytes than the declared length.
                if (count == -1 || Thread.currentThread().isInterrupted()) {
                    break;
                }
                os.write(buffer, 0, count);
            }
            os.flush();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        // getResponseCode completes the request; httpBody starts as the status message, and the
        // server body is appended only on a non-200 code.
        partUploadResponse.httpCode = conn.getResponseCode();
        partUploadResponse.httpBody = conn.getResponseMessage();
        partUploadResponse.etag = conn.getHeaderField("ETag");

        if (partUploadResponse.httpCode != 200) {
            String backString = "";
            BufferedReader reader = null;
            try {
                // For codes of 400 and above HttpURLConnection throws from getInputStream, so the
                // catch logs it and httpBody keeps just the status message.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer strBuf = new StringBuffer();
                while (true) {
                    String backStr = reader.readLine();
                    if (backStr == null) {
                        break;
                    }
                    strBuf.append(backStr);
                }
                backString = strBuf.toString();
                partUploadResponse.httpBody += backString;
            } catch (Exception e) {
                Logger.error("[miaopai]yixias3", "putUploadPart...", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.error("[miaopai]yixias3", "putUploadPart...", e);
                    }
                }
            }
        }
        return partUploadResponse;
    }

    /**
     * Sends one byte range of the file, starting at the part's offset and running for its size, to
     * the URL built from the block response's base and path.
     */
    public PartUploadResponse putUploadPart(BlockUrlRequest blockUrlRes, UploadPartInfo uploadPartInfo, String scid, String partMd5) throws Exception {
        long startTime = System.currentTimeMillis();
        int connectTimeOut = 10000, readTimeOut = 10000;
        String uploadId = blockUrlRes.uploadId;
        String urlBase = blockUrlRes.baseUrl;
        String url = urlBase + blockUrlRes.path; //请求url

        int partNumber = uploadPartInfo.getPartNumber();
        String filePath = uploadPartInfo.getFilePath();
        long partStart = uploadPartInfo.getOffset();
        // The part size is narrowed to int because it drives the read lengths and the
        // Content-Length header.
        int size = (int) uploadPartInfo.getSize();

        InputStream inputStream = null;
        long resTimeConsume = 0;

        PartUploadResponse partUploadResponse = new PartUploadResponse(url, "PUT", startTime);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        connectionHelper.setHeader("Content-Type", "");
        // The declared length is the part size, so the loop must write exactly size bytes for the
        // server to accept the body.
        connectionHelper.setHeader("Content-Length", size + "");

        //STEP2 初始化conn
        requestParams.put("uploadId", uploadId);
        requestParams.put("partNumber", partNumber + "");
        requestParams.put("source", UploadConfig.getSource());
        requestParams.put("access_token", UploadConfig.getAccessToken());
        requestParams.put("token", UploadConfig.getToken());
        requestParams.put("partSize", size + "");
        // These parameters, including partNumber and partSize, are kept on the response for the
        // caller's records before the shared map is replaced.
        partUploadResponse.setRequestParams(requestParams);

        connection.setConnectTimeout(connectTimeOut);
        connection.setReadTimeout(readTimeOut);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("PUT");
        // Applied before getOutputStream opens the connection, for the same reason as in
        // putObject.
        connectionHelper.applyHeaders(connection);

        resetRequestParams();

        //STEP3 上传
        OutputStream outputStream = connection.getOutputStream();

        byte[] buffer = new byte[16384];
        try {
            inputStream = new FileInputStream(filePath);
            int sumBytes = 0;
            // Read once before the loop and used only as the denominator for the 101 percentage.
            long fileLen = FileUtils2.getFileLength(filePath);
            // Moves the stream to the start of this part; for a part at offset 4194304 the first
            // byte sent is the file's 4194305th.
            inputStream.skip(partStart);

            while (true) {
                // The read length shrinks to what remains of the part: with size 20000 the reads
                // ask for 16384, then 3616, then 0.
                int count = inputStream.read(buffer, 0, (int) Math.min(buffer.length, size - sumBytes));
                if (count == -1) {
                    break;
                }

                if (Thread.currentThread().isInterrupted()) break;
                // A zero-length read returns 0 rather than -1, so this check is what ends the loop
                // once the part is fully sent.
                if (sumBytes >= size) break;
                outputStream.write(buffer, 0, count);
                // Flushing after each chunk pushes bytes out as they are read, so the progress
                // below tracks data handed to the connection.
                outputStream.flush();

                sumBytes += count;

                long nowTime = System.currentTimeMillis();
                resTimeConsume = nowTime - startTime;
                // 102 reports the speed in bytes per millisecond
                if (resTimeConsume > 0) {
                    // For example, 16384 bytes after 8 ms gives 2048, reported as a long with the
                    // fraction dropped.
                    float speed = ((float) sumBytes) * 1.0f / ((float) resTimeConsume);
                    reportProgress(102, (long) speed);
                }

                // 101 reports the percentage of the whole file
                if (fileLen > 0) {
                    // Counts bytes of earlier parts through partStart: with partStart 4194304,
                    // sumBytes 1048576 and fileLen 10485760 this reports 50.
                    reportProgress(101, (sumBytes + partStart) * 100 / fileLen);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after logging; the finally block still closes the file
            // stream, and no response fields are set.
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        //STEP4 获取返回参数

        partUploadResponse.httpCode = connection.getResponseCode();
        partUploadResponse.httpBody = connection.getResponseMessage();
        partUploadResponse.etag = connection.getHeaderField("ETag");
        // Logged for every part, whatever the status code.
        Logger.info("[miaopai]yixias3", " httpCode:" + partUploadResponse.httpCode + " httpBody:" + partUploadResponse.httpBody + " etag:" + partUploadResponse.etag);
        if (partUploadResponse.httpCode != 200) {

            String backString = "";
            BufferedReader reader = null;
            try {
                // Like putObject, a code of 400 or above makes getInputStream throw, which is
                // caught and logged here instead of being returned.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer strBuf = new StringBuffer();
                while (true) {
                    String backStr = reader.readLine();
                    if (backStr == null) {
                        break;
                    }
                    strBuf.append(backStr);
                }
                backString = strBuf.toString();
                partUploadResponse.httpBody += backString;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("[miaopai]yixias3", "putUploadPart...", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.error("[miaopai]yixias3", "putUploadPart...", e);
                    }
                }
            }

        }
        // Called on every path after the response fields are set, so an error status can surface
        // here as an IOException to the caller.
        connection.getInputStream();
        return partUploadResponse;
    }

    /**
     * Runs from the constructor, so a new client starts with empty headers and parameters and the
     * DELETE expectation in place.
     */
    public void init() {
        connectionHelper.init();
        resetRequestParams();
        expectedStatusCodes.put("DELETE", Integer.valueOf(204));
    }

    /**
     * Replaces the map instead of clearing it, so a map already handed to a PartUploadResponse
     * keeps its entries.
     */
    protected void resetRequestParams() {
        requestParams = new HashMap<>();
        connectionHelper.reset();
    }

    /**
     * A no-op when no callback is set; the extra argument is always null.
     */
    public void reportProgress(int statusCode, long Url) {
        if (progressCallback != null) {
            this.progressCallback.onProgress(statusCode, Url, null);
        }
    }

    /**
     * Only logs the part number and size from ppr; a null ppr logs just the first line.
     */
    public void beginUpload(PutObjectRequest ppr) {
        Logger.info("[miaopai][YixiaS3Client]", "beginUpload...");

        if (ppr != null) {
            Logger.info("[miaopai][YixiaS3Client]", "beginUpload tryGetUploadId success! partNumber:" + ppr.getPartNumber() + " partSize:" + ppr.getPartSize());
        }

    }

    public void onStart() {
    }
}
