/*
 * Runs the title screen: the buttons slide in, their actions are attached, and a play press slides
 * everything out before MainActivity shows the types list. onCreateView inflates the layout,
 * starts the entry animations and calls the inherited showDialogs. The click listeners are added
 * only when the window's entry animation ends, so presses during the entry do nothing. Both the
 * entry and the exit depend on the screen orientation: in landscape the play button moves on its
 * own and the social buttons come from the right, while in portrait they come from the bottom. The
 * other buttons pass their action to MainActivity, ToonUIManager or SystemManager.
 */
package norletro.game.com.Fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import norletro.game.com.MainActivity;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.Managers.ToonUIManager;
import norletro.game.com.R;

public class ToonTitleFragment extends BaseTitleFragment {

    /**
     * Inflated layout, used by every method here to find the buttons; it is set in onCreateView
     * before addAnimations runs.
     */
    private View root;

    public ToonTitleFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pas dans base car vue spécifique
        root = inflater.inflate(R.layout.toon_fragment_title, container, false);

        // addAnimations looks up views in root, so it has to follow the inflate.
        addAnimations();
        showDialogs();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void addEvents()
    {
        // Play leaves through changeScreen, and the end of its window animation triggers
        // showTypesList; the other buttons act at once.
        root.findViewById(R.id.titlePlayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((MainActivity) getActivity()).showTypesList();
                    }
                });
            }
        });

        root.findViewById(R.id.titleQuitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).askBeforeQuit();
            }
        });

        root.findViewById(R.id.titleHelpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses root's context, and its title and text come from the help string
                // resources.
                ToonUIManager.showInformationDialog(root.getContext(), getString(R.string.helpTitle), getString(R.string.helpContent));
            }
        });

        root.findViewById(R.id.titlePrefsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showPreferences();
            }
        });

        root.findViewById(R.id.titleFacebookButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFacebook();
            }
        });

        root.findViewById(R.id.titleTwitterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTwitter();
            }
        });

        root.findViewById(R.id.titleGoogleButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the achievements when already connected and starts a connection
                // otherwise; it never disconnects, which is left to the long press.
                if (((MainActivity)getActivity()).isConnectedToGooglePlay())
                    ((MainActivity)getActivity()).showAchievements();
                else
                    ((MainActivity)getActivity()).toggleGooglePlayConnection();
            }
        });

        // The long press only offers a disconnect, and only while a connection is active.
        root.findViewById(R.id.titleGoogleButton).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Déjà connecté : propose la déconnexion
                if (((MainActivity)getActivity()).isConnectedToGooglePlay())
                {
                    // Yes toggles the connection, which here means disconnecting, and then shows a
                    // toast; No passes a null listener, so the dialog just closes.
                    SystemManager.showDialogMessage(
                            getString(R.string.app_name),
                            getString(R.string.googlePlayAskDisconnect),
                            getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((MainActivity)getActivity()).toggleGooglePlayConnection();
                                    SystemManager.showToastMessage(getResources().getString(R.string.googlePlayServiceUnavailable));
                                }
                            },
                            getString(R.string.no),null);

                    // Returning true consumes the long press when the dialog was offered; when not
                    // connected the method returns false and leaves the press unconsumed.
                    return true;
                }

                return false;
            }
        });

        root.findViewById(R.id.titleEmailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject and body of the mail come from the submit-riddle string resources.
                SystemManager.sendMailToMe(getString(R.string.submitRiddleObject), getString(R.string.submitRiddleContent));
            }
        });
    }

    private void addAnimations()
    {
        // The orientation is read once here and picks the set of animations below.
        boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The three top buttons use the same from-top animation in both orientations; quit starts
        // with no offset.
        Animation quitButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        Animation helpButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        Animation prefsButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        Animation facebookButtonAnimation;
        Animation twitterButtonAnimation;
        Animation googleButtonAnimation;
        Animation emailButtonAnimation;
        Animation windowAnimation;

        // Landscape: the social buttons come from the right 150 ms apart (facebook 150, twitter
        // 300, google 450, email 600), the window comes from the left, and the play button gets
        // its own animation.
        if (landscape)
        {
            facebookButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            twitterButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            googleButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            emailButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            windowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_left);

            Animation playButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            root.findViewById(R.id.titlePlayButton).startAnimation(playButtonAnimation);

            facebookButtonAnimation.setStartOffset(150);
            twitterButtonAnimation.setStartOffset(300);
            googleButtonAnimation.setStartOffset(450);
            emailButtonAnimation.setStartOffset(600);
        }
        else
        {
            // Portrait: the social buttons come from the bottom, with facebook at 0 and the others
            // at 150, 300 and 450 ms; the window comes from the right, and the play button gets no
            // animation of its own.
            facebookButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            twitterButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            googleButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            emailButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            windowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);

            twitterButtonAnimation.setStartOffset(150);
            googleButtonAnimation.setStartOffset(300);
            emailButtonAnimation.setStartOffset(450);
        }

        // Help and prefs follow quit at 150 and 300 ms in both orientations.
        helpButtonAnimation.setStartOffset(150);
        prefsButtonAnimation.setStartOffset(300);
        // The end of the window animation is what enables the buttons, whatever the button
        // offsets are.
        windowAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                addEvents();
            }
        });

        // Every animation is started in this one pass, so only the offsets set the order seen on
        // screen.
        root.findViewById(R.id.titleQuitButton).startAnimation(quitButtonAnimation);
        root.findViewById(R.id.titleHelpButton).startAnimation(helpButtonAnimation);
        root.findViewById(R.id.titlePrefsButton).startAnimation(prefsButtonAnimation);
        root.findViewById(R.id.titleFacebookButton).startAnimation(facebookButtonAnimation);
        root.findViewById(R.id.titleTwitterButton).startAnimation(twitterButtonAnimation);
        root.findViewById(R.id.titleGoogleButton).startAnimation(googleButtonAnimation);
        root.findViewById(R.id.titleEmailButton).startAnimation(emailButtonAnimation);
        root.findViewById(R.id.toonTitleWindow).startAnimation(windowAnimation);
    }

    private void changeScreen(Animation.AnimationListener listener)
    {
        // The exit mirrors the entry whatever the orientation: top buttons go to the top, social
        // buttons to the bottom, and the window to the left.
        Animation quitButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation helpButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation prefsButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation facebookButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation twitterButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation googleButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation emailButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation windowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_left);

        // The play button has its own exit animation only in landscape, matching how it enters in
        // addAnimations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Animation playButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_right);
            root.findViewById(R.id.titlePlayButton).startAnimation(playButtonAnimation);
        }

        // The exit offsets step by 100 ms: quit, help and prefs leave at 0, 100 and 200 ms, and
        // facebook, twitter, google and email at 0, 100, 200 and 300 ms.
        helpButtonAnimation.setStartOffset(100);
        prefsButtonAnimation.setStartOffset(200);
        twitterButtonAnimation.setStartOffset(100);
        googleButtonAnimation.setStartOffset(200);
        emailButtonAnimation.setStartOffset(300);

        // The caller's listener goes only on the window animation, so whatever follows the screen
        // change is timed by the window and not by the buttons with later offsets.
        windowAnimation.setAnimationListener(listener);

        root.findViewById(R.id.titleQuitButton).startAnimation(quitButtonAnimation);
        root.findViewById(R.id.titleHelpButton).startAnimation(helpButtonAnimation);
        root.findViewById(R.id.titlePrefsButton).startAnimation(prefsButtonAnimation);
        root.findViewById(R.id.titleFacebookButton).startAnimation(facebookButtonAnimation);
        root.findViewById(R.id.titleTwitterButton).startAnimation(twitterButtonAnimation);
        root.findViewById(R.id.titleGoogleButton).startAnimation(googleButtonAnimation);
        root.findViewById(R.id.titleEmailButton).startAnimation(emailButtonAnimation);
        root.findViewById(R.id.toonTitleWindow).startAnimation(windowAnimation);
    }
}
