// Stand-in for the OpenFeint SDK: the service is gone and no registry serves its SDK. It logs nobody
// in until login(), which logs the user in at once; what it is asked to do goes to the log.
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint
{
    private static String tag = "OpenFeint";
    private static OpenFeintDelegate delegate;

    public static void initializeWithoutLoggingIn(Context context, OpenFeintSettings ofSettings, OpenFeintDelegate ofDelegate)
    {
        // Only logs the name and keeps the delegate; the SDK also uses the context, key and
        // secret.
        Log.d(tag, "initializeWithoutLoggingIn: " + ofSettings.name);
        delegate = ofDelegate;
    }

    /**
     * The delegate given at initialization, which the service tells of login, logout and the dashboard.
     */
    public static OpenFeintDelegate getDelegate()
    {
        return delegate;
    }

    public static void login()
    {
        Log.d(tag, "login");
        delegate.userLoggedIn(new CurrentUser());
    }

    public static void trySubmitOfflineData()
    {
        Log.d(tag, "trySubmitOfflineData");
    }
}
