/*
 * ImageView that clips its drawn content to a rounded rectangle filling the view, with a fixed
 * 25-pixel corner radius.
 */
package selnotro.com.filesrecoverdeleted;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageV extends ImageView {
    public RoundImageV(Context context) {
        super(context);
    }

    public RoundImageV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 25.0f;
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw cuts the image at the corners. The background is drawn
        // before onDraw, so it stays square.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
