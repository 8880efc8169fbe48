package shell.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceUtil {

    /**
     * Decodes a drawable at the smallest power-of-two sample that still covers width x height
     * (RGB_565, to save memory) and scales it to exactly width x height.
     */
    public static Bitmap readBitMapW(Context context, Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        if (bitmap == null || width <= 0 || height <= 0)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
