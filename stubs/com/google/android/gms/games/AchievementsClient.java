/*
 * Stand-in for the Google Play Games achievements client: there is no games service here, so
 * unlock records the id among the account's unlocked achievements, in the sign-in stand-in's
 * private SharedPreferences file (GoogleSignIn.PREFERENCES_NAME), keyed by the account's e-mail.
 * getAchievementsIntent answers with an intent that nothing handles, carrying the unlocked ids,
 * sorted, as a String array extra under EXTRA_UNLOCKED_IDS.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class AchievementsClient {

    /**
     * String array extra of the achievements intent: the account's unlocked achievement ids.
     */
    public static final String EXTRA_UNLOCKED_IDS = "com.google.android.gms.games.EXTRA_UNLOCKED_IDS";

    private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final SharedPreferences preferences;
    private final String key;

    AchievementsClient(Context appContext, String email) {
        preferences = appContext.getSharedPreferences(GoogleSignIn.PREFERENCES_NAME, Context.MODE_PRIVATE);
        key = "achievements:" + email;
    }

    public void unlock(String id) {
        Set<String> unlocked = unlockedIds();
        unlocked.add(id);
        preferences.edit().putStringSet(key, unlocked).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        intent.putExtra(EXTRA_UNLOCKED_IDS, unlockedIds().toArray(new String[0]));
        return Tasks.forResult(intent);
    }

    // A sorted copy: the set SharedPreferences returns must not be modified.
    private Set<String> unlockedIds() {
        return new TreeSet<>(preferences.getStringSet(key, Collections.<String>emptySet()));
    }
}
