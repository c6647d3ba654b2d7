/*
 * Reads and writes a small text format of comma-separated key=value pairs, where square brackets
 * wrap nested values so that their own commas and equals signs stay as text. parse turns one level
 * into a map, parseArray splits bracketed items into strings, and parseArrayMap chains the two.
 * serialize, serializeArray and encapsulate build the same syntax back, and encode/decode swap the
 * four delimiter characters for tokens so that raw text can sit inside a value.
 */
package com.galvenor.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class LoruSON {
    public static Hashtable<String, String> parse(String lorusonString) {
        Hashtable<String, String> loruson = new Hashtable<String, String>();
        String strKey = "", strValue = "";
        String strCurrent = "";
        // Bracket depth. Delimiters only act at depth 0, and deeper characters, including inner
        // brackets, are copied into the value.
        int nbCrochet = 0;
        for(int i = 0 ; i < lorusonString.length() ; ++i) {
            char cCurrent = lorusonString.charAt(i);
            if(cCurrent == '=') {
                if(nbCrochet == 0) {
                    // The key is entered with an empty value at once, so "a=" at the end of the
                    // input still yields a -> "".
                    loruson.put(strCurrent, "");
                    strKey = strCurrent;
                    strCurrent = "";
                }else {
                    strCurrent = strCurrent + cCurrent;
                }
            }else if(cCurrent == ',') {
                if(nbCrochet == 0) {
                    // Text before a comma with no '=' ahead of it has no key and is dropped; a
                    // repeated key overwrites the earlier value.
                    if (!strKey.isEmpty()) {
                        loruson.put(strKey, strCurrent);
                    }
                    strKey = "";
                    strCurrent = "";
                }else {
                    strCurrent = strCurrent + cCurrent;
                }
            }else if(cCurrent == '[') {
                ++nbCrochet;
                if(nbCrochet > 1) {
                    strCurrent = strCurrent + cCurrent;
                }
            }else if(cCurrent == ']') {
                --nbCrochet;
                // Closing the outermost bracket stores everything inside it as the value:
                // "b=[x=2,y=3]" gives b -> "x=2,y=3", which parse can be called on again.
                if(nbCrochet == 0) {
                    loruson.put(strKey, strCurrent);
                    strCurrent = "";
                    strKey = "";
                }else {
                    strCurrent = strCurrent + cCurrent;
                }
            }else {
                strCurrent = strCurrent + cCurrent;
                // The final pair has no trailing comma, so it is stored at the last character:
                // "a=1,c=2" gives a -> 1 at the comma and c -> 2 here.
                if(i == lorusonString.length()-1) {
                    if (!strKey.isEmpty()) {
                        loruson.put(strKey, strCurrent);
                    }
                }
            }
        }
        return loruson;
    }

    /**
     * Collects the contents of each top-level bracket pair and keeps inner brackets: "[a],[b=[c]]"
     * gives "a" and "b=[c]".
     */
    public static ArrayList<String> parseArray(String lorusonString) {
        ArrayList<String> loruson = new ArrayList<String>();
        String strCurrent = "";
        int nbCrochet = 0;
        for(int i = 0 ; i < lorusonString.length() ; ++i) {
            char cCurrent = lorusonString.charAt(i);
            if(cCurrent == ',') {
                if(nbCrochet != 0) {
                    strCurrent = strCurrent + cCurrent;
                }
                //else passe
            }else if(cCurrent == '[') {
                ++nbCrochet;
                if(nbCrochet > 1) {
                    strCurrent = strCurrent + cCurrent;
                }
            }else if(cCurrent == ']') {
                --nbCrochet;
                if(nbCrochet == 0) {
                    loruson.add(strCurrent);
                    strCurrent = "";
                }else {
                    strCurrent = strCurrent + cCurrent;
                }
            }else {
                strCurrent = strCurrent + cCurrent;
            }
        }
        return loruson;
    }

    public static ArrayList<Hashtable<String, String>> parseArrayMap(
            String lorusonString) {
        ArrayList<String> loruson_as = parseArray(lorusonString);
        ArrayList<Hashtable<String, String>> loruson = new ArrayList<Hashtable<String, String>>();
        for(int i = 0 ; i < loruson_as.size() ; ++i) {
            loruson.add(parse(loruson_as.get(i)));
        }
        return loruson;
    }

    /**
     * Pair order follows Hashtable iteration, which is unspecified. Keys and values are written
     * raw, so any [ ] , = in them would be read back as structure unless passed through encode.
     */
    public static String serialize(Hashtable<String, String> lorusonMap) {
        ArrayList<String> liste = new ArrayList<String>();
        for(String key: lorusonMap.keySet()) {
            liste.add(serializeKeyValue(key, lorusonMap.get(key)));
        }
        return TextUtils.join(",", liste.toArray(new String[liste.size()]));
    }

    public static String serializeKeyValue(String key, String value) {
        return String.format("%s=%s", key, value);
    }

    public static String serializeArray(ArrayList<String> lorusonListe) {
        // A copy is wrapped, so the caller's list is left as it was.
        lorusonListe = new ArrayList<String>(lorusonListe);
        for(int i = 0 ; i < lorusonListe.size() ; ++i) {
            lorusonListe.set(i, String.format("[%s]", lorusonListe.get(i)));
        }
        // Each item and then the whole list get brackets: ["a","b"] becomes "[[a],[b]]".
        return String.format("[%s]",
                TextUtils.join(",", lorusonListe.toArray(new String[lorusonListe.size()])));
    }

    public static String encapsulate(Hashtable<String, String> lorusonMap) {
        return String.format("[%s]", serialize(lorusonMap));
    }

    public static String encapsulate(String lorusonString) {
        return String.format("[%s]", lorusonString);
    }

    public static Hashtable<String, String> descapsulate(String lorusonStringEncapsule) {
        // Drops the first and last characters without checking that they are brackets: "[a=1]"
        // gives {a=1}. Input of length 0 or 1 gives an empty map, and null throws.
        return (lorusonStringEncapsule.length() > 1)
                ? parse(lorusonStringEncapsule.substring(1, lorusonStringEncapsule.length() - 1))
                : new Hashtable<String, String>();
    }

    /**
     * Swaps each of the four delimiters for a fixed four-character token; decode applies the
     * reverse replacements in the same order.
     */
    public static String encode(String lorusonString) {
        return lorusonString.replace("[", "%091")
                .replace("]", "%093")
                .replace(",", "%044")
                .replace("=", "%061");
    }

    public static String decode(String lorusonString) {
        return lorusonString.replace("%091", "[")
                .replace("%093", "]")
                .replace("%044", ",")
                .replace("%061", "=");
    }
}
