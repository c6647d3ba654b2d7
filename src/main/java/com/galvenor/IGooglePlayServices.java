package com.galvenor;

/**
 * The Google Play Games calls a host activity serves: leaderboards, scores, achievements,
 * the +1 button and sign-in.
 */
public interface IGooglePlayServices {
	
	public void googleServicesShowLeaderboard(String leaderboardName);
	
	public void googleServicesShowLeaderboards();
	
	public void googleServicesSubmitScore(String name, long score);
	
	public void googleServicesShowAchievements();
	
	public void googleServicesUnlockAchievement(String achievementName);
	
	public void googleServicesUnlockIncrementalAchievement(String achievementName, int stepsToAdd);
	
	public void googleServicesSignIn();
	
	public void googleServicesShowPlusOne();
	
	public void googleServicesHidePlusOne();
	
	public boolean isGoogleServicesSignedIn();
	
}
