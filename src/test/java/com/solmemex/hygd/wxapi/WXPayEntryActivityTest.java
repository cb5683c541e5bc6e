/*
 * Builds a real WeChat SDK reply by packing a BaseResp into a bundle with MMessageActV2.send,
 * takes back the intent that Robolectric recorded, and starts WXPayEntryActivity with it. check
 * then compares the latest alert dialog's message, the number of broadcasts sent, and whether the
 * activity is finishing. A successful payment must broadcast once, and failures or non-payment
 * replies must broadcast nothing.
 */
package com.solmemex.hygd.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import java.util.List;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Fetched when the test instance is built, before any activity runs, so check counts only this
     * test's broadcasts.
     */
    private List<Intent> sent = shadowOf(getApplication()).getBroadcastIntents();

    private Intent wechat(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.solmemex.hygd";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(getApplication(), args);
        // send only records the launch here, so the recorded intent is popped and reused to build
        // the activity.
        return shadowOf(getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    private void check(ActivityController<WXPayEntryActivity> controller, String shown, int broadcasts) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shown, dialog == null ? null : shadowOf(dialog).getMessage());
        assertEquals(broadcasts, sent.size());
        // The activity must finish exactly when a dialog is shown; no dialog means it stays open.
        assertEquals(shown != null, controller.get().isFinishing());
    }

    private ActivityController<WXPayEntryActivity> start(Intent intent) {
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).create();
    }

    @Test
    public void successBroadcastsToUnity() {
        // errCode 0 is the SDK's ERR_OK.
        check(start(wechat(new PayResp(), 0)), "支付成功", 1);
        assertEquals("com.example.CALL_UNITY_METHOD", sent.get(0).getAction());
        assertEquals(getApplication().getPackageName(), sent.get(0).getPackage());
    }

    @Test
    public void failureAsksForRetry() {
        check(start(wechat(new PayResp(), -1)), "支付失败，请重试", 0);
    }

    @Test
    public void replyThroughNewIntent() {
        // The empty start intent carries no reply, so the result must come through onNewIntent.
        check(start(new Intent()).newIntent(wechat(new PayResp(), -2)), "支付失败，请重试", 0);
    }

    @Test
    public void nonPaymentIgnored() {
        // A login reply with errCode 0 must not count as a payment.
        check(start(wechat(new SendAuth.Resp(), 0)), null, 0);
    }
}
