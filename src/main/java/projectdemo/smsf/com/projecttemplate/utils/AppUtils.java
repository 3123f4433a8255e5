/*
 * Parses server time strings and compares them with the current moment. The expiry checks count
 * text that does not parse as expired, and the lifetime check needs a time more than ten years
 * ahead.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 包名与用户接口时间（yyyy-MM-dd HH:mm:ss）的判断
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 令牌是否已过期
     */
    public static boolean DateTimeSPToken(String time) {
        // Token expiry follows exactly the same rule as membership expiry.
        return DateTimeSP(time);
    }

    /**
     * 会员是否已过期；解析不了的时间算过期
     */
    public static boolean DateTimeSP(String time) {
        Date date = parse(time);
        // Because of !after, a time equal to now counts as expired; a time one minute ahead does
        // not.
        return date == null || !date.after(new Date());
    }

    /**
     * 会员到期是否在十年以后（终身会员）
     */
    public static boolean DateTimeSPYear(String time) {
        Date date = parse(time);
        Calendar tenYears = Calendar.getInstance();
        tenYears.add(Calendar.YEAR, 10);
        // A time exactly ten years ahead, or text that does not parse, gives false.
        return date != null && date.after(tenYears.getTime());
    }

    private static Date parse(String time) {
        try {
            // A new format on every call means no SimpleDateFormat is shared between threads. The
            // string is read in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
