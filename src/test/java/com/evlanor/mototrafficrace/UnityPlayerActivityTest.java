/*
 * Starts the Unity host activity under Robolectric and checks that the first child of its content
 * view is a UnityPlayer. The player must be bound to that same activity, both as the view's
 * context and as UnityPlayer's static current activity.
 */
package com.evlanor.mototrafficrace;

import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startsAndShowsTheUnityPlayer() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertSame(activity, player.getContext());
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
