// Stand-in for the OpenFeint SDK's delegate: the service calls it on login, logout and when its
// dashboard appears or disappears. Each call does nothing unless a subclass overrides it.
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

public abstract class OpenFeintDelegate
{
    public void userLoggedIn(CurrentUser user)
    {
    }

    public void userLoggedOut(User user)
    {
    }

    public void onDashboardAppear()
    {
    }

    public void onDashboardDisappear()
    {
    }
}
