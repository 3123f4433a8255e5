/*
 * Robolectric tests start the main activity against the stub server. They check the eight tabs
 * kept in step with the pager, the one-time image guide, storing the privacy link, refreshing
 * membership for a signed-in user, the two-step back exit, the calendar tab, and AppUtils' date
 * edges. Login state is written straight into the user preferences file that SharedPUtils reads,
 * and waitFor polls until the activity's requests have written their results.
 */
package projectdemo.smsf.com.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.haibin.calendarview.calendar.calendar.fragment.CalendarFragment;
import com.sun.net.httpserver.HttpServer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import projectdemo.smsf.com.projecttemplate.ui.fragment.HomeFragment;
import projectdemo.smsf.com.projecttemplate.utils.AppUtils;

public class MainActivityTest extends AppTestSupport {
    /**
     * The same pattern AppUtils parses, so formatted times read back to the second.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static MainActivity start() {
        // setup runs the activity through create, start and resume, so the views and first
        // requests exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static int resourceOf(ImageView image) {
        // The shadow keeps the resource id the drawable was created from, so icons are compared by
        // id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eightTabsMoveThePagerAndFollowIt() {
        MainActivity main = start();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        String[] titles = {"首页", "VIP会员", "小说", "漫画", "游戏", "日历", "天气", "我的"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
            // The first tab uses the home icon, the last uses the my icon, and the six in between
            // share one icon.
            int icon = i == 0 ? R.drawable.tab_home : i == 7 ? R.drawable.tab_my : R.drawable.tab_function;
            assertEquals(icon, resourceOf(tabs.getChildTabViewAt(i).findViewById(R.id.image)));
        }
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Selecting a tab moves the pager to the same index.
        tabHost.setCurrentTab(6);
        assertEquals(6, pager.getCurrentItem());
        pager.setCurrentItem(5);
        // Moving the pager selects the matching tab, and tabs are tagged with their titles.
        assertEquals("日历", tabHost.getCurrentTabTag());
    }

    @Test
    public void guideShowsFourImagesOnceThenCloses() {
        FragmentManager fragments = start().getSupportFragmentManager();
        // The guide is the dialog fragment tagged "dialog", and its view is the ImageView itself,
        // so taps go straight to it.
        ImageView guide = (ImageView) fragments.findFragmentByTag("dialog").getView();
        for (int image : new int[]{R.mipmap.w1x, R.mipmap.w2x, R.mipmap.w3x, R.mipmap.w4x}) {
            assertEquals(image, resourceOf(guide));
            // The fourth tap dismisses instead of advancing.
            guide.performClick();
        }
        // Running the looper lets the dismissal's transaction remove the fragment.
        idle();
        assertNull(fragments.findFragmentByTag("dialog"));
        // A second start shows no guide, so it appears only once.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void privacyLinkIsStoredOrItsErrorLogged() throws Exception {
        start();
        // The link is written after an asynchronous request, so the test polls until it is
        // non-empty.
        waitFor(() -> !SPUtils.getInstance().getString("privacy_agreement").isEmpty());
        assertEquals("http://privacy.example/agreement.html", SPUtils.getInstance().getString("privacy_agreement"));

        // Clearing the store makes the later empty check show that the failed run wrote nothing.
        SPUtils.getInstance().clear();
        // With nothing serving at this address the request fails, and the error is logged under
        // the tag "Logger".
        System.setProperty("stub.server", "http://127.0.0.1:1");
        start();
        waitFor(() -> !ShadowLog.getLogsForTag("Logger").isEmpty());
        assertEquals("", SPUtils.getInstance().getString("privacy_agreement"));
    }

    private static void signIn(String token) throws Exception {
        // commit writes at once, so the new activity reads the seeded login. The token goes in as
        // the JSON that SharedPUtils.getUserLogin parses.
        user().edit().clear().putBoolean("user_success", true).putString("user_login", "{\"token\":\"" + token + "\"}").commit();
        start();
        // Ends on either outcome of the user info request: an expiry stored, or the sign-in flag
        // cleared. The default true keeps a missing flag from ending the wait.
        waitFor(() -> user().contains("vip_expire") || !user().getBoolean("user_success", true));
    }

    @Test
    public void signedInUserGetsVipStateFromServer() throws Exception {
        // For this token the stub answers with an expiry already past: not a member, not lifetime,
        // and the expiry text stored verbatim.
        signIn("demo-token");
        assertTrue(user().getBoolean("user_success", false));
        assertFalse(user().getBoolean("is_vip", true));
        assertFalse(user().getBoolean("is_vip_life", true));
        assertEquals("2000-01-01 00:00:00", user().getString("vip_expire", null));

        // An unknown token signs the user out and stores no expiry.
        signIn("unknown-token");
        assertFalse(user().getBoolean("user_success", true));
        assertFalse(user().contains("vip_expire"));

        // One year ahead makes a member without lifetime; twenty years is past the ten-year mark
        // of DateTimeSPYear, so it counts as lifetime.
        for (int years : new int[]{1, 20}) {
            String expiry = LocalDateTime.now().plusYears(years).format(FORMAT);
            // A test-only server answers every request with a token expiry far in the future, so
            // only the membership expiry varies.
            HttpServer paid = answering("{\"detail\":{\"tokenExpired\":\"2099-12-31 23:59:59\",\"VIPExpired\":\"" + expiry + "\"}}");
            signIn("paid-token");
            paid.stop(0);
            assertTrue(user().getBoolean("is_vip", false));
            assertEquals(years == 20, user().getBoolean("is_vip_life", false));
            assertEquals(expiry, user().getString("vip_expire", null));
        }

        // An HTML body cannot be parsed as the expected JSON.
        HttpServer broken = answering("<html>error</html>");
        user().edit().clear().putBoolean("user_success", true).putString("user_login", "{\"token\":\"demo-token\"}").commit();
        start();
        // Waits until two messages under the tag "mrs" end with the HTML body before checking
        // state.
        waitFor(() -> ShadowLog.getLogsForTag("mrs").stream().filter(log -> log.msg.endsWith("</html>")).count() == 2);
        broken.stop(0);
        // An answer that cannot be parsed keeps the user signed in.
        assertTrue(user().getBoolean("user_success", false));
    }

    @Test
    public void backGoesToFragmentsThenAsksTwiceToLeave() {
        MainActivity main = start();
        CalendarFragment page = new CalendarFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // A child back-stack entry on a fragment inside the activity, for the first back press to
        // consume.
        page.getChildFragmentManager().beginTransaction().add(new HomeFragment(), "child").addToBackStack(null).commit();
        idle();
        // The first press pops the child entry and shows no toast.
        main.onBackPressed();
        idle();
        assertEquals(0, page.getChildFragmentManager().getBackStackEntryCount());
        assertNull(ShadowToast.getLatestToast());

        main.onBackPressed();
        // With no fragment history left, the first press only warns; the second press finishes.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void calendarTabShowsMonthCalendar() {
        MainActivity main = start();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(5);
        // Lets the tab switch move the pager and create the calendar page's view.
        idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager page at the calendar tab's index uses CalendarView as its view.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getView() instanceof CalendarView);
    }

    @Test
    public void dateChecksAtTheirEdges() {
        LocalDateTime now = LocalDateTime.now();
        // One second in the past counts as expired; one minute ahead does not.
        assertTrue(AppUtils.DateTimeSP(now.minusSeconds(1).format(FORMAT)));
        assertFalse(AppUtils.DateTimeSP(now.plusMinutes(1).format(FORMAT)));
        // Just under ten years ahead is not lifetime; just over is.
        assertFalse(AppUtils.DateTimeSPYear(now.plusYears(10).minusMinutes(1).format(FORMAT)));
        assertTrue(AppUtils.DateTimeSPYear(now.plusYears(10).plusMinutes(1).format(FORMAT)));
        // Unparsable text counts as expired but never as lifetime.
        assertTrue(AppUtils.DateTimeSP("not a date"));
        assertFalse(AppUtils.DateTimeSPYear("not a date"));
    }
}
