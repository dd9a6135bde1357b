/*
 * Sends a request to the server and parses the reply into a ResponseResult of the caller's Type.
 * request picks the branch: POST serializes the request object with fastjson into the body and
 * sends it through ApiClient.post, while GET sends only the built URL through ApiClient.get. Both
 * paths prefix the path with the Produce environment's base URL and parse the reply with
 * JsonUtils.
 */
package com.quariro.myplan.net.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.utils.JsonUtils;

import java.lang.reflect.Type;

public final class JsonRequest {
    private final static String TAG = JsonRequest.class.getSimpleName();
    
    public enum HttpMethod {
        POST(""), GET("");
        
        private String value;
        
        private HttpMethod(String value) {
            this.value = value;
        }
    }
    
    /**
     * Any method other than POST, including null, takes the GET branch.
     */
    public static <K, T> ResponseResult<T> request(Context context, HttpMethod method, String url,
            K requestClass, Type type) {
        if (method == HttpMethod.POST) {
            return sendPost(context, url, requestClass, type);
        } else {
            return sendGet(context, url, type);
        }
    }
    
    public static <K, T> ResponseResult<T> post(Context context, String url, K requestClass, Type type) {
        return request(context, HttpMethod.POST, url, requestClass, type);
    }
    
    public static <K, T> ResponseResult<T> get(Context context, String url, K requestClass, Type type) {
        return request(context, HttpMethod.GET, url, requestClass, type);
    }
    
    /**
     * requestClass is not forwarded here, so a GET carries no body or query. Any exception from
     * the call or from parsing is printed and swallowed, leaving result null, so callers must
     * treat null as failure.
     */
    private static <K, T> ResponseResult<T> sendGet(Context context, String url, Type type) {
        ResponseResult<T> result = null;
        try {
            RequestData state = new RequestData();
            state.context = context;
            state.url = buildUrl(url);
            state.multipart = false;
            state.files = null;
            
            String res = ApiClient.get(state);
            result = (ResponseResult<T>) JsonUtils.fromJson(res, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    private static <K, T> ResponseResult<T> sendPost(Context context, final String url, K requestClass,
            Type type) {
        ResponseResult<T> result = null;
        try {
            String res;
            
            RequestData state = new RequestData();
            state.context = context;
            state.url = buildUrl(url);
            // The whole request object becomes the JSON body, and a null object serializes to the
            // JSON literal null.
            state.body = JSON.toJSONString(requestClass);
            state.multipart = false;
            state.files = null;
            res = ApiClient.post(state);
            
            result = (ResponseResult<T>) JsonUtils.fromJson(res, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Plain concatenation with no separator, so the path must bring its own leading slash: base B
     * and path /plan/list give B/plan/list.
     */
    private static String buildUrl(String url) {
        return ServerEnvironment.Produce.baseUrl + url;
    }
    
}
