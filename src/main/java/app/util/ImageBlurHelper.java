/*
 * Fills an ImageView's background with a drawable resource scaled to cover the screen and then
 * cropped, centred, to the view's measured size. The bitmap is scaled by the larger of the two
 * screen-to-bitmap ratios, so one side matches the screen and the other overflows. A pre-draw
 * listener then trims the overflow once the view has been measured, after which the scaled bitmap
 * is recycled and later passes return early.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ImageBlurHelper {

    /**
     * 填空背景
     */
    public static void setScaledBackground(final Activity activity, final ImageView imageView, final int drawableId){
        Point point = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        final Bitmap scaledBitmap;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        if (bitmap == null) return;
        // Example: a 1080x1920 screen and a 540x720 bitmap give widthScale 2.0 and heightScale
        // about 2.67, so the else branch scales the bitmap to 1440x1920.
        float widthScale = point.x * 1.0f / bitmap.getWidth();
        float heightScale = point.y * 1.0f / bitmap.getHeight();
        // When the width ratio wins, the width fits the screen exactly, and the height, kept in
        // proportion, is at least the screen height.
        if (widthScale >= heightScale) {
            int height = Math.round(bitmap.getHeight() * point.x * 1.0f / bitmap.getWidth());
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, point.x, height, false);
            //这里是为了监听view的大小，修改bitmap的高度
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (scaledBitmap.isRecycled()) return true;
                    int viewHeight = imageView.getMeasuredHeight();
                    // Half of the overflow is cut from the top and half from the bottom; a view
                    // taller than the bitmap gives a negative value, which is clamped to 0 so the
                    // whole bitmap is kept.
                    int top = (scaledBitmap.getHeight() - viewHeight) / 2;
                    if (top <= 0) top = 0;
                    Bitmap bp = Bitmap.createBitmap(scaledBitmap, 0, top, scaledBitmap.getWidth(), scaledBitmap.getHeight() - top * 2);
                    // The bitmap is recycled only when the crop is a new object, so the bitmap
                    // about to be set as the background is not freed.
                    if (!bp.equals(scaledBitmap)) {
                        scaledBitmap.recycle();
                        System.gc();
                    }
                    imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bp));
                    return true;
                }
            });
        } else {
            int width = Math.round(bitmap.getWidth() * point.y * 1.0f / bitmap.getHeight());
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, point.y, false);
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (scaledBitmap.isRecycled()) return true;
                    int viewWidth = imageView.getMeasuredWidth();
                    // With the 1440-wide bitmap and a 1080-wide view, left is 180, and the crop
                    // keeps the middle 1080 columns.
                    int left = (scaledBitmap.getWidth() - viewWidth) / 2;
                    if (left <= 0) left = 0;
                    Bitmap bp = Bitmap.createBitmap(scaledBitmap, left, 0, scaledBitmap.getWidth() - left * 2, scaledBitmap.getHeight());
                    if (!bp.equals(scaledBitmap)) {
                        scaledBitmap.recycle();
                        System.gc();
                    }
                    imageView.setBackground(new BitmapDrawable(activity.getResources(), bp));
                    return true;
                }
            });
        }
    }
}
