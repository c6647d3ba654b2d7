/*
 * Fetches a URL on an AsyncTask and keeps the outcome in fields that the getters read: the body in
 * response, the exception message in error, and the flags success, finished and fetching. A query
 * string is added only when the parameter table is non-empty. The background thread writes
 * response, success, error and fullUrl; onPostExecute then clears fetching, sets finished and
 * calls the listener. Separately, a table of fetch parameters can be saved in the default
 * SharedPreferences under a caller-chosen id by persistFetchParams and merged back by
 * loadPersistedFetchParams, both through LoruSON.
 */
package dorvivia.bxservernative;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

public class AppConfigHttpRequest {
    private String url;
    /**
     * Equals url until a fetch builds its request, then holds url plus the query string; setUrl
     * resets it to url.
     */
    private String fullUrl;
    private String error;
    private String response;
    private boolean success = false;
    private boolean finished = false;
    private boolean fetching = false;
    private Context context;

    public interface Listener {
        void onRequestFinished(boolean success);
        void onRequestError(String error);
    }

    private Hashtable<String, String> persistedFetchParams;

    public AppConfigHttpRequest(Context context, String url) {
        this.context = context;
        this.persistedFetchParams = new Hashtable<>();
        setUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
        this.fullUrl = url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFullRequestUrl() {
        return this.fullUrl;
    }

    public String getError() {
        return this.error;
    }

    public boolean isFetching() {
        return this.fetching;
    }

    public void fetch(final Hashtable<String, String> parameters, final int connectionTimeOut,
                      final Listener listener) {
        // Cleared first so isFinished reads false until onPostExecute or the offline branch sets
        // it again.
        this.finished = false;

        // The offline shortcut is taken only when no fetch is running. It never starts the
        // AsyncTask, and it reports the success left by the previous fetch, or false if there was
        // none.
        if (!this.isNetworkAvailable() && !isFetching()) {
            this.finished = true;
            this.error = "Network not available";
            if (listener != null) {
                listener.onRequestFinished(this.success);
            }
            return;
        }

        try {
            // Set before the AsyncTask starts and cleared only in onPostExecute, so a second fetch
            // while this one runs skips the offline shortcut.
            this.fetching = true;
            (new AsyncTask<Context, Integer, Long>() {
                // Runs on the main thread after doInBackground returns, whether it succeeded or
                // not. After a failure the listener has already had onRequestError from the
                // background thread, and now gets onRequestFinished(false).
                protected void onPostExecute(Long result) {
                    finished = true;
                    fetching = false;
                    if (listener != null) {
                        listener.onRequestFinished(success);
                    }
                }

                protected Long doInBackground(Context... contexts) {
                    try {
                        String request = url +
                            (parameters.size() > 0 ? ("?" + serializeHttpParams(parameters)) : "");
                        fullUrl = request;

                        URL requestUrl = new URL(request);
                        URLConnection conn = requestUrl.openConnection();
                        // Only the connect timeout is set, in milliseconds; 0 waits without limit.
                        conn.setConnectTimeout(connectionTimeOut);

                        // For HTTP URLs an error status makes getInputStream throw, so such
                        // responses land in the catch below.
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        ByteArrayOutputStream body = new ByteArrayOutputStream(50);
                        byte[] buffer = new byte[50];

                        // Reads in 50-byte chunks until end of stream, then closes the stream. The
                        // whole body is held in memory.
                        try {
                            while (true) {
                                int current = bis.read(buffer, 0, buffer.length);
                                if (current == -1) {
                                    break;
                                }
                                body.write(buffer, 0, current);
                            }
                        } finally {
                            bis.close();
                        }

                        // Decoded with the platform default charset.
                        response = new String(body.toByteArray());
                        success = true;
                    } catch (Exception e) {
                        // Any failure, from a malformed URL to a timeout, leaves success false and
                        // error set to the exception message, which can be null.
                        e.printStackTrace();
                        success = false;
                        error = e.getMessage();
                        if (listener != null) {
                            listener.onRequestError(error);
                        }
                        // onPostExecute does not read this return value.
                        return (long)0;
                    }

                    return (long)1;
                }

            }).execute(context);
        } catch (Exception e) {
            // Covers failures while creating or starting the AsyncTask; the listener is not called
            // on this path.
            e.printStackTrace();
            error = e.getMessage();
            success = false;
        }
    }

    /**
     * Gives "k1=v1&k2=v2" in Hashtable iteration order, so parameter order is not fixed. Keys and
     * values are URL-encoded.
     */
    private String serializeHttpParams(Hashtable<String, String> params) {
        ArrayList<String> kv = new ArrayList<>();

        for (String key: params.keySet()) {
            kv.add(Uri.encode(key) + "=" + Uri.encode(params.get(key)));
        }

        return TextUtils.join("&", kv);
    }

    public String getResponse() {
        return this.response;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Needs the ACCESS_NETWORK_STATE permission, and counts a network that is still connecting as
     * available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public Hashtable<String, String> getPersistedFetchParams() {
        return persistedFetchParams;
    }

    /**
     * Merges into the current table without clearing it, overwriting equal keys. An unknown id
     * reads as an empty string, which parses to no entries. Entries whose key or value is absent
     * or empty are skipped.
     */
    public void loadPersistedFetchParams(String persistanceId) {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
        String data = pm.getString(persistanceId, "");
        Hashtable<String, String> root = LoruSON.parse(data);

        // Expects the form persistFetchParams writes, e.g. "param_list=[[key=lang,value=en]]";
        // parse strips the outer bracket pair, so parseArrayMap sees "[key=lang,value=en]".
        if (root.containsKey("param_list")) {
            ArrayList<Hashtable<String, String>> params = LoruSON
                .parseArrayMap(root.get("param_list"));
            for (Hashtable<String, String> element: params) {
                String key = element.get("key");

                if (key == null || key.isEmpty()) {
                    continue;
                }

                String value = element.get("value");

                if (value == null || value.isEmpty()) {
                    continue;
                }

                persistedFetchParams.put(key, value);
            }
        }
    }

    /**
     * Hashtable rejects a null key or value with NullPointerException. Changes stay in memory
     * until persistFetchParams runs.
     */
    public void setPersistedFetchParam(String key, String value) {
        persistedFetchParams.put(key, value);
    }

    public void removePersistedFetchParam(String key) {
        persistedFetchParams.remove(key);
    }

    public void clearPersistedFetchParams() {
        persistedFetchParams.clear();
    }

    /**
     * Replaces whatever was stored under the id. Keys and values are written without encode(), so
     * they must not contain ',', '=', '[' or ']', or they split apart when loaded.
     */
    public void persistFetchParams(String persistanceId) {
        Hashtable<String, String> root = new Hashtable<>();
        ArrayList<String> params = new ArrayList<>();

        for (String key: persistedFetchParams.keySet()) {
            String value = persistedFetchParams.get(key);

            Hashtable<String, String> element = new Hashtable<>();
            element.put("key", key);
            element.put("value", value);

            // Field order inside an element follows Hashtable iteration; loading looks fields up
            // by name, so the order does not matter.
            params.add(LoruSON.serialize(element));
        }

        root.put("param_list", LoruSON.serializeArray(params));

        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pm.edit();
        editor.putString(persistanceId, LoruSON.serialize(root));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate load sees the new value.
        editor.apply();
    }
}
