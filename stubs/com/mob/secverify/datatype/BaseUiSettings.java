// Stand-in for MobTech SecVerify's page settings (the real SDK can't be had here): each
// setter keeps its value under its name, without the "set".
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class BaseUiSettings {
    private final Map<String, Object> values;

    BaseUiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        final Map<String, Object> values = new HashMap<>();

        B put(String name, Object value) {
            values.put(name, value);
            return (B) this;
        }

        public B setFinishActivityTransitionAnim(Object enter, Object exit) {
            put("finishActivityTransitionAnimEnter", enter);
            return put("finishActivityTransitionAnimExit", exit);
        }

        public B setDialogMaskBackgroundClickClose(Object value) {
            return put("dialogMaskBackgroundClickClose", value);
        }

        public B setLogoHidden(Object value) {
            return put("logoHidden", value);
        }

        public B setNavCloseImgHidden(Object value) {
            return put("navCloseImgHidden", value);
        }

        public B setDialogTheme(Object value) {
            return put("dialogTheme", value);
        }

        public B setFullScreen(Object value) {
            return put("fullScreen", value);
        }

        public B setDialogAlignBottom(Object value) {
            return put("dialogAlignBottom", value);
        }

        public B setLoginBtnTextId(Object value) {
            return put("loginBtnTextId", value);
        }

        public B setLoginBtnOffsetY(Object value) {
            return put("loginBtnOffsetY", value);
        }

        public B setLoginBtnHeight(Object value) {
            return put("loginBtnHeight", value);
        }

        public B setLoginBtnWidth(Object value) {
            return put("loginBtnWidth", value);
        }

        public B setLoginBtnImgId(Object value) {
            return put("loginBtnImgId", value);
        }

        public B setNumberSizeId(Object value) {
            return put("numberSizeId", value);
        }

        public B setNumberColorId(Object value) {
            return put("numberColorId", value);
        }

        public B setNumberOffsetY(Object value) {
            return put("numberOffsetY", value);
        }

        public B setNumberOffsetX(Object value) {
            return put("numberOffsetX", value);
        }

        public B setSloganOffsetY(Object value) {
            return put("sloganOffsetY", value);
        }

        public B setSloganTextSize(Object value) {
            return put("sloganTextSize", value);
        }

        public B setSloganTextColor(Object value) {
            return put("sloganTextColor", value);
        }

        public B setSwitchAccHidden(Object value) {
            return put("switchAccHidden", value);
        }

        public B setDialogWidth(Object value) {
            return put("dialogWidth", value);
        }

        public B setDialogHeight(Object value) {
            return put("dialogHeight", value);
        }

        public B setTranslateAnim(Object value) {
            return put("translateAnim", value);
        }

        public B setAgreementBaseTextColorId(Object value) {
            return put("agreementBaseTextColorId", value);
        }

        public B setAgreementColorId(Object value) {
            return put("agreementColorId", value);
        }

        public B setCusAgreementNameId1(Object value) {
            return put("cusAgreementNameId1", value);
        }

        public B setCusAgreementUrl1(Object value) {
            return put("cusAgreementUrl1", value);
        }

        public B setAgreementGravityLeft(Object value) {
            return put("agreementGravityLeft", value);
        }

        public B setCheckboxImgId(Object value) {
            return put("checkboxImgId", value);
        }

        public B setBackgroundImgId(Object value) {
            return put("backgroundImgId", value);
        }

        public B setAgreementTextSize(Object value) {
            return put("agreementTextSize", value);
        }

        public B setAgreementOffsetY(Object value) {
            return put("agreementOffsetY", value);
        }

        public B setAgreementHidden(Object value) {
            return put("agreementHidden", value);
        }

        public B setCheckboxDefaultState(Object value) {
            return put("checkboxDefaultState", value);
        }
    }
}
