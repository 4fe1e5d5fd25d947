/*
 * Drives native rendering from GLSurfaceView's render thread and forwards input and lifecycle
 * calls to the one shared AndroidApplication. The first onSurfaceChanged creates that application
 * and initialises native rendering. Later size changes resize, and a surface created after that
 * reports recreation. Each frame sets the viewport and draws natively, and the first frame after
 * construction or resume tells the parent view that resources are loaded.
 */
package com.w2f2.kato;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements android.opengl.GLSurfaceView.Renderer
{
    private int viewportWidth = 0;
    private int viewportHeight = 0;
    private Context context;
    private GLSurfaceView parentView;
    private boolean resourcesLoaded = false;
    private int glVersion = 1;
    /**
     * Static and shared by all renderers, so native initialisation happens once per process; input
     * calls made before the first surface change are dropped because it is still null.
     */
    private static AndroidApplication application = null;
    /**
     * Counts the renderers constructed. Native state is shared through application, so only the
     * latest renderer closes it when finalized. An older one has a successor that still uses it.
     */
    private static volatile int rendererCount = 0;
    private final int rendererNumber;

    public GLRenderer(Context context, GLSurfaceView parentView, int vpWidth, int vpHeight, int glVersion)
    {
        // vpWidth and vpHeight are only initial values; onSurfaceChanged replaces them with the
        // surface's real size.
        this.viewportWidth = vpWidth;
        this.viewportHeight = vpHeight;
        this.context = context;
        this.glVersion = glVersion;
        this.parentView = parentView;    
        // Example: the first renderer gets 1 and a second gets 2, so the first one's finalize then
        // sees 1 != 2 and skips onClose.
        this.rendererNumber = ++rendererCount;
        setResourcesLoaded(false);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Log.d("Awaken", "onSurfaceCreated");
        if(application != null)
        {
            onRecreated();
        }
    }

    @Override
    protected void finalize() throws Throwable 
    {
        try
        {
            if(rendererNumber == rendererCount)
            {
                onClose();
            }
        }
        finally
        {
            super.finalize();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        this.viewportWidth = w;
        this.viewportHeight = h;
        if(application == null)
        {
            application = new AndroidApplication(this.context);
            onInit(this.viewportWidth, this.viewportHeight, this.glVersion);
        }
        else
        {
            onResize(w, h);
        }
    }

    /**
     * Synchronized because the flag is written by resume and the constructor and read by
     * onDrawFrame, which runs on the render thread.
     */
    private void setResourcesLoaded(boolean value)
    {
        synchronized (this)
        {
            resourcesLoaded = value;
        }
    }

    private boolean isResourcesLoaded()
    {
        synchronized (this)
        {
            return resourcesLoaded;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        gl.glViewport(0, 0, viewportWidth, viewportHeight);
        onDrawFrame();

        // Runs once per reset: the notice is sent after a frame has drawn, then the flag blocks
        // repeats until resume clears it.
        if(!isResourcesLoaded())
        {
            parentView.resourcesReloaded();
            setResourcesLoaded(true);
        }
    }

    public void onBackPressed()
    {
        if(application != null)
        {
            application.backPressed();
        }
    }

    public void onDeviceButtonPressed(int button)
    {
        if(application != null)
        {
            application.deviceButtonPressed(button);
        }
    }

    public void showFullscreenImage(String path, int duration, int fadeIn, int fadeOut)
    {
        if(application != null)
        {
            application.showFullscreenImage(path, duration, fadeIn, fadeOut);
        }
    }

    public void pause()
    {
        if(application != null)
        {
            application.pause();
        }
    }

    public void resume(boolean openOFLogo)
    {
        if(application != null)
        {
            application.resume(openOFLogo);
        }
        // Clearing the flag makes the next drawn frame report that resources were reloaded.
        setResourcesLoaded(false);
    }

    public void onAccelerationChanged(float x, float y, float z)
    {
        if(application != null)
        {
            application.updateAcceleration(x, y, z);
        }
    }

    private static native void onInit(int wt, int ht, int glVersion);
    private static native void onDrawFrame();
    private static native void onResize(int width, int height);
    private static native void onClose();
    private static native void onBack();
    private static native void onRecreated();
}
