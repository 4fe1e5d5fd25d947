/*
 * Application subclass that makes itself reachable statically and starts the OpenFeint integration
 * when the process is created; getContext serves callers such as AudioPlayer that have no Context
 * of their own.
 */
package com.garrivik.verse2;

import android.app.Application;
import android.content.Context;

import com.w2f2.kato.OpenFeintController;

public class AwakenApplication extends Application	// the application controller class, responsible for process instantiation and initialization
{
	private static AwakenApplication instance;
    private String appName = "Infernus_2";
    private String key = "YOUR_OPENFEINT_KEY";
    private String secret = "YOUR_OPENFEINT_SECRET";
    private String appId = "YOUR_OPENFEINT_APP_ID";
	
	public AwakenApplication()
    {
        super();
        // Set in the constructor, so getContext works even before onCreate runs.
        instance = this;
    }

    public static Context getContext() 
    {
        return instance;
    }
    
	@Override
	public void onCreate() 
	{
		super.onCreate();
		OpenFeintController.init(this, appName, key, secret, appId);
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		OpenFeintController.shutDown();
		super.finalize();
	}
}
