package cn.valvivio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Drop-down chooser on AutoCompleteTextView: no typing, a tap shows the whole list, and a picked
 * row's text goes into the field before the caller's item click listener runs. The list is never
 * filtered, so the position a listener gets is the index into the caller's array.
 */
public class MyMaterialBetterSpinner extends AutoCompleteTextView {

    public MyMaterialBetterSpinner(Context context) {
        super(context);
        init();
    }

    public MyMaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyMaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // No keys, cursor or focus, so the text comes only from a picked row.
        setKeyListener(null);
        setCursorVisible(false);
        setFocusable(false);
        setClickable(true);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning false also keeps text changes from opening or narrowing the list.
        return false;
    }

    @Override
    public boolean performClick() {
        // super first, so the caller's click listener runs before the list opens. A disabled view
        // or no adapter gives no drop-down.
        boolean handled = super.performClick();
        if (isEnabled() && getAdapter() != null) {
            showDropDown();
        }
        return handled;
    }
}
