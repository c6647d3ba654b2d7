/*
 * Reads and writes a small text format of comma-separated key=value pairs in which a value may be
 * wrapped in square brackets that can nest. parse and parseArray walk the text one character at a
 * time and track bracket depth, so delimiters inside brackets stay part of the value. serialize
 * and the encapsulate methods produce the flat and bracketed forms. encode and decode escape the
 * delimiter characters so arbitrary text can travel as one plain value.
 */
package dorvivia.bxserverunity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class LoruSON
{
    /**
     * Example: "a=1,b=[x=2,y=3]" gives a→"1" and b→"x=2,y=3". The outer brackets of b are dropped,
     * and its inner '=' and ',' stay in the value because depth is 1 there. An empty string yields
     * an empty table.
     */
    public static Hashtable<String, String> parse(String data)
    {
        Hashtable<String, String> result = new Hashtable<>();
        String tmp = "";
        String key = "";
        int depth = 0;

        for (int i = 0; i < data.length(); i++)
        {
            char c = data.charAt(i);

            if (c == '=')
            {
                if (depth == 0)
                {
                    // The key is stored at once with an empty value, so "a=" at the end still
                    // yields a→"".
                    result.put(tmp, "");

                    key = tmp;
                    tmp = "";
                }
                else
                {
                    tmp += c;
                }
            }
            else if (c == ',')
            {
                if (depth == 0)
                {
                    // After a bracketed value, ']' has already stored it and cleared key, so the
                    // comma that follows must not store it again.
                    if (!key.isEmpty()) {
                        result.put(key, tmp);
                    }

                    key = "";
                    tmp = "";
                }
                else
                {
                    tmp += c;
                }
            }
            else if (c == '[')
            {
                depth++;

                // Only the outermost bracket pair is removed; inner brackets are kept so the value
                // can be parsed again later.
                if (depth > 1) {
                    tmp += c;
                }
            }
            else if (c == ']')
            {
                depth--;

                if (depth == 0)
                {
                    result.put(key, tmp);
                    tmp = "";
                    key = "";
                }
                else
                {
                    tmp += c;
                }
            }
            else
            {
                tmp += c;

                // A plain value at the very end has no comma after it, so it is committed here.
                if (i == data.length() - 1 && !key.isEmpty())
                {
                    result.put(key, tmp);
                }
            }
        }

        return result;
    }

    /**
     * Example: "[a],[b,[c]]" gives ["a", "b,[c]"]; each element is completed when its outermost
     * ']' brings depth back to 0.
     */
    public static ArrayList<String> parseArray(String data)
    {
        ArrayList<String> result = new ArrayList<>();
        String tmp = "";
        int depth = 0;

        for (int i = 0; i < data.length(); i++)
        {
            char c = data.charAt(i);

            if (c == ',')
            {
                // Commas between top-level groups are dropped, while those inside brackets belong
                // to the element.
                if (depth != 0) {
                    tmp += c;
                }
            }
            else if (c == '[')
            {
                depth++;

                if (depth > 1) {
                    tmp += c;
                }
            }
            else if (c == ']')
            {
                depth--;

                if (depth == 0)
                {
                    result.add(tmp);
                    tmp = "";
                }
                else
                {
                    tmp += c;
                }
            }
            else
            {
                tmp += c;
            }
        }

        return result;
    }

    /**
     * Each element becomes its own map, e.g. "[a=1],[b=2]" gives [{a=1}, {b=2}].
     */
    public static ArrayList<Hashtable<String, String>> parseArrayMap(String data)
    {
        ArrayList<String> array = parseArray(data);
        ArrayList<Hashtable<String, String>> result = new ArrayList<>();

        for (int i = 0; i < array.size(); i++)
        {
            result.add(parse(array.get(i)));
        }

        return result;
    }

    /**
     * Pairs follow Hashtable key order, not insertion order, and values are written unescaped, so
     * callers run encode on them first, as the adapter does.
     */
    public static String serialize(Hashtable<String, String> values)
    {
        ArrayList<String> kv = new ArrayList<>();

        for (String key : values.keySet())
        {
            kv.add(serializeKeyValue(key, values.get(key)));
        }

        return TextUtils.join(",", kv.toArray(new String[kv.size()]));
    }

    public static String serializeKeyValue(String key, String value)
    {
        return String.format("%s=%s", key, value);
    }

    public static String serializeArray(ArrayList<String> values)
    {
        // Works on a copy so the caller's list is left unwrapped; ["a","b"] gives "[[a],[b]]".
        values = new ArrayList<>(values);
        for (int i = 0; i < values.size(); i++) {
            values.set(i, String.format("[%s]", values.get(i)));
        }

        return String.format("[%s]", TextUtils.join(",", values.toArray(new String[values.size()])));
    }

    public static String encapsulate(Hashtable<String, String> values)
    {
        return String.format("[%s]", LoruSON.serialize(values));
    }

    public static String encapsulate(String value)
    {
        return String.format("[%s]", value);
    }

    public static Hashtable<String, String> descapsulate(String data)
    {
        // Drops the first and last characters, e.g. "[a=1]" gives {a=1}; input shorter than two
        // characters yields an empty table.
        return data.length() > 1 ? LoruSON.parse(data.substring(1, data.length() - 1)) : new Hashtable<String, String>();
    }

    // Escapes the characters the serialized format uses as separators.
    public static String encode(String data)
    {
        String result = data;
        // Each delimiter becomes a sequence that contains no delimiter, so parse keeps the escaped
        // text as one plain value.
        result = result.replace("[", "%091");
        result = result.replace("]", "%093");
        result = result.replace(",", "%044");
        result = result.replace("=", "%061");

        return result;
    }

    // Reverses encode().
    public static String decode(String data)
    {
        String result = data;
        result = result.replace("%091", "[");
        result = result.replace("%093", "]");
        result = result.replace("%044", ",");
        result = result.replace("%061", "=");

        return result;
    }
}
