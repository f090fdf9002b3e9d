/*
 * Collects usage events in a local SQLite log table and periodically uploads them in one batch.
 * writeLogForPage and writeLogForActionId each store one row holding an event key, an optional
 * action id, a seconds timestamp and the logged-in user's city id. sendLog runs on the shared
 * thread pool and reads every queued row. It prefixes the rows with a device and user header,
 * Base64-encodes the whole string and posts it as a query parameter. Rows are removed from the
 * table only after the server answers HTTP 200, so a failed upload leaves them queued for the next
 * call.
 */
package com.ralsario.jingjiren.log;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsario.download.NetworkTool;
import com.ralsario.jingjiren.application.JingjirenApplication;
import com.ralsario.jingjiren.beans.LogBean;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.DBDao;
import com.ralsario.jingjiren.db.DataBaseHelper;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.utils.HttpUtils;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.NetUtils;
import com.ralsario.jingjiren.utils.ThreadPoolManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class JingjirenLog {

    /**
     * Table that queued log rows are written to and deleted from; the column constants below name
     * its columns.
     */
    public static final String LOG_TABLENAME = "JINGJIREN_LOG";


    public static final String COLUM_ACTIONID = "ACTION_ID";
    public static final String COLUM_KEY = "LOG_KEY";

    public static final String COLUM_TIME = "LOG_TIME";

    public static final String COLUM_CITYID = "CITY_ID";
    /**
     * Holds the column name "CITY_NAME" even though the constant is named for a city code.
     */
    public static final String COLUM_CITYCODE = "CITY_NAME";


    public static final String COLUM_KEY22 = "LOG_KEY22";
    public static final String COLUM_CATEID = "CATEID";


    /**
     * 发送日志接口
     * @param mContext
     */
    public static void sendLog(final Activity mContext)
    {
        // The work is queued on the pool, so sendLog returns at once and the header, query, upload
        // and delete all run off the caller's thread.
        ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the task runs, not when sendLog is called; if it is off,
                // nothing is read, sent or deleted.
                if (APPConfig.sendLog) {
                    try {
                        Map<Object, Object> paramMap = new HashMap<Object, Object>();
                        StringBuilder log_header = new StringBuilder();
                        StringBuilder log_content = new StringBuilder();

                        String mobile_version = null;
                        try {
                            mobile_version = android.os.Build.VERSION.RELEASE;
                        } catch (Exception e) {
                            mobile_version = "-1";
                        }

                        String mobile_modle = null;
                        try {
                            mobile_modle = android.os.Build.MODEL;
                        } catch (Exception e) {
                            mobile_modle = "-1";
                        }

                        // Makes a fresh 32-character upper-case hex id for every send and stores
                        // it on the application before the header reads it back; the id changes
                        // even when there turn out to be no rows to send.
                        JingjirenApplication.setUuid(UUID.randomUUID().toString().toUpperCase().replace("-", ""));



                        /**
                         * uuid
                         */
                        log_header.append(JingjirenApplication.getUuid() + "@");
                        /**
                         * imei
                         */
                        log_header.append(JingjirenApplication.APP_IMEI + "@");//imei
                        /**
                         * ip
                         */
                        log_header.append(((NetworkTool.getLocalHostIp()==null)?"null":NetworkTool.getLocalHostIp()) + "@");//ip
                        /**
                         * 用户id
                         */
                        UserBean userBean = UserDBManager.getInstance(mContext).query();
                        // A missing user is reported as id "0" rather than left empty, so the
                        // header keeps a fixed field count.
                        log_header.append((userBean == null ? "0" : userBean.getId())+ "@");
                        /**
                         * 接入渠道号
                         */
                        log_header.append("7@"//渠道号
                        );
                        /**
                         * 版本号
                         */
                        log_header.append("2.0.0@");
                        /**
                         * 接入产品号
                         */
                        log_header.append("58585858@");
                        /**
                         * 硬件型号
                         */
                        log_header.append(mobile_modle + "@");//硬件型号
                        /**
                         * 平台版本号
                         */
                        log_header.append("1.0@");
                        /**
                         * 硬件类型
                         */
                        log_header.append("Android@");
                        /**
                         * 系统型号
                         */
                        log_header.append(mobile_version + "@");
                        /**
                         * 网络类型
                         */
                        log_header.append(NetUtils.getConnectionType(mContext) + "@");
                        // Milliseconds are divided by 1000 with integer division, so 1234567 ms
                        // becomes "1234"; rows stored by writeLogForActionId use the same seconds
                        // form.
                        Date nowDate = new Date();
                        String sdate = String.valueOf(nowDate.getTime() / 1000);
                        log_header.append(sdate + "@");
                        log_header.append("0@");
                        /**
                         * 预留
                         */
                        log_header.append("0@");
                        // The display field is the only header field with no trailing '@', so the
                        // first row's leading '|' is what marks the end of the header.
                        log_header.append(MyHelp.getDisplay(mContext));

                        // Returns before any network work when the queue is empty, so an empty
                        // batch is never posted.
                        List<LogBean> list = DBDao.getInstance(mContext).queryLog();
                        if (list == null || list.size() == 0) {
                            return;
                        } else {
                            // Each row becomes "|key,time,city,," or "|key:action,time,city,,";
                            // for key K, action A, time T and city C the second form gives
                            // "|K:A,T,C,,". The appended "," adds an empty fifth field, and
                            // append("") adds nothing.
                            for (LogBean bean : list) {
                                log_content.append("|");
                                if (TextUtils.isEmpty(bean.getActionId())) {
                                    log_content.append(bean.getLogKey() + ",");
                                } else {
                                    log_content.append(bean.getLogKey()).append(":").append(bean.getActionId()).append(",");
                                }
                                log_content.append(bean.getLogTime() + ",");
                                log_content.append(bean.getCityId() + ",");
                                log_content.append(",");
                                log_content.append("");
                            }
                        }

                        String LogData = log_header.toString() + log_content.toString();
                        // Encodes the UTF-8 bytes of header plus rows; with the CRLF flag the
                        // output is line-wrapped with CRLF breaks, which the URL encoding below
                        // escapes along with the other characters.
                        String base64LogData = Base64.encodeToString(LogData.getBytes("UTF-8"), Base64.CRLF);
                        paramMap.put("data", base64LogData);

                        Log.d("data ~~~~" , base64LogData);
                        // logv is stored as the Double 1.0; the city id below comes from a second
                        // query of the user table.
                        paramMap.put("logv", 1.0);

                        UserBean loginBean = UserDBManager.getInstance(mContext).query();
                        if (loginBean != null)
                        {
                            paramMap.put("cityid",loginBean.getCityid());
                        }
                        else
                        {
                            paramMap.put("cityid",0);
                        }

                        BasicNameValuePair[] nameVaulePairs = HttpUtils.getNameValuePair(paramMap);
                        // Every parameter is URL-encoded as UTF-8 into the query string, and the
                        // POST itself carries no body.
                        String query = URLEncodedUtils.format(
                                HttpUtils.stripNulls(nameVaulePairs), "UTF-8");
                        HttpPost request = new HttpPost("http://stats.example/a.gif?" + query);
                        HttpClient httpClient = new DefaultHttpClient();

                        HttpResponse httpResponse = httpClient.execute(request);
                        final int statusCode = httpResponse.getStatusLine().getStatusCode();
                        // Any non-200 status skips the delete, so the same rows are sent again
                        // together with newer ones on the next call.
                        if (statusCode == HttpStatus.SC_OK) {
                            // Only the rows sent are deleted; a row written during the upload stays for
                            // the next send.
                            SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
                            // The cutoff is the _id of the last element of the list that was sent,
                            // so the delete matches the sent batch only if queryLog returns rows
                            // in ascending _id order.
                            db.delete(LOG_TABLENAME, "_ID <= ?", new String[]{String.valueOf(list.get(list.size() - 1).get_id())});
                            db.close();
                        }
                    } catch (Exception e) {
                        // Any failure in building, sending or deleting ends up here and is only
                        // printed, so the caller never sees it.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 页面的日志记录接口
     * @param mContext
     * @param numberkey
     */
    public static void writeLogForPage(Context mContext,String numberkey)
    {
        // Page views are stored as plain key rows with no action id.
        Log.d("writeLogForPage ~~~~" , "numberkey~~~" + numberkey);
        writeLogForActionId(mContext,numberkey,null);
    }


    /**
     * Stores one event row for later upload by sendLog; nothing is sent from here.
     */
    public static void writeLogForActionId(Context mContext,String numberkey,String actionId)
    {
        Date nowDate = new Date();
        String sdate = String.valueOf(nowDate.getTime() / 1000);

        LogBean logbean = new LogBean();
        logbean.setLogKey(numberkey);
        logbean.setLogTime(sdate);
        // Null or empty action ids are left unset, so sendLog writes such rows without the
        // ":action" suffix.
        if (!TextUtils.isEmpty(actionId))
        {
            logbean.setActionId(actionId);
        }

        // Defaults to city 0 when no user is stored; otherwise the user table is queried a second
        // time to read the city id.
        long cityid = 0;
        if (UserDBManager.getInstance(mContext).query() != null) {
            cityid = UserDBManager.getInstance(mContext).query().getCityid();
        }
        // The city id is stored as text, for example 12 becomes "12".
        logbean.setCityId("" + cityid);
        DBDao.getInstance(mContext).insertLogs(logbean);
    }

}
