package projectdemo.smsf.com.projecttemplate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

/** Base of the Robolectric tests: utilcode on this test's application, the stub server, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    public static HttpServer server;

    /** Lets the real TabHost run (Robolectric's own shadow fakes its tabs). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Points the app at a test-only server that answers every request with body; stop it after use. */
    public static HttpServer answering(String body) throws Exception {
        HttpServer only = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        only.createContext("/", exchange -> StubServer.send(exchange, body));
        only.start();
        System.setProperty("stub.server", "http://127.0.0.1:" + only.getAddress().getPort());
        return only;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most about five seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }
}
