/*
 * Uploads log data to a server as an HTTP multipart/form-data POST and reports the outcome in a
 * PostResult. Both public entry points follow the same sequence: open a POST connection, write the
 * form body, then read the status and, only on 200, the response body. The two send methods differ
 * only in their final part: raw file bytes or one text field. Every request starts with the same
 * leading parts: sdkVer and appId, built once when the class loads, and an uploadTime taken at
 * send time. A failure at each stage is mapped to its own StatusCode value instead of being
 * thrown.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.StatusCode;
import com.ralsario.platform.logcollector.androidsdk.entity.PostResult;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.enums.ComponentsEnum;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传工具类
 *
 */
public class UploadUtil {

    private static final String TAG = UploadUtil.class.getSimpleName();

    /**
     * Generated once per class load from a random UUID, so every request in the process shares it;
     * the same value must appear in the Content-Type header and in every part delimiter, and the
     * closing delimiter is this value with "--" added on both sides.
     */
    private static final String BOUNDARY = "----------7da2+1#37580612" + UUID.randomUUID().toString(); // boundary
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String MUTIPART_FORMDATA = "multipart/form-data";
    private static final String CHARSET = "UTF-8";

    /**
     * 1024 * 1024 = 1,048,576 bytes; a buffer of this size is allocated for each file upload.
     */
    private static final int maxBufferSize = 1024 * 1024;  //每次读写1M

    /**
     * Prebuilt form parts reused by every request; createCommonFormData copies them into a new
     * buffer, so they are never changed after the static block runs.
     */
    private static StringBuffer sdkVerSb = new StringBuffer();
    private static StringBuffer appIdSb = new StringBuffer();

    static {
        // 拼接sdkver参数
        sdkVerSb.append(PREFIX).append(BOUNDARY).append(LINEND);
        sdkVerSb.append("Content-Disposition: form-data; name=\"sdkVer\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND)
                .append(LINEND)
                .append(GlobalConsts.SDK_VERSION).append(LINEND);
        // 拼接appid参数
        appIdSb.append(PREFIX).append(BOUNDARY).append(LINEND);
        appIdSb.append("Content-Disposition: form-data; name=\"appId\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND)
                .append(LINEND);
        // The appId value is read from LogCollectorConfig.App only once, at class initialisation;
        // if App is neither an AppEnum nor a ComponentsEnum, the part is still sent with an empty
        // value.
        if (LogCollectorConfig.App instanceof AppEnum) appIdSb.append(((AppEnum) LogCollectorConfig.App).getCode());
        else if (LogCollectorConfig.App instanceof ComponentsEnum) appIdSb.append(((ComponentsEnum) LogCollectorConfig.App).getCode());
        appIdSb.append(LINEND);
    }

    /**
     * 提交HTTP POST到服务器
     *
     * @param actionUrl 上传路径
     * @param logFile   上传文件
     */
    public static PostResult httpPostLogFile(String actionUrl, File logFile) {
        // logFile must be non-null, since it is dereferenced here before any try block.
        LCLog.d(TAG, "upload log file file=" + logFile.getAbsolutePath());
        // The result keeps its default code unless a stage below sets one, so the caller can tell
        // which stage failed from the code alone.
        PostResult postResult = new PostResult();

        try {
            HttpURLConnection urlConn;
            try {
                // A malformed URL raises MalformedURLException, which is an IOException, so it is
                // reported as CreatConnectionError rather than escaping.
                urlConn = createPostHttpConnection(actionUrl, MUTIPART_FORMDATA);
            } catch (IOException e) {
                LCLog.e(TAG, "createPostHttpConnection exception. file=" + logFile.getAbsolutePath(), e);
                //HTTP连接创建异常
                postResult.setResultCode(StatusCode.CreatConnectionError);
                return postResult;
            }

            try {
                createFormDataAndSend(urlConn, logFile);
            } catch (IOException e) {
                LCLog.e(TAG, "createFormDataAndSend exception. file=" + logFile.getAbsolutePath(), e);
                //HTTP创建FormData异常
                urlConn.disconnect();
                postResult.setResultCode(StatusCode.SendDataError);
                return postResult;
            }

            try {
                // Any status is stored as the result code; the body is read only on HTTP_OK, so
                // for example a 500 returns code 500 with no result bytes or string.
                postResult.setResultCode(urlConn.getResponseCode());
                if (HttpURLConnection.HTTP_OK == postResult.getResultCode()) {
                    getResponseDataCode(urlConn, postResult);
                }
                LCLog.d(TAG, "responseCode=" + postResult.getResultCode() + " file=" + logFile.getAbsolutePath());
                urlConn.disconnect();
            } catch (Exception e) {
                LCLog.e(TAG, "getResponseData exception. file=" + logFile.getAbsolutePath(), e);
                urlConn.disconnect();
                // HTTP获取响应异常
                postResult.setResultCode(StatusCode.ResponseDataError);
            }

        } catch (Throwable e) {
            // Anything not caught by the inner blocks, including Errors, ends here, and the result
            // is returned with whatever code was last set.
            LCLog.e(TAG, "postFileException", e);
        }
        return postResult;
    }

    /**
     * 上传单条日志字符串
     *
     * @param actionUrl 上传路径
     * @param logString 上传参数字符串
     */
    public static PostResult httpPostSingleLogString(String actionUrl, String logString) {
        // Same three-stage flow as httpPostLogFile, but the log text travels as a form field
        // instead of a file part.
        PostResult postResult = new PostResult();
        try {
            HttpURLConnection urlConn;
            try {
                urlConn = createPostHttpConnection(actionUrl, MUTIPART_FORMDATA);
            } catch (IOException e) {
                LCLog.e(TAG, "createPostHttpConnection exception. param=" + logString, e);
                //HTTP连接创建异常
                postResult.setResultCode(StatusCode.CreatConnectionError);
                return postResult;
            }

            try {
                createFormDataAndSend(urlConn, logString);
            } catch (IOException e) {
                LCLog.e(TAG, "createFormDataAndSend exception. param=" + logString, e);
                //HTTP创建FormData异常
                urlConn.disconnect();
                postResult.setResultCode(StatusCode.SendDataError);
                return postResult;
            }

            try {
                postResult.setResultCode(urlConn.getResponseCode());
                if (HttpURLConnection.HTTP_OK == postResult.getResultCode()) {
                    getResponseDataCode(urlConn, postResult);
                }
                // The whole parameter string is written to the debug log, so long payloads produce
                // long log lines.
                LCLog.d(TAG, "responseCode=" + postResult.getResultCode() + " param=" + logString);
                urlConn.disconnect();
            } catch (Exception e) {
                LCLog.e(TAG, "getResponseData exception. param=" + logString, e);
                urlConn.disconnect();
                // HTTP获取响应异常
                postResult.setResultCode(StatusCode.ResponseDataError);
            }

        } catch (Throwable e) {
            LCLog.e(TAG, "postParamStringException", e);
        }
        return postResult;
    }

    /**
     * 创建HTTP连接
     *
     * @param actionUrl   链接
     * @param contentType post类型
     */
    private static HttpURLConnection createPostHttpConnection(String actionUrl, String contentType) throws IOException {
        HttpURLConnection urlConn;
        URL url = new URL(actionUrl);
        urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setDoOutput(true);
        urlConn.setDoInput(true);
        urlConn.setUseCaches(false);
        // Timeouts are in milliseconds: 3 s to connect and 4 s for each read, including the wait
        // for the response code.
        urlConn.setConnectTimeout(3000);
        urlConn.setReadTimeout(4000);
        urlConn.setRequestMethod("POST");
        urlConn.setRequestProperty("connection", "Keep-Alive");
        urlConn.setRequestProperty("Charset", "UTF-8");
        // The boundary declared here must match the delimiters written into the body, or the
        // server cannot split the parts.
        urlConn.setRequestProperty("Content-Type", contentType + ";boundary=" + BOUNDARY);
        return urlConn;
    }

    /**
     * 创建公共form数据
     */
    private static StringBuffer createCommonFormData() {
        // A fresh buffer is built on each call, so the upload time is current and the shared
        // static parts stay unchanged.
        StringBuffer formSb = new StringBuffer();

        StringBuffer uploadTimeSb = new StringBuffer();
        uploadTimeSb.append(PREFIX).append(BOUNDARY).append(LINEND);
        uploadTimeSb.append("Content-Disposition: form-data; name=\"uploadTime\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND)
                .append(LINEND)
                .append(String.valueOf(System.currentTimeMillis() / 1000)).append(LINEND);

        // Parts are always in this order: sdkVer, appId, uploadTime; the caller then appends its
        // own part.
        formSb.append(sdkVerSb).append(appIdSb).append(uploadTimeSb);

        return formSb;
    }

    /**
     * 创建form数据并发送
     *
     * @param urlConn HTTP连接
     * @param logFile 上传文件
     */
    private static void createFormDataAndSend(HttpURLConnection urlConn, File logFile) throws IOException {
        StringBuffer formSb = createCommonFormData();

        // 文件
        StringBuffer fileSb = new StringBuffer();
        fileSb.append(PREFIX).append(BOUNDARY).append(LINEND);
        // Only the part headers go into the string buffer; the file content is streamed separately
        // so that it is never turned into a String.
        fileSb.append("Content-Disposition: form-data; name=\"").append(GlobalConsts.POST_FILENAME_IN_FORM).append("\"; ")
                .append("filename=\"").append(logFile.getName()).append("\"").append(LINEND)
                .append("Content-Type: application/octet-stream; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: binary").append(LINEND)
                .append(LINEND);
        formSb.append(fileSb);

        FileInputStream fis;
        try {
            // The file is opened before the connection's output stream is requested, so a missing
            // file fails before any bytes are sent.
            fis = new FileInputStream(logFile);
        } catch (IOException e) {
            throw e;
        }

        DataOutputStream dos;
        try {
            // If the output stream cannot be obtained, the already opened file stream is closed
            // before the exception is rethrown.
            dos = new DataOutputStream(urlConn.getOutputStream());
        } catch (IOException e) {
            fis.close();
            throw e;
        }

        try {
            // Write order matters: part headers, then the raw file bytes, then a CRLF to end the
            // file part, then the closing delimiter.
            dos.write(formSb.toString().getBytes(CHARSET));

            byte[] buffer = new byte[maxBufferSize];   // 设置数组缓冲区大小

            int len;
            // Copies the file in chunks of up to 1 MiB, writing only the len bytes actually read.
            while ((len = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
            }
            dos.write(LINEND.getBytes(CHARSET));

            //请求结束标志
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes(CHARSET);
            dos.write(end_data);

            dos.flush();
            dos.close();
        } catch (IOException e) {
            throw e;
        } finally {
            // The file stream is closed whether or not writing succeeded.
            fis.close();
        }

    }

    /**
     * 创建form数据并发送
     *
     * @param urlConn     HTTP连接
     * @param paramString post参数字符串
     */
    private static void createFormDataAndSend(HttpURLConnection urlConn, String paramString) throws IOException {
        StringBuffer formSb = createCommonFormData();

        // 参数
        StringBuffer paramSb = new StringBuffer();
        paramSb.append(PREFIX).append(BOUNDARY).append(LINEND);
        // The parameter string is inserted into the body verbatim, with no escaping.
        paramSb.append("Content-Disposition: form-data; name=\"").append(GlobalConsts.POST_POSTSTRING_IN_FORM).append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND)
                .append(LINEND)
                .append(paramString).append(LINEND);
        formSb.append(paramSb);

        DataOutputStream dos;
        try {
            dos = new DataOutputStream(urlConn.getOutputStream());
        } catch (IOException e) {
            throw e;
        }

        try {
            dos.write(formSb.toString().getBytes(CHARSET));

            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes(CHARSET);
            dos.write(end_data);

            dos.flush();
            dos.close();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * 获取响应数据
     *
     * @param urlConn    HTTP连接
     * @param postResult 存放响应结果
     * @throws IOException
     */
    private static void getResponseDataCode(HttpURLConnection urlConn, PostResult postResult) throws IOException {
        // Reached only after a 200 status; the whole body is buffered in memory, 1 KiB at a time,
        // until end of stream.
        InputStream inputStream = urlConn.getInputStream();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        postResult.setResultBytes(data);
        // The same bytes are kept both raw and decoded with GlobalConsts.CHARSET, so callers can
        // use either form.
        postResult.setResultString(new String(data, GlobalConsts.CHARSET));
        LCLog.d(TAG, "post response result=" + postResult.getResultString());
        // Errors while closing are ignored, because the result has already been stored.
        try {
            inputStream.close();
            outStream.close();
        } catch (IOException e) {}
    }

}
