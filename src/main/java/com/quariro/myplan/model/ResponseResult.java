/*
 * Generic reply envelope holding a code, a message, a success flag and a payload of type T.
 */
package com.quariro.myplan.model;

public class ResponseResult<T> {
    public String code;

    public String msg;

    public boolean success;

    public T resultObject;
}
