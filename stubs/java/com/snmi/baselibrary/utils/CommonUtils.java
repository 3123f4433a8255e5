package com.snmi.baselibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPStaticUtils;

/**
 * Stand-in for the maker's base library (not served): the privacy consent dialog. Agree stores the
 * consent and calls onRight, refuse calls onLeftClick; once consent is stored it calls onRight at once.
 */
public class CommonUtils {

    public interface OnClick {
        void onRight();

        void onLeftClick();
    }

    public static void startPrivacyDialog(Activity activity, OnClick onClick) {
        if (SPStaticUtils.getBoolean("privacy_agreed")) {
            onClick.onRight();
            return;
        }
        String url = SPStaticUtils.getString("privacy_agreement");
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("请阅读并同意用户协议和隐私政策后使用本应用。" + (TextUtils.isEmpty(url) ? "" : "\n" + url))
                .setCancelable(false)
                .setNegativeButton("不同意", (dialog, which) -> onClick.onLeftClick())
                .setPositiveButton("同意", (dialog, which) -> {
                    SPStaticUtils.put("privacy_agreed", true);
                    onClick.onRight();
                })
                .show();
    }
}
