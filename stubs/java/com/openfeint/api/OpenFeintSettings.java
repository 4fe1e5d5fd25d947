// Stand-in for the OpenFeint SDK's settings: the application's name, key, secret, id and options.
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings
{
    public String name;
    public String key;
    public String secret;
    public String id;
    public Map<String, Object> options;

    public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> options)
    {
        this.name = name;
        this.key = key;
        this.secret = secret;
        this.id = id;
        this.options = options;
    }
}
