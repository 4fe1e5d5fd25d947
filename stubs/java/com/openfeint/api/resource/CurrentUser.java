// Stand-in for the OpenFeint SDK's logged-in user, handed to the delegate on login.
package com.openfeint.api.resource;

public class CurrentUser extends User
{
}
