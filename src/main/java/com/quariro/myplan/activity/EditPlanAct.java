/*
 * Lets the user create a plan or edit an existing one, saves it through background tasks, and sets
 * or clears its reminder. onCreate binds the views and fills each row with a default right-hand
 * text. When a PlanInfo arrives in the intent, its fields replace those texts and the finish-state
 * row and delete button appear. Each row opens a picker activity under a RequestCode, and
 * onActivityResult writes the returned text back into that row. Those row texts are the form's
 * state, which buildPlanInfo turns back into a PlanInfo on save. Up to two pictures are picked
 * through TakePhoto, uploaded, and their URLs kept as view tags.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.helper.AvatarUploader;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.helper.PhotoPickHelper;
import com.quariro.myplan.dialog.CategoryListDialog;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.CreatePlanTask;
import com.quariro.myplan.task.DeletePlanTask;
import com.quariro.myplan.task.ListPostCategoriesTask;
import com.quariro.myplan.task.UpdatePlanTask;
import com.quariro.myplan.task.UserCenterTask;
import com.quariro.myplan.dialog.TimeDialogAct;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.PlanCategoryInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.model.RemindInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.utils.ReminderUtils;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.view.MPItemSmall;
import com.quariro.myplan.view.dialog.CommonTipDialog;
import com.quariro.myplan.view.takephoto.app.TakePhoto;
import com.quariro.myplan.view.takephoto.app.TakePhotoImpl;
import com.quariro.myplan.view.takephoto.model.InvokeParam;
import com.quariro.myplan.view.takephoto.model.TContextWrap;
import com.quariro.myplan.view.takephoto.model.TImage;
import com.quariro.myplan.view.takephoto.model.TResult;
import com.quariro.myplan.view.takephoto.permission.InvokeListener;
import com.quariro.myplan.view.takephoto.permission.PermissionManager;
import com.quariro.myplan.view.takephoto.permission.TakePhotoInvocationHandler;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its rows and as TakePhoto's result listener for picked images. It
 * is also the InvokeListener through which TakePhoto's permission checks pass before the camera or
 * gallery opens.
 */
public class EditPlanAct extends BaseActivity implements View.OnClickListener,
    TakePhoto.TakeResultListener, InvokeListener {
    private static final String LOG_TAG = EditPlanAct.class.getSimpleName();
    private Activity activity;
    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleText;
    private ImageView rightIcon;
    private TextView rightText;
    @BindView(R.id.mpitem_start_time)
    MPItemSmall mpitem_startTime;
    @BindView(R.id.mpitem_finish)
    MPItemSmall mpitem_finish;
    @BindView(R.id.mpitem_dayset)
    MPItemSmall mpitem_dayset;
    @BindView(R.id.mpitem_grade)
    MPItemSmall mpitem_grade;
    @BindView(R.id.mpitem_clock)
    MPItemSmall mpitem_clock;
    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.mpitem_finish_time)
    MPItemSmall mpitem_finishTime;
    @BindView(R.id.mpitem_plan_type)
    MPItemSmall mpitem_planType;
    @BindView(R.id.remark)
    EditText remark_ed;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    /**
     * Found by id in initDeleteButtons rather than bound by ButterKnife. onClick reads its
     * visibility to choose between picking a new image for the slot and opening the gallery.
     */
    private ImageView deleteButton1;
    private ImageView deleteButton2;
    @BindView(R.id.image_layout1)
    RelativeLayout image_layout1;
    @BindView(R.id.image_layout2)
    RelativeLayout image_layout2;
    /**
     * Slot for the next picked image: 0 for the first, 1 for the second, -1 for none. It is set
     * when a slot opens the picker, reset by the delete buttons, and read by takeSuccess when
     * TakePhoto delivers the image.
     */
    private int pendingImageIndex = -1;
    /**
     * Plan passed in the intent; null means a new plan. It decides create versus update in
     * submitPlan and supplies the plan id in buildPlanInfo.
     */
    private PlanInfo planInfo;
    /**
     * Filled asynchronously by loadUserInfo, so isVip returns false until that reply arrives.
     */
    private UserInfo userInfo;
    private CommonTipDialog tipDialog;
    private TakePhoto takePhoto;
    private InputMethodManager inputMethodManager;
    /**
     * Set only from the category picker, so buildPlanInfo sends a category only when the user
     * picked one on this screen.
     */
    private PostCategoryInfo selectedCategory;
    /**
     * Stays null until loadCategories succeeds with a non-empty list; onClick checks it before
     * opening the picker.
     */
    private ArrayList<PostCategoryInfo> postCategories;
    /**
     * Message codes for the handler. uploadImage passes them through as Message.what so each
     * upload reply lands in the right slot.
     */
    private final int firstImageMessage = 13;
    private final int secondImageMessage = 14;
    /**
     * Keeps, in their original order, only the categories whose isAllowPost is true. A null source
     * gives an empty list, never null.
     */
    private ArrayList<PostCategoryInfo> filterAllowedCategories(List<PostCategoryInfo> source) {
        ArrayList<PostCategoryInfo> filtered = new ArrayList<>();
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                PostCategoryInfo info = source.get(i);
                if (info.isAllowPost()) {
                    filtered.add(info);
                }
            }
        }
        return filtered;
    }
    /**
     * Packs the plan as a Serializable extra under planInfo, the key initData reads back.
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a Context that is not an Activity.
     */
    public static void start(Context context, PlanInfo planInfo) {
        Intent intent = new Intent(context, EditPlanAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("planInfo", planInfo);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    // Shows an uploaded image in its slot once the URL arrives
    Handler handler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that builds the activity,
        // so the views are touched there rather than in the upload callback. Filling the first
        // slot also reveals the second slot's layout, so a second picture can only be added after
        // the first. The URL goes into a tag because buildPlanInfo and openImageGallery read the
        // pictures from the tags, not from the image views.
        @Override
        public void handleMessage(Message msg) {
            try {
                String path = "";
                // A null payload leaves the path empty instead of turning it into the text null.
                if (msg.obj != null) path = String.valueOf(msg.obj);
                switch (msg.what) {
                case firstImageMessage:
                    Glide.with(activity).load(path).into(iv1);
                    iv1.setTag(R.id.tag_img_post_first, path);
                    deleteButton1.setVisibility(View.VISIBLE);
                    image_layout2.setVisibility(View.VISIBLE);
                    break;
                case secondImageMessage:
                    Glide.with(activity).load(path).into(iv2);
                    iv2.setTag(R.id.tag_img_post_second, path);
                    deleteButton2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Builds a RemindInfo from the plan the server returned. An empty notify time cancels the
     * plan's alarm; any other time schedules one. The user id comes from MpApplication.userInfo,
     * not from the userInfo field fetched here.
     */
    private void scheduleReminder(PlanInfo plan) {
        if (plan != null) {
            RemindInfo remindInfo = new RemindInfo();
            remindInfo.setPlanRepeatType(plan.getPlanRepeatType());
            remindInfo.setUserId(MpApplication.userInfo.user.userId);
            remindInfo.setNotifyTime(plan.getNotifyTime());
            remindInfo.setContent(plan.getContent());
            remindInfo.setPlanId(plan.getPlanId());
            if (TextUtils.isEmpty(plan.getNotifyTime())) {
                ReminderUtils.cancelAlarm(activity, remindInfo, true);
            } else {
                ReminderUtils.scheduleAlarm(activity, remindInfo);
            }
        }
    }
    /**
     * Asks for confirmation first, and only the dialog's callback runs DeletePlanTask; the value
     * and type it passes are ignored. On success the screen closes. On failure a toast shows and
     * the screen stays open.
     */
    private void deletePlan(final String planId) {
        DialogHelper.showActionDialog(getSupportFragmentManager(), 0,
            new DialogHelper.InputCallback() {
                @Override
                public void onResult(String value, int type) {
                    new DeletePlanTask(activity, planId,
                        new DeletePlanTask.DeletePlanCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (!success) {
                                    TastyToast.makeText(activity, "请求失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                } else {
                                    finish();
                                }
                            }
                        }).execute();
                }
            });
    }
    /**
     * Shows a loading dialog, uploads the file, and closes the dialog on either outcome. index is
     * a handler message code, not a slot number: a first-slot success sends what 13 with the URL
     * as obj.
     */
    private void uploadImage(String filePath, final int index) {
        showLoadingDialog(null, true, false);
        new AvatarUploader(activity, AvatarUploader.UploadType.plan,
            filePath, new AvatarUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    closeLoadingDialog();
                    Message message = new Message();
                    message.what = index;
                    message.obj = url;
                    handler.sendMessage(message);
                }
                @Override
                public void onFailure(String error) {
                    closeLoadingDialog();
                    TastyToast.makeText(activity, "上传失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            });
    }
    /**
     * A slot counts as empty when its tag is missing or its text is empty. Both cases occur: a
     * never-filled slot has no tag, and the delete buttons set the tag to an empty string.
     */
    private boolean isTagEmpty(ImageView iv, int i) {
        return iv.getTag(i) == null ||
            TextUtils.isEmpty(iv.getTag(i).toString());
    }
    /**
     * Must run before initImageListeners and initData, which attach listeners to these buttons and
     * change their visibility.
     */
    private void initDeleteButtons() {
        deleteButton1 = findViewById(R.id.iv_delete1);
        deleteButton2 = findViewById(R.id.iv_delete2);
    }
    /**
     * Sets up the title bar and the default right-hand text of every row; initData overwrites
     * these for an existing plan. The save text is placed to the right of tv_rightIcon_left and
     * sent to onClick, which routes tv_right to submitPlan.
     */
    private void initViews() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        rightIcon = findViewById(R.id.iv_rightIcon);
        rightText = findViewById(R.id.tv_right);
        leftIconLayout.setOnClickListener(this);
        leftIconText.setText("计划");
        titleText.setText("添加计划");
        leftIconLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
        rightText.setText(activity.getResources().getString(R.string.save));
        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_rightIcon_left);
        rightText.setLayoutParams(params);
        rightText.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
        mpitem_grade.setRightTv(activity.getResources().getString(R.string.unhurry));
        mpitem_grade.setRightTextVisible(true);
        mpitem_grade.setLeftTv(activity.getResources().getString(R.string.grade));
        mpitem_grade.setLeftIconVisible(false);
        mpitem_clock.setRightTv(activity.getResources().getString(R.string.unset));
        mpitem_clock.setRightTextVisible(true);
        mpitem_clock.setLeftTv(activity.getResources().getString(R.string.set_clock));
        mpitem_clock.setLeftIconVisible(false);
        mpitem_finish.setRightTv(activity.getResources().getString(R.string.unfinish));
        mpitem_finish.setLeftTv(activity.getResources().getString(R.string.finish_state));
        mpitem_finish.setRightTextVisible(true);
        // The finish-state row is hidden for a new plan; initData shows it in edit mode.
        mpitem_finish.setVisibility(View.GONE);
        mpitem_finish.setLeftIconVisible(false);
        mpitem_startTime.setLeftIconVisible(false);
        mpitem_startTime.setLeftTv(activity.getResources().getString(R.string.start_time));
        mpitem_startTime.setRightTv(activity.getResources().getString(R.string.today));
        mpitem_startTime.setRightTextVisible(true);
        mpitem_dayset.setLeftTv(activity.getResources().getString(R.string.day_again));
        mpitem_dayset.setLeftIconVisible(false);
        mpitem_dayset.setRightTv(activity.getResources().getString(R.string.norepeat));
        mpitem_dayset.setRightTextVisible(true);
        mpitem_finishTime.setLeftTv(activity.getResources().getString(R.string.finish_time));
        // For a new plan, initData replaces this with the start row's text.
        mpitem_finishTime.setRightTv(DateUtils.currentDate());
        mpitem_finishTime.setRightTextVisible(true);
        mpitem_planType.setLeftTv(activity.getResources().getString(R.string.plan_type));
        mpitem_planType.setRightTv(activity.getResources().getString(R.string.unset));
        mpitem_planType.setRightTextVisible(true);
    }
    private void initImageListeners() {
        image_layout1.setOnClickListener(this);
        image_layout2.setOnClickListener(this);
        // Resets the first slot to the add-picture icon with an empty tag. The second slot is
        // hidden only if it is also empty, so a remaining second picture stays visible.
        deleteButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.drawable.icon_btn_add_pic);
                deleteButton1.setVisibility(View.GONE);
                iv1.setTag(R.id.tag_img_post_first, "");
                if (image_layout2.getVisibility() == View.VISIBLE &&
                    isTagEmpty(iv2, R.id.tag_img_post_second)) {
                    image_layout2.setVisibility(View.GONE);
                }
                // With -1, takeSuccess ignores any pick until a slot is tapped again.
                pendingImageIndex = -1;
            }
        });
        // Clears the second slot. The slot stays visible while the first slot holds a picture,
        // leaving room for a new second picture, and is hidden once both are empty.
        deleteButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv2.setImageResource(R.drawable.icon_btn_add_pic);
                deleteButton2.setVisibility(View.GONE);
                iv2.setTag(R.id.tag_img_post_second, "");
                if (isTagEmpty(iv1, R.id.tag_img_post_first)) {
                    image_layout2.setVisibility(View.GONE);
                } else {
                    image_layout2.setVisibility(View.VISIBLE);
                }
                pendingImageIndex = -1;
            }
        });
    }
    /**
     * Reads the plan and an optional date extra, then fills the rows. loadUserInfo and
     * loadCategories only start tasks, so VIP status and categories arrive later than this method
     * returns.
     */
    private void initData() {
        loadUserInfo();
        if (getIntent() != null) {
            planInfo = (PlanInfo) activity.getIntent().getSerializableExtra("planInfo");
            date = activity.getIntent().getStringExtra("date");
        }
        if (planInfo != null) {
            titleText.setText("计划详情");
            et.setText(planInfo.getContent());
            // Puts the cursor after the existing text.
            et.setSelection(planInfo.getContent().length());
            if (!TextUtils.isEmpty(planInfo.getRemark())) {
                remark_ed.setText(planInfo.getRemark());
            }
            mpitem_startTime.setRightTv(planInfo.getBeginDate());
            if (!TextUtils.isEmpty(planInfo.getNotifyTime()))
                mpitem_clock.setRightTv(planInfo.getNotifyTime());
            if (TextUtils.isEmpty(planInfo.getCompleteTime())) {
                mpitem_finish.setRightTv(activity.getResources().getString(R.string.unfinish));
            } else {
                mpitem_finish.setRightTv(activity.getResources().getString(R.string.finish));
            }
            // Stored levels and repeat types are enum names, and the rows show their labels;
            // buildPlanInfo maps the labels back to names on save.
            mpitem_grade.setRightTv(StringUtils.TaskPriority.labelForName(planInfo.getPlanLevel()));
            // A custom repeat shows the custom_repeat_plan text with the stored period filled in.
            // buildPlanInfo later strips 每隔 and 天 from that text to recover the period.
            if (StringUtils.RepeatMode.EVERY_X_DAY.toString().equals(planInfo.getPlanRepeatType())) {
                mpitem_dayset.setRightTv(
                    activity.getResources().getString(
                        R.string.custom_repeat_plan, planInfo.getCustomRepeatPeriod()));
            } else {
                mpitem_dayset.setRightTv(
                    StringUtils.RepeatMode.labelForName(planInfo.getPlanRepeatType()));
            }
            isEditMode = true;
            mpitem_finish.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            if (planInfo.getPlanCategory() != null &&
                !TextUtils.isEmpty(planInfo.getPlanCategory().getName()))
                mpitem_planType.setRightTv(planInfo.getPlanCategory().getName());
            // A plan without an end date shows its begin date as the finish time.
            if (TextUtils.isEmpty(planInfo.getEndDate()))
                mpitem_finishTime.setRightTv(planInfo.getBeginDate());
            else
                mpitem_finishTime.setRightTv(planInfo.getEndDate());
            // One picture fills slot one and reveals slot two; two pictures fill both slots. Any
            // other count leaves the slots as initViews set them.
            List<String> images = planInfo.getPictures();
            if (images != null && images.size() == 2) {
                String path1 = images.get(0);
                String path2 = images.get(1);
                Glide.with(activity).load(path1).into(iv1);
                iv1.setTag(R.id.tag_img_post_first, path1);
                deleteButton1.setVisibility(View.VISIBLE);
                image_layout2.setVisibility(View.VISIBLE);
                Glide.with(activity).load(path2).into(iv2);
                iv2.setTag(R.id.tag_img_post_second, path2);
                deleteButton2.setVisibility(View.VISIBLE);
            } else if (images != null && images.size() == 1) {
                String path1 = images.get(0);
                Glide.with(activity).load(path1).into(iv1);
                iv1.setTag(R.id.tag_img_post_first, path1);
                deleteButton1.setVisibility(View.VISIBLE);
                image_layout2.setVisibility(View.VISIBLE);
            }
        } else {
            // For a new plan, a passed-in date replaces the "today" default unless it is
            // today. The finish time is then copied from whatever the start row now shows.
            if (!TextUtils.isEmpty(date) && !DateUtils.isToday(date)) {
                mpitem_startTime.setRightTv(date);
            }
            mpitem_finishTime.setRightTv(mpitem_startTime.getRightTvStr());
        }
        // Opens the keyboard on the content field; hideKeyboard closes it on exit and in
        // onDestroy.
        KeyboardUtils.showKeyboard(et, activity);
        loadCategories();
    }
    /**
     * Fetches the current user for isVip. A null result or a failed result shows the server
     * message or a generic one. A success without a result object leaves userInfo unchanged.
     */
    private void loadUserInfo() {
        new UserCenterTask(activity, new RequestListener<ResponseResult<DateUserInfo>>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onProgress(String... progresses) {
            }
            @Override
            public void onResult(ResponseResult<DateUserInfo> result) {
                boolean success = false;
                String message = activity.getString(R.string.str_operation_failed);
                if (result != null) {
                    message = result.msg;
                    if (result.success) {
                        success = true;
                        if (result.resultObject != null) {
                            userInfo = result.resultObject.user;
                        }
                    }
                }
                if (!success) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }
    /**
     * True only for a fetched user whose userTypes contains VIP or MANAGER. It is false while
     * userInfo is still null.
     */
    private boolean isVip() {
        return userInfo != null && userInfo.userTypes != null &&
            (userInfo.userTypes.contains("VIP") || userInfo.userTypes.contains("MANAGER"));
    }
    /**
     * Confirming opens VipFeatureAct and dismisses the dialog. setCancelable(false) stops the
     * dialog being dismissed by the usual cancel gestures, so only its buttons close it.
     */
    private void showVipDialog() {
        tipDialog = new CommonTipDialog(activity,
            new CommonTipDialog.EditListener() {
                @Override
                public void onCancelClick() {
                    tipDialog.dismiss();
                }
                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent(activity, VipFeatureAct.class);
                    activity.startActivity(intent);
                    tipDialog.dismiss();
                }
            });
        tipDialog.setNeedBackFinishAct(true);
        tipDialog.setTitle("会员功能");
        tipDialog.setContent("此功能为会员特权，请先开通会员");
        tipDialog.setConfirmBtnText("开通");
        tipDialog.setCancelBtnText("取消");
        tipDialog.setCancelable(false);
        tipDialog.show();
    }
    /**
     * Collects the non-empty slot URLs in slot order and opens ImageGalleryAct with them as a
     * Serializable list under dataList.
     */
    private void openImageGallery() {
        List<String> imageUrls = new ArrayList<>();
        Object obj1 = iv1.getTag(R.id.tag_img_post_first);
        Object obj2 = iv2.getTag(R.id.tag_img_post_second);
        if (obj1 != null) {
            String url = obj1.toString();
            if (!TextUtils.isEmpty(url)) imageUrls.add(url);
        }
        if (obj2 != null) {
            String url = obj2.toString();
            if (!TextUtils.isEmpty(url)) imageUrls.add(url);
        }
        Intent intent = new Intent(activity, ImageGalleryAct.class);
        intent.putExtra("dataList", (Serializable) imageUrls);
        startActivity(intent);
    }
    /**
     * Camera and gallery both go through the TakePhoto instance from getTakePhoto, so their
     * results come back through takeSuccess or takeFail.
     */
    private void showPhotoPicker() {
        final PhotoPickHelper helper = new PhotoPickHelper(activity, getTakePhoto(), 0, 0);
        DialogHelper.getInstance().showPhotoPickDialog(activity, R.style.upwardDialog,
            new DialogHelper.ButtonClickListener() {
                @Override
                public void onFirstAction(View view, Dialog dialog) {
                    helper.openCamera();
                }
                @Override
                public void onSecondAction(View view, Dialog dialog) {
                    helper.openGallery();
                }
            });
    }
    /**
     * Builds the dialog from postCategories, which onClick has already checked is non-empty. A
     * pick stores the category for buildPlanInfo and shows its name. A null pick clears
     * selectedCategory but leaves the row text as it was.
     */
    private void showCategoryPicker() {
        CategoryListDialog dialog = new CategoryListDialog(activity, "请选择",
            postCategories, new CategoryListDialog.OnCategorySelectedListener() {
                @Override
                public void onCategorySelected(PostCategoryInfo category, int position) {
                    selectedCategory = category;
                    if (category != null) {
                        mpitem_planType.setRightTv(category.getName());
                    }
                }
            });
        if (!dialog.isShowing()) dialog.show();
    }
    /**
     * onClick passes the enum ordinal of the current label as the preselected index into this
     * list.
     */
    private ArrayList<String> finishOptions() {
        ArrayList<String> list = new ArrayList<>();
        list.add(StringUtils.TaskStatus.FINISH.getLabel());
        list.add(StringUtils.TaskStatus.UNFINISH.getLabel());
        return list;
    }
    private ArrayList<String> gradeOptions() {
        ArrayList<String> list = new ArrayList<>();
        list.add(StringUtils.TaskPriority.IMPORTANT_URGENT.getLabel());
        list.add(StringUtils.TaskPriority.IMPORTANT_N_URGENT.getLabel());
        list.add(StringUtils.TaskPriority.N_IMPORTANT_BUT_URGENT.getLabel());
        list.add(StringUtils.TaskPriority.N_IMPORTANT_N_URGENT.getLabel());
        return list;
    }
    private ArrayList<String> repeatOptions() {
        ArrayList<String> list = new ArrayList<>();
        list.add(StringUtils.RepeatMode.NO_REPEAT.getLabel());
        list.add(StringUtils.RepeatMode.EVERY_DAY.getLabel());
        list.add(StringUtils.RepeatMode.EVERY_WEEK.getLabel());
        list.add(StringUtils.RepeatMode.EVERY_MONTH.getLabel());
        list.add(StringUtils.RepeatMode.EVERY_YEAR.getLabel());
        list.add(StringUtils.RepeatMode.EVERY_X_DAY.getLabel());
        return list;
    }
    /**
     * Request codes for startActivityForResult; onActivityResult matches them to choose which row
     * gets the returned text. The field initializer's 1 runs before the constructor body, so the
     * constructor argument always replaces it.
     */
    public enum RequestCode {
        startTime(1), clockTime(2), grade(3), repeat(4), finishtype(5), endDate(6);
        private RequestCode(int code) {
            this.code = code;
        }
        private int code = 1;
        public int getCode() {
            return code;
        }
    }
    /**
     * Blank content stops here with a toast. Otherwise a new plan goes to CreatePlanTask and an
     * existing one to UpdatePlanTask, each with a fresh PlanInfo from buildPlanInfo. On success
     * the returned plan drives the reminder and the screen closes. On failure the server message,
     * or a generic one, is shown and the form stays open for another try.
     */
    private void submitPlan() {
        String content = et.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, "计划内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (planInfo == null) {
            new CreatePlanTask(activity, buildPlanInfo(),
                new RequestListener<ResponseResult<PlanInfo>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }
                    @Override
                    public void onProgress(String... progresses) {
                    }
                    @Override
                    public void onResult(ResponseResult<PlanInfo> result) {
                        closeLoadingDialog();
                        String message = "提交失败，请稍后再试";
                        if (result != null && result.success) {
                            scheduleReminder(result.resultObject);
                            message = !TextUtils.isEmpty(result.msg) ? result.msg : "提交成功";
                            TastyToast.makeText(activity, message, TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            finish();
                        } else {
                            message = result != null && !TextUtils.isEmpty(result.msg) ? result.msg : message;
                            TastyToast.makeText(activity, message, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                }).execute();
        } else {
            new UpdatePlanTask(activity, buildPlanInfo(),
                new RequestListener<ResponseResult<PlanInfo>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }
                    @Override
                    public void onProgress(String... progresses) {
                    }
                    @Override
                    public void onResult(ResponseResult<PlanInfo> result) {
                        closeLoadingDialog();
                        if (result != null && result.success) {
                            scheduleReminder(result.resultObject);
                            String message =
                                TextUtils.isEmpty(result.msg) ? "提交成功" : result.msg;
                            TastyToast.makeText(activity, message, TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            finish();
                        } else {
                            String message = (result != null) &&
                                !TextUtils.isEmpty(result.msg) ? result.msg : "提交失败，请稍后再试";
                            TastyToast.makeText(activity, message, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                }).execute();
        }
    }
    /**
     * Rebuilds the plan from the row texts instead of editing planInfo, so any field not set here
     * keeps PlanInfo's default. The grade label is mapped back to its enum name.
     */
    private PlanInfo buildPlanInfo() {
        PlanInfo plan = new PlanInfo();
        plan.setPlanLevel(StringUtils.TaskPriority.fromLabel(
            mpitem_grade.getRightTvStr()).toString());
        plan.setRemark(remark_ed.getText().toString());
        // The custom mode is the default; it is replaced whenever the label matches a known mode.
        String repeat = StringUtils.RepeatMode.EVERY_X_DAY.toString();
        // A label that matches no repeat mode is a custom "every N days" text
        if (StringUtils.RepeatMode.fromLabel(mpitem_dayset.getRightTvStr()) == null) {
            // For example, a label 每隔3天 becomes period 3, with EVERY_X_DAY's name as the repeat
            // type.
            plan.setCustomRepeatPeriod(mpitem_dayset.getRightTvStr()
                .replace("天", "").replace("每隔", ""));
        } else {
            repeat = StringUtils.RepeatMode.fromLabel(mpitem_dayset.getRightTvStr()).toString();
        }
        plan.setPlanRepeatType(repeat);
        String notifyTime = mpitem_clock.getRightTvStr();
        // The literal 未设置 on the clock row means no reminder. It is sent as an empty time, which
        // scheduleReminder treats as a cancel.
        plan.setNotifyTime("未设置".equals(notifyTime) ? "" : notifyTime);
        plan.setContent(et.getText().toString());
        // The literal 今天 becomes the current date; any other text is sent as shown.
        plan.setBeginDate("今天".equals(mpitem_startTime.getRightTvStr())
            ? DateUtils.currentDate() : mpitem_startTime.getRightTvStr());
        plan.setEndDate("今天".equals(mpitem_finishTime.getRightTvStr())
            ? DateUtils.currentDate() : mpitem_finishTime.getRightTvStr());
        // A finished label stamps the current time to the minute, and an unfinished label clears
        // the completion time. A label matching neither leaves it unset.
        if (StringUtils.TaskStatus.fromLabel(mpitem_finish.getRightTvStr()) ==
            StringUtils.TaskStatus.FINISH) {
            plan.setCompleteTime(DateUtils.currentDateTimeMinute());
        } else if (StringUtils.TaskStatus.fromLabel(mpitem_finish.getRightTvStr()) ==
            StringUtils.TaskStatus.UNFINISH) {
            plan.setCompleteTime("");
        }
        if (planInfo != null) {
            plan.setPlanId(planInfo.getPlanId());
        }
        // Only the category id is sent.
        if (selectedCategory != null) {
            PlanCategoryInfo categoryInfo = new PlanCategoryInfo();
            categoryInfo.setCategoryId(selectedCategory.getCategoryId());
            plan.setPlanCategory(categoryInfo);
        }
        // Pictures are sent in slot order with empty slots skipped, so a lone second picture
        // becomes the only entry.
        List<String> imageList = new ArrayList<>();
        if (!isTagEmpty(iv1, R.id.tag_img_post_first))
            imageList.add(iv1.getTag(R.id.tag_img_post_first).toString());
        if (!isTagEmpty(iv2, R.id.tag_img_post_second))
            imageList.add(iv2.getTag(R.id.tag_img_post_second).toString());
        plan.setPictures(imageList);
        return plan;
    }
    /**
     * Loads categories on start behind a loading dialog and keeps only those allowed for posting.
     * A failure or an empty list leaves postCategories null.
     */
    private void loadCategories() {
        new ListPostCategoriesTask(activity, "",
            new RequestListener<ResponseResult<ArrayList<PostCategoryInfo>>>() {
                @Override
                public void onStart() {
                    showLoadingDialog(null, true, false);
                }
                @Override
                public void onProgress(String... progresses) {
                }
                @Override
                public void onResult(ResponseResult<ArrayList<PostCategoryInfo>> result) {
                    closeLoadingDialog();
                    if (result != null && result.success) {
                        List<PostCategoryInfo> categories = result.resultObject;
                        if (categories != null && categories.size() > 0) {
                            postCategories = filterAllowedCategories(categories);
                        }
                    }
                }
            }).execute();
    }
    /**
     * Created on first use and then reused, so the same instance opens the camera or gallery and
     * receives the forwarded activity results. The invocation handler routes its calls through
     * invoke for the permission check.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
    /**
     * Called when leaving and in onDestroy. Exceptions are swallowed so that closing the screen
     * does not fail here.
     */
    public void hideKeyboard() {
        try {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Kept while a permission request is pending, so that onRequestPermissionsResult can hand it
     * to PermissionManager once the user answers.
     */
    InvokeParam pendingInvokeParam;
    /**
     * Only a WAIT result stores the parameter; the permission type is returned to the caller in
     * every case.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type =
            PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingInvokeParam = invokeParam;
        }
        return type;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change no row and are not forwarded to TakePhoto.
        if (resultCode == RESULT_OK) {
            // A new start date pulls the finish date along unless isDateBefore reports the start
            // as before the finish. With finish 今天, the comparison uses today's date string. For
            // example, a start two days past the shown finish also becomes the finish, while a
            // start before the finish leaves the finish unchanged.
            if (requestCode == RequestCode.startTime.getCode()) {
                String dateTime = data.getStringExtra("dateTime");
                mpitem_startTime.setRightTv(dateTime);
                if (!TextUtils.isEmpty(dateTime) &&
                    !TextUtils.isEmpty(mpitem_finishTime.getRightTvStr())) {
                    if ("今天".equals(mpitem_finishTime.getRightTvStr())) {
                        if (!DateUtils.isDateBefore(dateTime, DateUtils.currentDateString())) {
                            mpitem_finishTime.setRightTv(dateTime);
                        }
                    } else if (!DateUtils.isDateBefore(dateTime, mpitem_finishTime.getRightTvStr())) {
                        mpitem_finishTime.setRightTv(dateTime);
                    }
                }
            } else if (requestCode == RequestCode.clockTime.getCode()) {
                String dateTime = data.getStringExtra("dateTime");
                mpitem_clock.setRightTv(dateTime);
            } else if (requestCode == RequestCode.grade.getCode()) {
                String typeName = data.getStringExtra("typeName");
                mpitem_grade.setRightTv(typeName);
            } else if (requestCode == RequestCode.repeat.getCode()) {
                String typeName = data.getStringExtra("typeName");
                mpitem_dayset.setRightTv(typeName);
            } else if (requestCode == RequestCode.finishtype.getCode()) {
                String typeName = data.getStringExtra("typeName");
                mpitem_finish.setRightTv(typeName);
            } else if (requestCode == RequestCode.endDate.code) {
                String dateTime = data.getStringExtra("dateTime");
                mpitem_finishTime.setRightTv(dateTime);
                if (DateUtils.isFirstDateAfter(mpitem_startTime.getRightTvStr(), dateTime)) {
                    TastyToast.makeText(activity, "不能早于开始时间", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                    mpitem_finishTime.setRightTv(mpitem_startTime.getRightTvStr());
                }
            } else {
                // Any code not in RequestCode is handed to TakePhoto, which receives the camera
                // and gallery results.
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private boolean isEditMode = false;
    private String date = "";
    @Override
    @OnClick({
        R.id.btn_delete, R.id.mpitem_start_time, R.id.mpitem_finish,
        R.id.mpitem_dayset, R.id.mpitem_grade, R.id.mpitem_clock,
        R.id.ll_leftIcon, R.id.tv_right,
        R.id.mpitem_plan_type, R.id.mpitem_finish_time, R.id.image_layout1,
        R.id.image_layout2
    })
    public void onClick(View v) {
        switch (v.getId()) {
        // Passes the plan's stored begin date, not the row's current text; a new plan passes an
        // empty string.
        case R.id.mpitem_start_time: {
            String dateStr = "";
            if (planInfo != null) {
                dateStr = planInfo.getBeginDate();
            }
            startActivityForResult(
                TimeDialogAct.createIntent(activity, false, dateStr, false),
                RequestCode.startTime.getCode());
            break;
        }
        // The finish picker starts from the row's current text.
        case R.id.mpitem_finish_time:
            String dateStr = mpitem_finishTime.getRightTvStr();
            startActivityForResult(
                TimeDialogAct.createIntent(activity, false, dateStr, false),
                RequestCode.endDate.getCode());
            break;
        case R.id.mpitem_plan_type:
            // Categories arrive asynchronously, so a tap before loadCategories finishes, or after
            // it failed, shows a toast instead of the picker.
            if (postCategories != null && postCategories.size() != 0)
                showCategoryPicker();
            else
                TastyToast.makeText(activity, "暂无计划类型", TastyToast.LENGTH_SHORT, TastyToast.DEFAULT);
            break;
        case R.id.mpitem_clock: {
            // Works as a toggle. An unset clock opens the time picker, created with true where the
            // date rows pass false. A set clock is cleared back to 未设置 with one tap.
            if ("未设置".equals(mpitem_clock.getRightTvStr())) {
                startActivityForResult(
                    TimeDialogAct.createIntent(activity, true, "", false),
                    RequestCode.clockTime.getCode());
            } else {
                mpitem_clock.setRightTv("未设置");
            }
            break;
        }
        // The current label's enum ordinal becomes the preselected index.
        case R.id.mpitem_finish: {
            int index = StringUtils.TaskStatus.fromLabel(
                mpitem_finish.getRightTvStr()).ordinal();
            startActivityForResult(
                SelectTypeAct.createIntent(activity, finishOptions(), "",
                    index, SelectTypeAct.SelectStyle.FinishStyle),
                RequestCode.finishtype.getCode());
            break;
        }
        case R.id.mpitem_grade: {
            int index = StringUtils.TaskPriority.fromLabel(
                mpitem_grade.getRightTvStr()).ordinal();
            startActivityForResult(
                SelectTypeAct.createIntent(activity, gradeOptions(), "",
                    index, SelectTypeAct.SelectStyle.GradeStyle),
                RequestCode.grade.getCode());
            break;
        }
        case R.id.mpitem_dayset: {
            // A label that matches no mode is a custom period, so the custom mode's index is
            // preselected. An existing plan's stored custom period is passed along; a new plan
            // passes an empty string.
            int index;
            StringUtils.RepeatMode repeatMode =
                StringUtils.RepeatMode.fromLabel(mpitem_dayset.getRightTvStr());
            StringUtils.RepeatMode customMode =
                StringUtils.RepeatMode.fromLabel(
                    StringUtils.RepeatMode.EVERY_X_DAY.getLabel());
            int customIndex = customMode.ordinal();
            index = repeatMode != null ? repeatMode.ordinal() : customIndex;
            String customPeriod = planInfo == null ? "" : planInfo.getCustomRepeatPeriod();
            startActivityForResult(
                SelectTypeAct.createIntent(activity, repeatOptions(), customPeriod,
                    index, SelectTypeAct.SelectStyle.RepeatStyle),
                RequestCode.repeat.getCode());
            break;
        }
        // Closes the screen without saving.
        case R.id.ll_leftIcon:
            hideKeyboard();
            finish();
            break;
        case R.id.tv_right:
            submitPlan();
            break;
        case R.id.btn_delete:
            // Only an existing plan with a non-empty id is deleted; the button itself is shown
            // only in edit mode.
            if (planInfo != null && !TextUtils.isEmpty(planInfo.getPlanId())) {
                deletePlan(planInfo.getPlanId());
            }
            break;
        case R.id.image_layout1:
            // A non-VIP user gets the VIP dialog. For a VIP user, a hidden delete button means the
            // slot is empty and opens the picker, while a filled slot opens the gallery. The
            // picker only shows a dialog here, so pendingImageIndex is set before takeSuccess can
            // run.
            if (!isVip()) {
                showVipDialog();
            } else if (deleteButton1.getVisibility() == View.GONE) {
                showPhotoPicker();
                pendingImageIndex = 0;
            } else if (iv1.getTag(R.id.tag_img_post_first) != null &&
                !TextUtils.isEmpty(iv1.getTag(R.id.tag_img_post_first).toString())) {
                openImageGallery();
            }
            break;
        // Same flow for the second slot, which is reachable only once its layout has been
        // revealed.
        case R.id.image_layout2:
            if (!isVip()) {
                showVipDialog();
            } else if (deleteButton2.getVisibility() == View.GONE) {
                showPhotoPicker();
                pendingImageIndex = 1;
            } else if (iv2.getTag(R.id.tag_img_post_second) != null &&
                !TextUtils.isEmpty(iv2.getTag(R.id.tag_img_post_second).toString())) {
                openImageGallery();
            }
            break;
        default:
            break;
        }
    }
    /**
     * Order matters here. ButterKnife.bind fills the bound fields, and activity must be set before
     * initViews reads resources through it. The delete buttons are looked up before the listeners
     * and the data touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_plan_act);
        ButterKnife.bind(this);
        activity = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initDeleteButtons();
        initViews();
        initImageListeners();
        initData();
    }
    /**
     * Hides the keyboard that initData opened before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }
    /**
     * Passes the user's answer to PermissionManager together with the parameter saved in invoke,
     * so a waiting camera or gallery call can go on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType permissionType =
            PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, permissionType, pendingInvokeParam, this);
    }
    @Override
    public void takeCancel() {
    }
    /**
     * Falls back to a generic message when TakePhoto gives none.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        TastyToast.makeText(activity, TextUtils.isEmpty(msg) ? "选择图片失败" : msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
    }
    /**
     * Uploads the compressed file into the slot chosen in onClick. With pendingImageIndex at -1,
     * the image is dropped.
     */
    @Override
    public void takeSuccess(TResult result) {
        TImage image = result.getImage();
        if (pendingImageIndex == 0) {
            uploadImage(image.getCompressPath(), firstImageMessage);
        } else if (pendingImageIndex == 1) {
            uploadImage(image.getCompressPath(), secondImageMessage);
        }
    }
}
