/*
 * Stacks an ImageView showing a ClipImage's bitmap under a ClipBoxView, both filling this frame.
 * setupClipView must run before the first size change, because onSizeChanged configures the
 * children only when a ClipImage is present. Each size change then stores the size in the
 * ClipImage, shows the bitmap, binds the crop box at the new size, and pads the image when
 * computeDisplaySize took its second branch. getGLESTextureMaxSize opens a temporary EGL context
 * to read the GPU's maximum texture size.
 */
package com.sohu.module.editor.widget.clip;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES10;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sohu.library.common.util.DensityUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 图片裁剪的自定义View
 */
public class EditPhotoView extends FrameLayout {

    private ClipImage clipImage;
    private ImageView imageView;
    private ClipBoxView clipView;
    private Context context;
    private static int cachedTextureMaxSize;

    public EditPhotoView(Context context) {
        super(context);
        this.context = context;
    }

    public EditPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("clip-- ", " w = " + w + "  h = " + h + " oldw = " + oldw + " oldh =  " + oldh);
        if (clipImage != null) {

            // Must come before bind, because computeDisplaySize inside bind takes its output size
            // from these stored values.
            clipImage.setViewSize(w, h);

            // 位图超过纹理最大尺寸时使用软件绘制
            int maxSize = getGLESTextureMaxSize();
            // A bitmap larger than the texture limit in either dimension puts the ImageView on a
            // software layer, so it is drawn without the GPU.
            if (clipImage.getBitmap().getHeight() > maxSize || clipImage.getBitmap().getWidth() > maxSize) {
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            imageView.setImageBitmap(clipImage.getBitmap());
            // Passes the ClipImage's own box in bitmap pixels; bind builds a separate display box
            // from it.
            clipView.bind(clipImage, clipImage.getBox(), w, h);

            // fitWidth was just set inside bind, and this 3 px padding pairs with the 3 px that
            // branch subtracts from the width.
            if (ClipImage.fitWidth == false) {
                imageView.setPadding(3, 3, 3, 3);
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 初始化clip的ClipView
     *
     * @param context
     * @param clipImage
     */
    public void setupClipView(Context context, ClipImage clipImage) {
        this.clipImage = clipImage;
        // Border, corner stroke and corner length come from DensityUtils.dpToPx for 1, 3 and 22,
        // with white lines and a translucent black mask.
        clipView = new ClipBoxView(
                context,
                DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 3),
                DensityUtils.dpToPx(context, 22),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#A0000000"),
                clipImage);

        imageView = new ImageView(context);
        ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imgParams);

        ViewGroup.LayoutParams clipParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        clipView.setLayoutParams(clipParams);

        // Index 0 puts the image at the bottom and index 1 the crop box on top, so the box draws
        // over the image and gets touches first.
        addView(imageView, 0);
        addView(clipView, 1);
    }

    /**
     * 设置ClipView盒子的改变的监听器
     *
     * @param listener
     */
    public void setOnBoxChangedListener(ClipBoxView.OnBoxChangedListener listener) {
        // clipView is created only in setupClipView, so this must be called after it.
        clipView.setOnBoxChangedListener(listener);
    }

    /**
     * 获取设备的纹理(最大限制)
     */
    public int getGLESTextureMaxSize() {
        if (cachedTextureMaxSize != 0) {
            return cachedTextureMaxSize;
        }
        // Builds a pbuffer-capable config, a 64x64 pbuffer surface and a client-version-1 context,
        // because glGetIntegerv needs a current GL context to answer.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] vers = new int[2];
        egl.eglInitialize(dpy, vers);

        int[] configAttr = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
        EGLConfig config = configs[0];

        int[] surfAttr = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };
        EGLSurface suf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);

        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] ctxAttr = {
                EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
        };

        EGLContext ctx = egl.eglCreateContext(dpy, config,
                EGL10.EGL_NO_CONTEXT, ctxAttr);

        egl.eglMakeCurrent(dpy, suf, suf, ctx);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Unbinds and destroys the surface and context, then terminates the display, so the probe
        // leaves no EGL state current.
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(dpy, suf);
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);

        return maxSize[0];
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }
}
