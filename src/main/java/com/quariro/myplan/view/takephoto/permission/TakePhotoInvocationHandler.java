/*
 * Wraps a TakePhoto implementation in a dynamic proxy that asks the InvokeListener before each
 * interface call. bind() stores the target and returns a proxy over the interfaces the target's
 * class implements. A WAIT answer swallows the call and returns null, so the real call can only
 * happen later, by replaying the saved InvokeParam.
 */
package com.quariro.myplan.view.takephoto.permission;

import com.quariro.myplan.view.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理TakePhoto：每次调用前先交给InvokeListener检查权限，返回WAIT时暂不执行。
 */
public class TakePhotoInvocationHandler implements InvocationHandler {

    private InvokeListener listener;
    private Object delegate;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    public Object bind(Object delegate) {
        this.delegate = delegate;
        return Proxy.newProxyInstance(delegate.getClass().getClassLoader(), delegate.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Methods declared by Object, such as toString or hashCode, skip the listener and go
        // straight to the target, as does every call when no listener is set.
        if (listener != null && method.getDeclaringClass() != Object.class) {
            PermissionManager.TPermissionType type = listener.invoke(new InvokeParam(proxy, method, args));
            if (PermissionManager.TPermissionType.WAIT.equals(type)) {
                return null;
            }
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the target's own exception, just as
            // they would without the proxy.
            throw e.getCause();
        }
    }
}
