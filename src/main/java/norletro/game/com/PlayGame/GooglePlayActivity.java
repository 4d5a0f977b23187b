/*
 * Activity that signs the player into Google Play Games, with the Drive app-folder scope added,
 * then unlocks achievements and opens the achievements screen. onCreate registers the sign-in
 * launcher and builds the sign-in client, and each onResume tries a silent sign-in only when
 * StateManager.wantGooglePlay() allows it. Both sign-in paths, silent and interactive through
 * signInResult, end in onConnected. onConnected unlocks progress achievements, replays
 * achievements queued in shared preferences while no account was present, and stores
 * "wantGooglePlay" as true. toggleGooglePlayConnection either signs out and clears that flag or
 * starts interactive sign-in.
 */
package norletro.game.com.PlayGame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import norletro.game.com.Managers.PreferencesManager;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.StateManager;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.R;

public class GooglePlayActivity extends FragmentActivity {

    private static final String TAG = "G_SIGN";

    /**
     * Request code passed when showAchievements starts the achievements screen.
     */
    private static final int RC_ACHIEVEMENT_UI   = 9003;

    /**
     * Per-achievement values in shared preferences, keyed by achievement id: 0 is also the default
     * for a missing key and means nothing is queued, while 1 means an unlock is waiting for the
     * next connection.
     */
    private static final int ACHIEVEMENT_NO_DATA = 0;
    private static final int ACHIEVEMENT_TO_UNLOCK = 1;

    private GoogleSignInClient googleSignInClient;

    /**
     * Set in onCreate; AndroidX requires registration before the activity reaches STARTED, so it
     * cannot be created lazily in connectGooglePlay.
     */
    ActivityResultLauncher<Intent> signInLauncher ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Instance of ActivityResultLauncher
        signInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        signInResult(result);
                    }
                });
        // Set up to Google Play
        setupGooglePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this activity retries sign-in without any UI.
        signInSilently();
    }

    private void setupGooglePlay() {
        googleSignInClient =
                GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build());
    }

    /**
     * Asynchronous: the outcome arrives later through the launcher in signInResult.
     */
    public void connectGooglePlay(){

        //Start the sign-in flow
        signInLauncher.launch(googleSignInClient.getSignInIntent());
    }

    public void signInSilently() {
        Log.d(TAG, "Connection");

        // Only tried once the player has opted in; a failure is just logged, and the player must
        // then use toggleGooglePlayConnection to sign in interactively.
        if(StateManager.wantGooglePlay()) {
            googleSignInClient.silentSignIn()
                    .addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInSilently(): success");
                                onConnected();
                            } else {
                                Log.d(TAG, "signInSilently(): failure", task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * Also runs on every successful silent sign-in, so these unlock calls repeat on each resume.
     */
    private void onConnected() {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        SharedPreferences.Editor editor = PreferencesManager.getInstance().getEditor();

        // Each threshold is checked on its own, so progress of 60 unlocks both the 25 and 50
        // achievements while 75 and 100 stay locked.
        if(RiddleManager.getTotalPercentageProgress() >= 25){
            unlockAchievements(this.getResources().getString(R.string.achievement_25));
        }

        if(RiddleManager.getTotalPercentageProgress() >= 50){
            unlockAchievements(this.getResources().getString(R.string.achievement_50));
        }

        if(RiddleManager.getTotalPercentageProgress() >= 75){
            unlockAchievements(this.getResources().getString(R.string.achievement_75));
        }

        if(RiddleManager.getTotalPercentageProgress() >= 100){
            unlockAchievements(this.getResources().getString(R.string.achievement_100));
        }

        // The flag is set by unlockAchievements when no account was available; only ids listed in
        // achievement_array are replayed, and only the global flag is reset here, while the per-id
        // values are left in place.
        if(PreferencesManager.getInstance().getPreferences().getBoolean("achievementsToDo", false)) {
            for (String achievement : getResources().getStringArray(R.array.achievement_array)) {
                if (PreferencesManager.getInstance().getPreferences().getInt(achievement, ACHIEVEMENT_NO_DATA) == ACHIEVEMENT_TO_UNLOCK) {
                    unlockAchievements(achievement);
                }
            }
            editor.putBoolean("achievementsToDo", false);
        }

        // Records the opt-in that makes signInSilently run on later resumes.
        editor.putBoolean("wantGooglePlay", true);

        // A single apply commits both edits made through this editor.
        editor.apply();

    }

    /**
     * Only signs out; clearing the "wantGooglePlay" opt-in is done by toggleGooglePlayConnection.
     */
    public void disconnectGooglePlay() {
        Log.d(TAG, "signOut()");

        googleSignInClient
                .signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signOut(): success");
                        } else {
                            SystemManager.showToastMessage(GooglePlayActivity.this.getResources().getString(R.string.connectionProblem)+ " : " + task.getException());
                        }
                    }
                });
    }

    protected void signInResult(ActivityResult result){

        // getResult throws ApiException when sign-in failed or was cancelled, and the exception
        // message is shown in a toast.
        Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
        try {
            signedInAccountFromIntent.getResult(ApiException.class);
            onConnected();
        } catch (ApiException apiException) {
            SystemManager.showToastMessage(GooglePlayActivity.this.getResources().getString(R.string.connectionProblem)+ " : " + apiException.getMessage());
        }
    }

    /**
     * Only checks for a cached account, not whether the session is still valid.
     */
    public boolean isConnectedToGooglePlay(){
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Returns true once the intent request is issued; the screen itself opens later in the success
     * listener.
     */
    public boolean showAchievements() {
        if(isConnectedToGooglePlay()) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
            if(googleSignInAccount != null) {

                Games.getAchievementsClient(this, googleSignInAccount)
                        .getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                            }
                        });
                return true;
            }
        }

        SystemManager.showToastMessage(this.getResources().getString(R.string.notConnectedToGooglePlay));
        return false;
    }

    /**
     * With no signed-in account the achievement is recorded as pending, and onConnected unlocks it
     * on the next connection.
     */
    public void unlockAchievements(String idAchievement) {

        // With an account the unlock is sent straight away, and its outcome is not observed.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if(googleSignInAccount != null) {
            Games.getAchievementsClient(this, googleSignInAccount)
                    .unlock(idAchievement);
        } else {
            // Queues the id with value 1 and sets the flag that onConnected checks.
            PreferencesManager.getInstance().getEditor()
                    .putInt(idAchievement, ACHIEVEMENT_TO_UNLOCK)
                    .putBoolean("achievementsToDo", true)
                    .apply();
        }
    }

    /**
     * Connection state comes from the cached account, so this signs out whenever one exists.
     */
    public void toggleGooglePlayConnection() {
        if(isConnectedToGooglePlay()) {
            SystemManager.showToastMessage(this.getResources().getString(R.string.googlePlayDisconnect));
            disconnectGooglePlay();

            SharedPreferences.Editor editor = PreferencesManager.getInstance().getEditor();
            // Cleared at once, without waiting for the sign-out to finish, so later resumes skip
            // silent sign-in; the connect branch only sets it back through onConnected after a
            // successful sign-in.
            editor.putBoolean("wantGooglePlay", false);
            editor.apply();

        }else{
            SystemManager.showToastMessage(this.getResources().getString(R.string.googlePlayConnection));
            connectGooglePlay();
        }
    }

}
