package dorvivia.bxserverunity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BxServerUnityAdapterTest {

    @Test
    public void theConfigServerUrlResourcePointsAtLoopback() {
        BxServerUnityAdapter adapter = new BxServerUnityAdapter(RuntimeEnvironment.getApplication(), 5000);

        assertEquals("http://127.0.0.1:8765/web_services/RequestInfo.aspx",
                adapter.getStringAndroidResource("bx_app_config_server_url", "http://203.0.113.10/"));
        assertEquals("fallback", adapter.getStringAndroidResource("no_such_string", "fallback"));
    }
}
