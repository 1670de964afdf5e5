/*
 * Shows a clear-style icon in the right compound drawable slot while the field has focus. Taps on
 * the icon and the keyboard's search or done action go to a Listener. init sizes the icon from the
 * text size and sets it for the current focus, and onFocusChanged keeps it in step. Touches and
 * editor actions outside these cases go to EditText as usual.
 */
package cn.valvivio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * EditText with a right-hand icon shown while it has focus. A tap on the icon or the search/done
 * key of the keyboard calls the listener's doSearch; most screens use it to clear the field.
 */
public class SearchEditText extends EditText {
    private Drawable mIcon;
    private Listener mListener;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mIcon = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.5 times the text size; a 32 px text size gives 48 px sides.
        int size = (int) (getTextSize() * 1.5f);
        mIcon.setBounds(0, 0, size, size);
        showIcon(isFocused());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void showIcon(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are read back and kept, so only the right slot
        // changes.
        setCompoundDrawables(d[0], d[1], show ? mIcon : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showIcon(focused);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Comparing with mIcon means the hit area exists only while the icon is shown; it is the
        // icon's width measured inward from the right padding.
        if (getCompoundDrawables()[2] == mIcon
                && event.getX() >= getWidth() - getPaddingRight() - mIcon.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
                mListener.doSearch();
            }
            // Every event in that area, including DOWN and MOVE, is consumed so the cursor does
            // not jump there; only ACTION_UP calls doSearch.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if ((actionCode == EditorInfo.IME_ACTION_SEARCH || actionCode == EditorInfo.IME_ACTION_DONE)
                && mListener != null) {
            mListener.doSearch();
            // Returning here skips EditText's own handling of these two actions; other actions, or
            // a missing listener, go to it.
            return;
        }
        super.onEditorAction(actionCode);
    }

    public interface Listener {
        void doSearch();
    }
}
