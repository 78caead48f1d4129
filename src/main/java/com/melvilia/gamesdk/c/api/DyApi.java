package com.melvilia.gamesdk.c.api;

import com.melvilia.gamesdk.c.http.Request;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

import java.util.HashMap;
import java.util.Map;

public class DyApi {

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void reqLoginWithAccount(String username, String password, RequestCallback<String> callback) {
        Request.post("/api/user/login", params("username", username, "password", password), callback);
    }

    public void reqMobPhoneLogin(String phone, RequestCallback<String> callback) {
        Request.post("/api/user/mob_login", params("phone", phone), callback);
    }

    public void reqRegister(String username, String password, RequestCallback<String> callback) {
        Request.post("/api/user/register", params("username", username, "password", password), callback);
    }

    public void reqGuestRegister(RequestCallback<String> callback) {
        Request.post("/api/user/guest_register", params(), callback);
    }

    public void reqSendCode(String phone, RequestCallback<String> callback) {
        Request.post("/api/sms/send", params("phone", phone), callback);
    }

    public void reqPhoneLogin(String phone, String code, RequestCallback<String> callback) {
        Request.post("/api/user/phone_login", params("phone", phone, "code", code), callback);
    }

    public void reqResetPassword(String phone, String code, String password, RequestCallback<String> callback) {
        Request.post("/api/user/reset_password", params("phone", phone, "code", code, "password", password), callback);
    }

    public void reqUpdateRoleInfo(Map<String, String> roleInfo) {
        Request.post("/api/role/update", roleInfo, null);
    }

    public void reqPopupRecommend(RequestCallback<String> callback) {
        Request.post("/api/popup/recommend", params("uid", DyUserInfo.getUserInfo().getUserId()), callback);
    }

    public void reqFloatingRed(RequestCallback<String> callback) {
        Request.post("/api/floating/red", params("uid", DyUserInfo.getUserInfo().getUserId()), callback);
    }

    public void reqCreateOrder(DyPayInfo payInfo, PAY_TYPE payType, RequestCallback<String> callback) {
        Request.post("/api/order/create", params("uid", DyUserInfo.getUserInfo().getUserId(),
                "cp_order_id", payInfo.getCpOrderId(), "product_id", payInfo.getProductId(),
                "product_name", payInfo.getProductName(), "amount", String.valueOf(payInfo.getAmount()),
                "zone_id", payInfo.getZoneId(), "role_id", payInfo.getRoleId(), "extra", payInfo.getExtra(),
                "pay_type", payType.value), callback);
    }

    public void reqCheckOrder(String orderId, RequestCallback<String> callback) {
        Request.post("/api/order/check", params("order_id", orderId), callback);
    }
}
