package app.filter;

import android.opengl.GLES20;

import app.geometry.Size;

/**
 * @brief 带UvTexel偏移量过滤器类
 */
public class TexelOffsetFilter extends ProgramFilter {
	protected int texelWidthLocation;
	protected int texelHeightLocation;
	protected float widthOffset;
	protected float heightOffset;
	protected int texelWidthLocation2;
	protected int texelHeightLocation2;
	protected float widthOffset2;
	protected float heightOffset2;
	protected float widthScale;
	protected float heightScale;

	/**
	 * @brief 构造函数
	 * 
	 * @param vertexShader 顶点着色器脚本
	 * @param fragmentShader 片源着色器脚本
	 */
	public TexelOffsetFilter(String vertexShader, String fragmentShader) {
		this(vertexShader, fragmentShader, vertexShader, fragmentShader);
	}
	
	/**
	 * @brief 构造函数
	 * 
	 * @param vertexShader0 顶点着色器脚本
	 * @param fragmentShader0 片源着色器脚本
	 * @param vertexShader1 顶点着色器脚本
	 * @param fragmentShader1 片源着色器脚本
	 */
	public TexelOffsetFilter(String vertexShader0, String fragmentShader0,
			String vertexShader1, String fragmentShader1) {
		super(vertexShader0, fragmentShader0, vertexShader1, fragmentShader1);
		// Both scales start at 1, and each setter queues an offset update against the current
		// frame size.
		this.setWidthScale(1.0F);
		this.setHeightScale(1.0F);
	}

	/**
	 * @brief 纹理像素单位宽度偏移量
	 * 
	 * @param widthScale 修正基准
	 */
	public void setWidthScale(float widthScale) {
	    this.widthScale = widthScale;
	    onSizeChanged(getFrameSize());
	}

	/**
	 * @brief 纹理像素单位高度偏移量
	 * 
	 * @param heightScale 修正基准
	 */
	public void setHeightScale(float heightScale) {
	    this.heightScale = heightScale;
	    onSizeChanged(getFrameSize());
	}

	@Override
	public void onSizeChanged(final Size frameSize) {
		// This runs later on the filter's task queue. frameSize is captured now, but orientation
		// is read when the task runs.
		enqueue(new Runnable() {
			@Override
			public void run() {
				if (orientation.isTransposed()) {
					// widthScale always divides by the frame height, and only the axis it lands on
					// follows the orientation. E.g. scale 1 with height 720 gives 1/720 ≈ 0.00139.
					widthOffset = widthScale / frameSize.height;
					heightOffset = 0;
				}else{
					widthOffset = 0;
					heightOffset = widthScale / frameSize.height;
				}
				// The second offset pair is along width only. E.g. scale 1 with width 1280 gives
				// 1/1280 ≈ 0.00078.
				widthOffset2 = heightScale / frameSize.width;
				heightOffset2 = 0;
			}
		});
	}

	@Override
	protected void onInit() {
		super.onInit();
		this.texelWidthLocation = program.uniformIndex("texelWidthOffset");
		this.texelHeightLocation = program.uniformIndex("texelHeightOffset");
		this.texelWidthLocation2 = secondProgram.uniformIndex("texelWidthOffset");
		this.texelHeightLocation2 = secondProgram.uniformIndex("texelHeightOffset");
	}

	@Override
	public void bindUniforms(int passIndex) {
		super.bindUniforms(passIndex);
		// Pass 0 writes the first offset pair and any other pass writes the second pair.
		if (passIndex == 0) {
			GLES20.glUniform1f(this.texelWidthLocation, widthOffset);
			GLES20.glUniform1f(this.texelHeightLocation, heightOffset);
		}else{
			GLES20.glUniform1f(this.texelWidthLocation2, widthOffset2);
			GLES20.glUniform1f(this.texelHeightLocation2, heightOffset2);
		}
	}								
	
	/**
	 * @brief 纹理像素单位宽度偏移量修正基准
	 * @return 修正基准
	 */
	public float getWidthScale() {
		return widthScale;
	}

	/**
	 * @brief 纹理像素单位高度偏移量修正基准
	 * @return 修正基准
	 */
	public float getHeightScale() {
		return heightScale;
	}
}
