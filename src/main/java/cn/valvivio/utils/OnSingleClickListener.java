/*
 * Forwards a click to singleClick only when more than 800 ms have passed since the previous click.
 */
package cn.valvivio.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener
{
    private static final Long MIN_CLICK_INTERVAL = 800L;
    private long mLastClickTime;
    public abstract void singleClick(View v);



    @Override
    public void onClick(View v) {
        Long currentTime = SystemClock.uptimeMillis();
        Long elapsedTime = currentTime - mLastClickTime;
        // The time is updated on every click, including dropped ones. Clicks at 1000, 1500 and
        // 2200 ms give gaps of 1000, 500 and 700, so only the first one fires.
        mLastClickTime = currentTime;
        if (elapsedTime > MIN_CLICK_INTERVAL) {
            singleClick(v);
        }
    }
}
