/*
 * An ImageView that always makes its height equal to its measured width, so it lays out as a
 * square.
 */
package lorlavia.com.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    /*=======================================
    |                Constructor             |
    =======================================*/
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*=======================================
    |      Measuring the height and Width     |
    =======================================*/
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super must run first so that getMeasuredWidth returns the width the ImageView just
        // worked out.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // heightMeasureSpec is ignored, so a view measured 300 px wide becomes 300x300 even if its
        // parent offered a different height.
        setMeasuredDimension(width, width);
    }
}
