/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which ships inside a
 * Unity build and cannot be had here. It renders nothing: it is a plain view the host activity
 * shows, and UnitySendMessage prints the message that would reach a Unity object and keeps it
 * where a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The activity hosting the last player created, as Unity's scripts read it. */
    public static Activity currentActivity;

    /** Every UnitySendMessage line, in the order sent: "UnitySendMessage object method argument". */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    private final Bundle settings = new Bundle();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String argument) {
        String line = "UnitySendMessage " + gameObject + " " + methodName + " " + argument;
        sentMessages.add(line);
        System.out.println(line);
    }

    /** The player settings Unity writes into the build; none are set, so callers get their defaults. */
    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
    }

    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }
}
