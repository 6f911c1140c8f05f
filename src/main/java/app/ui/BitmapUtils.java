/*
 * Returns a watermarked copy: the mark is drawn into a mutable ARGB_8888 copy, so the source
 * bitmap is left as it was.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils {

    /** A copy of the picture with the mark drawn in its bottom-right corner. */
    public static Bitmap addWatermark(Bitmap picture, Bitmap mark) {
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A 240x320 picture and a 48x48 mark put the mark's top-left corner at (192, 272).
        canvas.drawBitmap(mark, result.getWidth() - mark.getWidth(),
                result.getHeight() - mark.getHeight(), null);
        return result;
    }
}
