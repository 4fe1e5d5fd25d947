/*
 * Bridges Android to native code. GLRenderer builds one instance on the first surface size change,
 * and the constructor passes the APK path and screen size to native init. Lifecycle, back, button,
 * accelerometer and image requests then go straight to static native methods, while the stored
 * Context lets static callers open URLs.
 */
package com.w2f2.kato;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class AndroidApplication	// JNI-compatible wrapper for Android application
{
	/**
	 * Static, so the static openURL and getContext see the Context from the most recent
	 * construction; it is null until then.
	 */
	private static Context context_ = null;
	private static boolean allowInternet = true;
	
	public AndroidApplication(Context context)
	{
		context_ = context;
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay(); 
		int wt = display.getWidth();
		int ht = display.getHeight();		
		Log.d("Application", "GOT SIZE: (" + wt + "x" + ht + ")");
		// sourceDir is the path of the installed APK; wt and ht are the display's size in pixels,
		// not the GL viewport's.
		onInit(context.getApplicationInfo().sourceDir, wt, ht);
	}

	@Override
	protected void finalize() throws Throwable 
	{
		// The try/finally makes super.finalize run even if native onClose throws.
		try
		{
			onClose();			
		}
		finally
		{
			super.finalize();
		}
	}
	
	public static Context getContext()
	{
		return context_;
	}
	
	/**
	 * Does nothing unless allowInternet is set. Nothing sets it to false.
	 */
	public static void openURL(String urlStr)
	{
		if(allowInternet)
		{
			Uri uri = Uri.parse(urlStr);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			context_.startActivity(i);
		}
	}
	
	public static void memoryWarning()
	{
	}
	
	public void pause()
	{
		onPause();
	}
	
	public void resume(boolean openOFLogo)
	{
		onResume(openOFLogo);
	}
	
	public void backPressed()
	{
		onBack();
	}
	
	public void deviceButtonPressed(int button)
	{
		onDeviceButton(button);
	}
	
	public void updateAcceleration(float x, float y, float z)
	{
		accelerationChanged(x, y, z);
	}
	
	public void showFullscreenImage(String path, int duration, int fadeIn, int fadeOut)
	{
		displayFullscreenImage(path, duration, fadeIn, fadeOut);
	}
	
    private static native void onInit(String appDir, int wt, int ht);
    private static native void onClose();
    public static native void onBack();
    public static native void onDeviceButton(int button);
    private static native void onPause();
    private static native void onResume(boolean openOFLogo);
    public static native void accelerationChanged(float x, float y, float z);
    public static native void displayFullscreenImage(String path, int duration, int fadeIn, int fadeOut);
}
