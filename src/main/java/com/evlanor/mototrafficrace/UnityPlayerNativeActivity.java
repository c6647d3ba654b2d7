package com.evlanor.mototrafficrace;

/**
 * The game's native host activity: the Unity player and its lifecycle come from the engine's
 * com.unity3d.player.UnityPlayerActivity.
 */
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity
{
}
