/*
 * Runnable queued onto the render thread by GLSurfaceView that hands one trackball event's x and y
 * to native code.
 */
package com.w2f2.kato;

class TrackballEventProcessor implements Runnable
{
    private float x;
    private float y;

    TrackballEventProcessor(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public void run()
    {
        onTrackballEvent(x, y);
    }

    private static native void onTrackballEvent(float x, float y);
}
