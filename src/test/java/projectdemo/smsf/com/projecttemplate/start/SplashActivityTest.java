/*
 * Robolectric tests that drive SplashActivity through the privacy consent dialog and the steps
 * that follow it: starting MainActivity, the delayed mini-program launch, the mini-program's
 * storage and user events, and the skip countdown button. Consent is kept in SPStaticUtils
 * preferences under privacy_agreed, and the engine is the shared DCUniMPSDK singleton. The tests
 * rely on the activity having registered its close and event callbacks on that singleton, so
 * agree() must run before any event is sent. start and click drive the activity, and agree chains
 * them with one second of main-looper time.
 */
package projectdemo.smsf.com.projecttemplate.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.snmi.smmicroprogram.utils.DeviceIdUtil;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import projectdemo.smsf.com.projecttemplate.AppTestSupport;
import projectdemo.smsf.com.projecttemplate.MainActivity;
import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.view.SkipCountDownButton;

public class SplashActivityTest extends AppTestSupport {

    /**
     * setup() runs the whole create-to-resume lifecycle, so whatever the activity shows on start,
     * such as the consent dialog, already exists when this returns.
     */
    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * button is a DialogInterface.BUTTON_* constant; the press goes to the newest AlertDialog
     * Robolectric recorded, so a dialog must have been shown, and idle() runs after it.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Agrees to the privacy dialog, then lets the 1 s until the mini-program starts pass. */
    private static SplashActivity agree() {
        SplashActivity splash = start();
        click(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    @Test
    public void consentDialogShowsLinkOverAppNameAndIsAskedOnce() {
        // The consent dialog appends the stored agreement link after its text on a new line, so
        // endsWith checks that the link comes last.
        SPStaticUtils.put("privacy_agreement", "http://privacy.example/agreement.html");
        SplashActivity splash = start();
        assertEquals("日历天气", ((TextView) splash.findViewById(R.id.splash_text)).getText().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("http://privacy.example/agreement.html"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SPStaticUtils.getBoolean("privacy_agreed"));
        // reset() forgets the recorded dialog; privacy_agreed is now true, so the second start
        // skips the dialog and none is recorded.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingConsentExitsTheApp() {
        start();
        // A SecurityManager whose checkExit throws turns System.exit into a catchable exception
        // carrying the status; checkPermission is empty so every other check passes.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(DialogInterface.BUTTON_NEGATIVE);
            // fail throws AssertionError, which the SecurityException catch below does not
            // swallow.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring in finally lets later tests exit normally whatever the click threw.
            System.setSecurityManager(before);
        }
        // Refusing must not store consent.
        assertFalse(SPStaticUtils.getBoolean("privacy_agreed"));
    }

    @Test
    public void agreeingOpensMainActivityAndFinishesSplash() {
        SplashActivity splash = start();
        click(DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivity returns the intent the activity started; with none it is null and
        // this line fails.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void miniProgramStartsOneSecondAfterConsentAndReportsClose() {
        start();
        click(DialogInterface.BUTTON_POSITIVE);
        // Just after the click nothing is logged yet, showing the launch waits instead of running
        // at once.
        assertTrue(ShadowLog.getLogsForTag("DCUniMPSDK").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The engine logs "startApp " plus the appid under tag DCUniMPSDK when startApp runs.
        assertEquals("startApp __UNI__5162051", ShadowLog.getLogsForTag("DCUniMPSDK").get(0).msg);
        DCUniMPSDK.getInstance().closeUniMP();
        // closeUniMP hands the recorded appid to the activity's close callback, which logs under
        // tag mrs; only the newest mrs entry is checked.
        assertEquals("__UNI__5162051被关闭了", ShadowLog.getLogsForTag("mrs").get(ShadowLog.getLogsForTag("mrs").size() - 1).msg);
    }

    @Test
    public void miniProgramStorageEventChecksStoragePermissions() {
        SplashActivity splash = agree();
        // Plays the mini-program asking for storage; with any permission missing the activity's
        // check requests the whole set.
        DCUniMPSDK.getInstance().sendUniMPEvent("getStorageAuth", null, null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The write permission sits at index 1, so the requested set has at least two entries.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        DCUniMPSDK.getInstance().sendUniMPEvent("getStorageAuth", null, null);
        // Once granted, a second event requests nothing, so the last recorded request is still the
        // same object.
        assertSame(request, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void miniProgramUserEventAnswersDeviceId() throws Exception {
        SplashActivity splash = agree();
        AtomicReference<Object> answer = new AtomicReference<>();
        // answer::set serves as the DCUniMPJSCallback, catching whatever the activity hands back
        // to the mini-program.
        DCUniMPSDK.getInstance().sendUniMPEvent("getInfoFromCenter", null, answer::set);
        // getDeviceId gives ANDROID_ID or a stored UUID, so repeated calls return the same value
        // to compare.
        assertEquals(DeviceIdUtil.getDeviceId(splash), ((JSONObject) answer.get()).getString("userid"));
    }

    @Test
    public void skipButtonCallsOnSkipOnceAtItsEndOrOnSkip() {
        AtomicInteger skips = new AtomicInteger();
        // Built directly with null attributes; a fresh SplashActivity is only its context.
        SkipCountDownButton counted = new SkipCountDownButton(start(), null);
        counted.setOnCountDownStopListener(skips::incrementAndGet);
        counted.start();
        assertEquals("跳过 5", counted.getText().toString());
        // Four of the five seconds pass without the listener firing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, skips.get());
        // At five seconds the countdown ends; the count is 1 after the later skip(), so the end
        // and a skip after it together fire once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        counted.skip();
        assertEquals(1, skips.get());

        SkipCountDownButton skipped = new SkipCountDownButton(start(), null);
        skipped.setOnCountDownStopListener(skips::incrementAndGet);
        skipped.start();
        // Skipped early: after ten more seconds the shared counter is 2, one call for this button,
        // so its stopped countdown never fires again.
        skipped.skip();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, skips.get());
    }
}
