/*
 * Holds one permission name string: the package name plus a suffix.
 */
package com.evlanor.mototrafficrace;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.evlanor.mototrafficrace" + ".permission.C2D_MESSAGE";
	}
}
