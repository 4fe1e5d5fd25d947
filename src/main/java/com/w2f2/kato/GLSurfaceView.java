/*
 * A GLSurfaceView that owns one GLRenderer, queues touch and trackball input to it as Runnables on
 * the render thread, and forwards pause, resume, back, button, accelerometer and image calls. When
 * the renderer reports a frame after a reload, resourcesReloaded posts the notice through a
 * Handler to the thread that built the view, where notifiable receives it.
 */
package com.w2f2.kato;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

public class GLSurfaceView extends android.opengl.GLSurfaceView
{
    private GLRenderer renderer;
    private Handler handler;
    private IResourceReloadedNotifiable notifiable = null;

    public GLSurfaceView(Context context, IResourceReloadedNotifiable notifiable, int glVersion)
    {
        super(context);
        
        setId(100500);
        
        this.notifiable = notifiable;     
    	setEGLContextClientVersion(2);
        // The Handler binds to the constructing thread's Looper, so resourcesReloaded, called from
        // the render thread, delivers on that thread.
        handler = new Handler();
        // getWidth and getHeight give the view's size before layout here; the renderer replaces
        // them on its first surface change.
        renderer = new GLRenderer(context, this, getWidth(), getHeight(), glVersion);
        setRenderer(renderer);        
        
        setFocusableInTouchMode(true);
        requestFocus();        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        int action = event.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;
    	if(maskedAction == MotionEvent.ACTION_MOVE)
    	{        	
        	// Every pointer is reported for a move, with event code ACTION_MOVE and
        	// coordinates floored to whole pixels.
        	for(int i=0;i<event.getPointerCount();i++)
        	{
                TouchEventProcessor ep = new TouchEventProcessor(event.getPointerId(i), MotionEvent.ACTION_MOVE, (float) Math.floor( event.getX(i) ), (float) Math.floor( event.getY(i) ));
                this.queueEvent(ep);        		
        	}
        	return true;
    	}
    	// For other actions the pointer index comes from the action's upper bits: action 0x0106
    	// masks to 6 (ACTION_POINTER_UP) with index 1. These coordinates are not floored.
    	int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		TouchEventProcessor ep = new TouchEventProcessor(event.getPointerId(pointerIndex), maskedAction, event.getX(pointerIndex), event.getY(pointerIndex));
		this.queueEvent(ep);
        return true;        
    }
    
    public void resourcesReloaded()
    {
        handler.post(new ResourcesReloadedEventProcessor(notifiable));
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        TrackballEventProcessor ep = new TrackballEventProcessor(event.getX(), event.getY());
        this.queueEvent(ep);
    	return true;
    }
    
    public void makePause()
    {
        // The screen may sleep while paused and is kept on again by makeResume.
        setKeepScreenOn(false);
        this.renderer.pause();
    }
    
    public void makeResume(boolean openOFLogo)
    {
        setKeepScreenOn(true);
        this.renderer.resume(openOFLogo);
    }
    
    public void onDestroy()
    {
        setKeepScreenOn(false);
    }
    
    public void onBackPressed()
    {
        this.renderer.onBackPressed();
    }
    
    public void onDeviceButtonPressed(int button)
    {
        this.renderer.onDeviceButtonPressed(button);
    }
    
    public void onAccelerationChanged(float x, float y, float z)
    {
        this.renderer.onAccelerationChanged(x, y, z);
    }
    
    public void showFullscreenImage(String path, int duration, int fadeIn, int fadeOut)
    {
        this.renderer.showFullscreenImage(path, duration, fadeIn, fadeOut);
    }
}
