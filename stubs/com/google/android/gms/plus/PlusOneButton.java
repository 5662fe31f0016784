/*
 * Stand-in for the Google+ "+1" button (a sign-in service, not served here): a plain button
 * that shows in the layout and does nothing.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores both arguments, while the library's initialize binds the button to the given URL.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
