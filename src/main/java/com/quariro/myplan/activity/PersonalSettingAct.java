/*
 * Shows and edits the signed-in user's profile and display settings as a list of rows, and sends
 * each change to the server. onCreate binds the rows, fills them with placeholders, then
 * overwrites them from the shared MpApplication.userInfo through refreshUserInfo. A row click
 * opens a picker or editor with a RequestCode as the request code. onActivityResult writes the
 * returned value into the row, buildUserInfo copies the row texts into the shared profile, and
 * uploadUserInfo sends it. A successful reply replaces the shared profile and refreshes the rows.
 * The avatar path runs through TakePhoto and the permission callbacks, uploads the image, then
 * joins the same buildUserInfo and uploadUserInfo chain.
 */
package com.quariro.myplan.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.UpdateUserCenterTask;
import com.quariro.myplan.dialog.TimeDialogAct;
import com.quariro.myplan.helper.AvatarUploader;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.helper.PhotoPickHelper;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.model.UserSetting;
import com.quariro.myplan.utils.PermissionHelper;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.utils.ToastUtils;
import com.quariro.myplan.view.MPItemSmall;
import com.quariro.myplan.view.takephoto.app.TakePhoto;
import com.quariro.myplan.view.takephoto.app.TakePhotoImpl;
import com.quariro.myplan.view.takephoto.model.InvokeParam;
import com.quariro.myplan.view.takephoto.model.TContextWrap;
import com.quariro.myplan.view.takephoto.model.TImage;
import com.quariro.myplan.view.takephoto.model.TResult;
import com.quariro.myplan.view.takephoto.permission.InvokeListener;
import com.quariro.myplan.view.takephoto.permission.PermissionManager;
import com.quariro.myplan.view.takephoto.permission.TakePhotoInvocationHandler;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;

/**
 * Receives photo results through TakeResultListener and permission checks for TakePhoto calls
 * through InvokeListener.
 */
public class PersonalSettingAct extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = PersonalSettingAct.class.getSimpleName();
    /**
     * Holds the TakePhoto call that invoke() saw waiting on a permission, so
     * onRequestPermissionsResult can hand it back to PermissionManager.
     */
    InvokeParam invokeParam;
    @BindView(R.id.mpitem_account)
    MPItemSmall mpitem_account;

    @BindView(R.id.mpitem_icon)
    MPItemSmall mpitem_icon;

    @BindView(R.id.mpitem_nickName)
    MPItemSmall mpitem_nickName;//昵称

    @BindView(R.id.mpitem_gender)
    MPItemSmall mpitem_gender;//性别

    @BindView(R.id.mpitem_birthday)
    MPItemSmall mpitem_birthday;//生日

    @BindView(R.id.mpitem_dayMonth)
    MPItemSmall mpitem_dayMonth;//日月样式

    @BindView(R.id.mpitem_countDown)
    MPItemSmall mpitem_countDown;//倒计时样式
    @BindView(R.id.mpitem_changePSW)
    MPItemSmall mpitem_changePSW;

    @BindView(R.id.mpitem_life)
    MPItemSmall mpitem_life;//岁数

    @BindView(R.id.mpitem_sign)
    MPItemSmall mpitem_sign;//个性签名
    private Activity activity;
    private LinearLayout leftIconLayout;
    private TextView leftIconText, titleText;

    /**
     * Request codes for the screens started from onClick, matched again in onActivityResult; each
     * constant must keep a distinct code or two branches would fire for one result.
     */
    public enum RequestCode {
        countdown(1), birthday(2), gender(3), daymonth(4), sign(5), liftspan(6), nickname(8),planId(9);
        /**
         * The initializer is always overwritten by the constructor, so each constant's code is the
         * number given in its declaration.
         */
        private int code = 1;

        RequestCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * Builds the option labels that SelectTypeAct shows for a selection row; any code other than
     * daymonth, countdown or gender gets an empty list. onClick passes this list together with an
     * enum ordinal as panelIndex, so the order here goes with the order of the matching
     * StringUtils enum.
     */
    private ArrayList<String> getOptions(RequestCode code) {
        ArrayList<String> strings = new ArrayList<>();
        if (RequestCode.daymonth == code) {
            strings.add("显示剩余天数");
            strings.add("显示剩余月数");
        }
        if (RequestCode.countdown == code) {
            strings.add("只显示秒倒计时");
            strings.add("只显示分倒计时");
            strings.add("只显示时倒计时");
            strings.add("全部显示");
        }
        if (RequestCode.gender == code) {
            strings.add("男");
            strings.add("女");
        }
        return strings;
    }

    /**
     * Sends the profile through UpdateUserCenterTask. A null info, which buildUserInfo returns
     * when it fails, stops here with a toast and no request.
     */
    private void uploadUserInfo(DateUserInfo info, final boolean showLoading) {
        if (info == null) {
            TastyToast.makeText(activity, "更新失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            return;
        }
        new UpdateUserCenterTask(activity, info, new RequestListener<ResponseResult<DateUserInfo>>() {
            @Override
            public void onProgress(String... progress) {
            }

            @Override
            public void onStart() {
                // The avatar path passes false because takeSuccess has already opened the loading
                // dialog before the image upload.
                if (showLoading) {
                    showLoadingDialog(null, true, false);
                }
            }

            @Override
            public void onResult(ResponseResult<DateUserInfo> responseResult) {
                // Closed on every reply, which also ends the dialog opened by takeSuccess.
                closeLoadingDialog();
                String message = "更新失败，请稍后再试";
                // Success needs a reply, a returned profile and the success flag together; only
                // then is the shared profile replaced and the rows redrawn from it.
                if (responseResult != null && responseResult.resultObject != null && responseResult.success) {
                    MpApplication.userInfo = responseResult.resultObject;
                    refreshUserInfo();
                } else {
                    // The server message is shown only when a profile came back. A null reply or a
                    // null profile keeps the default text.
                    if (responseResult != null && responseResult.resultObject != null) {
                        message = responseResult.msg;
                    }
                    TastyToast.makeText(activity, message, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }

        }).execute();
    }

    /**
     * Hides the title text and shows the back area, whose click finishes the activity in onClick.
     */
    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("个人设置");
        leftIconText.setText("我的");
        titleText.setVisibility(View.INVISIBLE);
        leftIconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The right-side texts set here are the exact placeholders that buildUserInfo and onClick
     * compare against, so changing one here means changing those checks too. The day/month and
     * countdown rows start on their first option instead of a placeholder, so buildUserInfo always
     * writes both styles.
     */
    private void initSettingItems() {
        mpitem_account.setLeftTv("账号");
        mpitem_account.setRightImgVisible(true);

        mpitem_icon.setLeftTv("头像");
        mpitem_icon.setPcRightImg(R.drawable.default_headicon);

        mpitem_nickName.setLeftTv("昵称");
        mpitem_nickName.setRightTv("点击设置昵称");
        mpitem_nickName.setRightTextVisible(true);

        mpitem_gender.setLeftTv("性别");
        mpitem_gender.setRightTv("点击设置性别");
        mpitem_gender.setRightTextVisible(true);

        mpitem_birthday.setLeftTv("生日");
        mpitem_birthday.setRightTv("点击设置生日");
        mpitem_birthday.setRightTextVisible(true);

        mpitem_life.setLeftTv("岁数");
        mpitem_life.setRightTv("点击设置岁数");
        mpitem_life.setRightTextVisible(true);

        mpitem_sign.setLeftTv("签名");
        mpitem_sign.setRightTv("点击设置个性签名");
        mpitem_sign.setRightTextVisible(true);

        mpitem_dayMonth.setLeftTv("日月样式");
        mpitem_dayMonth.setRightTv("显示剩余天数");
        mpitem_dayMonth.setRightTextVisible(true);

        mpitem_countDown.setLeftTv("倒计时样式");
        mpitem_countDown.setRightTv("只显示秒倒计时");
        mpitem_countDown.setRightTextVisible(true);
        mpitem_changePSW.setLeftTv("修改密码");
        mpitem_changePSW.setRightTextVisible(false);
    }

    /**
     * Option one opens the camera and option two the gallery. When the permission is denied it is
     * only requested here, and the pick itself then waits for onRequestPermissionsResult.
     */
    private void showAvatarPicker() {
        // Uses the shared lazily created TakePhoto, so its result comes back through takeSuccess,
        // takeFail or takeCancel.
        final PhotoPickHelper photoPickHelper = new PhotoPickHelper(activity, getTakePhoto(), 0, 0);
        final PermissionHelper permissionHelper = new PermissionHelper(activity);
        DialogHelper.getInstance().showPhotoPickDialog(activity, R.style.upwardDialog, new DialogHelper.ButtonClickListener() {
            @Override
            public void onFirstAction(View view, Dialog dialog) {
                if (permissionHelper.isPermissionDenied(Manifest.permission.CAMERA)) {
                    permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA});
                } else {
                    photoPickHelper.openCamera();
                }
            }

            @Override
            public void onSecondAction(View view, Dialog dialog) {
                if (permissionHelper.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    photoPickHelper.openGallery();
                }
            }
        });
    }

    /**
     * Writes the on-screen values straight into the shared MpApplication.userInfo and returns
     * that same object, so the global copy changes before the server answers. Rows still showing
     * their "点击设置…" placeholder are skipped, so an unset field keeps its stored value. An empty or
     * null avatar leaves the current avatar as it is. Null when the profile cannot be built.
     */
    public DateUserInfo buildUserInfo(String avatar) {
        DateUserInfo info = MpApplication.userInfo;
        // Any exception in these steps, including the NullPointerException from a null shared
        // profile or user, is caught below and turned into a null result.
        try {
            if (!TextUtils.isEmpty(avatar)) {
                info.user.avatar = avatar;
            }
            if (!"点击设置昵称".equals(mpitem_nickName.getRightTvStr())) {
                info.user.nickName = mpitem_nickName.getRightTvStr();
            }
            if (!"点击设置性别".equals(mpitem_gender.getRightTvStr())) {
                // The row shows a label, and fromLabel turns it back into the enum name that
                // refreshUserInfo turns into a label with labelForName.
                info.user.gender = StringUtils.Gender.fromLabel(mpitem_gender.getRightTvStr()).toString();
            }
            if (!"点击设置生日".equals(mpitem_birthday.getRightTvStr())) {
                info.user.birthday = mpitem_birthday.getRightTvStr();
            }
            if (!"点击设置岁数".equals(mpitem_life.getRightTvStr())) {
                info.user.lifespan = mpitem_life.getRightTvStr();
            }
            if (!"点击设置个性签名".equals(mpitem_sign.getRightTvStr())) {
                info.user.signature = mpitem_sign.getRightTvStr();
            }
            if (info.userSetting == null) {
                info.userSetting = new UserSetting();
            }
            // Both styles are written on every call, because these rows never hold a placeholder.
            info.userSetting.countDownStyle = StringUtils.CountdownFormat.fromLabel(mpitem_countDown.getRightTvStr()).toString();
            info.userSetting.restDayMonthStyle = StringUtils.RemainingDisplayMode.fromLabel(mpitem_dayMonth.getRightTvStr()).toString();
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Does nothing without a token or without a shared profile and user, so the rows keep whatever
     * they show.
     */
    public void refreshUserInfo() {

        if (PlanUtils.isTokenEmpty()) {
            return;
        }
        if (MpApplication.userInfo == null || MpApplication.userInfo.user == null) {
            return;
        }
        UserInfo userInfo = MpApplication.userInfo.user;
        // Set even when the avatar is empty, unlike the text rows below.
        mpitem_icon.setPcRightImg(userInfo.avatar);
        // Each text row changes only for a non-empty stored value; otherwise its placeholder
        // stays, and buildUserInfo later skips that row.
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            mpitem_nickName.setRightTv(userInfo.nickName);
        }
        if (!TextUtils.isEmpty(userInfo.gender)) {
            mpitem_gender.setRightTv(StringUtils.Gender.labelForName(userInfo.gender));

        }
        if (!TextUtils.isEmpty(userInfo.birthday)) {
            mpitem_birthday.setRightTv(userInfo.birthday);

        }
        if (!TextUtils.isEmpty(userInfo.lifespan)) {
            mpitem_life.setRightTv(userInfo.lifespan);

        }
        if (!TextUtils.isEmpty(userInfo.signature)) {
            mpitem_sign.setRightTv(userInfo.signature);

        }
        // the password item is only shown for phone accounts
        if (!TextUtils.isEmpty(userInfo.phone)) {
            mpitem_changePSW.setVisibility(View.VISIBLE);
        }
        // Stored style names are shown as labels. For example, a stored countdown style becomes
        // the label that getOptions lists and that fromLabel maps back in buildUserInfo.
        UserSetting userSetting = MpApplication.userInfo.userSetting;
        if (userSetting != null) {
            if (!TextUtils.isEmpty(userSetting.countDownStyle)) {
                mpitem_countDown.setRightTv(StringUtils.CountdownFormat.labelForName(userSetting.countDownStyle));
            }
            if (!TextUtils.isEmpty(userSetting.restDayMonthStyle)) {
                mpitem_dayMonth.setRightTv(StringUtils.RemainingDisplayMode.labelForName(userSetting.restDayMonthStyle));
            }
        }
    }

    private TakePhoto takePhoto;

    /**
     * Created once and wrapped by TakePhotoInvocationHandler, so each call made through the
     * returned object is first checked by invoke() below.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission the called TakePhoto method needs. On WAIT the call is kept in
        // invokeParam until the permission answer arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before the branches below so that camera and gallery results reach TakePhoto and
        // its takeSuccess or takeFail callbacks.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Each branch reads its own extra key: "dateTime" from the date
        // screen, "typeName" from SelectTypeAct and "txt" from ModifyInfoAct.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.birthday.getCode()) {
                // 日期时间选择
                String dateTime = data.getStringExtra("dateTime");
                mpitem_birthday.setRightTv(dateTime);
                // An empty avatar argument keeps the stored avatar while every row, including the
                // new value, is copied into the shared profile.
                DateUserInfo userInfo = buildUserInfo("");
                uploadUserInfo(userInfo, true);

            }
            if (requestCode == RequestCode.gender.getCode()) {
                String typeName = data.getStringExtra("typeName");
                mpitem_gender.setRightTv(typeName);
                DateUserInfo userInfo = buildUserInfo("");
                // The loading dialog is shown here, unlike the avatar path.
                uploadUserInfo(userInfo, true);

            }
            if (requestCode == RequestCode.countdown.getCode()) {
                String typeName = data.getStringExtra("typeName");
                mpitem_countDown.setRightTv(typeName);
                DateUserInfo userInfo = buildUserInfo("");
                uploadUserInfo(userInfo, true);

            }
            if (requestCode == RequestCode.daymonth.getCode()) {
                String typeName = data.getStringExtra("typeName");
                mpitem_dayMonth.setRightTv(typeName);
                DateUserInfo userInfo = buildUserInfo("");
                uploadUserInfo(userInfo, true);

            }
            if (requestCode == RequestCode.nickname.getCode()) {
                String txt = data.getStringExtra("txt");
                mpitem_nickName.setRightTv(txt);
                DateUserInfo userInfo = buildUserInfo("");
                uploadUserInfo(userInfo, true);

            }
            if (requestCode == RequestCode.sign.getCode()) {
                String txt = data.getStringExtra("txt");
                mpitem_sign.setRightTv(txt);
                DateUserInfo userInfo = buildUserInfo("");
                uploadUserInfo(userInfo, true);

            }
            if (requestCode == RequestCode.liftspan.getCode()) {
                String txt = data.getStringExtra("txt");
                mpitem_life.setRightTv(txt);
                DateUserInfo userInfo = buildUserInfo("");
                uploadUserInfo(userInfo, true);

            }

        }
    }

    @OnClick({R.id.ll_leftIcon, R.id.mpitem_icon, R.id.mpitem_nickName, R.id.mpitem_gender, R.id.mpitem_birthday, R.id.mpitem_dayMonth, R.id.mpitem_countDown, R.id.mpitem_life, R.id.mpitem_sign, R.id.mpitem_changePSW, R.id.mpitem_account})
    public void onClick(View v) {
        Intent intent;
        int panelIndex;
        // Each editor is started for a result with a RequestCode, and onActivityResult handles the
        // value it returns.
        switch (v.getId()) {
            case R.id.mpitem_account:
                startActivity(new Intent(activity, BindingAccountAct.class));
                break;
            case R.id.ll_leftIcon:
                // 关闭当前Activity
                finish();
                break;
            case R.id.mpitem_icon:
                // 显示头像选择dialog
                showAvatarPicker();
                break;
            case R.id.mpitem_nickName:
                // 跳转到昵称编辑Activity
                intent = new Intent(activity, ModifyInfoAct.class);
                intent.putExtra("type", "nickname");
                startActivityForResult(intent, RequestCode.nickname.getCode());
                break;
            case R.id.mpitem_gender:
                // 跳转到性别选择Activity
                String gender = mpitem_gender.getRightTvStr();
                // A row still showing its placeholder opens the picker at position 0; otherwise
                // the ordinal of the current label is the starting position.
                panelIndex = 0;
                if (!"点击设置性别".equals(gender)) {
                    StringUtils.Gender genderType = StringUtils.Gender.fromLabel(gender);
                    panelIndex = genderType.ordinal();
                }
                intent = SelectTypeAct.createIntent(activity, getOptions(RequestCode.gender), "", panelIndex, SelectTypeAct.SelectStyle.GenderStyle);
                startActivityForResult(intent, RequestCode.gender.getCode());
                break;
            // The picker starts from the stored birthday when there is one, or from 1950-01-01
            // otherwise.
            case R.id.mpitem_birthday:
                // 跳转到生日选择Activity
                String bir = "1950-01-01";
                // Checks the shared info and its user field for null before reading the
                // birthday.
                if (MpApplication.userInfo != null && MpApplication.userInfo.user != null && !TextUtils.isEmpty(MpApplication.userInfo.user.birthday)) {
                    bir = MpApplication.userInfo.user.birthday;
                }
                intent = TimeDialogAct.createIntent(activity, false, bir, true);
                startActivityForResult(intent, RequestCode.birthday.getCode());
                break;
            case R.id.mpitem_dayMonth:
                // 跳转到日月样式选择Activity
                String type = mpitem_dayMonth.getRightTvStr();
                // This row always holds one of the option labels from initSettingItems or
                // refreshUserInfo, so no placeholder check is needed before fromLabel.
                StringUtils.RemainingDisplayMode monthType = StringUtils.RemainingDisplayMode.fromLabel(type);
                panelIndex = monthType.ordinal();
                intent = SelectTypeAct.createIntent(activity, getOptions(RequestCode.daymonth), "", panelIndex, SelectTypeAct.SelectStyle.RestDayMonthStyle);
                startActivityForResult(intent, RequestCode.daymonth.getCode());
                break;
            case R.id.mpitem_countDown:
                // 跳转到倒计时样式选择Activity
                String ctype = mpitem_countDown.getRightTvStr();
                // Like the day/month row, this row always shows an option label, so its ordinal is
                // used directly as the starting position.
                StringUtils.CountdownFormat countdownType = StringUtils.CountdownFormat.fromLabel(ctype);
                panelIndex = countdownType.ordinal();
                intent = SelectTypeAct.createIntent(activity, getOptions(RequestCode.countdown), "", panelIndex, SelectTypeAct.SelectStyle.CountDownStyle);
                startActivityForResult(intent, RequestCode.countdown.getCode());
                break;
            case R.id.mpitem_life:
                intent = new Intent(activity, ModifyInfoAct.class);
                intent.putExtra("type", "lifespan");
                startActivityForResult(intent, RequestCode.liftspan.getCode());
                break;
            case R.id.mpitem_sign:
                intent = new Intent(activity, ModifyInfoAct.class);
                intent.putExtra("type", "sign");
                startActivityForResult(intent, RequestCode.sign.getCode());
                break;
            case R.id.mpitem_changePSW:
                FindPswAct.start(activity, 1);
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: activity must be set and ButterKnife must bind the rows before
        // initSettingItems uses them, and refreshUserInfo runs last so stored values replace the
        // placeholders.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_setting_act);
        activity = this;
        ButterKnife.bind(this);
        initTitleBar();
        initSettingItems();
        refreshUserInfo();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Lets PermissionManager resume or drop the TakePhoto call saved in invokeParam by
        // invoke().
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(PersonalSettingAct.this, type, invokeParam, PersonalSettingAct.this);

        // Built over the same TakePhoto instance as showAvatarPicker, so a pick opened here
        // reports back through the same callbacks.
        PhotoPickHelper pickHelper = new PhotoPickHelper(activity, getTakePhoto(), 0, 0);
        // Only request code 0 reaches the camera or gallery fallback. Only the first permission
        // and result are checked.
        if (requestCode == 0) {
            // Camera and storage are checked separately, matching the two actions of
            // showAvatarPicker; a refusal shows a toast and nothing is opened.
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickHelper.openCamera();
                } else {
                    ToastUtils.show(activity, "您拒绝了此权限，无法使用相机");
                }
            }
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickHelper.openGallery();
                } else {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.please_open_gallery));
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Uploads the compressed image first. The returned remote URL then goes into the profile
     * through buildUserInfo before the profile upload.
     */
    @Override
    public void takeSuccess(TResult result) {
        final TImage image = result.getImage();
        // This dialog stays open through both uploads and is closed either by onFailure or by
        // uploadUserInfo's onResult.
        showLoadingDialog(null, true, false);
        new AvatarUploader(activity, AvatarUploader.UploadType.avatar, image.getCompressPath(), new AvatarUploader.UploadCallback() {
            @Override
            public void onSuccess(String remoteUrl) {
                DateUserInfo userInfo = buildUserInfo(remoteUrl);
                // Passes false so uploadUserInfo does not open a second loading dialog on top of
                // this one.
                uploadUserInfo(userInfo, false);
            }

            @Override
            public void onFailure(String message) {
                closeLoadingDialog();
                TastyToast.makeText(activity, "更新失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Falls back to a fixed message when TakePhoto gives no text, so the toast is never blank.
        msg = TextUtils.isEmpty(msg) ? "选择图片失败" : msg;
        TastyToast.makeText(activity, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
    }

    @Override
    public void takeCancel() {
    }

}
