package com.melvilia.gamesdk.p;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.PAY_TYPE;

import org.json.JSONObject;

/**
 * 支付：选择支付方式，服务端下单后打开支付页，完成后按服务端订单状态回调
 */
public class PayDialog extends BaseDialog {
    private final DyPayInfo payInfo;
    /**
     * WECHAT is the default, so a cancel before any choice still reports a type.
     */
    private PAY_TYPE payType = PAY_TYPE.WECHAT;
    private String orderId;
    private WebView payWebView;
    private View paidTv;

    public PayDialog(Activity activity, DyPayInfo payInfo) {
        super(activity);
        this.payInfo = payInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The amount is in hundredths, so 1999 shows as "￥19.99".
        setContentView(findLayoutId("dy_pay_layout"));
        ((TextView) findId("product_tv")).setText(payInfo.getProductName());
        ((TextView) findId("amount_tv")).setText(String.format("￥%.2f", payInfo.getAmount() / 100f));
        payWebView = (WebView) findId("pay_web_view");
        paidTv = findId("paid_tv");
        bindPayType("wechat_tv", PAY_TYPE.WECHAT);
        bindPayType("alipay_tv", PAY_TYPE.ALIPAY);
        paidTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrder();
            }
        });
        findId("close_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Runs for the close button and for back or outside taps. The dismiss() calls after a
        // result do not trigger it, so a cancel is reported only when no result was delivered.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OpenApiManager.getInstance().cancelPayCallback(payType);
            }
        });
    }

    private void bindPayType(String viewName, final PAY_TYPE type) {
        TextView tv = (TextView) findId(viewName);
        tv.setText(type.title);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping another method creates a new order, and orderId then refers to the
                // latest one.
                payType = type;
                createOrder();
            }
        });
    }

    private void createOrder() {
        LoadingUtil.showLoading(getContext());
        new DyApi().reqCreateOrder(payInfo, payType, new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingUtil.hideLoading();
                if (JSONUtils.isResponseOK(s)) {
                    JSONObject data = JSONUtils.formatJSONObjectWithData(s);
                    orderId = data.optString("order_id");
                    // The pay page and the paid button appear only once an order exists.
                    payWebView.setVisibility(View.VISIBLE);
                    payWebView.loadUrl(data.optString("pay_url"));
                    paidTv.setVisibility(View.VISIBLE);
                } else {
                    // A failed create response is passed on as the pay result and the dialog
                    // closes.
                    OpenApiManager.getInstance().onPayCallback(payType, s);
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LoadingUtil.hideLoading();
                ToastUtils.showShort(throwable.getMessage());
            }
        });
    }

    private void checkOrder() {
        // Before an order exists there is nothing to check, so the tap is ignored.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        new DyApi().reqCheckOrder(orderId, new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The server's order status is forwarded as is, and the dialog closes whatever it
                // says.
                OpenApiManager.getInstance().onPayCallback(payType, s);
                dismiss();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On a request error the dialog stays open so the order can be checked again.
                ToastUtils.showShort(throwable.getMessage());
            }
        });
    }

    public static void launch(Activity activity, DyPayInfo payInfo) {
        DialogUtils.showDialogSafely(activity, new PayDialog(activity, payInfo));
    }
}
