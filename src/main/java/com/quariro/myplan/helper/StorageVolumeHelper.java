/*
 * Wraps an object and reads its getPath and isRemovable methods by reflection through
 * ReflectUtils.invokeMethod. Failures give null for the path and false for removable.
 */
package com.quariro.myplan.helper;

/**
 * Storage信息查询帮助类
 */

public class StorageVolumeHelper {

    private Object volume;

    public StorageVolumeHelper(Object volume){
        this.volume = volume;
    }

    public  String getPath() {
        String ret = null;
        try {
            ret = (String)ReflectUtils.invokeMethod(volume, "getPath", null);
        } catch (Exception e) {
            // keep the default value
        }
        return ret;
    }

    public boolean isRemovable() {
        boolean ret = false;
        try {
            // A null result from a failed call throws when unboxed; that exception is caught here,
            // so false is kept.
            ret = (Boolean) ReflectUtils.invokeMethod(volume, "isRemovable", null);
        } catch (Exception e) {
            // keep the default value
        }
        return ret;
    }
}
