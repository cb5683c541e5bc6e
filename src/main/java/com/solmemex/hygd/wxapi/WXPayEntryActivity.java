/*
 * Receives the WeChat SDK's callback after a payment attempt and passes the result on. onCreate
 * and onNewIntent hand each incoming intent to the same IWXAPI, which calls back onResp. For a pay
 * response, onResp shows a dialog with the outcome. On success it also copies
 * UnityPlayerActivity.BackDes and broadcasts an intent for the Unity layer, and in both cases it
 * then finishes the activity.
 */
package com.solmemex.hygd.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayerActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String Wechat_App_ID = "";
    private IWXAPI api;

    // 与Unity保持一致
    private String BackDes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save your wx tag
        String wx_app_id = "YOUR_WECHAT_APP_ID";

        // Register your wx tag
        api = WXAPIFactory.createWXAPI(this, wx_app_id);
        api.registerApp(wx_app_id);
        // Dispatches the launching intent to onReq or onResp; api must already be created here
        // because onNewIntent reuses it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() returning the newest one when this
        // activity instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("Unity", "onPayFinish2, errCode = " + baseResp.errCode);
        // Responses of any other type are ignored and leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                WXPayEntryActivity.showAlert(this, "支付成功");

                // 支付成功后给客户端发送通知
                BackDes = UnityPlayerActivity.BackDes;
                Log.i("Unity", "BackDes_" + BackDes);

                // 发送广播通知给Unity层
                Intent intent = new Intent("com.example.CALL_UNITY_METHOD");
                // Restricting the package means only receivers inside this app get the broadcast.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            } else {
                WXPayEntryActivity.showAlert(this, "支付失败，请重试");
            }

            this.finish();

        }

    }


    /**
     * Shows a message with a single Confirm button and no dismiss action.
     */
    private static void showAlert(Context ctx, String msg) {
        showAlert(ctx, msg, null);
    }

    private static void showAlert(Context ctx, String msg, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(ctx).setMessage(msg)
                .setPositiveButton("Confirm", null)
                .setOnDismissListener(listener)
                .show();
    }

}
