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

/**
 * Title screen. Its buttons slide in, and click handlers are attached only after the window's
 * intro animation ends.
 */
public class ToonTitleFragment extends BaseTitleFragment {

    private View root;

    public ToonTitleFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pas dans base car vue spécifique
        root = inflater.inflate(R.layout.toon_fragment_title, container, false);

        // Animations start on the freshly inflated view before it is returned.
        addAnimations();
        showDialogs();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called from the end of the window intro animation, so taps during the intro do nothing.
     * Calling it again replaces the listeners rather than adding more.
     */
    private void addEvents()
    {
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
                // A single tap opens achievements when connected. Otherwise it starts the
                // connection.
                if (((MainActivity)getActivity()).isConnectedToGooglePlay())
                    ((MainActivity)getActivity()).showAchievements();
                else
                    ((MainActivity)getActivity()).toggleGooglePlayConnection();
            }
        });

        // The long press is consumed only when connected. Returning false leaves it unhandled, so
        // the normal click still fires on release.
        root.findViewById(R.id.titleGoogleButton).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Déjà connecté : propose la déconnexion
                if (((MainActivity)getActivity()).isConnectedToGooglePlay())
                {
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

                    return true;
                }

                return false;
            }
        });

        root.findViewById(R.id.titleEmailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemManager.sendMailToMe(getString(R.string.submitRiddleObject), getString(R.string.submitRiddleContent));
            }
        });
    }

    private void addAnimations()
    {
        // Orientation picks the slide directions, and whether the play button animates at all.
        boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        Animation anim4;
        Animation anim5;
        Animation anim6;
        Animation anim7;
        Animation anim8;

        if (landscape)
        {
            anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            anim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            anim7 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            anim8 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_left);

            // The play button gets its own intro only in landscape. In portrait it has no
            // animation.
            Animation anim9 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);
            root.findViewById(R.id.titlePlayButton).startAnimation(anim9);

            // Staggered in 150 ms steps: Facebook 150, Twitter 300, Google 450, Email 600. In
            // portrait the Facebook button starts at 0, so the steps are 0, 150, 300, 450.
            anim4.setStartOffset(150);
            anim5.setStartOffset(300);
            anim6.setStartOffset(450);
            anim7.setStartOffset(600);
        }
        else
        {
            anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            anim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            anim7 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_toon_from_bottom);
            anim8 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_right);

            anim5.setStartOffset(150);
            anim6.setStartOffset(300);
            anim7.setStartOffset(450);
        }

        // The top row is staggered too: Quit 0, Help 150, Prefs 300.
        anim2.setStartOffset(150);
        anim3.setStartOffset(300);
        // anim8 drives the window. Its end is what enables the buttons, whatever the button
        // offsets are.
        anim8.setAnimationListener(new Animation.AnimationListener(){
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

        root.findViewById(R.id.titleQuitButton).startAnimation(anim1);
        root.findViewById(R.id.titleHelpButton).startAnimation(anim2);
        root.findViewById(R.id.titlePrefsButton).startAnimation(anim3);
        root.findViewById(R.id.titleFacebookButton).startAnimation(anim4);
        root.findViewById(R.id.titleTwitterButton).startAnimation(anim5);
        root.findViewById(R.id.titleGoogleButton).startAnimation(anim6);
        root.findViewById(R.id.titleEmailButton).startAnimation(anim7);
        root.findViewById(R.id.toonTitleWindow).startAnimation(anim8);
    }

    /**
     * Mirror of the intro. The listener passed in runs when the window slide ends.
     */
    private void changeScreen(Animation.AnimationListener listener)
    {
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation anim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation anim7 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
        Animation anim8 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_left);

        // Matches the intro: the play button only moves out in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Animation anim9 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_right);
            root.findViewById(R.id.titlePlayButton).startAnimation(anim9);
        }

        // Exit offsets are shorter than the intro: top buttons at 0, 100 and 200 ms, bottom
        // buttons at 0, 100, 200 and 300 ms.
        anim2.setStartOffset(100);
        anim3.setStartOffset(200);
        anim5.setStartOffset(100);
        anim6.setStartOffset(200);
        anim7.setStartOffset(300);

        anim8.setAnimationListener(listener);

        root.findViewById(R.id.titleQuitButton).startAnimation(anim1);
        root.findViewById(R.id.titleHelpButton).startAnimation(anim2);
        root.findViewById(R.id.titlePrefsButton).startAnimation(anim3);
        root.findViewById(R.id.titleFacebookButton).startAnimation(anim4);
        root.findViewById(R.id.titleTwitterButton).startAnimation(anim5);
        root.findViewById(R.id.titleGoogleButton).startAnimation(anim6);
        root.findViewById(R.id.titleEmailButton).startAnimation(anim7);
        root.findViewById(R.id.toonTitleWindow).startAnimation(anim8);
    }
}
