/*
 * Runs frames through a filter pipeline that is reached through inherited fields, and hands the
 * results back as GL textures, YUV byte arrays or pixel buffers. For live frames, processTextureAt
 * draws the caller's texture with a passthrough shader and calls renderFrame. It then returns the
 * texture of the output framebuffer. When buffer output is enabled before initialize, read-back
 * ARGB pixels are converted to YUV into two swapped byte buffers, and queueBufferFrame copies out
 * the newest one. Encoded still images enter through the processBytes methods, which are guarded
 * by the processing flag. They are decoded and filtered on worker threads, and the result reaches
 * OutputListener through ThreadHelper.post.
 */
package org.lasque.tusdk.api.video.preproc.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.gl.FilterGroup;
import app.gl.GlProgram;
import app.gl.GlUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import app.filter.ImageFilter;
import app.geometry.Size;
import app.pipeline.BitmapSource;
import app.pipeline.FilterAttachable;
import points.PointGroup;

import org.lasque.tusdk.core.secret.TuSdkNativeLibrary;
import org.lasque.tusdk.core.seles.output.BufferOutput;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.MemoryHelper;
import org.lasque.tusdk.core.utils.RectHelper;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.core.video.TuSDKVideoCaptureSetting;
import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;
import org.lasque.tusdk.modules.view.widget.sticker.StickerRepository;

public final class BufferImageFilter extends OutputSource {
   /**
    * Full-screen quad in clip space, ordered for a triangle strip: bottom-left, bottom-right,
    * top-left, top-right.
    */
   private static final float[] VERTEX_COORDS = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
   /**
    * Texture coordinates pair one to one with the quad vertices, so the whole input texture is
    * drawn without rotation or flip.
    */
   private static final float[] TEXTURE_COORDS = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
   // Image rotation in degrees, indexed by interface orientation / 90 (row) and frame rotation / 90 (column)
   private static final int[][] ROTATIONS_FRONT = new int[][]{{270, 180, 90, 0}, {180, 90, 0, 270}, {90, 0, 270, 180}, {0, 270, 180, 90}};
   /**
    * Indexed the same way as the front table. For example, interface degree 0 with frame rotation
    * 90 reads row 0, column 1, which gives 0 here and 180 for the front camera.
    */
   private static final int[][] ROTATIONS_BACK = new int[][]{{90, 0, 270, 180}, {180, 90, 0, 270}, {270, 180, 90, 0}, {0, 270, 180, 90}};
   private Context context;
   /**
    * Chooses the samplerExternalOES shader and drawExternalTexture over the plain 2D path.
    */
   private boolean externalTexture;
   /**
    * When true, initialize does not register the current EGL context as the shared context.
    */
   private boolean skipContextQuery;
   /**
    * Texture id from the latest processTextureAt call, which the draw methods sample.
    */
   private int inputTexture;
   /**
    * Viewport size restored after each processed texture; it stays 0 until setOutputSize is
    * called.
    */
   private int outputWidth;
   private int outputHeight;
   /**
    * Shader handles that are filled only after the program links; the draw methods use them
    * unchecked.
    */
   private int inputTextureUniform;
   private int positionAttrib;
   private int texCoordAttrib;
   private FloatBuffer vertexBuffer;
   private FloatBuffer textureBuffer;
   private GlProgram program;
   /**
    * Read only in initialize, so setBufferOutputEnabled must be called before initialize to have
    * any effect.
    */
   private boolean bufferOutputEnabled = false;
   /**
    * Holds the newest complete YUV frame; spareBuffer is the one being written, and the two swap
    * after each conversion.
    */
   private ByteBuffer inputBuffer;
   private ByteBuffer spareBuffer;
   private BufferOutput bufferOutput;
    /**
     * One-shot hook that captureBitmap installs on the last filter.
     */
    private ImageFilter.FrameCallback bitmapCallback = new ImageFilter.FrameCallback() {
      @Override
      public void onFrameProcessed(ImageFilter filter, long time) {
         final Bitmap bitmap = filter.getCapturedBitmap();
         // Unhooks itself, so only the first frame after captureBitmap produces a bitmap.
         filter.setFrameCallback(null);
         ThreadHelper.post(new Runnable() {
            public void run() {
               if (BufferImageFilter.this.getOutputListener() != null) {
                  BufferImageFilter.this.getOutputListener().onBitmapCaptured(bitmap);
               }

            }
         });
      }
   };
   // Converts the read-back pixels into the spare buffer, then swaps it in as the latest frame
   private BufferOutput.OnFrameListener bufferCallback = new BufferOutput.OnFrameListener() {
      @Override
      public boolean onFrameAvailable(BufferOutput output) {
         IntBuffer pixels = output.getPixelBuffer();
         if(pixels != null) {
            // There are no buffers before the first setInputSize or after release, so the frame is
            // dropped.
            if(BufferImageFilter.this.spareBuffer == null) {
               return true;
            }

            BufferImageFilter.this.spareBuffer.position(0);
            if(pixels != null) {
               BufferImageFilter.this.convertFrame(pixels.array(), BufferImageFilter.this.spareBuffer.array(), BufferImageFilter.this.imageFormat);
            }

            // The swap lets queueBufferFrame read a finished frame while the next conversion
            // writes the other array.
            ByteBuffer previous = BufferImageFilter.this.inputBuffer;
            BufferImageFilter.this.inputBuffer = BufferImageFilter.this.spareBuffer;
            BufferImageFilter.this.spareBuffer = previous;
         }

         // Returns true in every case, including dropped frames.
         return true;
      }
   };
   /**
    * Set by queueBufferFrame and read on the next conversion. While it is null, convertFrame only
    * logs an error.
    */
   private TuSDKVideoCaptureSetting.ImageFormatType imageFormat;
   private BufferImageFilter.OutputListener outputListener;

   /**
    * Leaves skipContextQuery false, so initialize registers the current EGL context.
    */
   public BufferImageFilter(Context context, boolean externalTexture) {
      this(context, externalTexture, false);
   }

   public BufferImageFilter(Context context, boolean externalTexture, boolean skipContextQuery) {
      this.context = context;
      this.externalTexture = externalTexture;
      this.skipContextQuery = skipContextQuery;
   }

   /**
    * Buffers are built right away, but program creation, linking and the handle lookups are queued
    * with runOnDraw rather than run in this call.
    */
   private void initProgram() {
      if(this.program == null) {
         this.vertexBuffer = ImageFilter.createFloatBuffer(VERTEX_COORDS);
         this.textureBuffer = ImageFilter.createFloatBuffer(TEXTURE_COORDS);
         final String vertexShader = "attribute vec4 position;attribute vec4 inputTextureCoordinate;varying vec2 textureCoordinate;void main(){    gl_Position = position;    textureCoordinate = inputTextureCoordinate.xy;}";
         final String fragmentShader = "varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;void main(){     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);}";
         final String externalFragmentShader = "#extension GL_OES_EGL_image_external : require\nvarying highp vec2 textureCoordinate;uniform samplerExternalOES inputImageTexture;void main(){     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);}";
         this.runOnDraw(new Runnable() {
            public void run() {
               String fragment;
               if(BufferImageFilter.this.externalTexture) {
                  fragment = externalFragmentShader;
               } else {
                  fragment = fragmentShader;
               }

               BufferImageFilter.this.program = GlUtils.createProgram(vertexShader, fragment);
               // Attributes are added before link so that their indices are fixed when the program
               // links.
               if(!BufferImageFilter.this.program.isInitialized()) {
                  BufferImageFilter.this.program.addAttribute("position");
                  BufferImageFilter.this.program.addAttribute("inputTextureCoordinate");
                  if(!BufferImageFilter.this.program.link()) {
                     Logger.debug("Program link log: %s", new Object[]{BufferImageFilter.this.program.getProgramLog()});
                     Logger.debug("Fragment shader compile log: %s", new Object[]{BufferImageFilter.this.program.getFragmentShaderLog()});
                     Logger.debug("Vertex link log: %s", new Object[]{BufferImageFilter.this.program.getVertexShaderLog()});
                     // On a failed link the program is dropped and the handles keep their old
                     // values.
                     BufferImageFilter.this.program = null;
                     Logger.error("Filter shader link failed: %s", new Object[]{this.getClass()});
                     return;
                  }
               }

               BufferImageFilter.this.positionAttrib = BufferImageFilter.this.program.attributeIndex("position");
               BufferImageFilter.this.texCoordAttrib = BufferImageFilter.this.program.attributeIndex("inputTextureCoordinate");
               BufferImageFilter.this.inputTextureUniform = BufferImageFilter.this.program.uniformIndex("inputImageTexture");
               // Leaves the program bound with both vertex arrays enabled.
               GlUtils.useProgram(BufferImageFilter.this.program);
               GLES20.glEnableVertexAttribArray(BufferImageFilter.this.positionAttrib);
               GLES20.glEnableVertexAttribArray(BufferImageFilter.this.texCoordAttrib);
            }
         });
      }

   }

   /**
    * Flips only the mirror flag and keeps the rotation, for example Right becomes RightMirrored
    * and back again. Null input maps to Up.
    */
   private ImageOrientation mirrorOrientation(ImageOrientation orientation) {
      if(orientation == null) {
         return ImageOrientation.Up;
      } else {
         switch(orientation) {
            case Up:
               return ImageOrientation.UpMirrored;
            case UpMirrored:
               return ImageOrientation.Up;
            case Down:
               return ImageOrientation.DownMirrored;
            case DownMirrored:
               return ImageOrientation.Down;
            case Right:
               return ImageOrientation.RightMirrored;
            case RightMirrored:
               return ImageOrientation.Right;
            case Left:
               return ImageOrientation.LeftMirrored;
            case LeftMirrored:
               return ImageOrientation.Left;
            default:
               return ImageOrientation.Up;
         }
      }
   }

   /**
    * Changes points in place in normalized 0..1 coordinates, and returns at once when degree is 0
    * and mirror is false. For example, degree 90 turns (0.2, 0.7) into (0.3, 0.2), and mirroring
    * then makes it (0.7, 0.2). A degree other than 90, 180 or 270 leaves the points unrotated, but
    * mirroring still applies.
    */
   private void rotatePointGroups(PointGroup[] groups, int degree, boolean mirror) {
      if(groups != null && groups.length != 0 && (degree > 0 || mirror)) {
         PointF original = new PointF(0.0F, 0.0F);
         int groupCount = groups.length;

         nextGroup:
         for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            PointGroup group = groups[groupIndex];
            int pointCount = group.getPoints().length;
            int pointIndex = 0;

            while(true) {
               if(pointIndex >= pointCount) {
                  // Once every point of this group is done, the loop moves on to the next group.
                  continue nextGroup;
               }

               PointF point = group.getPoints()[pointIndex];
               original.x = point.x;
               original.y = point.y;
               if(degree == 180) {
                  point.x = 1.0F - original.x;
                  point.y = 1.0F - original.y;
               } else if(degree == 90) {
                  point.x = 1.0F - original.y;
                  point.y = original.x;
               } else if(degree == 270) {
                  point.x = original.y;
                  point.y = 1.0F - original.x;
               }

               // Mirroring runs after rotation, so it flips x in the rotated frame.
               if(mirror) {
                  point.x = 1.0F - point.x;
               }

               ++pointIndex;
            }
         }
      }

   }

   // Maps normalized points from the preview area onto the full image
   private void scalePointGroups(PointGroup[] groups, Size previewSize, Size imageSize) {
      if(groups != null && groups.length != 0) {
         Rect fitRect = RectHelper.fitRect(previewSize, new Rect(0, 0, imageSize.width, imageSize.height));
         int groupCount = groups.length;

         nextGroup:
         for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            PointGroup group = groups[groupIndex];
            int pointCount = group.getPoints().length;
            int pointIndex = 0;

            while(true) {
               if(pointIndex >= pointCount) {
                  continue nextGroup;
               }

               PointF point = group.getPoints()[pointIndex];
               // For example, with a fit rect of left 0, top 140, size 1080x1640 inside a
               // 1080x1920 image, y=0 becomes 140/1920 ≈ 0.073.
               point.x = (point.x * (float)fitRect.width() + (float)fitRect.left) / (float)imageSize.width;
               point.y = (point.y * (float)fitRect.height() + (float)fitRect.top) / (float)imageSize.height;
               ++pointIndex;
            }
         }
      }

   }

   /**
    * Returns a copy with width and height swapped when the orientation is transposed, for example
    * 1920x1080 becomes 1080x1920. The argument is not changed.
    */
   private Size orientSize(ImageOrientation orientation, Size size) {
      Size result = Size.copy(size);
      if(orientation != null && orientation.isTransposed()) {
         result.width = size.height;
         result.height = size.width;
      }

      return result;
   }

   /**
    * The row comes from interface degree / 90 and the column from rotation / 90, so both must lie
    * in 0..270. For example, front camera, interface 90, rotation 270 reads ROTATIONS_FRONT[1][3]
    * = 270, mirrored. A facing that is neither front nor back gives Up without a table lookup.
    */
   private ImageOrientation resolveOrientation(InterfaceOrientation orientation, int rotation) {
      if(orientation == null) {
         orientation = InterfaceOrientation.Portrait;
      }

      int degree;
      boolean mirrored;
      if(this.cameraFacing == CameraConfigs.CameraFacing.Front) {
         degree = ROTATIONS_FRONT[orientation.getDegree() / 90][rotation / 90];
         mirrored = true;
      } else {
         if(this.cameraFacing != CameraConfigs.CameraFacing.Back) {
            return ImageOrientation.Up;
         }

         degree = ROTATIONS_BACK[orientation.getDegree() / 90][rotation / 90];
         mirrored = false;
      }

      return ImageOrientation.getValue(degree, mirrored);
   }

   /**
    * Steps run in this order: scale the points into image space, fix the orientation, rotate the
    * points, bind the source, process, and deliver. A missing bitmap or filter wrap still delivers
    * nulls, which clears the processing flag.
    */
   private void drawBitmap(Bitmap bitmap, final PointGroup[] groups, final FilterWrap filterWrap, InterfaceOrientation interfaceOrientation, ImageOrientation imageOrientation) {
      if(filterWrap != null && bitmap != null) {
         // Scaling uses the bitmap size as seen after inputOrientation, so the points land on the
         // image as it is oriented.
         if(this.needsPointScaling()) {
            Size bitmapSize = Size.create(bitmap.getWidth(), bitmap.getHeight());
            Size orientedSize = this.orientSize(this.inputOrientation, bitmapSize);
            this.scalePointGroups(groups, this.getPreviewSize(), orientedSize);
         }

         BitmapSource source = new BitmapSource(bitmap, false, true);
         if(imageOrientation == null) {
            imageOrientation = ImageOrientation.Up;
         }

         boolean mirror;
         // Mirroring the front camera flips both the image orientation and the points, which keeps
         // them aligned.
         if(this.mirrorFrontCamera && this.cameraFacing == CameraConfigs.CameraFacing.Front) {
            imageOrientation = this.mirrorOrientation(imageOrientation);
            mirror = true;
         } else {
            mirror = false;
         }

         source.setOrientation(imageOrientation);
         this.rotatePointGroups(groups, interfaceOrientation.getDegree(), mirror);
         // Points and deviceAngle reach the filter only when processing starts, and only wraps
         // that are FilterGroup.FilterTarget receive them.
         source.setPreProcessAction(new Runnable() {
            public void run() {
               if(filterWrap instanceof FilterGroup.FilterTarget) {
                  ((FilterGroup.FilterTarget)filterWrap).updatePoints(groups, BufferImageFilter.this.deviceAngle);
               }

            }
         });
         filterWrap.bindSource(source);
         source.processImage();
         this.deliverResult(source.getPixelBuffer(), source.getOutputSize());
      } else {
         this.deliverResult(null, null);
      }

   }

   /**
    * Clears processing, so the next processBytesAsync call is accepted, and resumes the stickers
    * paused there. Failed runs pass null pixels and size to the listener.
    */
   private void deliverResult(final IntBuffer pixels, final Size size) {
      this.processing = false;
      if(this.stickerController != null) {
         this.stickerController.resume();
      }

      ThreadHelper.post(new Runnable() {
         public void run() {
            if(BufferImageFilter.this.getOutputListener() != null) {
               BufferImageFilter.this.getOutputListener().onImageProcessed(pixels, size);
            }

         }
      });
   }

   /**
    * Uses the buffer output's size, not inputSize, so output must hold width*height*3/2 bytes of
    * that size.
    */
   private void convertFrame(int[] pixels, byte[] output, TuSDKVideoCaptureSetting.ImageFormatType format) {
      Size size = this.bufferOutput.getSize();
      if(format == TuSDKVideoCaptureSetting.ImageFormatType.NV21) {
         TuSdkNativeLibrary.argbToNv21(pixels, size.width, size.height, output);
      } else if(format == TuSDKVideoCaptureSetting.ImageFormatType.I420) {
         TuSdkNativeLibrary.argbToI420(pixels, size.width, size.height, output);
      } else if(format == TuSDKVideoCaptureSetting.ImageFormatType.YV12) {
         TuSdkNativeLibrary.argbToYv12(pixels, size.width, size.height, output);
      } else {
         Logger.error("Unsupported image format");
      }

   }

   /**
    * Samples from texture unit 2, and the uniform is set to 2 to match. The vertex arrays are
    * enabled and pointed again on every draw rather than relying on the state set at link time.
    */
   protected void drawTexture2D() {
      GlUtils.useProgram(this.program);
      this.prepareFramebuffer();
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputTexture);
      GLES20.glUniform1i(this.inputTextureUniform, 2);
      GLES20.glEnableVertexAttribArray(this.positionAttrib);
      GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
      GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
      GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
   }

   /**
    * Remembers the shown sticker group (-1 means none), rebuilds everything with release and
    * initialize, and shows the group again if the repository still has it.
    */
   public final void updateStickers() {
      long groupId;
      if(this.stickerController != null) {
         groupId = this.stickerController.getStickerGroupId();
      } else {
         groupId = -1L;
      }

      this.release();
      this.initialize();
      if(groupId > -1L) {
         StickerGroup group = StickerRepository.shared().getGroup(groupId);
         if(group != null) {
            this.showStickerGroup(group);
         }
      }

   }

   @Override
   protected void onRelease() {
      // After the base release, the buffer output is attached again at index 0 of filterEngine.
      super.onRelease();
      if(this.bufferOutput != null) {
         filterEngine.addTarget(this.bufferOutput, 0);
      }

   }

   public int processTexture(int texture, int width, int height) {
      // Stamps the frame with System.nanoTime.
      return this.processTextureAt(texture, width, height, System.nanoTime());
   }

   public int processTextureAt(int texture, int width, int height, long time) {
      // A width or height below 1 skips all drawing and returns the input texture id unchanged.
      if(width >= 1 && height >= 1) {
         // A changed size also reallocates the YUV buffers through setInputSize.
         if(!this.inputSize.isValid() || this.inputSize.width != width || this.inputSize.height != height) {
            this.setInputSize(new Size(width, height));
         }

         this.inputTexture = texture;
         // Queued work is drained before drawing, so the draw sees the program state set up by
         // earlier runOnDraw calls.
         this.drainQueue();
         if(this.externalTexture) {
            this.drawExternalTexture();
         } else {
            this.drawTexture2D();
         }

         this.renderFrame(time);
         texture = outputTarget.getFramebuffer().getTextureId();
         // Unbinds the framebuffer and restores the viewport to the size from setOutputSize, so
         // later drawing by the caller to the default framebuffer gets its own size back.
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
         GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
      }

      return texture;
   }

   /**
    * Maps each interface orientation to one of two EXIF orientation codes (1 to 8), picked by
    * isTransposed. Any value other than the three named ones falls through to 3 or 4, and null
    * throws NullPointerException in that last branch.
    */
   public int exifOrientation(InterfaceOrientation orientation) {
      if(orientation == InterfaceOrientation.Portrait) {
         return orientation.isTransposed()?2:1;
      } else if(orientation == InterfaceOrientation.LandscapeLeft) {
         return orientation.isTransposed()?7:8;
      } else if(orientation == InterfaceOrientation.LandscapeRight) {
         return orientation.isTransposed()?5:6;
      } else {
         return orientation.isTransposed()?4:3;
      }
   }

   /**
    * Order matters here. The shared context is registered, the current target is saved for
    * release, the program is queued, the buffer output is created once if it is enabled, and only
    * then does the base class initialize.
    */
   @Override
   protected void initialize() {
      if(!this.skipContextQuery) {
         GlUtils.setSharedContext(((EGL10)EGLContext.getEGL()).eglGetCurrentContext());
      }

      this.target = GlUtils.getCurrentTarget();
      this.initProgram();
      if(this.bufferOutputEnabled && this.bufferOutput == null) {
         this.bufferOutput = new BufferOutput();
         this.bufferOutput.setFrameListener(this.bufferCallback);
         this.bufferOutput.start();
      }

      super.initialize();
   }

   public final void setOutputSize(int width, int height) {
      this.outputWidth = width;
      this.outputHeight = height;
   }

   /**
    * Buffers are reallocated only for a real change, and null or equal sizes keep them. For
    * example, 1280x720 gives 1280*720*3/2 = 1,382,400 bytes for each of the two buffers.
    */
   @Override
   public void setInputSize(Size size) {
      boolean changed;
      if(size != null && !size.equals(this.inputSize)) {
         changed = true;
      } else {
         changed = false;
      }

      super.setInputSize(size);
      if(changed) {
         // Room for one YUV 4:2:0 frame
         this.inputBuffer = ByteBuffer.allocate(size.width * size.height * 3 / 2);
         this.spareBuffer = ByteBuffer.allocate(this.inputBuffer.capacity());
      }

   }

   public void setOutputListener(BufferImageFilter.OutputListener listener) {
      this.outputListener = listener;
   }

   public void setBufferOutputEnabled(boolean enabled) {
      this.bufferOutputEnabled = enabled;
   }

   public final void processBytes(byte[] data) {
      this.processBytesRotated(data, InterfaceOrientation.Portrait, 0);
   }

   public final void processBytesOriented(byte[] data, InterfaceOrientation orientation) {
      this.processBytesRotated(data, orientation, 0);
   }

   public final void processBytesRotated(byte[] data, InterfaceOrientation orientation, int rotation) {
      // Only multiples of 90 from 0 to 270 are valid, because they index the rotation tables. A
      // value such as 45 throws.
      if(rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
         throw new IllegalStateException("Invalid rotation=" + rotation);
      } else {
         ImageOrientation imageOrientation = this.resolveOrientation(orientation, rotation);
         this.processBytesAsync(data, orientation, imageOrientation);
      }
   }

   /**
    * Calls are dropped while a previous image is in flight, and null data returns without setting
    * the flag. There are two worker hops: the first builds and prepares a fresh filter wrap and
    * decodes the bytes, and the second draws and destroys that wrap once drawBitmap has returned.
    */
   public final void processBytesAsync(final byte[] data, final InterfaceOrientation orientation, final ImageOrientation imageOrientation) {
      if(!this.processing) {
         if(data == null) {
            return;
         }

         final InterfaceOrientation interfaceOrientation = orientation == null?InterfaceOrientation.Portrait:orientation;
         // Takes a snapshot of the point-group array on the caller's thread, so changes to the
         // array after this call do not affect this image.
         final PointGroup[] groups = new PointGroup[this.getPointGroups() != null?this.getPointGroups().length:0];
         if(this.getPointGroups() != null) {
            System.arraycopy(this.getPointGroups(), 0, groups, 0, groups.length);
         }

         // Set before the worker hops and cleared only in deliverResult.
         this.processing = true;
         if(this.stickerController != null) {
            this.stickerController.pause();
         }

         ThreadHelper.execute(new Runnable() {
            public void run() {
               final FilterWrap filterWrap = BufferImageFilter.this.filterEngine.createFilterWrap();
               filterWrap.prepare();
               final Bitmap bitmap = BitmapHelper.decode(data, true);
               ThreadHelper.execute(new Runnable() {
                  public void run() {
                     BufferImageFilter.this.drawBitmap(bitmap, groups, filterWrap, interfaceOrientation, imageOrientation);
                     filterWrap.destroy();
                  }
               });
            }
         });
      }
   }

   // Copies the latest converted frame into the given array
   public void queueBufferFrame(byte[] data, TuSDKVideoCaptureSetting.ImageFormatType format, ImageOrientation orientation) {
      // Does nothing unless buffer output is running. An array of the wrong length is ignored
      // without an error, so the caller must size it at width*height*3/2.
      if(this.bufferOutput != null && this.inputBuffer != null) {
         if(data.length != this.inputBuffer.capacity()) {
            return;
         }

         // The format applies to conversions after this call, because bufferCallback reads
         // imageFormat for the next frame.
         this.imageFormat = format;
         this.bufferOutput.setInputRotation(orientation, 0);
         this.inputBuffer.position(0);
         this.inputBuffer.get(data);
      }

   }

   @Override
   protected void release() {
      this.spareBuffer = null;
      this.inputBuffer = null;
      if(this.program != null) {
         this.program.destroy();
         this.program = null;
      }

      if(this.bufferOutput != null) {
         this.bufferOutput.stop();
         this.bufferOutput.destroy();
         this.bufferOutput = null;
      }

      super.release();
      GlUtils.releaseTarget(this.target);
   }

   @TargetApi(15)
   protected void drawExternalTexture() {
      GlUtils.useProgram(this.program);
      this.prepareFramebuffer();
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.inputTexture);
      GLES20.glUniform1i(this.inputTextureUniform, 2);
      GLES20.glEnableVertexAttribArray(this.positionAttrib);
      GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
      GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
      GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
   }

   public Context getContext() {
      return this.context;
   }

   public BufferImageFilter.OutputListener getOutputListener() {
      return this.outputListener;
   }

   @Override
   protected void onDestroy() {
      this.release();
   }

   @Override
   protected void updateOutputOrientation() {
      if(this.outputTarget != null) {
         ImageOrientation orientation;
         if(this.flipOutput) {
            orientation = ImageOrientation.DownMirrored;
         } else {
            orientation = this.outputOrientation;
         }

         this.outputTarget.setOutputOrientation(orientation);
      }
   }

   /**
    * A full release followed by MemoryHelper.releaseAll.
    */
   public final void destroy() {
      this.release();
      MemoryHelper.releaseAll();
   }

   /**
    * Passes the engine to the listener each time the filter wrap changes.
    */
   @Override
   protected void onFilterWrapChanged() {
      super.onFilterWrapChanged();
      if(this.getOutputListener() != null && this.filterEngine != null) {
         this.getOutputListener().attachFilter(this.filterEngine);
      }

   }

   /**
    * Picks the terminal filter when the last filter is a group. On the draw thread it calls
    * onBeforeRender and installs bitmapCallback, so the bitmap arrives after a later rendered
    * frame. Without an engine or a last filter, nothing happens.
    */
   public final void captureBitmap() {
      if(this.filterEngine != null) {
         ImageFilter lastFilter;
         if(this.filterEngine.getLastFilter() instanceof app.filter.FilterGroup) {
            lastFilter = (ImageFilter)((app.filter.FilterGroup)this.filterEngine.getLastFilter()).getTerminalFilter();
         } else {
            lastFilter = (ImageFilter)this.filterEngine.getLastFilter();
         }

         if(lastFilter != null) {
            ImageFilter captureFilter = lastFilter;
            this.runOnDraw(new Runnable() {
               public void run() {
                  captureFilter.onBeforeRender();
                  captureFilter.setFrameCallback(BufferImageFilter.this.bitmapCallback);
               }
            });
         }
      }

   }

   /**
    * Both callbacks run through ThreadHelper.post. onImageProcessed gets nulls when decoding or
    * filtering had nothing to work with.
    */
   public interface OutputListener extends FilterAttachable {
      void onImageProcessed(IntBuffer pixels, Size size);

      void onBitmapCaptured(Bitmap bitmap);
   }
}
