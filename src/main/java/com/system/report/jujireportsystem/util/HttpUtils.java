/*
 * Sends a form-encoded HTTP POST and returns the first line of the response body. The two shorter
 * overloads delegate to the four-argument one, passing null params and -1 timeouts. Each call
 * builds its own client and shuts it down in finally, so no state is shared between calls. An
 * IOException or an empty body yields null.
 */
package com.system.report.jujireportsystem.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * 访问url的工具类
 */
public class HttpUtils {

    /**
     * 传递 URL 地址
     * @param url
     * @return doPostMethod(url, null)
     */
    public static String doPostMethod(String url) {
        return doPostMethod(url, null);
    }

    /**
     * 传递 URL 地址 和 key-value值
     * @param url
     * @param params
     * @return doPostMethod(url, params, -1, -1)
     */
    public static String doPostMethod(String url, List<NameValuePair> params) {
        return doPostMethod(url, params, -1, -1);
    }

    /**
     * 传递 URL 地址、 key-value值、连接超时、传输超时
     * @param url
     * @param params
     * @param CONNECTION_TIMEOUT
     * @param SO_TIMEOUT
     */
    public static String doPostMethod(String url, List<NameValuePair> params,
                                      int CONNECTION_TIMEOUT, int SO_TIMEOUT) {

        // test
        Log.e("debug", url);
        Log.e("debug", "params: " + (params == null ? 0 : params.size()));

        HttpClient mHttpClient = new DefaultHttpClient();
        // -1 means keep the client's default timeout, while 5000, for example, sets a five-second
        // connect timeout in milliseconds.
        if (CONNECTION_TIMEOUT != -1) {
            mHttpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
        }
        if (SO_TIMEOUT != -1) {
            mHttpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
        }
        HttpPost request = new HttpPost(url);
        try {
            // 给所有post正确地编码增加编码
            List<NameValuePair> newParams = new ArrayList<NameValuePair>();
            // Copying into a fresh list lets null params still produce an empty form body rather
            // than a missing entity.
            if (params != null)
                newParams.addAll(params);
            request.setEntity(new UrlEncodedFormEntity(newParams, HTTP.UTF_8));
            HttpResponse response = mHttpClient.execute(request);

            BufferedReader buffReader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));
            // Only the first line is read, and anything after a line break is dropped, so callers
            // depend on single-line responses.
            String responseString = buffReader.readLine();
            buffReader.close();

            if (responseString != null) {
                // test
                Log.e("debug", responseString);
                return responseString;
            }
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException must come before IOException because it is a subclass, and
            // both paths fall through to return null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing this per-call client's connections.
            mHttpClient.getConnectionManager().shutdown();
        }
        // Reached after a caught IOException or when readLine found no line.
        return null;
    }
}
