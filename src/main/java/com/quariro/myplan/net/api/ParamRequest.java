/*
 * Sends requests to the server in two shapes and parses each reply into a ResponseResult. request
 * routes POST to sendJson, which posts the fastjson-serialized object as the body. Every other
 * method goes to sendForm, which sends the object's toString() as the query string. Both go
 * through GetApiClient and resolve the path against the Produce environment's base URL. A failure
 * is printed and returned as a null result.
 */
package com.quariro.myplan.net.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.utils.JsonUtils;
import com.quariro.myplan.utils.LogUtils;

import java.lang.reflect.Type;

public final class ParamRequest {
    private final static String TAG = ParamRequest.class.getSimpleName();
    
    public enum RequestMethod {
        POST(""), GET("");
        
        private String value;
        
        private RequestMethod(String value) {
            this.value = value;
        }
    }
    
    
    /**
     * Only POST goes to sendJson; GET, or a null method, falls through to sendForm.
     */
    public static <K, T> ResponseResult<T> request(Context context, RequestMethod method, String url,
            K requestClass, Type type) {
        if (method == RequestMethod.POST) {
            return sendJson(context, url, requestClass, type);
        } else {
            return sendForm(context, url, requestClass, type);
        }
    }
    
    public static <K, T> ResponseResult<T> get(Context context, String url, K requestClass, Type type) {
        return request(context, RequestMethod.GET, url, requestClass, type);
    }
    
    /**
     * Concatenates without adding a slash, in the same way as JsonRequest.buildUrl.
     */
    private static String buildUrl(String url) {
        return ServerEnvironment.Produce.baseUrl + url;
    }
    
    /**
     * 发送带查询字符串的请求
     */
    private static <K, T> ResponseResult<T> sendForm(Context context, String url, K requestClass, Type type) {
        ResponseResult<T> result = null;
        try {
            // With a null requestClass this line throws, and the catch below turns that into a
            // null result.
            LogUtils.debug(TAG, "requestClass.toString()===" + requestClass.toString());
            String res;
            RequestData state = new RequestData();
            state.context = context;
            state.url = buildUrl(url);
            // The request object's toString() must already yield the finished query text, since
            // nothing here formats or escapes it.
            state.query = requestClass.toString();
            state.multipart = false;
            state.files = null;
            res = GetApiClient.get(state);
            result = (ResponseResult<T>) JsonUtils.fromJson(res, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 发送json类型的请求
     */
    private static <K, T> ResponseResult<T> sendJson(Context context, String url, K requestClass, Type type) {
        ResponseResult<T> result = null;
        try {
            String res;
            
            RequestData state = new RequestData();
            state.context = context;
            state.url = buildUrl(url);
            state.body = JSON.toJSONString(requestClass);
            state.multipart = false;
            state.files = null;
            // The JSON post also goes through GetApiClient, whereas JsonRequest posts through
            // ApiClient.
            res = GetApiClient.post(state);
            
            result = (ResponseResult<T>) JsonUtils.fromJson(res, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
