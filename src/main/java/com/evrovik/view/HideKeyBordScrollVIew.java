/*
 * Hides the soft keyboard whenever this ScrollView's scroll position changes, by asking the input
 * method manager to hide input for the window's decor view.
 */
package com.evrovik.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

public class HideKeyBordScrollVIew extends ScrollView {

    /**
     * Must be an Activity, because hideKeyBoard casts it to reach the window and the system
     * service.
     */
    private Context context;

    public HideKeyBordScrollVIew(Context context) {
        super(context);
        this.context = context;
    }

    public HideKeyBordScrollVIew(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HideKeyBordScrollVIew(Context context,
                                 AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        hideKeyBoard();
    }

    public void hideKeyBoard() {
        // peekDecorView returns null before the window has a decor view; in that case there is no
        // token and nothing is hidden.
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) ((Activity) context)
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
