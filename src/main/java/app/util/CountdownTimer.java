/*
 * Counts down whole seconds on the thread whose looper created the timer, calling the listener
 * once per second with the seconds left. Each tick reposts a delayed message until the count
 * reaches zero; cancel stops it early without a final callback.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CountdownTimer {

    private int remaining = 60;
    private TickListener listener;
    /**
     * The no-argument Handler binds to the looper of the creating thread, so the timer must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 剩余秒数递减1
                remaining --;
                // The listener is still told about zero. For example, starting at 3 calls onTick
                // with 2, 1 and then 0 at one-second steps, and posts nothing after 0.
                if (remaining == 0) {
                    handler.removeMessages(1);
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                //通知监听者有跳秒
                listener.onTick(remaining);
            }
        }
    };

    public interface TickListener {
        void onTick(int tick);
    }

    public void cancel () {
        remaining = 0;
        handler.removeMessages(1);
    }

    public void start (Context context, int remainingSeconds, TickListener listener) {
        this.remaining = remainingSeconds;
        // Clears a tick still pending from an earlier start, so a restart never runs two
        // countdowns at once.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
        // Set after posting, which is fine because the first tick is a second away.
        this.listener = listener;
    }
}
