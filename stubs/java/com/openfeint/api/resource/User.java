// Stand-in for the OpenFeint SDK's user, handed to the delegate on logout.
package com.openfeint.api.resource;

public class User
{
}
