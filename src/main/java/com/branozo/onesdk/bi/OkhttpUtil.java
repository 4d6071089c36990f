/*
 * Wraps one shared OkHttp client for asynchronous GET and JSON POST requests. init must run before
 * get or post, since both call newCall on the static client; BIManager's constructor does this. If
 * init has not run, the exception is caught and printed and the callback never runs.
 * OkHttpCallBack routes each response to onSuccess with the trimmed body for a 2xx status, and to
 * onFailure with the body as the exception message otherwise. Network errors and HTTP errors
 * therefore reach the same failure handler.
 */
package com.branozo.onesdk.bi;

import android.os.Build;
import android.util.Log;

import com.branozo.onesdk.Platform;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpUtil {

    private static final String TAG = "OkhttpUtil";
    private static OkHttpClient mOkHttpClient;

    //直接指定一个类来实现回调
    public static abstract class OkHttpCallBack implements Callback {


        /**
         * Called on an OkHttp dispatcher thread, not the main thread, with the body already read
         * and trimmed.
         */
        public abstract void onSuccess(Call call, String response);

        @Override
        public void onFailure(Call call, IOException e) {
            Log.d(TAG, "onFailure:" + call.toString() + "//" + e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Log.d(TAG, "onResponse:" + call.toString() + "\r\n//response:" + response.toString()
                    + "\r\nresponse.headers:" + response.headers()
                    + "\r\nresponse.message:" + response.message());
            // The body is read in full here and can be read only once, so subclasses get just this
            // string.
            String result = response.body().string().trim();
            Log.d(TAG, "//body::" + result);
            if (response.isSuccessful()) {
                onSuccess(call, result);
            } else {
                onFailure(call, new IOException(result));
            }
        }
    }

    /**
     * 为了确保所有post请求都使用静态成员变量mOkHttpClient，首先进行一次判空处理
     */
    public static void init() {
        // Repeat calls keep the first client. The client speaks HTTP/1.1 only, with 5 s connect,
        // read and write timeouts.
        if (mOkHttpClient == null) {
            //设置连接协议 连接超时时间 读超时时间 写超时时间
            mOkHttpClient = new OkHttpClient()
                    .newBuilder().protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * get请求，将请求封装成Request对象，然后通过mOkHttpClient.newCall(request)异步执行
     */
    public static void get(String url, OkHttpCallBack callBack) {
        // Errors while building the request, such as an invalid URL, are printed and never reach
        // callBack.
        try {
            //1 构造Request 通过request的builder来进行构造
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).build();
            //2 将request封装为call 然后异步执行
            Call call = mOkHttpClient.newCall(request);
            //3 执行Call
            call.enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * post请求
     */
    public static void post(String url, String postStr, OkHttpCallBack callBack) {
        // Also adds a Candy-Client header. Its game part holds the channel, version name and the
        // fixed text "abroad". Its device part holds the model and OS version. Its system part
        // holds the country, the MCC followed by the MNC, and the language. Any exception while
        // building, including one from the Platform calls, is printed, and then the callback is
        // never called.
        try {
            //1 调用MediaType.parse()方法构造一个MediaType对象表示交换的数据类型，再用json格式的参数创建RequestBody

            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            Log.d(TAG, "requestBody:" + postStr);
            RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(postStr));
            //实例化一个builder
            Request.Builder builder = new Request.Builder();
            //设置header
            builder.header("Content-Type:application/json", "Accept: application/json");
            Integer channel = Platform.GetChannel();
            String versionName = Platform.getVersionName();
            String osVersion = Platform.getOSVersion();
            String country = Platform.getCountry();
            String carrier = Platform.getMCC() + Platform.getMNC();
            String language = Platform.getLanguage();
            String candyClient = String.format("ver(1.0);game(chocolate#C%s#%s#%s);device(%s#%s#%s#%s);system(%s#%s#%s)",
                    channel, versionName, "abroad",
                    "Android", Build.MODEL, "stock", osVersion,
                    country, carrier, language);
            Log.d(TAG, "candy-client:" + candyClient);
            builder.header("Candy-Client", candyClient);
            //创建一个call对象，参数就是包含post请求信息的request对象
            Request request = builder.post(requestBody).url(url).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
