/*
 * Captures one intercepted proxy call (the proxy, the reflected method and its argument array) so
 * that PermissionManager.handlePermissionsResult can replay it through Method.invoke once
 * permission is granted.
 */
package com.quariro.myplan.view.takephoto.model;

import java.lang.reflect.Method;

/**
 * 一次被拦截的TakePhoto调用，权限通过后可再次执行。
 */
public class InvokeParam {

    private Object proxy;
    private Method method;
    private Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
