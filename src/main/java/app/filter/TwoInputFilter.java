/*
 * Combines two upstream textures in one shader pass. Upstream sources call
 * nextAvailableTextureIndex to pick a slot, then pass their framebuffer, size and rotation with
 * that index. Each newFrameReady marks one input as done, and once both are done a single render
 * runs and the flags are cleared. Protected hooks such as setSecondTexture, setRotationValue,
 * markSecondDone and getRotation are where subclasses remap slots.
 */
package app.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.geometry.Size;
import app.gl.GlFramebuffer;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 双输入过滤器
 */
public class TwoInputFilter extends ImageFilter {
    /**
     * Locked in setSecondTexture and unlocked in releaseInputTexture.
     */
    protected GlFramebuffer secondTexture;
    /**
     * Orientation of the second input; the first input uses the inherited orientation.
     */
    protected ImageOrientation rotation = ImageOrientation.Up;
    protected int texCoord2Location;
    protected int texture2Location;
    protected boolean receivingSecondTexture = false;
    protected boolean firstInputDone = false;
    protected boolean secondInputDone = false;
    protected boolean firstInputFlag = false;
    protected boolean secondInputFlag = false;
    /**
     * The ready flags persist, unlike the done flags, which are cleared after each render.
     */
    protected boolean firstInputReady = false;
    protected boolean secondInputReady = false;
    /**
     * Refilled on every bind from the current rotation.
     */
    private final FloatBuffer texCoordBuffer2 = createFloatBuffer(NORMAL_TEX_COORDS);

    public TwoInputFilter(String fragmentShader) {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}",
                fragmentShader);
    }

    public TwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    protected void resetFlags() {
        // Runs after each render so the next pair of frames has to arrive afresh.
        this.firstInputDone = false;
        this.secondInputDone = false;
    }
    
    public void markFirstInputReady() {
        // After this, the first input counts as done on every frame, so only second-input frames
        // trigger renders.
        this.firstInputReady = true;
    }
    
    public void markSecondInputReady() {
        this.secondInputReady = true;
    }
    
    protected ImageOrientation getRotation() {
        return this.rotation;
    }
    
    protected ImageOrientation getRotationFor(int index) {
        if (index == 0) {
        	return this.orientation;
        }
        return getRotation();
    }
    
    @Override
    public void newFrameReady(long frameTime, int texIndex) {
        // A frame arriving while both inputs are already marked done is dropped.
        if (isReady())	return;
        markInputReceived(texIndex);
        // A frame at index 0 sets firstInputDone. Then a frame at index 1 sets secondInputDone,
        // and the filter renders and resets.
        updateFlags();
        if (isReady()) {
            // Forwarded as index 0 because the parent renders as a single-input pass.
            super.newFrameReady(frameTime, 0);
            resetFlags();
        }
    }
    
    protected void setSecondTexture(GlFramebuffer texture) {
        this.secondTexture = texture;
        this.secondTexture.lock();
    }
    
    @Override
    public void setInputFramebuffer(GlFramebuffer texture, int texIndex) {
        // A null framebuffer is ignored and the previous one is kept.
        if (texture == null)	return;
        if (texIndex == 0) {
        	this.inputTexture = texture;
            // After a first-input texture arrives, nextAvailableTextureIndex reports 1 until
            // setInputSize sees an invalid size at index 0.
            this.receivingSecondTexture = true;
            this.inputTexture.lock();
            return;
        }
        // Any index other than 0 goes through the overridable hook.
        setSecondTexture(texture);
    }
    
    @Override
    public void setInputSize(Size frameSize, int texIndex) {
        // Sizes for other indices are ignored.
        if (texIndex == 0) {
        	super.setInputSize(frameSize, texIndex);
        	if (frameSize == null || !frameSize.isValid()){
        		this.receivingSecondTexture = false;
        	}
        }
    }
    
    @Override
    public void setInputRotation(ImageOrientation orientation, int texIndex) {
    	if (texIndex == 0) {
    		this.orientation = orientation;
    	}else{
    		setRotationValue(orientation);
    	}
    }
    
    @Override
    public int nextAvailableTextureIndex() {
        // Reports 1 once a first input is attached, otherwise 0.
        if (this.receivingSecondTexture) {
            return 1;
        }
        return 0;
    }
    
    @Override
    public Size adjustSize(Size size, int texIndex) {
        if (size == null){
        	// A null size is treated as an empty Size.
        	size = new Size();
        }
        Size outSize = size.copy();
        ImageOrientation rotation = getRotationFor(texIndex);
        // With a transposed rotation, 1280x720 becomes 720x1280.
        if (rotation.isTransposed()) {
        	outSize.width = size.height;
        	outSize.height = size.width;
        }
        return outSize;
    }
    
    protected void setRotationValue(ImageOrientation inRotation) {
        this.rotation = inRotation;
    }
    
    protected void markInputReceived(int index) {
    	if (index == 0) {
    		this.firstInputDone = true;
    	} else{
    		// Any index other than 0 goes through the overridable hook.
    		markSecondDone();
    	}
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.texCoord2Location = this.program.attributeIndex("inputTextureCoordinate2");
        this.texture2Location = this.program.uniformIndex("inputImageTexture2");
        // The attribute array is enabled once, at init.
        GLES20.glEnableVertexAttribArray(this.texCoord2Location);
    }

    @Override
    protected void validateAttributes() {
        super.validateAttributes();
        this.program.addAttribute("inputTextureCoordinate2");
    }
    
    @Override
    protected void releaseInputTexture() {
        // Releases the lock taken in setSecondTexture.
        super.releaseInputTexture();
        if (this.secondTexture != null) {
            this.secondTexture.unlock();
        }
    }
    
    @Override
    protected void bindInputTexture() {
        super.bindInputTexture();
        // Unit 3 must match the sampler value 3 passed to glUniform1i.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // Without a second framebuffer, texture 0 is bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTexture == null ? 0 : this.secondTexture.getTextureId());
        GLES20.glUniform1i(this.texture2Location, 3);
        this.texCoordBuffer2.clear();
        // Coordinates follow the second input's rotation.
        this.texCoordBuffer2.put(getTextureCoords(this.rotation)).position(0);
        GLES20.glVertexAttribPointer(this.texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer2);
    }
    
    protected void markSecondDone() {
        this.secondInputDone = true;
    }
    
    protected void updateFlags() {
    	if (this.firstInputReady) {
    		this.firstInputDone = true;
    	}
    	if (this.secondInputReady) {
    		this.secondInputDone = true;
    	}
    }
    
    public boolean isReady() {
        // Both done flags must be set.
        return this.firstInputDone && this.secondInputDone;
    }
}
