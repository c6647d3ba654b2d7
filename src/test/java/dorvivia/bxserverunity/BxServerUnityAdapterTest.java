/*
 * Tests BxServerUnityAdapter against a local AppConfigServer that answers for country DE with its
 * default data. Each fetch finishes in the background. await() pumps the main looper until the
 * adapter reports the request finished, and last() reads what reached Unity through the recorded
 * UnityPlayer.sentMessages. The tests cover the server URL resource and the query a fetch sends.
 * They also cover served config reaching getters, listeners, Unity and a new adapter on the same
 * context, persisted fetch parameters, BxAdsJPServerConfig's fallbacks, and failures that keep
 * earlier values.
 */
package dorvivia.bxserverunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import appconfig.AppConfigServer;
import com.unity3d.player.UnityPlayer;
import dorvivia.bxservernative.AppConfigHttpRequest;
import dorvivia.unityservices.BxAdsJPServerConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BxServerUnityAdapterTest {
    private static final String PKG = "package=com.evlanor.mototrafficrace";
    private Context context;
    private AppConfigServer server;

    @Before
    public void setUp() {
        // The message list is static, so clearing it keeps counts and last() to this test's
        // messages.
        UnityPlayer.sentMessages.clear();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A test may stop the server itself and null the field, so only a live one is stopped
            // here.
            server.stop();
        }
    }

    private String startServer(int port) throws Exception {
        server = AppConfigServer.start(port, "DE", AppConfigServer.DEFAULT_DATA);
        // The URL uses the port the server reports, so asking for port 0 still yields a usable
        // address.
        return "http://127.0.0.1:" + server.getPort() + "/web_services/RequestInfo.aspx";
    }

    private static void await(BxServerUnityAdapter adapter) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // completion work posted there runs.
        for (int i = 0; i < 500 && !adapter.isRequestFinished(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(adapter.isRequestFinished());
    }

    private static Hashtable<String, String> last(String method) {
        // Payloads follow the prefix "UnitySendMessage BxServer <method> "; scanning a copy of the
        // list keeps the last match, or null if none.
        String prefix = "UnitySendMessage BxServer " + method + " ", found = null;
        for (String line : UnityPlayer.sentMessages.toArray(new String[0])) {
            found = line.startsWith(prefix) ? line.substring(prefix.length()) : found;
        }
        return LoruSON.parse(found);
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void theConfigServerUrlResourcePointsAtLoopback() {
        BxServerUnityAdapter adapter = new BxServerUnityAdapter(RuntimeEnvironment.getApplication(), 5000);

        assertEquals("http://127.0.0.1:8765/web_services/RequestInfo.aspx",
                adapter.getStringAndroidResource("bx_app_config_server_url", "http://203.0.113.10/"));
        assertEquals("fallback", adapter.getStringAndroidResource("no_such_string", "fallback"));
    }

    @Test
    public void fetchSendsAppFactsAndServedConfigReachesGettersListenersUnityAndARestart() throws Exception {
        // fetch() with no arguments is used here, so the server listens on its default port
        // instead of a free one.
        startServer(AppConfigServer.DEFAULT_PORT);
        BxServerUnityAdapter adapter =
                BxServerUnityAdapter.init(Robolectric.buildActivity(Activity.class).setup().get(), 5000);
        final boolean[] told = {false};
        adapter.addListener(new AppConfigHttpRequest.Listener() {
            public void onRequestFinished(boolean success) { told[0] = success; }
            public void onRequestError(String error) { }
        });
        adapter.fetch();
        await(adapter);

        String sent = adapter.request.getFullRequestUrl();
        // A first fetch asks for the country with getcountry=Y and sends package, app version and
        // device language, but no experiment id yet.
        assertTrue(sent, sent.contains(PKG) && sent.contains("appversion=614013402") && sent.contains("getcountry=Y")
                && sent.contains("language=" + Locale.getDefault().getLanguage()) && !sent.contains("experiment_id"));
        assertTrue(told[0] && adapter.isRequestSuccess() && !adapter.isRequestFetching());
        assertEquals("1", last("OnRequestFinished").get("result"));
        // The response text sent to Unity decodes to the same response the adapter holds.
        assertEquals(adapter.getRequestResponse(), LoruSON.decode(last("OnRequestFinished").get("response")));

        // A second adapter built on the same context reads the same values, so the served config
        // is stored, not only kept in memory.
        for (BxServerUnityAdapter a : new BxServerUnityAdapter[] {adapter, new BxServerUnityAdapter(adapter.context, 5000)}) {
            assertEquals("coins", a.getString("daily_bonus", ""));
            assertEquals(250, a.getInt("start_coins", 0));
            assertEquals(1.25f, a.getFloat("traffic_density", 0f), 0f);
            assertEquals(set("admob", "applovin", "unityads"), set(a.getStringSet("dip", null)));
            assertEquals("DE", a.getCountry());
            assertEquals(set("com.example.promo.one", "70", "com.example.promo.two", "30"), set(a.getCrossPromotion()));
        }

        adapter.fetch();
        await(adapter);
        sent = adapter.request.getFullRequestUrl();
        // The second fetch sends the country and experiment id learned from the first response and
        // no longer asks for the country.
        assertTrue(sent, sent.contains("countrycode=DE") && sent.contains("experiment_id=B") && !sent.contains("getcountry"));

        adapter.deleteConfigs();
        adapter.clearConfigs();
        // After deleting and clearing, a new adapter sees the default.
        assertEquals("none", new BxServerUnityAdapter(adapter.context, 5000).getString("daily_bonus", "none"));
    }

    @Test
    public void persistedFetchParametersAreSentWithLaterFetchesAndKeptAcrossRestarts() throws Exception {
        String url = startServer(0);
        BxServerUnityAdapter adapter = new BxServerUnityAdapter(context, 5000);
        adapter.persistRequestFetchParameter("level", "7");
        adapter.persistRequestFetchParameter("skin", "red");
        adapter.removeRequestPersistedFetchParameter("skin");

        BxServerUnityAdapter restarted = new BxServerUnityAdapter(context, 5000);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("package", "com.evlanor.mototrafficrace");
        // A fresh adapter on the same context still has level persisted, and passing true sends it
        // along with the given package.
        restarted.fetch(url, params, true);
        await(restarted);
        String sent = restarted.request.getFullRequestUrl();
        assertTrue(sent, restarted.isRequestSuccess() && sent.contains("level=7") && !sent.contains("skin"));

        // The string form lists name=value pairs split by commas; false leaves persisted
        // parameters out.
        restarted.fetch(url, PKG + ",getcountry=Y", false);
        await(restarted);
        assertFalse(restarted.request.getFullRequestUrl().contains("level"));
        assertEquals("DE", restarted.getCountry());

        // Clearing removes level from storage too, so a later adapter no longer sends it.
        restarted.clearRequestPersistedFetchParameters();
        BxServerUnityAdapter again = new BxServerUnityAdapter(context, 5000);
        again.fetch(url, PKG, true);
        await(again);
        assertTrue(again.isRequestSuccess() && !again.request.getFullRequestUrl().contains("level"));
    }

    @Test
    public void aParameterValueWithSpacesAndAnAmpersandIsSentWhole() throws Exception {
        BxServerUnityAdapter adapter = new BxServerUnityAdapter(context, 5000);
        // The value holds spaces and an ampersand; the fetch succeeds and learns the country only
        // if the value is encoded so the package parameter after it still reaches the server.
        adapter.persistRequestFetchParameter("nickname", "Tom & Jerry"); // first in the query, before package
        adapter.fetch(startServer(0), PKG + ",getcountry=Y", true);
        await(adapter);
        assertTrue(adapter.getRequestError(), adapter.isRequestSuccess());
        assertEquals("DE", adapter.getCountry());
    }

    @Test
    public void jpServerConfigGivesTheServedPrioritiesAndSwitchesElseTheDefaults() throws Exception {
        BxServerUnityAdapter adapter = new BxServerUnityAdapter(context, 5000);
        BxAdsJPServerConfig config = new BxAdsJPServerConfig(adapter);
        String[] local = {"vungle"};
        // Before any fetch, each getter returns the local default it is given.
        assertArrayEquals(local, config.getDisplayInterstitialPriority(local));
        assertArrayEquals(local, config.getDisplayBannerPriority(local));
        assertTrue(config.isAdOnExitEnabled(true) && !config.isAdEnabled(false));
        assertEquals(5, config.getAdRepeatGameOver(5));

        adapter.fetch(startServer(0), PKG, true);
        await(adapter);
        assertArrayEquals(new String[] {"admob", "applovin", "unityads"}, config.getDisplayInterstitialPriority(local));
        assertArrayEquals(new String[] {"unityads", "vungle", "admob"}, config.getDisplayRewardedPriority(local));
        assertArrayEquals(new String[] {"admob", "chartboost"}, config.getDisplayInterstitialPriorityAppLoaded(local));
        assertArrayEquals(new String[] {"adcolony", "admob"}, config.getDisplayInterstitialCustomEvent(local));
        assertArrayEquals(new String[] {"admob"}, config.getDisplayBannerPriority(local));
        assertTrue(!config.isAdOnExitEnabled(true) && config.isAdEnabled(false) && config.isBannerEnabled(false));
        assertEquals(3, config.getAdRepeatGameOver(5));
        assertEquals(3, config.getChartboostValue(7));
        assertEquals(4000, config.getLoadAdOnLaunchTimeout(0));
        // The rewarded cache limit still returns the passed 8 after the fetch.
        assertEquals(8, config.getRewardedCacheLimit(8));
    }

    /**
     * Checks a failure: one more OnRequestError message per failed request, both last results 0,
     * and the value from the earlier good fetch still readable.
     */
    private static void assertFailed(BxServerUnityAdapter adapter, int errors) {
        assertFalse(adapter.isRequestSuccess());
        assertEquals(errors, UnityPlayer.sentMessages.stream().filter(m -> m.contains(" OnRequestError ")).count());
        assertEquals("0", last("OnRequestError").get("result"));
        assertEquals("0", last("OnRequestFinished").get("result"));
        assertEquals("coins", adapter.getString("daily_bonus", "none"));
    }

    @Test
    public void unknownPackageServerDownOrNoNetworkReportAFailureAndKeepTheEarlierValues() throws Exception {
        String url = startServer(0);
        BxServerUnityAdapter adapter = new BxServerUnityAdapter(context, 5000);
        adapter.fetch(url, PKG, true);
        await(adapter);

        adapter.fetch(url, "package=com.example.unknown", true);
        await(adapter);
        assertFailed(adapter, 1);

        server.stop();
        server = null;
        adapter.fetch(url, PKG, true);
        await(adapter);
        assertFailed(adapter, 2);

        // With no active network the fetch fails at once, without await, and sends no new error
        // message, so the count stays 2.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        adapter.fetch(url, PKG, true);
        assertEquals("Network not available", adapter.getRequestError());
        assertFailed(adapter, 2);
    }
}
