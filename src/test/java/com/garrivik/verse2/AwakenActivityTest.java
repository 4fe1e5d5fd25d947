/*
 * Robolectric tests that launch AwakenActivity from the manifest's launch intent, then play the GL
 * thread's part by calling the view's renderer directly with a GL10 proxy. Each test begins with
 * the engine's static application cleared and an accelerometer installed. The engine logs every
 * call it receives under the tag kato, and the tests compare that log. After the renderer is first
 * sized, the log's first two lines are the init calls, which is why later checks start at index 2.
 * Touch and trackball calls land on the GL thread, so those tests poll the log.
 */
package com.garrivik.verse2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.w2f2.kato.AndroidApplication;
import com.w2f2.kato.GLSurfaceView;

import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as Android does: the launcher activity from the manifest, the engine stand-in's
 * library, and the view's renderer, called here as the GL thread would. Prints the engine's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AwakenActivityTest
{
    private ActivityController<AwakenActivity> controller;
    private AwakenActivity activity;
    private GLSurfaceView view;
    private View loading;
    private android.opengl.GLSurfaceView.Renderer renderer;
    /**
     * Arguments of the latest glViewport call; stays null until the renderer makes one.
     */
    private int[] viewport;
    /**
     * Does nothing for any GL call but record glViewport's four arguments.
     */
    private GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) ->
    {
        if(method.getName().equals("glViewport"))
        {
            viewport = new int[] { (Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3] };
        }
        return null;
    });

    @Before
    public void startTheGame() throws Exception
    {
        ShadowLog.stream = System.out;
        // Each test starts as the process does, with no engine application yet.
        ReflectionHelpers.setStaticField(Class.forName("com.w2f2.kato.GLRenderer"), "application", null);
        Context context = RuntimeEnvironment.getApplication();
        // Without this sensor, getDefaultSensor in the activity's onResume would find no
        // accelerometer, and the sensor test would reach no listener.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AwakenActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(AwakenActivity.class, launch).setup();
        activity = controller.get();
        view = activity.findViewById(100500);
        loading = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        // Read from the view's field, so the tests can call it on this thread in place of the GL
        // thread.
        renderer = ReflectionHelpers.getField(view, "renderer");
    }

    /** What the engine received, less onClose, which the finalizers of earlier tests' objects call at any time. */
    private static List<String> engine()
    {
        return ShadowLog.getLogsForTag("kato").stream().map(item -> item.msg).filter(line -> !line.endsWith("onClose()")).collect(Collectors.toList());
    }

    /** Waits for a line that the engine logs on the view's GL thread. */
    private static void awaitEngine(String line) throws InterruptedException
    {
        // Polls up to 500 times at 10 ms, about five seconds, then fails with the whole log in the
        // message.
        for(int i = 0; i < 500 && !engine().contains(line); i++)
        {
            Thread.sleep(10);
        }
        assertTrue(line + " in " + engine(), engine().contains(line));
    }

    private void drawFrame()
    {
        renderer.onDrawFrame(gl);
        // Runs what the frame posted to the main thread, such as hiding the loading screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsTheGameViewWithTheLoadingScreenOverIt()
    {
        assertEquals(2, (int) ReflectionHelpers.getField(view, "mEGLContextClientVersion"));
        assertTrue(view.hasFocus());
        assertEquals(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(view.getKeepScreenOn());
    }

    @Test
    public void rendererInitializesTheEngineOnceThenResizesRecreatesAndDraws()
    {
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // A first onSurfaceCreated and onSurfaceChanged give just these two lines: the application
        // init with the apk path and display size, and the renderer init with the surface size and
        // client version 2.
        assertEquals(List.of("AndroidApplication.onInit(" + activity.getApplicationInfo().sourceDir + ", " + display.widthPixels + ", " + display.heightPixels + ")",
                "GLRenderer.onInit(800, 480, 2)"), engine());

        renderer.onSurfaceChanged(gl, 1024, 600);
        renderer.onSurfaceCreated(gl, null);
        renderer.onDrawFrame(gl);
        // Once the engine is initialized, a size change becomes onResize and a new surface becomes
        // onRecreated, rather than a second init.
        assertEquals(List.of("GLRenderer.onResize(1024, 600)", "GLRenderer.onRecreated()", "GLRenderer.onDrawFrame()"), engine().subList(2, 5));
        // The viewport follows the latest size, 1024 by 600, not the first 800 by 480.
        assertArrayEquals(new int[] { 0, 0, 1024, 600 }, viewport);
    }

    @Test
    public void collectingTheRendererOfARecreatedActivityLeavesTheEngineOpen()
    {
        // Sizes the surface first, so the engine is initialized by the time the old renderer is
        // finalized.
        renderer.onSurfaceChanged(gl, 800, 480);
        Object old = renderer;
        controller.recreate();
        // Only what this thread logs, so the finalizers of other objects cannot add to it.
        List<String> logged = new ArrayList<>();
        Thread here = Thread.currentThread();
        // Swapped in after recreate, so only the finalize call below can add lines; an empty list
        // means it sent nothing to the engine, onClose included.
        ShadowLog.stream = new PrintStream(System.out)
        {
            @Override
            public void println(String line)
            {
                if(Thread.currentThread() == here)
                {
                    logged.add(line);
                }
                super.println(line);
            }
        };
        // As the collector does once the old activity is gone.
        ReflectionHelpers.callInstanceMethod(old, "finalize");
        assertEquals(List.of(), logged);
    }

    @Test
    public void firstFrameAfterCreationOrResumeHidesTheLoadingScreenOnce()
    {
        renderer.onSurfaceChanged(gl, 800, 480);
        // The frame alone leaves the screen up: the hide reaches it only when the main looper
        // runs.
        renderer.onDrawFrame(gl);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());

        loading.setVisibility(View.VISIBLE);
        // A later frame does not hide it again, because the reload is reported once per creation
        // or resume.
        drawFrame();
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Pausing and resuming shows the screen again and arms the next frame to hide it.
        controller.pause().resume();
        assertEquals(View.VISIBLE, loading.getVisibility());
        drawFrame();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void moveSendsEveryPointerFlooredAndOtherActionsOnlyTheirOwnPointer() throws InterruptedException
    {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        properties[0].id = 3;
        properties[1].id = 7;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = 10.75f;
        coords[0].y = 20.25f;
        coords[1].x = 30.5f;
        coords[1].y = 40.5f;
        long now = SystemClock.uptimeMillis();
        // Two pointers, ids 3 and 7, both moving. For a move the engine gets every pointer by id,
        // with the action and floored coordinates, so 10.75 and 20.25 become 10 and 20.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        awaitEngine("TouchEventProcessor.onTouchEvent(3, 2, 10, 20)");
        awaitEngine("TouchEventProcessor.onTouchEvent(7, 2, 30, 40)");

        // Pointer index 1 goes down: ACTION_POINTER_DOWN is 5 and the index sits above
        // ACTION_POINTER_INDEX_SHIFT, giving 5 | 1 << 8 = 261. The engine gets only pointer 7,
        // with action 5 and coordinates not floored.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, pointerDown, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        awaitEngine("TouchEventProcessor.onTouchEvent(7, 5, 30.5, 40.5)");
        // No renderer call was made in this test, so the log holds only the three touch lines.
        assertEquals(3, engine().size());
    }

    @Test
    public void trackballReachesTheEngine() throws InterruptedException
    {
        view.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0.5f, -1.5f, 0));
        awaitEngine("TrackballEventProcessor.onTrackballEvent(0.5, -1.5)");
    }

    @Test
    public void pauseResumeAndDestroyReachTheEngineAndTheScreen()
    {
        renderer.onSurfaceChanged(gl, 800, 480);
        controller.pause();
        // Pausing clears keep-screen-on and resuming sets it again; the engine sees onPause, then
        // onResume(false), after its two init lines.
        assertFalse(view.getKeepScreenOn());
        controller.resume();
        assertTrue(view.getKeepScreenOn());
        assertEquals(List.of("AndroidApplication.onPause()", "AndroidApplication.onResume(false)"), engine().subList(2, 4));
        controller.pause().stop().destroy();
        assertFalse(view.getKeepScreenOn());
    }

    @Test
    public void buttonsAccelerometerAndFullscreenImageReachTheEngine()
    {
        // Sized first, so the engine's application exists to receive these calls.
        renderer.onSurfaceChanged(gl, 800, 480);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1.5f, -9.75f, 0.25f }).build());
        // Each input becomes one engine call, in this order: Back as onBack, Menu as
        // onDeviceButton with its key code, the sensor's x, y, z as accelerationChanged, and the
        // image request with its arguments unchanged.
        view.showFullscreenImage("images/intro.png", 3000, 500, 250);
        assertEquals(List.of("AndroidApplication.onBack()", "AndroidApplication.onDeviceButton(" + KeyEvent.KEYCODE_MENU + ")",
                "AndroidApplication.accelerationChanged(1.5, -9.75, 0.25)",
                "AndroidApplication.displayFullscreenImage(images/intro.png, 3000, 500, 250)"), engine().subList(2, 6));
    }

    @Test
    public void openURLStartsAViewIntent()
    {
        renderer.onSurfaceChanged(gl, 800, 480);
        AndroidApplication.openURL("http://example.com/game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.com/game"), started.getData());
    }
}
