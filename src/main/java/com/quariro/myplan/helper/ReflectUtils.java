/*
 * Calls a public method by name on obj through reflection, matching the parameter types to the
 * runtime classes of args. Any lookup or call failure is printed and null is returned, so null can
 * mean a failed call as well as a void or null result.
 */
package com.quariro.myplan.helper;

import java.lang.reflect.Method;

/**
 * 反射工具类，通过反射调用指定方法
 */

public class ReflectUtils {

    public static Object invokeMethod(Object obj, String methodName, Object[] args) {
        Object ret = null;
        Class cls = obj.getClass();
        Class[] classes = null;
        if (args != null){
            classes = new Class[args.length];
        }
        if (classes != null) {
            int i = 0;
            // Matching uses runtime classes, so a method that declares a primitive or a supertype
            // parameter is not found.
            for (int count = args.length; i < count; i++) {
                classes[i] = args[i].getClass();
            }
        }
        try {
            Method method = cls.getMethod(methodName, classes);
            ret = method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
