/*
 * Produces a CardView whose height is measured under the same measure spec as its width, making it
 * square.
 */
package com.dp.matkaking;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends androidx.cardview.widget.CardView {

    public SquareCardView(Context context) {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an exact width spec of 120 px yields an exact height of 120 px, whatever height
        // spec the parent gave.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // forces width = height
    }
}
