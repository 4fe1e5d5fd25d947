// Stand-in for the OpenFeint SDK's dashboard: there is no dashboard screen, so open() only tells the
// delegate that the dashboard has appeared. The service would call onDashboardDisappear when it closes.
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.OpenFeint;

public class Dashboard
{
    public static void open()
    {
        Log.d("OpenFeint", "Dashboard.open");
        OpenFeint.getDelegate().onDashboardAppear();
    }
}
