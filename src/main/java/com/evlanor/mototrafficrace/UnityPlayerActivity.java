package com.evlanor.mototrafficrace;

/**
 * Subclasses UnityPlayerNativeActivity without adding or overriding any member.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
