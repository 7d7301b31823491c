/*
 * A Picasso transformation that draws the source bitmap into a new ARGB_8888 bitmap of the same
 * size, keeping only a rounded rectangle inset by margin on every side with corner radius radius.
 * Pixels outside that rectangle stay transparent, and the source is recycled once it has been
 * drawn.
 */
package lorlavia.com.support;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation
{

    public final int margin;
    public final int radius;

    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public String key() {
        return "rounded";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // For a 200x100 source with margin 10, the shader paints only the rectangle from (10,10)
        // to (190,90), with corners rounded by radius in both directions.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // Picasso expects transform to recycle its input when it returns a different bitmap, and
        // output is always a newly created one here.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

}
