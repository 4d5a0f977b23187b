/*
 * Hosts every screen of the riddle game in one fragment container and tracks which one is shown in
 * screenState, from -1 (nothing added yet) through 0 title, 1 types list, 2 riddles list, 3 riddle
 * pager and 4 preferences. Startup sets up the managers and preferences, restores saved state,
 * then shows the title once riddle data is loaded. The show methods swap fragments through
 * changeFragment and update screenState, which backEvent reads to route the back key. Banner and
 * interstitial ads, consent, keep-screen-on and the Material or Toon theme are driven by
 * preference flags read through StateManager.
 */
package norletro.game.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;

import norletro.game.com.Fragments.BaseRiddlePagerFragment;
import norletro.game.com.Fragments.BaseRiddlesListFragment;
import norletro.game.com.Fragments.BaseTypesListFragment;
import norletro.game.com.Fragments.MaterialRiddlePagerFragment;
import norletro.game.com.Fragments.MaterialRiddlesListFragment;
import norletro.game.com.Fragments.MaterialTitleFragment;
import norletro.game.com.Fragments.MaterialTypesListFragment;
import norletro.game.com.Fragments.PreferencesFragment;
import norletro.game.com.Fragments.ToonRiddlePagerFragment;
import norletro.game.com.Fragments.ToonRiddlesListFragment;
import norletro.game.com.Fragments.ToonTitleFragment;
import norletro.game.com.Fragments.ToonTypesListFragment;
import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Libs.DataSave;
import norletro.game.com.Managers.PreferencesManager;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.StateManager;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.Managers.TTSManager;
import norletro.game.com.PlayGame.GooglePlayActivity;
import norletro.game.com.Types.Riddle;

public class MainActivity extends GooglePlayActivity {

    /**
     * Request code handed to TTSManager.init and matched again in onActivityResult so only that
     * result is forwarded to TTSManager.
     */
    private static final int TTS_INTENT_RESULT = 0x123;

    /**
     * -1 until the first fragment is added; changeFragment uses it both to choose add or replace
     * and to build the fragment tag.
     */
    private int screenState = -1;
    /**
     * Last fragment passed to changeFragment; backEvent casts it to the list or pager type
     * matching screenState.
     */
    private Fragment currentFragment = null;

    private FragmentManager fragmentManager;

    private AdView adView;

    private ConsentInformation consentInformation;

    private InterstitialAd interstitial;
    /**
     * Minimum gap of 180000 ms (3 minutes) between two interstitials.
     */
    private static final long INTERSTITIAL_TIME = 1000 * 60 * 3;
    /**
     * Starts at 0, so the first loaded interstitial can be shown at once; restored from the saved
     * DataSave on recreation.
     */
    private long interstitialLastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initApp runs before the superclass onCreate, so the managers, content view and restored
        // state are already set when it runs.
        initApp(savedInstanceState);

        super.onCreate(savedInstanceState);

        showRGPDPopup();
    }

    void showRGPDPopup() {
        ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The consent form is loaded only from the success callback of the info update; a failed
        // update is logged with the "B" prefix and shows no form.
        consentInformation.requestConsentInfoUpdate(
                this,
                requestParameters,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            // Consent gathering failed.
                            Log.w("TAG", String.format("A %s: %s",
                                    loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                        }
                    });
                },
                formError -> Log.w("TAG", String.format("B %s: %s", formError.getErrorCode(), formError.getMessage())));
    }

    void initApp(Bundle savedInstanceState) {
        SystemManager.init(this);
        // The returned flag feeds the first-run check below.
        boolean youHaveDatas = DBHelper.init(this);
        TTSManager.init(this, TTS_INTENT_RESULT);
        PreferencesManager.init(this);
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        SharedPreferences.Editor ed = preferencesManager.getEditor();
        // Only with no stored data and no earlier "AskForNewUI" key are the UI choice prompt and
        // Material UI turned on; in every other case, including no data but an existing key,
        // "AskForNewUI" is written false.
        if((!youHaveDatas) && (!preferencesManager.contains("AskForNewUI"))) {
            //Propose the choice of UI, Material by default
            ed.putBoolean("AskForNewUI", true);
            ed.putBoolean("prefMaterialUI", true);
        } else {
            ed.putBoolean("AskForNewUI", false);
        }
        ed.apply();
        // The content view must exist before fragmentManager is used to add or replace fragments
        // in R.id.container.
        setContentView(R.layout.layout_activity_main);
        if(getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        fragmentManager = getSupportFragmentManager();

        // On a fresh start the title appears once riddle data is loaded. On recreation
        // screenState, the ad timer and the listed riddles are restored, and currentFragment stays null.
        if(savedInstanceState == null) {
            RiddleManager.init(this, true);
            RiddleManager.setOnDataLoaded(this::showTitle);
        } else {
            // The static list is kept before RiddleManager.init(this, false), since the loop below
            // rebuilds it from this copy when it comes back empty.
            ArrayList<Riddle> showedList = RiddleManager.showedList;
            RiddleManager.init(this, false);

            // "caveData" is the DataSave written by onSaveInstanceState.
            if(savedInstanceState.getParcelable("caveData")  != null) {
                DataSave data = savedInstanceState.getParcelable("caveData");
                if(data != null) {
                    updateScreenState(data.screenState);
                    this.interstitialLastTime = data.interstitialLastTime;
                }
            }
            // A Bundle kept in this process was not parcelled: the listed riddles are taken from the reloaded lists
            if(showedList != null && RiddleManager.showedList.isEmpty())
                for(Riddle riddle : showedList)
                    RiddleManager.showedList.add(RiddleManager.getRiddlesList(riddle.type).get(riddle.id));
        }

        // Preferences are read after the UI defaults above are applied, and applyPreferences then
        // sets the screen flag, theme and interstitial loading from them.
        preferencesManager.readPreferences(getResources());
        applyPreferences();
    }

    public void showTitle() {
        if(StateManager.useMaterialUi())
            changeFragment(new MaterialTitleFragment());
        else
            changeFragment(new ToonTitleFragment(), false);
        // On a fresh start screenState is still -1 here, so changeFragment adds the title instead
        // of replacing.
        updateScreenState(0);
    }

    public void showTypesList() {
        if(StateManager.useMaterialUi())
            changeFragment(new MaterialTypesListFragment());
        else {
            ToonTypesListFragment list = new ToonTypesListFragment();
            // The back button animation is requested only when the list is opened from the title
            // (state 0).
            list.setAnimBackButton(screenState == 0);
            changeFragment(list, false);
        }
        // The state is updated after changeFragment, so the list is tagged with the previous
        // state: from the title it gets "TAG0".
        updateScreenState(1);
    }

    public void showRiddlesList(int type) {
        BaseRiddlesListFragment list;
        if(StateManager.useMaterialUi())
            list = new MaterialRiddlesListFragment();
        else
            list = new ToonRiddlesListFragment();
        // The type must be set before the fragment is committed, since the list shows riddles of
        // this type.
        list.setCurrentType(type);
        changeFragment(list, false);
        updateScreenState(2);
    }

    public void showRiddle(int type, int pos) {
        // The state is set before changeFragment so the pager is tagged "TAG3".
        updateScreenState(3);
        // Type and position travel as fragment arguments under "type" and "position" for the pager
        // to read.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("position", pos);
        BaseRiddlePagerFragment rpf;
        if(StateManager.useMaterialUi())
            rpf = new MaterialRiddlePagerFragment();
        else
            rpf = new ToonRiddlePagerFragment();
        rpf.setArguments(bundle);
        changeFragment(rpf, false);
    }

    public void showPreferences() {
        // Set first, so the preferences fragment gets the tag "TAG4" and backEvent takes the
        // preferences branch.
        updateScreenState(4);
        if(getActionBar() != null)
            getActionBar().show();
        unlockAchievements(getResources().getString(R.string.achievement_preferences));
        changeFragment(new PreferencesFragment());
    }

    private  void changeFragment(Fragment fragment) {
        // Plain changes use the open transition; Toon screens and all list, pager and riddle
        // changes pass false.
        changeFragment(fragment, true);
    }

    private void changeFragment(Fragment fragment, boolean withAnim) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first fragment is added without a tag or transition; later ones replace the
        // container content with tag "TAG" followed by the state current at the call.
        if(screenState == -1)
            transaction.add(R.id.container, fragment);
        else {
            if(withAnim)
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.container, fragment, "TAG" + screenState);
        }
        transaction.commit();
        // Recorded right away, even though commit runs the transaction later.
        currentFragment = fragment;
    }

    public void initInterstitial() {
        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                // Kept only on success; a failed load leaves no ad, and showInterstitial then
                // returns false.
                interstitial = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                interstitial = null;
            }
        };
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), callback);
    }

    public boolean showInterstitial() {
        // All three conditions are required: e.g. shown last at t = 1000000 ms, the next one is
        // allowed only once the clock passes 1180000 ms.
        if(StateManager.useInterstitial() && interstitial != null && System.currentTimeMillis() > (interstitialLastTime + INTERSTITIAL_TIME)) {
            interstitial.show(this);
            // A new ad is requested right after showing, and the timer restarts from the show
            // time.
            initInterstitial();
            interstitialLastTime = System.currentTimeMillis();
            return true;
        } else
            return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner exists only after showBanner, so lifecycle calls are skipped until then.
        if(adView != null)
            adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // TTSManager was set up in initApp and is shut down with the activity.
        TTSManager.shutdown();
        if(adView != null)
            adView.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the screen state and the ad timer are saved; initApp reads them back under the same
        // key.
        DataSave data = new DataSave();
        data.interstitialLastTime = this.interstitialLastTime;
        data.screenState = this.screenState;
        savedInstanceState.putParcelable("caveData", data);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void showBanner(LinearLayout pubContainer) {
        // A previous banner is destroyed before a new one replaces it, so only one AdView is live.
        if(adView != null)
            adView.destroy();
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adView.setAdSize(AdSize.LEADERBOARD);
        // The container is emptied so the new banner is its only child.
        if(pubContainer.getChildCount() > 0)
            pubContainer.removeAllViews();
        pubContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and routed through backEvent instead of the default
        // finish.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void backEvent() {
        // After recreation currentFragment is null; the restored screen is the one in the container.
        if(currentFragment == null)
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The keyboard is closed before any screen change or quit dialog.
        hideKeyboard();
        switch(screenState) {
            case 0:
            // -1 happens before the title is added; both cases ask before closing instead of going
            // back.
            case -1:
                askBeforeQuit();
                break;
            case 1:
                ((BaseTypesListFragment) currentFragment).backEvent();
                // States 1 to 3 let the shown fragment decide where back leads.
                break;
            case 2:
                ((BaseRiddlesListFragment) currentFragment).backEvent();
                break;
            case 3:
                ((BaseRiddlePagerFragment) currentFragment).backEvent();
                break;
            case 4:
                // Leaving preferences re-reads them and applies them before returning to the
                // title, so changes take effect at once.
                PreferencesManager.getInstance().readPreferences(getResources());
                applyPreferences();
                showTitle();
                break;
        }
    }

    public void applyPreferences() {
        // The keep-screen-on window flag is set or cleared on every call, so turning the
        // preference off removes it.
        if(StateManager.keepScreenOn())
            this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(StateManager.useMaterialUi()) {
            if(getActionBar() != null)
                getActionBar().show();
            setTheme(R.style.CaveMaterialTheme);
        } else {
            if(getActionBar() != null)
                getActionBar().hide();
            setTheme(R.style.CaveToonTheme);
        }

        if(StateManager.useInterstitial()) {
            // Interstitials are loaded only while the preference allows them; showInterstitial
            // checks the same flag.
            initInterstitial();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view holds focus.
        if(getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    public void setAdViewVisibility(boolean visibility) {
        // When an interstitial is shown, the banner's visibility is left unchanged.
        if(!showInterstitial()) {
            if(adView != null) {
                // The banner is hidden when asked or when it is not attached to a container, e.g.
                // before showBanner has placed it.
                if(!visibility || adView.getParent() == null)
                    adView.setVisibility(View.GONE);
                else
                    adView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the TTS request code is passed on.
        if(requestCode == TTS_INTENT_RESULT)//TTS
            TTSManager.activityResult(requestCode, resultCode);
    }

    public void restart() {
        // The launch intent is reused, so the activity restarts with the same extras after
        // finishing.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void askBeforeQuit() {
        String title = getString(R.string.app_name);
        String message = getString(R.string.quit);
        String button1String = getString(R.string.yes);
        String button2String = getString(R.string.no);

        // "Yes" finishes the activity; "No" passes a null listener.
        SystemManager.showDialogMessage(title, message, button1String, (dialog, id) -> finish(), button2String, null);
    }

    public void updateScreenState(int screenState) {
        // Only stores the value; fragments are not changed here.
        this.screenState = screenState;
    }
}
