/*
 * Image view for circle menu items that reads its name string from the XML attributes once, at
 * construction.
 */
package bth.studio.testlove.circlemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import bth.studio.testlove.R;

/**
 * A menu item of the CircleLayout: an ImageView with the name given by its "name" attribute.
 */
public class CircleImageView extends ImageView {
    /**
     * Null when the layout gives no name attribute, and never changed after construction.
     */
    private String name;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        name = a.getString(R.styleable.CircleImageView_name);
        // Recycling hands the typed array back, so it must not be read after this line.
        a.recycle();
    }

    public String getName() {
        return name;
    }
}
