/*
 * Ad event kinds, where fromInt maps an ordinal back to its constant and any unknown integer to
 * NONE.
 */
package com.galvenor;

public enum AdEvent {
	  ON_INGAME,
	  ON_LOADED,
	  ON_EXIT,
	  ON_MORE_GAME,
	  ON_CUSTOMEVENT,
	  ON_REWARDED,
	  ON_GETCOINS,
	  ON_TIMER,
	  NONE,
	  ON_BANNER;
	  
	  public static AdEvent fromInt(int eventValue) {
		  for(AdEvent e : AdEvent.values()) {
			  if(e.ordinal() == eventValue)
				  return e;
		  }
		  
		  return NONE;
	  }
}
