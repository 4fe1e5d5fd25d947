/*
 * Tests OpenFeintController's login state: unlocks pass only between start and either logout or
 * shutDown. The dashboard's appearing and disappearing reach the engine. Each unlock check clears
 * the log and looks for both the stub's line and the controller's line.
 */
package com.w2f2.kato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.User;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Calls the controller as the engine does, once the application has initialized it at start; the
 * OpenFeint stand-in answers as the service would.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFeintControllerTest
{
    private static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static boolean unlocks(int code)
    {
        // Cleared first, so lines from earlier unlocks cannot make this true.
        ShadowLog.clear();
        OpenFeintController.unlockAchievement(code);
        return logs("OpenFeint").contains("achievement unlocked: " + code) && logs("INFERNUS_OPENFEINT").contains("Achievement unlocked");
    }

    @After
    public void shutDown()
    {
        // As the application's finalizer does: the next test's process starts with nobody logged in.
        OpenFeintController.shutDown();
    }

    @Test
    public void startLogsInAndSubmitsOfflineDataLogoutEndsIt()
    {
        assertFalse(unlocks(12));
        // The stub's login logs the user in at once, so unlocks pass right after.
        OpenFeintController.start();
        assertTrue(logs("OpenFeint").contains("trySubmitOfflineData"));
        assertTrue(unlocks(12));
        // Logout comes from the service through the delegate the controller gave at
        // initialization.
        OpenFeint.getDelegate().userLoggedOut(new User());
        assertFalse(unlocks(12));
    }

    @Test
    public void dashboardAppearingAndDisappearingReachTheEngine() throws Exception
    {
        // The engine's library, loaded as the main activity loads it.
        Class.forName("com.garrivik.verse2.AwakenActivity");
        // Opening tells the delegate that the dashboard appeared; the hide is then driven by hand,
        // as the service would drive it.
        OpenFeintController.showDashboard();
        OpenFeint.getDelegate().onDashboardDisappear();
        assertEquals(List.of("OpenFeintController.openFeintDashboardDidShow()", "OpenFeintController.openFeintDashboardDidHide()"),
                logs("kato").stream().filter(line -> line.startsWith("OpenFeintController")).collect(Collectors.toList()));
    }

    @Test
    public void shutDownDropsLaterUnlocks()
    {
        OpenFeintController.start();
        OpenFeintController.shutDown();
        // After shutDown an unlock is dropped, even though the user had logged in.
        assertFalse(unlocks(7));
    }
}
