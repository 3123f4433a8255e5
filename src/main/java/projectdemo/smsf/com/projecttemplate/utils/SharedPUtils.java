/*
 * Reads and writes login and membership state in the private "user" preferences file. Each setter
 * writes one key and saves it with apply. The logged-in user is kept as a JSON string, and Gson
 * turns it back into UserBean.User.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import projectdemo.smsf.com.projecttemplate.bean.UserBean;

/**
 * 用户登录与会员状态
 */
public class SharedPUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static boolean getUserSuccess(Context context) {
        // Defaults to false, so a fresh install counts as signed out.
        return sp(context).getBoolean("user_success", false);
    }

    public static void setUserSuccess(Context context, boolean success) {
        sp(context).edit().putBoolean("user_success", success).apply();
    }

    /**
     * 登录用户，以 json 保存；没有时返回 null
     */
    public static UserBean.User getUserLogin(Context context) {
        // With no stored string, Gson.fromJson receives null and returns null.
        return new Gson().fromJson(sp(context).getString("user_login", null), UserBean.User.class);
    }

    public static void setIsVip(Context context, boolean vip) {
        sp(context).edit().putBoolean("is_vip", vip).apply();
    }

    public static void setIsVipLife(Context context, boolean vipLife) {
        sp(context).edit().putBoolean("is_vip_life", vipLife).apply();
    }

    /**
     * The expiry is kept as the raw server text; AppUtils parses it when needed.
     */
    public static void setVipExpire(Context context, String expire) {
        sp(context).edit().putString("vip_expire", expire).apply();
    }
}
