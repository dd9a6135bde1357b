/*
 * Drives the VIP purchase flow through Robolectric-built activities against the StandIn server.
 * Each test signs up a fresh user, opens the VIP page through vipPage and buys through buy's
 * popup. payResponse then delivers a payment result the way the WeChat SDK channel does. The
 * helpers text and texts flatten views into "|"-joined strings, so one assertEquals can compare a
 * whole screen. StandIn.idleUntil follows each click that starts a task, because the page fills in
 * asynchronously. The paid-order test also fetches AvatarUploader.endpoint before uploading plan
 * images.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.helper.AvatarUploader;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.WXOrderDetail;
import com.quariro.myplan.task.GetOssConfigTask;
import com.quariro.myplan.task.ListPlanTask;
import com.quariro.myplan.task.ListVipOrderTask;
import com.quariro.myplan.view.dialog.CommonTipDialog;
import com.quariro.myplan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The VIP page, buying with WeChat Pay, the orders and the VIP-only plan images, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Shared by every test in the class, so each setUp gets a distinct phone number. For example,
     * the first increment gives String.format("%04d", 1) = "0001", and the number is
     * "13970000001".
     */
    private static int users;
    /**
     * A plain BaseActivity that serves as the context for tasks run directly (ListVipOrderTask,
     * GetOssConfigTask, ListPlanTask) and as the starting point for EditPlanAct.start.
     */
    private Activity home;
    /**
     * Its shadow records popup windows, started activities and granted permissions from every
     * activity, so helpers can find a popup or intent without knowing which activity raised it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The pre-increment makes the first suffix 0001 rather than 0000.
        StandIn.signUp(home, "1397000" + String.format("%04d", ++users), "secret6");
    }

    @Test
    public void theVipPageListsTheTypesWithPricesAndFeatures() {
        Activity more = Robolectric.buildActivity(MoreAct.class).setup().get();
        // Opening the page from MoreAct's VIP row checks that the row starts VipFeatureAct;
        // vipPage then builds the page from that recorded intent.
        more.findViewById(R.id.ll_vip_item).performClick();
        VipFeatureAct page = vipPage(shadowOf(more).getNextStartedActivity());
        // A freshly signed-up user shows the non-member label and "--" in place of an end date.
        assertEquals("非会员|--", text(page, R.id.tv_vip) + "|" + text(page, R.id.tv_endTime));
        // Until a tab is tapped, the page shows the first type; texts leaves a "|" after each
        // feature label, hence the trailing separator.
        assertEquals("月卡|会员30天|¥12.0|30天|计划配图|每个计划可添加两张图片|会员标识|头像旁显示会员徽章|", type(page));
        // tab3 switches the shown type to the 365-day one; the features stay the same.
        page.findViewById(R.id.tab3).performClick();
        assertEquals("年卡|会员365天|¥98.0|365天|计划配图|每个计划可添加两张图片|会员标识|头像旁显示会员徽章|", type(page));
    }

    @Test
    public void anOrderBoughtStaysUnpaidAfterThePayResponse() {
        VipFeatureAct page = vipPage(null);
        WXOrderDetail order = buy(page);
        payResponse(order.payOrderNo);
        page.findViewById(R.id.tv_right).performClick();
        ListVipOrderAct orders = Robolectric.buildActivity(ListVipOrderAct.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        // The adapter is set only once the order list has loaded, so reading it earlier would find
        // null.
        StandIn.idleUntil(() -> list.getAdapter() != null);
        assertEquals("非会员|--", text(page, R.id.tv_vip) + "|" + text(page, R.id.tv_endTime));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's labels in view order, with the start time taken as the server returned it, so
        // no clock is involved.
        assertEquals("购买.月卡|未支付|数量：1|¥12.0|" + order.tradeStartTime + "|", texts(row));
        row.findViewById(R.id.ll_root).performClick();
        VipOrderDetailAct detail = Robolectric.buildActivity(VipOrderDetailAct.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // The detail fields are filled after a load, so the payment status label becomes non-empty
        // only once that load is done.
        StandIn.idleUntil(() -> text(detail, R.id.tv_payStatusDescription).length() > 0);
        // Nothing follows the last "|" because tv_tradeEndTime is expected to be empty for an
        // unpaid order.
        assertEquals("月卡|" + order.tradePayNo + "|微信|未支付|¥12.0|1|30天|", text(detail, R.id.tv_titleName) + "|"
                + text(detail, R.id.tv_tradePayNo) + "|" + text(detail, R.id.tv_payType) + "|" + text(detail, R.id.tv_payStatusDescription)
                + "|" + text(detail, R.id.tv_tradeAmount) + "|" + text(detail, R.id.tv_buyNum) + "|" + text(detail, R.id.tv_validTime) + "|"
                + text(detail, R.id.tv_tradeEndTime));
    }

    @Test
    public void aNonVipTappingAnImageSlotGetsTheVipPrompt() {
        EditPlanAct edit = editor(null);
        // A user without VIP who taps an empty image slot gets the prompt dialog instead of the
        // picker.
        edit.findViewById(R.id.image_layout1).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CommonTipDialog && tip.isShowing());
        assertEquals("会员功能", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        // The dialog's confirm button leads to the VIP page.
        tip.findViewById(R.id.tv_confirm).performClick();
        assertEquals(VipFeatureAct.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidOrderMakesTheUserVipWhoAttachesTwoImagesToAPlan() throws Exception {
        VipFeatureAct page = vipPage(null);
        WXOrderDetail order = buy(page);
        // Marking the order paid on the server before the response arrives means the page's
        // refresh after the response sees it as paid. The true result confirms the server found
        // the order by tradePayNo.
        assertTrue(StandIn.server().markOrderPaid(order.tradePayNo));
        payResponse(order.payOrderNo);
        StandIn.idleUntil(() -> "会员".equals(text(page, R.id.tv_vip)));
        Calendar end = Calendar.getInstance();
        // Today plus 30 days, matching the monthly card's "30天" validity, formatted as the page
        // shows tv_endTime.
        end.add(Calendar.DATE, 30);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), text(page, R.id.tv_endTime));
        assertEquals(R.drawable.icon_userlevel_vip, shadowOf(((ImageView) page.findViewById(R.id.iv_vip)).getDrawable()).getCreatedFromResId());

        // Clearing the field means the wait below can only end once this GetOssConfigTask has set
        // it, and attach's uploads need that endpoint.
        AvatarUploader.endpoint = null;
        new GetOssConfigTask(home).execute(); // as LoginAct does after a login
        StandIn.idleUntil(() -> AvatarUploader.endpoint != null);
        EditPlanAct edit = editor(null);
        ((EditText) edit.findViewById(R.id.et)).setText("画画");
        // Two slots, matching the limit of two images per plan listed among the features.
        attach(edit, R.id.image_layout1, R.id.iv_delete1);
        attach(edit, R.id.image_layout2, R.id.iv_delete2);
        // tv_right saves the plan, and the editor finishes only once the save and uploads are
        // done.
        edit.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(edit::isFinishing);

        AtomicReference<ResponseResult<ListDataInfo<PlanInfo>>> plans = new AtomicReference<>();
        // The user is new, so row 0 of the first page is the plan just saved.
        new ListPlanTask(home, "ALL", "20", "", "0", StandIn.listener(plans)).execute();
        StandIn.idleUntil(() -> plans.get() != null);
        PlanInfo saved = plans.get().resultObject.getRows().get(0);
        assertEquals(2, saved.getPictures().size());
        // Reopens the saved plan the way the app does; EditPlanAct.start records its intent on
        // home.
        EditPlanAct.start(home, saved);
        EditPlanAct reopened = editor(shadowOf(home).getNextStartedActivity());
        // Tapping a slot that already holds an image opens the gallery instead of the picker.
        reopened.findViewById(R.id.image_layout2).performClick();
        Intent gallery = shadowOf(reopened).getNextStartedActivity();
        // The gallery gets the plan's full picture list in its "dataList" extra.
        assertEquals(saved.getPictures(), gallery.getSerializableExtra("dataList"));
        ImageGalleryAct shown = Robolectric.buildActivity(ImageGalleryAct.class, gallery).setup().get();
        assertEquals(2, ((ViewPager) shown.findViewById(R.id.vp_gallery)).getAdapter().getCount());
        // Uploaded images are stored under the endpoint fetched above, in its "/myplan/plan/"
        // path.
        assertTrue(saved.getPictures().get(1).startsWith(AvatarUploader.endpoint + "/myplan/plan/"));
    }

    @Test
    public void buyingNeedsALoginAndOnlyWeChatsOwnPayResponseIsHeard() {
        VipFeatureAct page = vipPage(null);
        // Logging out after the page has loaded means the buy tap checks the session at the time
        // of the tap.
        StandIn.loggedOut();
        page.findViewById(R.id.tv_bought).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // No pay popup is raised when the tap goes to login instead.
        assertNull(shadowOf(app).getLatestPopupWindow());

        Bundle forged = new Bundle();
        // A bare PayResp put straight into the intent, without the SDK channel's token and sender
        // that payResponse supplies.
        new PayResp().toBundle(forged);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(forged)).setup().get();
        // The entry activity finishes at once and starts no PayResultAct for such an intent.
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    /** The VIP page, once it shows the user and the first type. */
    private static VipFeatureAct vipPage(Intent intent) {
        VipFeatureAct page = Robolectric.buildActivity(VipFeatureAct.class, intent).setup().get();
        // Both labels fill only after their loads complete: tv_vip once the user is known,
        // tv_price once the types arrive.
        StandIn.idleUntil(() -> text(page, R.id.tv_vip).length() > 0 && text(page, R.id.tv_price).length() > 0);
        return page;
    }

    /** The type shown: title, detail, price, validity, then each feature. */
    private static String type(Activity page) {
        return text(page, R.id.tv_titleVip) + "|" + text(page, R.id.tv_detail) + "|" + text(page, R.id.tv_price) + "|"
                + text(page, R.id.tv_validTime) + "|" + texts(page.findViewById(R.id.ll_vip_auth));
    }

    /** Buys the shown type with WeChat Pay; returns the order the server now lists first. */
    private WXOrderDetail buy(VipFeatureAct page) {
        page.findViewById(R.id.tv_bought).performClick();
        // The popup is attached to the application's shadow, not to the page's.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_wechat_pay).performClick();
        // Choosing WeChat Pay closes the popup before the order request proceeds.
        assertFalse(popup.isShowing());
        AtomicReference<ResponseResult<List<WXOrderDetail>>> orders = new AtomicReference<>();
        new ListVipOrderTask(home, StandIn.listener(orders)).execute(); // runs after the order is created
        StandIn.idleUntil(() -> orders.get() != null);
        // Index 0 is taken as the order just created; the user is new, so the first buy yields the
        // only order.
        return orders.get().resultObject.get(0);
    }

    /**
     * WeChat hands its pay response to the app's entry activity through the SDK's own channel
     * (MMessageActV2, with WeChat's package and token), as the WeChat app does.
     */
    private void payResponse(String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The app gets the order back through prepayId, so it carries the payOrderNo the server
        // issued.
        resp.prepayId = prepayId;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Together with the sender package below, this token makes the response look as if WeChat
        // itself sent it.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // Overriding getPackageName makes the SDK report the sender as WeChat's package. send
        // returns true once it has started the target activity on app.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // The SDK started the entry activity through app, so the intent is read from the
        // application's shadow.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());
        // After handling a genuine response, the entry activity starts PayResultAct.
        Activity result = Robolectric.buildActivity(PayResultAct.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        assertEquals("支付结果", text(result, R.id.tv_title));
    }

    /** The plan editor, once it knows the user. */
    private EditPlanAct editor(Intent intent) {
        EditPlanAct edit = Robolectric.buildActivity(EditPlanAct.class, intent).setup().get();
        // A loading dialog is shown while the editor fetches its data; it is hidden once both the
        // user and the categories have loaded.
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // categories load after the user
        return edit;
    }

    /** Taps an empty image slot, picks an image from the gallery, and waits until it is uploaded and shown. */
    private void attach(EditPlanAct edit, int slot, int delete) throws Exception {
        edit.findViewById(slot).performClick();
        // Tapping an empty slot opens a chooser dialog; btn_album picks from the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // When no picker was started, the app asked for storage permission first. Granting it and
        // replaying onRequestPermissionsResult lets the picker start.
        if (shadowOf(edit).peekNextStartedActivityForResult() == null) {
            String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
            shadowOf(app).grantPermissions(asked);
            edit.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // One file per slot id, so the two attaches write separate images into the editor's cache
        // directory.
        File picked = new File(edit.getCacheDir(), slot + ".png");
        // A blank 120×80 RGB PNG is enough for the upload to proceed.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picked);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Returns the file as the picker's result, in the form a gallery app sends.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The slot's delete icon appears only once its image is uploaded and shown.
        StandIn.idleUntil(() -> edit.findViewById(delete).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every non-empty text under the view, "|" after each. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            // An empty TextView adds nothing, so blank labels leave no extra "|".
            return ((TextView) v).length() == 0 ? "" : ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        // The walk is depth-first in child order. A view that is neither a TextView nor a
        // ViewGroup adds "". Example: a layout holding TextViews "A", "" and "B" gives "A|B|".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
