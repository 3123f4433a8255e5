/*
 * Tests the range with negated before and after, so a time equal to either end counts as inside.
 */
package com.branolio.cm.smweather.util;

import java.util.Date;

public class TimeUtil {

    /**
     * 时间是否在 [startTime, endTime] 之内，两端都算
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        return !nowTime.before(startTime) && !nowTime.after(endTime);
    }
}
