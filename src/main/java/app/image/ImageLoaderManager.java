/*
 * Builds Glide loads through a small fluent request. The option methods only record values, and
 * into() turns them into one Glide request for the view. A zero placeholder or error id, and a
 * zero or negative radius, mean the option is not set. When both are asked for, center crop runs
 * before corner rounding, and the dp radius is converted to pixels with the view's display
 * density.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads images with Glide: request(url or resource id), then the options, then into(view).
 */
public class ImageLoaderManager {
  /**
   * The manager holds no state; each call to request creates a separate Request.
   */
  private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

  public static ImageLoaderManager getInstance() {
    return INSTANCE;
  }

  public Request request(String url) {
    return new Request(url);
  }

  public Request request(int resourceId) {
    return new Request(resourceId);
  }

  public static class Request {
    /**
     * Either a URL string or a boxed resource id, passed to Glide's load as given.
     */
    private final Object model;
    private int placeholderId;
    private int errorId;
    private boolean centerCrop;
    private int cornerRadiusDp;

    private Request(Object model) {
      this.model = model;
    }

    public Request placeholder(int resourceId) {
      placeholderId = resourceId;
      return this;
    }

    public Request error(int resourceId) {
      errorId = resourceId;
      return this;
    }

    public Request centerCrop() {
      centerCrop = true;
      return this;
    }

    /**
     * Rounds the image's corners, radius in dp.
     */
    public Request roundedCorners(int radiusDp) {
      cornerRadiusDp = radiusDp;
      return this;
    }

    /**
     * Keeps Glide's default options.
     */
    public Request configure() {
      return this;
    }

    public void into(ImageView view) {
      Context context = view.getContext();
      DrawableRequestBuilder<Object> builder = Glide.with(context).load(model);
      if (placeholderId != 0) {
        builder.placeholder(placeholderId);
      }
      if (errorId != 0) {
        builder.error(errorId);
      }
      // List order is the order in which the transformations run, so cropping comes before
      // rounding.
      List<Transformation<Bitmap>> transformations = new ArrayList<>();
      if (centerCrop) {
        transformations.add(new CenterCrop(context));
      }
      if (cornerRadiusDp > 0) {
        // For example, 8 dp at a density of 3 becomes a 24-pixel radius.
        transformations.add(new RoundedCorners(context, cornerRadiusDp * context.getResources().getDisplayMetrics().density));
      }
      if (!transformations.isEmpty()) {
        // When no transformation was asked for, bitmapTransform is not called at all.
        builder.bitmapTransform(transformations.toArray(new Transformation[0]));
      }
      builder.into(view);
    }
  }

  private static class RoundedCorners extends BitmapTransformation {
    private final float radius;

    RoundedCorners(Context context, float radius) {
      super(context);
      this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
      // Reuses a pooled bitmap of the source's size when one is available, otherwise creates one;
      // the result always has the source's size, not outWidth by outHeight.
      Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      if (result == null) {
        result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
      }
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
      // The round rectangle covers the whole bitmap and the shader paints the source pixels inside
      // it, so only the rounded corners are left out.
      new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
      return result;
    }

    @Override
    public String getId() {
      // Including the radius gives each radius its own cache key.
      return "app.image.RoundedCorners" + radius;
    }
  }
}
