/*
 * Runs the input through two shader programs. The first draws into a temporary framebuffer; that
 * framebuffer then serves as input to the second, whose output becomes the filter's framebuffer.
 * Subclasses set each pass's uniforms by overriding bindUniforms, which is called with 0 and then
 * 1 while that pass's program is current.
 */
package app.filter;

import app.geometry.Size;
import app.gl.GlFramebuffer;
import app.gl.GlProgram;
import app.gl.GlUtils;

import org.lasque.tusdk.core.utils.Logger;

/**
 * 两遍滤镜：第一遍用 program 画进中间帧缓冲，第二遍用第二个程序画进输出
 */
public class ProgramFilter extends ImageFilter
{
    protected GlProgram secondProgram;
    private final String secondVertexShader;
    private final String secondFragmentShader;

    public ProgramFilter(String vertexShader0, String fragmentShader0, String vertexShader1, String fragmentShader1)
    {
        super(vertexShader0, fragmentShader0);
        secondVertexShader = vertexShader1;
        secondFragmentShader = fragmentShader1;
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        // The second program binds the same attribute names in the same order as the first, so the
        // positionLocation and texCoordLocation read for the first program (0 and 1) also hold for
        // the second.
        secondProgram = GlUtils.createProgram(secondVertexShader, secondFragmentShader);
        if (!secondProgram.isInitialized())
        {
            secondProgram.addAttribute("position");
            secondProgram.addAttribute("inputTextureCoordinate");
            if (!secondProgram.link()) Logger.error("Filter shader link failed: %s", getClass());
        }
    }

    /** 每一遍绘制前设置该遍的 uniform */
    public void bindUniforms(int passIndex)
    {
    }

    @Override
    protected void renderToTexture(Size size)
    {
        // program and inputTexture are swapped for the second pass so that drawInto and
        // bindInputTexture serve both passes unchanged. Both are restored afterwards, so the next
        // frame starts with the first program, and releaseInputTexture unlocks the real input
        // rather than pass0.
        GlProgram first = program;
        GlFramebuffer pass0 = GlUtils.framebufferCache().fetchFramebuffer(size, getTextureParams(), false);
        GlUtils.useProgram(program);
        bindUniforms(0);
        drawInto(pass0);
        GlFramebuffer input = inputTexture;
        inputTexture = pass0;
        program = secondProgram;
        framebuffer = GlUtils.framebufferCache().fetchFramebuffer(size, getTextureParams(), false);
        GlUtils.useProgram(program);
        bindUniforms(1);
        drawInto(framebuffer);
        program = first;
        inputTexture = input;
        // pass0 is released once the second pass has drawn from it.
        pass0.unlock();
    }
}
