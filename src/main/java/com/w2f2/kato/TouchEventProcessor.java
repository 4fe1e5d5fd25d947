/*
 * Runnable carrying one pointer's id, action code and coordinates, queued by GLSurfaceView onto
 * the render thread, where run passes them to native touch handling.
 */
package com.w2f2.kato;

class TouchEventProcessor implements Runnable
{
    private float x;
    private float y;
    private int event;
    private int id;

    TouchEventProcessor(int id, int event, float x, float y)
    {
        this.event = event;
        this.x = x;
        this.y = y;
        this.id = id;
    }

    @Override
    public void run()
    {
        onTouchEvent(id, event, x, y);
    }

    private static native void onTouchEvent(int id, int event, float x, float y);
}
