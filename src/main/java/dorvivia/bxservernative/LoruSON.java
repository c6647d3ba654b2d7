/*
 * Reads and writes a small text format of "key=value" pairs joined by ','. A value wrapped in '['
 * and ']' can hold commas, equals signs and nested brackets, and they stay part of that value.
 * parse and parseArray track bracket depth, split only at depth 0 and drop the outermost bracket
 * pair of each value. serialize, serializeArray and encapsulate build the same shapes, and encode
 * and decode escape the delimiters inside plain text. parseArrayMap joins the two readers to turn
 * a bracketed list of pair strings into tables.
 */
package dorvivia.bxservernative;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class LoruSON {
    /**
     * "a=1,b=[x,y]" gives a→"1" and b→"x,y". A key gets "" as soon as its '=' is read, so "a="
     * yields a→"". Text before a ',' with no '=' is dropped.
     */
    public static Hashtable<String, String> parse(String data) {
        Hashtable<String, String> result = new Hashtable<>();
        String tmp = "";
        String key = "";
        int depth = 0;

        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);

            if (c == '=') {
                if (depth == 0) {
                    result.put(tmp, "");
                    key = tmp;
                    tmp = "";
                } else {
                    tmp += c;
                }
            } else if (c == ',') {
                if (depth == 0) {
                    if (!key.isEmpty()) {
                        result.put(key, tmp);
                    }

                    key = "";
                    tmp = "";
                } else {
                    tmp += c;
                }
            } else if (c == '[') {
                depth += 1;

                if (depth > 1) {
                    tmp += c;
                }
            } else if (c == ']') {
                depth -= 1;

                if (depth == 0) {
                    result.put(key, tmp);
                    tmp = "";
                    key = "";
                } else {
                    tmp += c;
                }
            } else {
                tmp += c;

                // A plain value that ends the input has no ',' after it, so it is stored here.
                if (i == data.length() - 1) {
                    if (!key.isEmpty()) {
                        result.put(key, tmp);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Expects bracketed items with no outer wrapper: "[a],[b]" gives [a, b], while "[[a],[b]]"
     * gives one element, "[a],[b]". Commas at depth 0 are dropped, and text outside brackets joins
     * the next element.
     */
    public static ArrayList<String> parseArray(String data) {
        ArrayList<String> result = new ArrayList<>();
        String tmp = "";
        int depth = 0;

        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);

            if (c == ',') {
                if (depth != 0) {
                    tmp += c;
                }
            } else if (c == '[') {
                depth += 1;

                if (depth > 1) {
                    tmp += c;
                }
            } else if (c == ']') {
                depth -= 1;

                if (depth != 0) {
                    tmp += c;
                } else {
                    result.add(tmp);
                    tmp = "";
                }
            } else {
                tmp += c;
            }
        }
        
        return result;
    }
    
    public static ArrayList<Hashtable<String, String>> parseArrayMap(String data) {
        ArrayList<String> array = parseArray(data);
        ArrayList<Hashtable<String, String>> result = new ArrayList<>();

        for (int i=0; i < array.size(); i++) {
            result.add(parse(array.get(i)));
        }
        
        return result;
    }
    
    /**
     * Pair order follows Hashtable iteration, and values are written as given, without encode().
     */
    public static String serialize(Hashtable<String, String> values) {
        ArrayList<String> kv = new ArrayList<>();
        
        for (String key: values.keySet()) {
            kv.add(serializeKeyValue(key, values.get(key)));
        }
        
        return TextUtils.join(",", kv.toArray(new String[kv.size()]));
    }
    
    public static String serializeKeyValue(String key, String value) {
        return String.format("%s=%s", key, value);
    }
    
    /**
     * Wraps each element of a copy, leaving the caller's list as it was. ["a","b"] gives
     * "[[a],[b]]".
     */
    public static String serializeArray(ArrayList<String> values) {
        values = new ArrayList<>(values);
        for (int i=0; i < values.size(); i++) {
            values.set(i, String.format("[%s]", values.get(i)));
        }
        
        return String.format("[%s]", TextUtils.join(",",
            values.toArray(new String[values.size()])));
    }
    
    public static String encapsulate(Hashtable<String, String> values) {
        return String.format("[%s]", serialize(values));
    }
    
    public static String encapsulate(String value) {
        return String.format("[%s]", value);
    }
    
    /**
     * Drops the first and last characters whatever they are; input of one character or none gives
     * an empty table.
     */
    public static Hashtable<String, String> descapsulate(String data) {
        return data.length() > 1 ? parse(data.substring(1, data.length() - 1)) : new Hashtable<>();
    }
    
    /**
     * Escapes the four delimiter characters, and the '%' that starts each escape, so text can sit
     * inside a value. decode() reverses them.
     */
    public static String encode(String data) {
        // '%' is replaced first so that the '%' starting each new escape is not escaped again.
        return data.replace("%", "%037").replace("[", "%091").replace("]", "%093").replace(",", "%044").replace("=", "%061");
    }
    
    public static String decode(String data) {
        // "%037" is restored last. Encoding "%091" gives "%037091", and restoring '%' first would
        // turn that into "%091" and then into "[".
        return data.replace("%091", "[").replace("%093", "]").replace("%044", ",").replace("%061", "=").replace("%037", "%");
    }
}
