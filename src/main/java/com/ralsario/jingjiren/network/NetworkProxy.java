/*
 * Sends GET or POST requests through one shared request queue and turns each reply into a
 * CommonBean for an OnSuccessListener. The getProxy and postProxy variants flatten their
 * parameters to strings and pass them to Proxy, which builds a JsonRequest with Commonparser, adds
 * device and signature headers in getCommonHead and queues it. Commonparser reads code and codeMsg
 * from the reply, then getbean decodes the data part with Gson into the class of the caller's
 * sample object. Failures reach the listener as onSuccess(null). The static queue comes from init
 * or, without it, from the context of the latest Proxy call.
 */
package com.ralsario.jingjiren.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralsario.jingjiren.application.JingjirenApplication;
import com.ralsario.jingjiren.utils.Md5Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.commoncode.network.DefaultRetryPolicy;
import com.dortefen.commoncode.network.RequestQueue;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.toolbox.IAbsJsonParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 网络请求代理
 */
public class NetworkProxy {
    private String tag = "";
    /**
     * Shared by every request; set by init or created lazily in getRequestQueue.
     */
    private static RequestQueue mRequestQueue;
    private static NetworkProxy instance;

    private NetworkProxy() {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static NetworkProxy getInstance() {
        if (instance == null) {
            instance = new NetworkProxy();
        }
        return instance;
    }

    /**
     * 初始化requestqueue
     *
     * @param context
     */
    public static void init(Context context) {
        // If this is never called, the queue is created on the first request from the context
        // passed to that request.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * get 请求网络
     *
     * @param context  上下文对象
     * @param params   参数
     * @param url      请求地址
     * @param mObject  bean
     * @param listener 监听器
     */
    public void getProxy(Context context, HashMap<String, String> params, String url, Object mObject, OnSuccessListener listener) {
        Proxy(context, params, url, mObject, "get", listener);
    }

    /**
     * Null values are dropped, and nested maps become JSON object text holding their non-null
     * entries as strings; for example {page=2, filter={city=x, area=null}} becomes page="2" and
     * filter="{"city":"x"}".
     */
    public void getProxy(Context context, String url, HashMap<Object, Object> params, Object mObject, OnSuccessListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                if (entry.getValue() instanceof Map) {
                    Map<Object, Object> map = (Map<Object, Object>) entry.getValue();
                    Map<String, String> valueMap = new HashMap<String, String>();
                    for (Map.Entry<Object, Object> entry1 : map.entrySet()) {
                        if (entry1.getValue() != null) {
                            valueMap.put(entry1.getKey().toString(), entry1.getValue().toString());
                        }
                    }
                    JSONObject jsonObject = new JSONObject(valueMap);
                    param.put(entry.getKey().toString(), jsonObject.toString());
                } else {
                    param.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        Proxy(context, param, url, mObject, "get", listener);
    }

    /**
     * postProxy 请求网络
     *
     * @param context  上下文对象
     * @param params   参数
     * @param url      请求地址
     * @param mObject  bean
     * @param listener 监听器
     */
    public void postProxy(Context context, HashMap<String, String> params, String url, Object mObject, OnSuccessListener listener) {
        Proxy(context, params, url, mObject, "post", listener);
    }

    /**
     * Unlike the GET variant, nulls are not skipped: a null value throws NullPointerException
     * here, before Proxy and its catch are reached, and a nested map is sent as its toString.
     */
    public void postProxy(Context context, String url, HashMap<Object, Object> params, Object mObject, OnSuccessListener listener) {
        HashMap<String, String> param = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            param.put(entry.getKey().toString(), entry.getValue().toString());
        }
        Proxy(context, param, url, mObject, "post", listener);
    }

    /**
     * volley 请求网络
     *
     * @param context  上下文对象
     * @param params   参数
     * @param url      请求地址
     * @param mObject  bean
     * @param type     请求类型  get post
     * @param listener 监听器
     */
    public void Proxy(Context context, HashMap<String, String> params, String url, final Object mObject, String type, final OnSuccessListener listener) {
        // Kept only so getRequestQueue can build the queue when init was not called; removeContext
        // clears it.
        this.mContext = context;
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            int method = 1; // POST
            // Any type other than exactly "get" is sent as POST, so "GET" in upper case becomes a
            // POST; a null type throws and ends in the catch below.
            if (type.equals("get")) {
                method = 0; // GET
            }
            JsonRequest<CommonBean> request = new JsonRequest<CommonBean>(method, url,
                    params, new Commonparser(), (new Response.Listener<CommonBean>() {
                @Override
                public void onResponse(CommonBean commonBean) {
                    // Commonparser returns null for an empty body, and in that case the listener
                    // is never called.
                    if (commonBean != null) {
                        commonBean = getbean(commonBean, mObject);
                        if (listener != null) {
                            listener.onSuccess(commonBean);
                        }
                    }
                }
            }), (new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (listener != null) {
                        try {
                            // Every error the queue reports reaches the caller as a null bean, so
                            // listeners must check for null; a throw from the listener here is
                            // swallowed.
                            listener.onSuccess(null);
                        } catch (Exception e) {
                        }
                    }

                }
            }
            ));
            // The signature header is computed from params after a null map was replaced by an
            // empty one, so it covers exactly what is sent.
            request = getCommonHead(request, params);
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1f));
            getRequestQueue().add(request);
        } catch (Exception e1) {
            // Failures while building or queuing the request are reported at once, on the caller's
            // thread, as a null bean.
            if (listener != null) {
                listener.onSuccess(null);
            }
        }
    }

    /**
     * 设置request请求头
     *
     * @param request
     * @return
     */
    private JsonRequest<CommonBean> getCommonHead(JsonRequest<CommonBean> request, HashMap<String, String> param) {
        request.addHeader("Accept-Encoding", "gzip,deflate");
        String mobile_version = "-1";
        try {
            mobile_version = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        try {
            String mobile_modle = Build.MODEL;
        } catch (Exception e) {
        }
        request.addHeader("imei", JingjirenApplication.APP_IMEI);
        request.addHeader("version", mobile_version);
        request.addHeader("i", "1");
        // Signature of the request parameters made by Md5Util with a fixed salt; it must come from
        // the same map that is sent.
        request.addHeader("c", Md5Util.encryptMapURL(param, "YOUR_SIGN_SALT"));
        request.addHeader("from", "bm");
        return request;
    }

    private Context mContext;

    /**
     * 将数据变成一个对象
     *
     * @param resultBean
     * @return
     */
    private CommonBean getbean(CommonBean resultBean, Object mObject) {
        // Re-parses the raw body and stores the decoded object in bean. With body
        // {"code":0,"data":{"n":1}} and a sample of class Foo, Gson builds a new Foo from {"n":1}.
        // A String sample yields the data text, a BaseJsonarrayBean sample is built from the whole
        // body, and a non-zero code sets bean to null. The sample only supplies the class and is
        // never filled in.
        if (mObject == null) {
            resultBean.setBean(null);
        }
        if (!TextUtils.isEmpty(resultBean.getsHttpResult())) {
            try {
                JSONObject temp = new JSONObject(resultBean.getsHttpResult());
                if (resultBean.getCode() == 0 && !TextUtils.isEmpty(temp.getString("data"))) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                    if (mObject instanceof String) {
                        mObject = temp.getString("data");
                    } else if (mObject instanceof BaseJsonarrayBean) {
                        mObject = gson.fromJson(resultBean.getsHttpResult(), mObject.getClass());
                    } else if (mObject != null) {
                        mObject = gson.fromJson(temp.getString("data"), mObject.getClass());
                    }
                    resultBean.setBean(mObject);
                } else {
                    resultBean.setBean(null);
                }
            } catch (Exception e) {
                // A body with no data key throws from getString and lands here; bean then keeps
                // its earlier value, which is null for a fresh bean.
                e.printStackTrace();
            }
        }
        return resultBean;
    }

    /**
     * 返回解析后的实体
     */
    class Commonparser implements IAbsJsonParser<CommonBean> {
        /**
         * Works on the raw reply text and returns null for an empty body; it does not decode data,
         * which getbean does once the listener's target is known.
         */
        @Override
        public CommonBean parse(String returnstr) throws JSONException {
            CommonBean resultBean = null;
            try {
                if (!TextUtils.isEmpty(returnstr)) {
                    resultBean = new CommonBean();
                    resultBean.setsHttpResult(returnstr);
                    JSONTokener jsonParser = new JSONTokener(returnstr);
                    // The cast throws when the top level is not an object, and getInt when it has no
                    // code; such a body is no reply, so the request fails and the listener gets null.
                    JSONObject temp = (JSONObject) jsonParser.nextValue();
                    int code = temp.getInt("code");
                    resultBean.setCode(code);
                    // codeMsg becomes null when the reply has no codeMsg key.
                    resultBean.setCodeMsg(temp.optString("codeMsg", null));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown after logging, so the request fails rather than yielding a bean without
                // a valid code.
                throw e;
            }
            return resultBean;
        }
    }

    /**
     * get requestqueue
     *
     * @return
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * Only drops the stored context; a queue already built stays in use for later requests.
     */
    public void removeContext() {
        mContext = null;
    }

}
