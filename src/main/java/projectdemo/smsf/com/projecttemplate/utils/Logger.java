/*
 * One shared instance writes error-level messages under the tag "Logger"; a null message is logged
 * as the text "null".
 */
package projectdemo.smsf.com.projecttemplate.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public void e(String msg) {
        Log.e("Logger", String.valueOf(msg));
    }
}
