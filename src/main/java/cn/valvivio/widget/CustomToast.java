package cn.valvivio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time for about the given number of milliseconds; a new call replaces the
 * toast that is showing. A null context does nothing.
 */
public class CustomToast {
    private static Toast mToast;

    public static void showToast(Context ctx, String text, int durationMs) {
        if (ctx == null) {
            return;
        }
        // Cancelling first keeps one toast on screen, so quick calls replace one another instead
        // of queueing.
        if (mToast != null) {
            mToast.cancel();
        }
        final Toast toast = Toast.makeText(ctx.getApplicationContext(), text,
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast = toast;
        toast.show();
        // The system offers only short or long toasts; this cancel cuts it to durationMs. It holds
        // this toast, not mToast, so it never cancels a newer one.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }
}
