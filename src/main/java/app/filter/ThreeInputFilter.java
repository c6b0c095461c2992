/*
 * Extends the two-input filter to a third texture by shifting the inherited slots. Index 1 is
 * stored directly in secondTexture. Index 2 goes through the inherited second-slot path, whose
 * overridable hooks (setSecondTexture, setRotationValue, markSecondDone, getRotation) land on the
 * third-input fields here. A render fires once inputs 0, 1 and 2 are all marked done. The third
 * texture is drawn on unit 4 with its own coordinate buffer.
 */
package app.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.geometry.Size;
import app.gl.GlFramebuffer;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 三输入过滤器 
 */
public class ThreeInputFilter extends TwoInputFilter {
    /**
     * Reached from super.setInputFramebuffer at index 2 through the overridden setSecondTexture.
     */
    protected GlFramebuffer thirdTexture;
    /**
     * Orientation for index 2; the inherited rotation field now serves index 1.
     */
    protected ImageOrientation rotation2 = ImageOrientation.Up;
    protected int texCoord3Location;
    protected int texture3Location;
    /**
     * While true, nextAvailableTextureIndex reports 2. It is set when a framebuffer arrives at
     * index 1 and cleared when that index gets an invalid size.
     */
    protected boolean receivingThirdTexture = false;
    protected boolean thirdInputDone = false;
    protected boolean thirdInputFlag = false;
    protected boolean thirdInputReady = false;
    /**
     * Refilled on every bind, so rotation changes take effect on the next draw.
     */
    private final FloatBuffer texCoordBuffer3 = createFloatBuffer(NORMAL_TEX_COORDS);

    public ThreeInputFilter(String fragmentShader) {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\nattribute vec4 inputTextureCoordinate3;\n\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvarying vec2 textureCoordinate3;\n\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n    textureCoordinate3 = inputTextureCoordinate3.xy;\n}\n",
                fragmentShader);
    }

    public ThreeInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    protected void resetFlags() {
        super.resetFlags();
        this.thirdInputDone = false;
    }
    
    @Override
    protected ImageOrientation getRotation() {
        // Returning rotation2 makes the inherited getRotationFor resolve index 2 to the third
        // input.
        return this.rotation2;
    }
    
    @Override
    protected ImageOrientation getRotationFor(int texIndex) {
        // Resulting mapping: index 0 gives orientation, 1 gives the inherited rotation, 2 gives
        // rotation2.
        if (texIndex == 1) {
            return super.getRotation();
        }
        return super.getRotationFor(texIndex);
    }

    @Override
    protected void setSecondTexture(GlFramebuffer texture) {
        // The framebuffer stays locked until releaseInputTexture unlocks it.
        this.thirdTexture = texture;
        this.thirdTexture.lock();
    }
    
    @Override
    public void setInputFramebuffer(GlFramebuffer texture, int textureIndex) {
        if (texture == null)	return;
        // The texture is locked here and unlocked in releaseInputTexture. After this,
        // nextAvailableTextureIndex reports 2.
        if (textureIndex == 1) {
            this.secondTexture = texture;
            this.receivingThirdTexture = true;
            this.secondTexture.lock();
            return;
        }
        super.setInputFramebuffer(texture, textureIndex);
    }
    
    @Override
    public void setInputSize(Size frameSize, int textureIndex) {
        super.setInputSize(frameSize, textureIndex);
        // The parent only acts on index 0. Here an invalid size at index 1 drops the reported
        // index back to 1 or 0.
        if (textureIndex == 1 && (frameSize == null || !frameSize.isValid())) {
            this.receivingThirdTexture = false;
        }
    }
    
    @Override
    public void setInputRotation(ImageOrientation orientation, int textureIndex) {
        if (textureIndex == 1) {
            // Index 1 writes the inherited rotation directly. Index 2 goes through
            // super.setInputRotation, which calls the overridden setRotationValue and so sets
            // rotation2.
            super.setRotationValue(orientation);
            return;
        }
        super.setInputRotation(orientation, textureIndex);
    }
    
    @Override
    public int nextAvailableTextureIndex() {
        if (this.receivingThirdTexture) {
            return 2;
        }
        return super.nextAvailableTextureIndex();
    }
    
    @Override
    protected void setRotationValue(ImageOrientation rotation) {
        this.rotation2 = rotation;
    }
    
    @Override
    protected void markInputReceived(int textureIndex) {
        // Index 1 sets the inherited secondInputDone. Index 2 passes through
        // super.markInputReceived to the overridden markSecondDone, which sets thirdInputDone.
        if (textureIndex == 1) {
            super.markSecondDone();
        } else {
            super.markInputReceived(textureIndex);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.texCoord3Location = this.program.attributeIndex("inputTextureCoordinate3");
        this.texture3Location = this.program.uniformIndex("inputImageTexture3");
        GLES20.glEnableVertexAttribArray(this.texCoord3Location);
    }
    
    public void markThirdInputReady() {
        this.thirdInputReady = true;
    }

    @Override
    protected void validateAttributes() {
        super.validateAttributes();
        this.program.addAttribute("inputTextureCoordinate3");
    }
    
    @Override
    protected void releaseInputTexture() {
        super.releaseInputTexture();
        if (this.thirdTexture != null) {
            this.thirdTexture.unlock();
        }
    }
    
    @Override
    protected void bindInputTexture() {
        super.bindInputTexture();
        // Unit 4 matches the sampler value 4 below, keeping clear of unit 3, which is used for the
        // second input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        // Without a third framebuffer, texture 0 is bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.thirdTexture == null ? 0 : this.thirdTexture.getTextureId());
        GLES20.glUniform1i(this.texture3Location, 4);
        this.texCoordBuffer3.clear();
        this.texCoordBuffer3.put(getTextureCoords(this.rotation2)).position(0);
        GLES20.glVertexAttribPointer(this.texCoord3Location, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer3);
    }
    
    @Override
    protected void markSecondDone() {
        this.thirdInputDone = true;
    }
    
    @Override
    protected void updateFlags() {
        super.updateFlags();
        // thirdInputReady is never cleared, so after markThirdInputReady the third input counts as
        // done on every frame.
        if (this.thirdInputReady) {
            this.thirdInputDone = true;
        }
    }
    
    @Override
    public boolean isReady() {
        // Requires the third flag plus both inherited flags.
        return this.thirdInputDone && super.isReady();
    }
}
