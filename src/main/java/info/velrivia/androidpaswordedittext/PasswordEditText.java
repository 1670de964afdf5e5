/*
 * Hides or shows the typed password by swapping the transformation method. passwordShown and
 * passwordPeek are read from the style attributes when the view is built. setHidden keeps the
 * cursor where it was and, when peek is on, puts the matching hidden or shown drawable in the
 * right slot. onTouchEvent toggles between the two when a press over that drawable is released.
 */
package info.velrivia.androidpaswordedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Password field. The text starts hidden unless passwordShown is set; with passwordPeek the right
 * drawable shows the state and a tap on it toggles between hidden and shown text.
 */
public class PasswordEditText extends EditText {
    private boolean mHidden;
    private boolean mPeek;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        // Routes the two-argument constructor through the library's default style attribute, so
        // theme values reach views inflated from XML.
        this(context, attrs, R.attr.PasswordEditTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText, defStyleAttr,
                R.style.PasswordEditTextStyle);
        boolean shown = a.getBoolean(R.styleable.PasswordEditText_passwordShown, false);
        mPeek = a.getBoolean(R.styleable.PasswordEditText_passwordPeek, false);
        a.recycle();
        // Runs after mPeek is read, so the state drawable is already in place the first time the
        // view is drawn.
        setHidden(!shown);
    }

    private void setHidden(boolean hidden) {
        mHidden = hidden;
        // Changing the transformation method can move the cursor, so the end of the selection is
        // saved and put back; -1 means there is no selection and nothing is restored.
        int selection = getSelectionEnd();
        setTransformationMethod(hidden ? PasswordTransformationMethod.getInstance() : null);
        if (selection >= 0) {
            setSelection(selection);
        }
        if (mPeek) {
            Drawable[] d = getCompoundDrawables();
            Drawable icon = getContext().getDrawable(hidden ? R.drawable.password_hidden : R.drawable.password_shown);
            // Intrinsic bounds give the drawable the width that the hit test in onTouchEvent
            // measures.
            setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], icon, d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (mPeek && right != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setHidden(!mHidden);
            }
            // Presses in the icon area are consumed so they do not move the cursor; only ACTION_UP
            // toggles the state.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
