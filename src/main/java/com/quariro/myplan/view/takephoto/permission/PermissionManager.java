/*
 * Decides and requests runtime permissions for intercepted TakePhoto calls in three steps. First,
 * checkPermission picks the permissions a method name needs, checks them against the Activity and,
 * if any are missing, asks for them and returns WAIT. Next, the host passes its permission
 * callback to onRequestPermissionsResult, which turns the grant array into GRANTED or DENIED.
 * Finally, handlePermissionsResult replays the saved InvokeParam or reports failure through
 * takeFail. Only REQUEST_CODE ties a callback back to a request made here.
 */
package com.quariro.myplan.view.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quariro.myplan.view.takephoto.app.TakePhoto;
import com.quariro.myplan.view.takephoto.model.InvokeParam;
import com.quariro.myplan.view.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * TakePhoto的运行时权限：拍照要相机权限，拍照和相册在Android 10以下还要存储权限。
 * Missing permissions are requested with REQUEST_CODE, and the result is read back here.
 */
public class PermissionManager {

    public enum TPermissionType {
        WAIT, GRANTED, DENIED, NOT_NEED
    }

    private static final int REQUEST_CODE = 2000;

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        List<String> needed = new ArrayList<>();
        // Storage is needed only below Android 10 (API 29), and only for names starting with
        // onPickFromCapture or onPickFromGallery. For example, onPickFromCapture on API 28 needs
        // CAMERA and WRITE_EXTERNAL_STORAGE, on API 30 only CAMERA, and any other method name
        // needs nothing.
        boolean needStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        if (method.getName().startsWith("onPickFromCapture")) {
            needed.add(Manifest.permission.CAMERA);
        } else if (!method.getName().startsWith("onPickFromGallery")) {
            needStorage = false;
        }
        if (needStorage) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (needed.isEmpty()) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        // Returns WAIT right after asking, because the user's answer arrives later through the
        // Activity's permission callback carrying REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /**
     * 其他请求码返回WAIT，表示与TakePhoto无关
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.WAIT;
        }
        // An empty result array, as Android gives when the request is interrupted, counts as
        // denied rather than granted.
        if (grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * 授权后重新执行被拦截的调用，拒绝时通知takeFail
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        if (TPermissionType.DENIED.equals(type)) {
            listener.takeFail(null, "没有相机或存储权限，无法选取图片");
        } else if (TPermissionType.GRANTED.equals(type) && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (Exception e) {
                listener.takeFail(null, "选取图片失败");
            }
        }
    }
}
