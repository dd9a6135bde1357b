package com.quariro.myplan.view.takephoto.permission;

import com.quariro.myplan.view.takephoto.model.InvokeParam;

/**
 * Asked before every TakePhoto call; the call goes on unless WAIT is returned.
 */
public interface InvokeListener {
    /**
     * Any result other than WAIT, DENIED included, lets the call run at once.
     */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
