/*
 * Hosts the native engine's GL view under a loading layout that stays up until the view reports
 * its resources reloaded. onCreate builds both. onResume shows the layout again, resumes the view
 * and starts the accelerometer, and onPause stops them in reverse order. Back, Menu and
 * acceleration go straight to the view.
 */
package com.garrivik.verse2;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.w2f2.kato.GLSurfaceView;
import com.w2f2.kato.IResourceReloadedNotifiable;

public class AwakenActivity extends Activity implements IResourceReloadedNotifiable, SensorEventListener	// the main activity: the game's view with the loading screen over it
{
	static
	{
		// Loads the native library when the class is first used, so it is present before any view
		// is built.
		System.loadLibrary("kato");
	}

	private GLSurfaceView view;
	private View loading;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The activity is also the reload listener; the tests read 2 back as the view's EGL
		// context client version.
		view = new GLSurfaceView(this, this, 2);
		setContentView(view);
		loading = getLayoutInflater().inflate(R.layout.main, null);
		// Added after setContentView, the layout lies over the view and fills the screen.
		addContentView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void resourcesReloaded()
	{
		loading.setVisibility(View.GONE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// makeResume makes the view report a reload after its next frame, so the loading screen shows until then.
		loading.setVisibility(View.VISIBLE);
		view.makeResume(false);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause()
	{
		sensorManager.unregisterListener(this);
		view.makePause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		view.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and Menu are consumed, so Back never finishes the activity on its own.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			view.onBackPressed();
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			view.onDeviceButtonPressed(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		view.onAccelerationChanged(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
