/*
 * Stand-in for the Tencent QQ SDK, which no registry here serves: the callback of Tencent.login
 * and UserInfo.getUserInfo.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
