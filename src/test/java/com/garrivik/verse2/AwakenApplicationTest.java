/*
 * Checks what process start alone does: it creates the application class, sets its static context
 * and sets up OpenFeint without a login, so unlocks go nowhere yet.
 */
package com.garrivik.verse2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.w2f2.kato.OpenFeintController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AwakenApplicationTest
{
    static boolean logged(String tag, String message)
    {
        // True if any message under the tag equals the text exactly.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void processStartCreatesTheApplicationAndInitializesOpenFeintWithoutLogin()
    {
        Object application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof AwakenApplication);
        assertSame(application, AwakenApplication.getContext());
        assertTrue(logged("OpenFeint", "initializeWithoutLoggingIn: Infernus_2"));
        assertFalse(logged("OpenFeint", "login"));
        OpenFeintController.unlockAchievement(12);
        // With nobody logged in, an unlock never reaches the achievement.
        assertFalse(logged("OpenFeint", "achievement unlocked: 12"));
    }
}
