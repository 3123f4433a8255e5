/*
 * A TextView that counts down from five seconds, reposting one Runnable each second on a Handler
 * and showing the seconds left. The listener is called once, when the count reaches zero or when
 * skip is called. The stopped flag makes repeated skips harmless, and removing the pending
 * Runnable ends the ticking.
 */
package projectdemo.smsf.com.projecttemplate.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跳过按钮：start() 后倒数秒数，数到头或 skip() 时回调一次 onSkip()
 */
public class SkipCountDownButton extends TextView {
    private static final int SECONDS = 5;
    private int left;
    private boolean stopped;
    private OnSkipCountDownListener listener;
    /**
     * Created with the view, so ticks run on the looper of the thread that built the view.
     */
    private final Handler handler = new Handler();

    public interface OnSkipCountDownListener {
        void onSkip();
    }

    public SkipCountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownStopListener(OnSkipCountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        left = SECONDS;
        // Runs the first tick at once, so a label appears without waiting a second.
        tick.run();
    }

    public void skip() {
        // Removing the pending tick first stops the countdown even when the callback has already
        // fired.
        handler.removeCallbacks(tick);
        if (!stopped) {
            stopped = true;
            if (listener != null) {
                listener.onSkip();
            }
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left == 0) {
                skip();
            } else {
                // Post-decrement shows 5, 4, 3, 2, 1 a second apart; the tick after "1" finds left
                // at 0 and calls skip.
                setText("跳过 " + left--);
                handler.postDelayed(this, 1000);
            }
        }
    };
}
