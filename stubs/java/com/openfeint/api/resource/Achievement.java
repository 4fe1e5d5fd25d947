// Stand-in for the OpenFeint SDK's achievement: unlock records the id as unlocked, logs it and
// answers onSuccess.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Achievement
{
    private static final Set<String> unlocked = new HashSet<String>();
    private final String id;

    public interface UnlockCB
    {
        void onSuccess(boolean newUnlock);

        void onFailure(String exceptionMessage);
    }

    public Achievement(String id)
    {
        this.id = id;
    }

    public void unlock(UnlockCB cb)
    {
        boolean newUnlock = unlocked.add(id);
        Log.d("OpenFeint", "achievement unlocked: " + id);
        // Always succeeds; the SDK asks its server and may call onFailure.
        cb.onSuccess(newUnlock);
    }
}
