/*
 * Static facade over the OpenFeint SDK. init, called when the application is created, asks for
 * landscape orientation and default cloud compression and initialises without logging in, so the
 * user is logged in only after start. A private delegate tracks the login state that gates
 * achievement unlocks and tells native code when the dashboard shows or hides. shutDown drops the
 * stored references.
 */
package com.w2f2.kato;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;
import com.openfeint.api.ui.Dashboard;

import java.util.HashMap;
import java.util.Map;

public class OpenFeintController
{
    /**
     * Checked before each SDK call; nothing in this class assigns it, so it stays true.
     */
    private static boolean enableOpenFeint = true;
    /**
     * Changed by the delegate's login and logout callbacks, and cleared by shutDown.
     */
    private static boolean userLoggedIn = false;
    private static InfernusOpenFeintDelegate ofDelegate;
    private static OpenFeintSettings ofSettings;
    private static Context context;
    private static String tag = "INFERNUS_OPENFEINT";

    public static void init(Context aContext, String appName, String key, String secret, String appId)
    {
        context = aContext;
        if(enableOpenFeint)
        {
            Map<String,Object> options = new HashMap<String,Object>();
            options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
            options.put("RequestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ofSettings = new OpenFeintSettings(appName, key, secret, appId, options);

            ofDelegate = new InfernusOpenFeintDelegate();
            // Initialises without logging in; start must be called to log in, and until the
            // delegate reports a login, unlockAchievement does nothing.
            OpenFeint.initializeWithoutLoggingIn(context, ofSettings, ofDelegate);
        }
    }

    public static void start()
    {
        Log.d(tag, "start()");
        if(enableOpenFeint)
        {
            // Starts the SDK login; its result arrives later through the delegate's userLoggedIn.
            OpenFeint.login();
        }
    }

    public static void showDashboard()
    {
        Log.d(tag, "showDashboard()");
        if(enableOpenFeint)
        {
            Dashboard.open();
        }
    }

    /**
     * Ignored while no user is logged in, with no retry. The id is code as a decimal string, so 42
     * unlocks "42"; both callbacks only log.
     */
    public static void unlockAchievement(int code)
    {
        Log.d(tag, "unlockAchievement(" + code + ")");
        if(enableOpenFeint)
        {
            if(userLoggedIn)
            {
                Achievement achievement = new Achievement(Integer.toString(code));
                achievement.unlock(new Achievement.UnlockCB()
                {
                    @Override
                    public void onSuccess(boolean b)
                    {
                        Log.d(tag, "Achievement unlocked");
                    }

                    @Override
                    public void onFailure(String s)
                    {
                        Log.d(tag, "Achievement not unlocked, because of " + s);
                    }
                });
            }
        }
    }

    /**
     * Releases what init set up and forgets the logged-in user.
     */
    public static void shutDown()
    {
        context = null;
        ofSettings = null;
        ofDelegate = null;
        userLoggedIn = false;
    }

    private static native void openFeintDashboardDidShow();
    private static native void openFeintDashboardDidHide();

    /**
     * Delegate passed to the SDK at init: the login callbacks update userLoggedIn, and the
     * dashboard callbacks call native methods so native code learns when the dashboard shows or
     * hides.
     */
    private static class InfernusOpenFeintDelegate extends OpenFeintDelegate
    {
        @Override
        public void userLoggedIn(CurrentUser user)
        {
            Log.d(tag, "userLoggedIn");
            userLoggedIn = true;
            // After login, the SDK is asked to submit data it held while offline.
            OpenFeint.trySubmitOfflineData();
        }

        @Override
        public void userLoggedOut(User user)
        {
            Log.d(tag, "userLoggedOut");
            userLoggedIn = false;
        }

        @Override
        public void onDashboardAppear()
        {
            Log.d(tag, "onDashboardAppear");
            openFeintDashboardDidShow();
        }

        @Override
        public void onDashboardDisappear()
        {
            Log.d(tag, "onDashboardDisappear");
            openFeintDashboardDidHide();
        }
    }
}
