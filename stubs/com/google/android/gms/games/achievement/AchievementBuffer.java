/*
 * Stand-in for Google Play Games' com.google.android.gms.games.achievement.AchievementBuffer: the
 * achievements a load answers, to iterate over.
 */
package com.google.android.gms.games.achievement;

public interface AchievementBuffer extends Iterable<Achievement> {
}
