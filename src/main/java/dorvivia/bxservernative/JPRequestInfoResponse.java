/*
 * Holds remote configuration in four typed maps (int, float, string and string array) and mirrors
 * them into the default SharedPreferences. parse fills the maps from a '#'-token response and then
 * persists all of them, while the set overloads change one entry in a map and in the preferences.
 * The typed getters and the named accessors read only the preferences, so they return the last
 * persisted values, including those from earlier runs. String arrays are stored under
 * "set_"-prefixed keys in indexed form. delete removes the preference keys named in the maps, and
 * clear empties only the maps.
 */
package dorvivia.bxservernative;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class JPRequestInfoResponse
{
    /**
     * The four maps are write buffers: parse and the set overloads fill them, and persistMaps and
     * delete walk their keys. getInteger, getFloat, getString and getStringSet read the
     * preferences instead.
     */
    private Hashtable<String, Integer> intMap;
    private Hashtable<String, String> stringMap;
    /**
     * Keys here match the '#'-joined strings in stringMap; in the preferences the array is stored
     * under the key with "set_" in front.
     */
    private Hashtable<String, String[]> stringArrayMap;
    private Hashtable<String, Float> floatMap;
    private Context context;
        
    /**
     * The context is kept for every preferences access, and all reads and writes use the default
     * preferences file.
     */
    public JPRequestInfoResponse(Context context)
    {
        this.context = context;
        this.stringMap = new Hashtable<String, String>();
        this.intMap = new Hashtable<String, Integer>();
        this.stringArrayMap = new Hashtable<String, String[]>();
        this.floatMap = new Hashtable<String, Float>();
    }

    /**
     * Stores the given table itself, not a copy, so later parse and set calls write into the
     * caller's table. A null map makes those calls throw NullPointerException.
     */
    public void setIntMap(Hashtable<String, Integer> map)
    {
        this.intMap = map;
    }

    public void setStringMap(Hashtable<String, String> map)
    {
        this.stringMap = map;
    }

    public void setStringSetMap(Hashtable<String, String[]> map)
    {
        this.stringArrayMap = map;
    }

    /**
     * Replaces the float map in the same way as setIntMap.
     */
    public void setFloat(Hashtable<String, Float> map)
    {
        this.floatMap = map;
    }
    
    /**
     * Returns the live map, so the caller's changes also change what persistMaps and delete see.
     */
    public Hashtable<String, Integer> getIntMap()
    {
        return this.intMap;
    }

    public Hashtable<String, String> getStringMap()
    {
        return this.stringMap;
    }

    public Hashtable<String, String[]> getStringArrayMap()
    {
        return this.stringArrayMap;
    }

    public Hashtable<String, Float> getFloatMap()
    {
        return this.floatMap;
    }

    /**
     * A key stored as another type, such as a list's joined string, throws ClassCastException.
     */
    public int getInteger(String key, int defaultValue)
    {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        return pm.getInt(key, defaultValue);
    }
    
    public float getFloat(String key, float defaultValue)
    {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        return pm.getFloat(key, defaultValue);
    }

    /**
     * For a key that parse stored as a list, this returns the '#'-joined string, e.g. "a#b#".
     */
    public String getString(String key, String defaultValue)
    {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        return pm.getString(key, defaultValue);
    }

    // Reads the stored string set for the key, or the default when it is missing or empty
    public String[] getStringSet(String key, String[] defaultValue)
    {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        String[] result = defaultValue;
        // The "set_" prefix keeps each string set apart from the string stored under the same key.
        // parse() writes both, e.g. "dip" as a '#'-joined string and "set_dip" as a set. Each
        // element of the set is stored as "<index>#<value>", so order and duplicates survive; a set
        // stored without indexes is read as it is, unordered.
        Set<String> set =
            pm.getStringSet(String.format("set_%s", key), new HashSet<String>());

        // An empty stored set falls back to the default, so an empty array saved by set(key,
        // String[]) reads back as the default.
        if (set.size() > 0) {
            result = new String[set.size()];

            for (String e: set) {
                if (!e.matches("\\d+#.*")) {
                    return set.toArray(new String[set.size()]);
                }

                String[] indexed = e.split("#", 2);
                // split with limit 2 keeps any later '#' in the value: "1#a#b" puts "a#b" at index
                // 1.
                result[Integer.parseInt(indexed[0])] = indexed[1];
            }
        }

        return result;
    }

    /**
     * Writes one entry to the map and one key to the preferences; unlike parse, it does not set
     * remote_config_success.
     */
    public void set(String key, int value)
    {
        this.intMap.put(key, value);

        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pm.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void set(String key, float value)
    {
        this.floatMap.put(key, value);

        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pm.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void set(String key, String value)
    {
        this.stringMap.put(key, value);

        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pm.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes only the "set_" key. The '#'-joined string that parse also stores under the plain key
     * is left as it was.
     */
    public void set(String key, String[] value)
    {
        this.stringArrayMap.put(key, value);

        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pm.edit();
        editor.putStringSet(String.format("set_%s", key), indexedSet(value));
        editor.apply();
    }

    /**
     * The stored form of a string array: each element as "<index>#<value>", which getStringSet
     * puts back in order.
     */
    private static Set<String> indexedSet(String[] values)
    {
        Set<String> set = new HashSet<String>();

        // ["a","a"] gives {"0#a","1#a"}, two entries, where a plain set would keep only one.
        for (int i = 0; i < values.length; i++) {
            set.add(i + "#" + values[i]);
        }

        return set;
    }

    /**
     * Empties the maps but leaves the preferences as they are. Because delete finds its keys
     * through the maps, call delete before clear.
     */
    public void clear()
    {
        this.stringArrayMap.clear();
        this.stringMap.clear();
        this.intMap.clear();
        this.floatMap.clear();
    }

    /**
     * Removes only preference keys that are in the maps now, so after clear, or in a new instance,
     * nothing is removed. The maps themselves are kept.
     */
    public void delete()
    {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pm.edit();
        Hashtable<String, Integer> ints = getIntMap();

        for (String key: ints.keySet()) {
            editor.remove(key);
        }

        Hashtable<String, String> strings = getStringMap();

        for (String key: strings.keySet()) {
            editor.remove(key);
        }

        Hashtable<String, String[]> stringSets = getStringArrayMap();

        // Arrays are stored under the prefixed key, so that key is removed. The plain key holding
        // a parsed list's joined string is removed by the string loop above.
        for (String key: stringSets.keySet()) {
            editor.remove(String.format("set_%s", key));
        }

        Hashtable<String, Float> floats = getFloatMap();

        for (String key: floats.keySet()) {
            editor.remove(key);
        }

        editor.apply();
    }

    /**
     * Each priority accessor reads the indexed set stored for its parse command, and returns an
     * empty array when none was stored.
     */
    public String[] getDisplayRewardedPriority()
    {
        return this.getStringSet("drp", new String[] {});
    }

    public String[] getDisplayInterstitialPriority()
    {
        return this.getStringSet("dip", new String[] {});
    }

    public String[] getDisplayInterstitialPriorityWifi()
    {
        return this.getStringSet("dipwifi", new String[] {});
    }

    public String[] getDisplayInterstitialPriorityMoreGames()
    {
        return this.getStringSet("dip_moregames", new String[] {});
    }

    public String[] getDisplayInterstitialPriorityTimer()
    {
        return this.getStringSet("dip_timer", new String[] {});
    }

    public String[] getDisplayInterstitialPriorityAppLoaded()
    {
        return this.getStringSet("dip_loaded", new String[] {});
    }

    public String[] getDisplayInterstitialPriorityIngame()
    {
        return this.getStringSet("dip_ingame", new String[] {});
    }

    public String[] getDisplayInterstitialPriorityAppExit()
    {
        return this.getStringSet("dip_exit", new String[] {});
    }

    public String[] getDisplayInterstitialPriorityGetCoins()
    {
        return this.getStringSet("dip_getcoins", new String[] {});
    }
    
    /**
     * P1, P2 and P3 are read from the preferences and are 0 when no value was ever stored for
     * them.
     */
    public int getP1()
    {
        return this.getInteger("P1", 0);
    }
    
    public int getP2()
    {
        return this.getInteger("P2", 0);
    }
    
    public int getP3()
    {
        return this.getInteger("P3", 0);
    }

    public String[] getCrossPromotion()
    {
        return this.getStringSet("crosspromotion", new String[] {});
    }

    /**
     * Returns "" when no "ipcountry" value is stored.
     */
    public String getCountry()
    {
        return this.getString("ipcountry", "");
    }

    /**
     * True once parse has run on non-empty data without a NumberFormatException, because parse is
     * where remote_config_success is set to 1.
     */
    public boolean isResponseInCache()
    {
        return (this.getInteger("remote_config_success", 0) != 0);
    }

    public String getExperiment() {
        return this.getString("experiment_id", "default");
    }

    /**
     * Input is '#'-separated tokens. A command token is followed by its arguments, and tokens that
     * match no command are skipped. For example, "setprop#lives#3#dip#2#a#b" gives lives=3,
     * dip=[a,b] and dip="a#b#". Results merge into the existing maps. A non-numeric number throws
     * NumberFormatException, and nothing is persisted. A command cut off before its values ends
     * the parse, and what came before is persisted.
     */
    public void parse(final String data)
    {
        // Returns before touching the maps or the cache flag, so an empty response does not count
        // as cached.
        if (data == null || data.isEmpty()) {
            return;
        }
            
        // split drops trailing empty tokens, so "P1#" yields just ["P1"], and the P1 branch below
        // reaches the end and stops.
        String[] tokens = data.split("#");
        int count;
        int value;
        float f_value;
        
        if (tokens.length > 0) {
            for (int i=0; i < tokens.length; i++) {
                if (tokens[i] == null)
                    continue;
                
                if (tokens[i].compareToIgnoreCase("setprop") == 0) {
                    // Needs two tokens after the command. With fewer, the command is skipped
                    // rather than ending the parse, and the loop goes on with the next token, so
                    // "setprop#k" stores nothing.
                    if (i < tokens.length - 2) {
                        ++i;
                        String key = tokens[i];
                        ++i;
                        value = Integer.parseInt(tokens[i]);
                        this.intMap.put(key, value);
                    }
                } else if (tokens[i].compareToIgnoreCase("setstringprop") == 0) {
                    if (i < tokens.length - 2) {
                        ++i;
                        String key = tokens[i];
                        ++i;
                        this.stringMap.put(key, tokens[i]);
                    }
                } else if (tokens[i].compareToIgnoreCase("floatprop") == 0) {
                    if (i < tokens.length - 2) {
                        ++i;
                        String key = tokens[i];
                        ++i;
                        f_value = Float.parseFloat(tokens[i]);
                        this.floatMap.put(key, f_value);
                    }
                } else if (tokens[i].compareToIgnoreCase("strlistprop") == 0) {
                    // strlistprop takes its key from the next token: "strlistprop#names#2#a#b"
                    // stores names=[a,b] and names="a#b#".
                    if (++i == tokens.length) break;
                    String key = tokens[i];
                    if (++i == tokens.length) break;
                    count = Integer.parseInt(tokens[i]);
                    // A negative count, or one larger than the tokens left, stops the whole parse,
                    // not just this command.
                    if (count < 0 || count > tokens.length - 1 - i) {
                        break;
                    }
                    String chunk = "";
                    String[] values = new String[count];

                    for (int k = 0; k < count; k++) { 
                        ++i;
                        values[k] = tokens[i];
                        chunk += tokens[i] + "#";
                    }
                    
                    this.stringMap.put(key, chunk);
                    this.stringArrayMap.put(key, values);
                } else if (tokens[i].compareToIgnoreCase("dip") == 0 ||
                           tokens[i].compareToIgnoreCase("dipwifi") == 0 ||
                           tokens[i].compareToIgnoreCase("dip_moregames") == 0 || 
                           tokens[i].compareToIgnoreCase("dip_timer") == 0 ||
                           tokens[i].compareToIgnoreCase("dip_loaded") == 0 ||
                           tokens[i].compareToIgnoreCase("dip_ingame") == 0 ||
                           tokens[i].compareToIgnoreCase("dip_exit") == 0 ||
                           tokens[i].compareToIgnoreCase("dip_getcoins") == 0 ||
                           tokens[i].compareToIgnoreCase("drp") == 0) {
                    // Matching ignores case, but the key keeps the token's own case. "DIP" is
                    // therefore stored under "DIP", while getDisplayInterstitialPriority reads
                    // "dip".
                    String key = tokens[i];
                    if (++i == tokens.length) break;
                    count = Integer.parseInt(tokens[i]);
                    // In "dip#3#a#b", i is 1 after the count is read, and 4-1-1 = 2 tokens remain.
                    // 3 exceeds that, so the parse stops here.
                    if (count < 0 || count > tokens.length - 1 - i) {
                        break;
                    }
                    String chunk = "";
                    String[] values = new String[count];

                    for (int k = 0; k < count; k++) { 
                        ++i;
                        values[k] = tokens[i];
                        chunk += tokens[i] + "#";
                    }
                    
                    this.stringMap.put(key, chunk);
                    this.stringArrayMap.put(key, values);
                } else if (tokens[i].compareToIgnoreCase("P1") == 0) {
                    // Each single-integer command needs one following token; if the command is the
                    // last token, the parse stops.
                    if (++i == tokens.length) break;
                    value = Integer.parseInt(tokens[i]);
                    this.intMap.put("P1", value);
                } else if (tokens[i].compareToIgnoreCase("P2") == 0) {
                    if (++i == tokens.length) break;
                    value = Integer.parseInt(tokens[i]);
                    this.intMap.put("P2", value);
                } else if (tokens[i].compareToIgnoreCase("P3") == 0) {
                    if (++i == tokens.length) break;
                    value = Integer.parseInt(tokens[i]);
                    this.intMap.put("P3", value);
                } else if (tokens[i].compareToIgnoreCase("rewardhours") == 0) {
                    if (++i == tokens.length) break;
                    value = Integer.parseInt(tokens[i]);
                    this.intMap.put("rewardhours", value);
                } else if (tokens[i].compareToIgnoreCase("crosspromotion") == 0) {
                    String key = tokens[i];
                    String chunk = "";
                    if (++i == tokens.length) break;
                    count = Integer.parseInt(tokens[i]);
                    // count is in pairs, so it must fit in half the tokens left.
                    // "crosspromotion#2#a#b#c" has 3 left after the count, 3/2 = 1, and 2 exceeds
                    // that, so the parse stops.
                    if (count < 0 || count > (tokens.length - 1 - i) / 2) {
                        break;
                    }
                    String[] values = new String[count * 2];
                    int valueIndex = 0;
                    // The string form starts with the count, so "crosspromotion#1#x#y" stores
                    // "1#x#y#" while the array holds only [x, y].
                    chunk += count + "#";

                    for (int k = 0; k < count; k++) { 
                        ++i;
                        values[valueIndex] = tokens[i];
                        chunk += tokens[i] + "#";
                        valueIndex++;

                        ++i;
                        values[valueIndex] = tokens[i];
                        chunk += tokens[i] + "#";
                        valueIndex++;
                    }
                    
                    this.stringMap.put(key, chunk);
                    this.stringArrayMap.put(key, values);
                } else if (tokens[i].compareToIgnoreCase("257") == 0) {
                    //not supported :D
                } else if (tokens[i].compareToIgnoreCase("p2_chartboost") == 0) {
                    if (++i == tokens.length) break;
                    value = Integer.parseInt(tokens[i]);
                    this.intMap.put("p2_chartboost", value);
                }
            }
        }
           
        // Reached both after the loop ends and after any break, so a partly read response still
        // marks the cache as filled.
        this.intMap.put("remote_config_success", 1);
        // Writes every entry in the maps, including those from earlier parse or set calls, not
        // only this response's.
        this.persistMaps();
    }

    /**
     * Writes all four maps in one editor, applied asynchronously. String arrays go under "set_"
     * keys, each element as "<index>#<value>".
     */
    private void persistMaps()
    {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pm.edit();

        Hashtable<String, Integer> ints = getIntMap();

        for (String key: ints.keySet()) {
            int v = ints.get(key);
            editor.putInt(key, v);
        }

        Hashtable<String, String> strings = getStringMap();

        for (String key: strings.keySet()) {
            String v = strings.get(key);
            editor.putString(key, v);
        }

        Hashtable<String, String[]> stringSets = getStringArrayMap();

        for (String key: stringSets.keySet()) {
            editor.putStringSet(String.format("set_%s", key), indexedSet(stringSets.get(key)));
        }

        Hashtable<String, Float> floats = getFloatMap();

        for (String key: floats.keySet()) {
            float v = floats.get(key);
            editor.putFloat(key, v);
        }

        editor.apply();
    }
}
