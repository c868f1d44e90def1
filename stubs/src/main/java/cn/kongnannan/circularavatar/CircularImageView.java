// Stand-in for cn.kongnannan.circularavatar.CircularImageView: a round avatar made of one or more
// bitmaps. setImageBitmaps(list) shows them side by side in equal vertical slices (one bitmap fills
// the whole circle), each centre-cropped, all clipped to a circle.
package cn.kongnannan.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CircularImageView extends ImageView {

    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path circle = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmaps(List<Bitmap> images) {
        bitmaps.clear();
        bitmaps.addAll(images);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmaps.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, size / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        float sliceWidth = size / bitmaps.size();
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            RectF slice = new RectF(left + i * sliceWidth, top, left + (i + 1) * sliceWidth, top + size);
            canvas.drawBitmap(bitmap, centreCrop(bitmap, slice.width() / slice.height()), slice, paint);
        }
        canvas.restore();
    }

    /** The largest part of the bitmap, around its centre, with the given width / height ratio. */
    private static Rect centreCrop(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height * ratio) {
            int cropWidth = Math.round(height * ratio);
            int x = (width - cropWidth) / 2;
            return new Rect(x, 0, x + cropWidth, height);
        }
        int cropHeight = Math.round(width / ratio);
        int y = (height - cropHeight) / 2;
        return new Rect(0, y, width, y + cropHeight);
    }
}
