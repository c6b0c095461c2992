/*
 * Wraps a GL program. The constructor creates it and compiles and attaches both shaders; callers
 * then bind attributes with addAttribute and call link, which on success marks the program
 * initialized and deletes the shader objects. All calls need a current GL context on the calling
 * thread. A compile failure only sets a log message and leaves a zero shader id, so the failure
 * shows up when link returns false.
 */
package app.gl;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * 着色器程序：编译顶点与片段着色器，绑定属性后链接
 */
public class GlProgram
{
    /**
     * Package-private so that GlUtils can pass the id to glUseProgram and can spot a destroyed
     * program by its 0 id.
     */
    int program;
    private int vertexShader;
    private int fragmentShader;
    private boolean initialized;
    private final List<String> attributes = new ArrayList<String>();
    private String vertexShaderLog = "";
    private String fragmentShaderLog = "";
    private String programLog = "";

    public GlProgram(String vertexShaderSource, String fragmentShaderSource)
    {
        program = GLES20.glCreateProgram();
        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        if (vertexShader == 0) vertexShaderLog = "Failed to compile vertex shader";
        fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (fragmentShader == 0) fragmentShaderLog = "Failed to compile fragment shader";
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
    }

    private int compileShader(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed shader is deleted and 0 is returned; the constructor then records a compile log
        // message.
        if (status[0] != GLES20.GL_TRUE)
        {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    /** 属性位置按添加顺序绑定 */
    public void addAttribute(String name)
    {
        // Ignoring duplicates keeps each name at its first location; for example, position
        // followed by inputTextureCoordinate binds 0 and 1.
        if (attributes.contains(name)) return;
        attributes.add(name);
        // A binding takes effect only at the next link, so every addAttribute must come before
        // link.
        GLES20.glBindAttribLocation(program, attributes.size() - 1, name);
    }

    public int attributeIndex(String name)
    {
        // The list index equals the bound location; a name that was never added gives -1.
        return attributes.indexOf(name);
    }

    public int uniformIndex(String name)
    {
        return GLES20.glGetUniformLocation(program, name);
    }

    public boolean link()
    {
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On failure the shaders are kept and initialized stays false, so a caller can bind again
        // and retry.
        if (status[0] != GLES20.GL_TRUE)
        {
            programLog = "Failed to link program " + program;
            return false;
        }
        // 链接后着色器不再需要
        if (vertexShader != 0) GLES20.glDeleteShader(vertexShader);
        if (fragmentShader != 0) GLES20.glDeleteShader(fragmentShader);
        // Zeroing the ids keeps a second link from deleting the shaders again.
        vertexShader = fragmentShader = 0;
        initialized = true;
        return true;
    }

    public String getProgramLog()
    {
        return programLog;
    }

    public String getVertexShaderLog()
    {
        return vertexShaderLog;
    }

    public String getFragmentShaderLog()
    {
        return fragmentShaderLog;
    }

    public void destroy()
    {
        // A 0 id afterwards makes GlUtils.createProgram build a new program for this key instead
        // of returning this one.
        if (program != 0) GLES20.glDeleteProgram(program);
        program = 0;
        initialized = false;
    }
}
