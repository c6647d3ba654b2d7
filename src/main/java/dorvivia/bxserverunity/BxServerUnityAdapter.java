/*
 * Wraps an HTTP configuration request and its parsed response as one shared instance for a Unity
 * game on Android. The instance is created by init and returned by getInstance. fetch builds the
 * request parameters from the package, the version code, the language, a country and any cached
 * experiment, then merges in parameters persisted across launches. When the request ends, the
 * response is parsed into the configuration store and the Java listeners are called. A
 * LoruSON-serialized message then goes to a Unity GameObject through UnitySendMessage. The getters
 * then read configuration values and request state.
 */
package dorvivia.bxserverunity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dorvivia.bxservernative.AppConfigHttpRequest;
import dorvivia.bxservernative.JPRequestInfoParamBuilder;
import dorvivia.bxservernative.JPRequestInfoResponse;
import dorvivia.bxservernative.LocalCountryProvider;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class BxServerUnityAdapter
{
    /**
     * Set only by init and never cleared, so getInstance returns null until init has run.
     */
    private static BxServerUnityAdapter instance;

    /**
     * Always replaced by the constructor argument and passed unchanged to
     * AppConfigHttpRequest.fetch.
     */
    int requestTimeout = 5000;
    /**
     * Name of the Unity GameObject that receives OnRequestError and OnRequestFinished; change it
     * with setUnityObjectName before fetching.
     */
    String unityObjName = "BxServer";

    Context context;
    AppConfigHttpRequest request;
    JPRequestInfoResponse response;
    /**
     * Java-side callbacks, each notified after a request ends and before the Unity message is
     * sent.
     */
    ArrayList<AppConfigHttpRequest.Listener> listeners;

    public static BxServerUnityAdapter init(Activity activity, int requestTimeout)
    {
        // Keeps the application context rather than the activity; later calls return the existing
        // instance and ignore their requestTimeout.
        if (instance == null)
        {
            instance = new BxServerUnityAdapter(activity.getApplicationContext(), requestTimeout);
        }

        return instance;
    }

    public static BxServerUnityAdapter getInstance()
    {
        return instance;
    }

    public static boolean isInitialized()
    {
        return instance != null;
    }

    public BxServerUnityAdapter(Context context, int requestTimeout)
    {
        this.context = context;
        this.requestTimeout = requestTimeout;

        this.request = new AppConfigHttpRequest(context, "");
        // Restores parameters saved by the persist methods below, which write under this same key.
        this.request.loadPersistedFetchParams("bx_server_pending_fetch_params");

        this.response = new JPRequestInfoResponse(context);

        this.listeners = new ArrayList<>();
    }

    public void addListener(AppConfigHttpRequest.Listener listener)
    {
        this.listeners.add(listener);
    }

    public void removeListener(AppConfigHttpRequest.Listener listener)
    {
        this.listeners.remove(listener);
    }

    public void clearListeners()
    {
        this.listeners.clear();
    }

    public void setUnityObjectName(String name)
    {
        this.unityObjName = name;
    }

    public void fetch()
    {
        JPRequestInfoParamBuilder params = new JPRequestInfoParamBuilder()
                .packageName(this.context.getPackageName())
                .appVersionCode(Integer.toString(this.getVersionCode()))
                .language(Locale.getDefault().getLanguage().toLowerCase());

        // Country precedence: the country from the stored response, then the local provider if it
        // reports itself available. When both are empty the parameters call requestCountry instead
        // of sending a code; for example, no stored country and an unavailable provider lead to
        // requestCountry().
        String country = this.response.getCountry();

        if (country == null || country.isEmpty())
        {
            LocalCountryProvider countryProvider = new LocalCountryProvider(this.context);
            String localCountry = countryProvider.solve();

            if (countryProvider.isAvailable()) {
                country = localCountry;
            }
        }

        if (country == null || country.isEmpty()) {
            params.requestCountry();
        } else {
            params.countryCode(country);
        }

        // The experiment is sent only when a response is already cached.
        if (this.response.isResponseInCache()) {
            params.experiment(this.response.getExperiment());
        }

        // An app can replace this endpoint by defining a string resource with this name.
        String url = this.getStringAndroidResource("bx_app_config_server_url", "http://203.0.113.10/web_services/RequestInfo.aspx");

        this.fetch(url, params.build(), true);
    }

    /**
     * The caller's table is modified in place, and persisted values overwrite keys of the same
     * name; Hashtable rejects null keys and values.
     */
    public void fetch(String url, Hashtable<String, String> params, boolean addPersistedParams)
    {
        if (addPersistedParams) {
            params.putAll(this.request.getPersistedFetchParams());
        }

        this.request.setUrl(url);

        this.request.fetch(params, this.requestTimeout, new AppConfigHttpRequest.Listener()
        {
            @Override
            public void onRequestError(String message) {
                // Unity receives the request's stored error rather than message, and the error key
                // is left out when that error is empty.
                Hashtable<String, String> values = new Hashtable<>();
                values.put("result", "0");

                if (request.getError() != null && !request.getError().isEmpty()) {
                    values.put("error", LoruSON.encode(request.getError()));
                }

                // Iterates over a copy, so a listener may add or remove listeners during its
                // callback without a ConcurrentModificationException.
                for (AppConfigHttpRequest.Listener listener : new ArrayList<>(listeners)) {
                    listener.onRequestError(message);
                }

                UnityPlayer.UnitySendMessage(unityObjName, "OnRequestError", LoruSON.serialize(values));
            }

            @Override
            public void onRequestFinished(boolean success) {
                // Runs on every finish, even when success is false, so the configuration store is
                // filled from whatever response body the request holds.
                parseConfigs();

                Hashtable<String, String> values = new Hashtable<>();
                values.put("result", Integer.toString(success ? 1 : 0));

                // Response and error are passed through encode so their brackets, commas and
                // equals signs cannot split the serialized message.
                if (request.getResponse() != null && !request.getResponse().isEmpty()) {
                    values.put("response", LoruSON.encode(request.getResponse()));
                } else {
                    values.put("response", "");
                }

                if (request.getError() != null && !request.getError().isEmpty()) {
                    values.put("error", LoruSON.encode(request.getError()));
                }

                for (AppConfigHttpRequest.Listener listener : new ArrayList<>(listeners)) {
                    listener.onRequestFinished(success);
                }

                UnityPlayer.UnitySendMessage(unityObjName, "OnRequestFinished", LoruSON.serialize(values));
            }
        });
    }

    /**
     * Takes parameters in the LoruSON text form, e.g. "a=1,b=2" becomes {a=1, b=2}.
     */
    public void fetch(String url, String formattedParamsMap, boolean addPersistedParams)
    {
        Hashtable<String, String> params = LoruSON.parse(formattedParamsMap);
        this.fetch(url, params, addPersistedParams);
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public int getVersionCode()
    {
        int result = 0;

        try
        {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            result = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * These getters read from the response object that parseConfigs fills after each request.
     */
    public String getString(String key, String defaultValue)
    {
        return this.response.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue)
    {
        return this.response.getInteger(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue)
    {
        return this.response.getFloat(key, defaultValue);
    }

    public String[] getStringSet(String key, String[] defaultValue)
    {
        return this.response.getStringSet(key, defaultValue);
    }

    public String getCountry()
    {
        return this.response.getCountry();
    }

    public String[] getCrossPromotion()
    {
        return this.response.getCrossPromotion();
    }

    public boolean isRequestFetching()
    {
        return this.request.isFetching();
    }

    public String getRequestUrl()
    {
        return this.request.getUrl();
    }

    public boolean isRequestSuccess()
    {
        return this.request.isSuccess();
    }

    public boolean isRequestFinished()
    {
        return this.request.isFinished();
    }

    public void clearConfigs()
    {
        this.response.clear();
    }

    public void deleteConfigs()
    {
        this.response.delete();
    }

    private void parseConfigs()
    {
        this.response.parse(this.request.getResponse());
    }

    public String getRequestError()
    {
        return this.request.getError();
    }

    /**
     * Unlike getRequestError, this never returns null: the result is an empty string when there is
     * no response.
     */
    public String getRequestResponse()
    {
        String result = "";

        if (this.request.getResponse() != null)
        {
            result = this.request.getResponse();
        }

        return result;
    }

    /**
     * Each mutator rewrites the whole persisted set at once, so the next constructor call reloads
     * the change.
     */
    public void persistRequestFetchParameter(String key, String value)
    {
        this.request.setPersistedFetchParam(key, value);
        this.request.persistFetchParams("bx_server_pending_fetch_params");
    }

    public void removeRequestPersistedFetchParameter(String key)
    {
        this.request.removePersistedFetchParam(key);
        this.request.persistFetchParams("bx_server_pending_fetch_params");
    }

    public void clearRequestPersistedFetchParameters()
    {
        this.request.clearPersistedFetchParams();
        this.request.persistFetchParams("bx_server_pending_fetch_params");
    }

    public String getStringAndroidResource(String key, String defaultValue)
    {
        String result = defaultValue;
        String packageName = this.context.getPackageName();
        // getIdentifier returns 0 when no string resource has this name, which keeps defaultValue.
        int resId = this.context.getResources().getIdentifier(key, "string", packageName);

        if (resId != 0)
        {
            result = this.context.getString(resId);
        }

        return result;
    }
}
