/*
 * Builds the title screen: it inflates the layout, plays a staggered entrance, wires every button,
 * and hands off to MainActivity for the next screen. The play button flips in with an
 * ObjectAnimator, and two flags shared by that animator's listener and PlayButtonEvent make a tap
 * during the flip wait until the flip ends. If there was no tap, the flip's end starts a looping
 * idle animation instead. Exit transitions for play and preferences chain view animations through
 * end listeners, so the next screen appears only after they finish. Overall progress from
 * RiddleManager is shown as text and as a bar, and is refreshed when riddle data finishes loading.
 */
package norletro.game.com.Fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import norletro.game.com.MainActivity;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.R;

public class MaterialTitleFragment extends BaseTitleFragment {

	private View root;
	/**
	 * Set once the entrance flip has ended; until then PlayButtonEvent only records the tap.
	 */
	private boolean animationEnded = false;
	/**
	 * Records a tap made during the flip so the flip's end listener can run the play transition at
	 * that point.
	 */
	private boolean buttonClicked = false;
	private Button playButton;
	/**
	 * Entrance flip of the play button, kept so onDestroyView can detach and cancel it.
	 */
	private ObjectAnimator flip;

	@SuppressLint("NewApi")
    @Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Refreshes the progress readout whenever RiddleManager reports its data loaded, so a load
		// that finishes after this screen appears still updates it.
		RiddleManager.setOnDataLoaded(new RiddleManager.OnDataLoaded() {
            @Override
			public void loaded() {
				showProgress();
			}
		});

		root = inflater.inflate(R.layout.material_fragment_title, container, false);

		// Both calls look views up through root, so they must follow the inflate.
		addAnimations();
		addEvents();

		playButton = (Button)root.findViewById(R.id.titlePlayButton);
		setHasOptionsMenu(true);
		// Shows the progress known now; the callback above covers loads that finish later.
		showProgress();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		// A one-shot flag: a missing key reads as false, so the offer appears only when the flag
		// has been set to true.
		boolean askForNewUIImprovement = prefs.getBoolean("AskForNewUI",false);
		if (askForNewUIImprovement) {
			// The flag is cleared and committed synchronously before the dialog opens, so the
			// offer is made once even if the screen is left without an answer.
			editor.putBoolean("AskForNewUI", false);
			editor.commit();
			SystemManager.showDialogMessage(getString(R.string.changelogTitle), getString(R.string.changeUIText), getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                    // Yes turns the material UI preference off and restarts the activity so the
                    // choice takes effect; No passes no listener.
                    editor.putBoolean("prefMaterialUI", false);
                    editor.apply();
                    ((MainActivity)getActivity()).restart();
                }
            }, getString(R.string.no), null);
		} else {
			// The other startup dialogs run only when the UI offer is not shown, so the two never
			// stack.
			showDialogs();
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The flip is stopped with its view, and without its end, which would start the play
	 * transition or the idle loop on a screen that is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		flip.removeAllListeners();
		flip.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home (up) item goes to the activity's back handling; any other item goes to the base
		// class.
		case android.R.id.home:
			((MainActivity)getActivity()).backEvent();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Starts every entrance animation at once and spreads them out with start offsets: the social
	 * buttons appear at 0, 150, 300 and 450 ms, and the help, Google Play and preferences buttons
	 * at 300, 400 and 500 ms.
	 */
	void addAnimations() {
		Animation rotateAnimationPlay = AnimationUtils.loadAnimation(getActivity(), R.anim.title_scale0to100);

		Animation fadeInProgressTextView = AnimationUtils.loadAnimation(getActivity(), R.anim.title_fade_in);
		Animation socialAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_in);
		Animation socialAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_in);
		Animation socialAnimation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_in);
		Animation socialAnimation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_in);

		Animation fromRightChangelogButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_fade_in);
		Animation fromBottomHelpButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_bottom);
		Animation fromBottomGooglePlayButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_bottom);
		Animation fromBottomPrefsButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_bottom);

		// Rotates the play button about its X axis from edge-on (90 degrees) to flat over 1.2 s;
		// the overshoot interpolator swings it past flat before it settles.
		flip = ObjectAnimator.ofFloat(root.findViewById(R.id.titlePlayButton), "rotationX", 90, 0);
		flip.setInterpolator(new OvershootInterpolator());
		flip.setDuration(1200);
		flip.addListener(new Animator.AnimatorListener() {

            @Override
			public void onAnimationStart(Animator animation) {
			}

            @Override
			public void onAnimationEnd(Animator animation) {
				// Marks the button ready, then either replays a tap made during the flip or, if
				// none came, starts the idle loop.
				animationEnded = true;
				if (buttonClicked)
					new PlayButtonEvent().onClick(playButton);
				else
					addConstantAnimations(root);
			}

            @Override
			public void onAnimationCancel(Animator animation) {
			}

            @Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		socialAnimation2.setStartOffset(150);
		socialAnimation3.setStartOffset(300);
		socialAnimation4.setStartOffset(450);
		fromBottomHelpButton.setStartOffset(300);
		fromBottomGooglePlayButton.setStartOffset(400);
		fromBottomPrefsButton.setStartOffset(500);


		root.findViewById(R.id.titleIcon).startAnimation(rotateAnimationPlay);
		flip.start();
		root.findViewById(R.id.titleProgressLayout).startAnimation(fadeInProgressTextView);

		root.findViewById(R.id.titleFacebookButton).startAnimation(socialAnimation1);
		root.findViewById(R.id.titleTwitterButton).startAnimation(socialAnimation2);
		root.findViewById(R.id.titleEmailButton).startAnimation(socialAnimation3);
		root.findViewById(R.id.titleGoogleButton).startAnimation(socialAnimation4);

		root.findViewById(R.id.titleChangelogTextView).startAnimation(fromRightChangelogButton);

		root.findViewById(R.id.titleHelpButton).startAnimation(fromBottomHelpButton);
		root.findViewById(R.id.titleGooglePlayButton).startAnimation(fromBottomGooglePlayButton);
		root.findViewById(R.id.titlePrefsButton).startAnimation(fromBottomPrefsButton);

	}

	/**
	 * Idle loop started after the entrance: the play button shakes after 2.5 s, the social buttons
	 * pop in turn from 2.8 to 3.1 s, and the progress bar rotates.
	 */
	void addConstantAnimations(final View root) {
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.title_shake);
		final Animation popFacebookButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_bounce);
		final Animation popTwitterButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_bounce);
		final Animation popEmailButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_bounce);
		final Animation popGoogleButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_social_item_bounce);
		Animation rotateProgress = AnimationUtils.loadAnimation(getActivity(), R.anim.title_rotate_progress);

		shake.setStartOffset(2500);
		popFacebookButton.setStartOffset(2800);
		popTwitterButton.setStartOffset(2900);
		popEmailButton.setStartOffset(3000);
		popGoogleButton.setStartOffset(3100);

		// The loop comes from this listener: when the last pop ends, all four pops restart with
		// the same Animation objects, which keep their offsets, so each round begins 2.8, 2.9, 3.0
		// and 3.1 s after the previous one ends.
		popGoogleButton.setAnimationListener(new Animation.AnimationListener() {

            @Override
			public void onAnimationStart(Animation arg0) {
			}

            @Override
			public void onAnimationRepeat(Animation arg0) {
			}

            @Override
			public void onAnimationEnd(Animation arg0) {
				root.findViewById(R.id.titleFacebookButton).startAnimation(popFacebookButton);
				root.findViewById(R.id.titleTwitterButton).startAnimation(popTwitterButton);
				root.findViewById(R.id.titleEmailButton).startAnimation(popEmailButton);
				root.findViewById(R.id.titleGoogleButton).startAnimation(popGoogleButton);
			}
		});

		// Hardware layers let the shake and the rotation be drawn from a cached layer instead of
		// redrawing the views each frame.
		root.findViewById(R.id.titlePlayButton).setLayerType(View.LAYER_TYPE_HARDWARE, null);
		root.findViewById(R.id.titleProgressBar).setLayerType(View.LAYER_TYPE_HARDWARE, null);
		root.findViewById(R.id.titlePlayButton).startAnimation(shake);

		root.findViewById(R.id.titleFacebookButton).startAnimation(popFacebookButton);
		root.findViewById(R.id.titleTwitterButton).startAnimation(popTwitterButton);
		root.findViewById(R.id.titleEmailButton).startAnimation(popEmailButton);
		root.findViewById(R.id.titleGoogleButton).startAnimation(popGoogleButton);

		root.findViewById(R.id.titleProgressBar).startAnimation(rotateProgress);
	}

	/**
	 * Attaches click handling; the play button uses PlayButtonEvent so that taps during the
	 * entrance flip can be deferred.
	 */
	void addEvents() {
		root.findViewById(R.id.titlePlayButton).setOnClickListener(new PlayButtonEvent());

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
				((MainActivity)getActivity()).showAchievements();
			}
		});
		root.findViewById(R.id.titleEmailButton).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		root.findViewById(R.id.titleChangelogTextView).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View arg0) {
				showChangelog();
			}
		});
		root.findViewById(R.id.titleHelpButton).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				SystemManager.showDialogWebView(getString(R.string.helpTitle), getString(R.string.helpContent), getString(R.string.ok), null);
			}
		});
		root.findViewById(R.id.titleGooglePlayButton).setOnClickListener(new View.OnClickListener() {

            // When already connected, the user must confirm before toggling, and a toast then
            // reports the services unavailable; when not connected, toggling starts a connection
            // with no prompt.
            @Override
			public void onClick(View v) {
				//Disconnect google play services
				if (((MainActivity)getActivity()).isConnectedToGooglePlay())
					SystemManager.showDialogMessage(getString(R.string.app_name), getString(R.string.googlePlayAskDisconnect), getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
						public void onClick(DialogInterface dialog, int which) {
							((MainActivity)getActivity()).toggleGooglePlayConnection();
							SystemManager.showToastMessage(getResources().getString(R.string.googlePlayServiceUnavailable));
						}
					}, getString(R.string.no), null);
				//Connect to google play services
				else
					((MainActivity)getActivity()).toggleGooglePlayConnection();
			}
		});
		root.findViewById(R.id.titlePrefsButton).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				// Preferences exit: the bottom buttons drop away staggered at 0, 50 and 100 ms
				// while the content shrinks, and the preferences screen is shown only when the
				// content animation ends.
				Animation contentLayout = AnimationUtils.loadAnimation(getActivity(), R.anim.title_scale100to0);

				Animation toBottomPrefsButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
				Animation toBottomGooglePlayButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
				Animation toBottomHelpButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);

				toBottomGooglePlayButton.setStartOffset(50);
				toBottomHelpButton.setStartOffset(100);

				contentLayout.setAnimationListener(new Animation.AnimationListener() {

                    @Override
					public void onAnimationStart(Animation arg0) {
					}

                    @Override
					public void onAnimationRepeat(Animation arg0) {
					}

                    @Override
					public void onAnimationEnd(Animation arg0) {
						((MainActivity)getActivity()).showPreferences();
					}
				});

				root.findViewById(R.id.titlePrefsButton).startAnimation(toBottomPrefsButton);
				root.findViewById(R.id.titleGooglePlayButton).startAnimation(toBottomGooglePlayButton);
				root.findViewById(R.id.titleHelpButton).startAnimation(toBottomHelpButton);
				root.findViewById(R.id.titleContentLayout).startAnimation(contentLayout);
			}
		});
	}

	/**
	 * Play transition, which runs only after the entrance flip; an earlier tap just sets
	 * buttonClicked, and the flip's end listener calls onClick again.
	 */
	public class PlayButtonEvent implements View.OnClickListener {

        @Override
		public void onClick(View arg0) {
			if (animationEnded) {
				Animation zoomAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_play_button_first_out);
				final Animation zoomAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.title_play_button_second_out);
				final Animation allExceptButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_left);
				Animation toBottomPrefsButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
				Animation toBottomGooglePlayButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);
				Animation toBottomHelpButton = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_bottom);

				toBottomGooglePlayButton.setStartOffset(50);
				toBottomHelpButton.setStartOffset(100);

				// Two-stage zoom: the end of the first stage starts the second and slides the
				// icon, progress, changelog and social rows left, all sharing one Animation
				// instance.
				zoomAnimation1.setAnimationListener(new Animation.AnimationListener() {

                    @Override
					public void onAnimationStart(Animation arg0) {
					}

                    @Override
					public void onAnimationRepeat(Animation arg0) {
					}

                    @Override
					public void onAnimationEnd(Animation arg0) {
						playButton.startAnimation(zoomAnimation2);
						root.findViewById(R.id.titleIcon).startAnimation(allExceptButtonAnimation);
						root.findViewById(R.id.titleProgressLayout).startAnimation(allExceptButtonAnimation);
						root.findViewById(R.id.titleChangelogTextView).startAnimation(allExceptButtonAnimation);
						root.findViewById(R.id.titleSocialNetworkLayout).startAnimation(allExceptButtonAnimation);
					}
				});

				zoomAnimation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
					public void onAnimationStart(Animation arg0) {
					}

                    @Override
					public void onAnimationRepeat(Animation arg0) {
					}

                    // Only after the second zoom ends does the activity show an interstitial and
                    // then the types list.
                    @Override
					public void onAnimationEnd(Animation arg0) {
						((MainActivity)getActivity()).showInterstitial();
						((MainActivity)getActivity()).showTypesList();
					}
				});

				playButton.startAnimation(zoomAnimation1);

				// The bottom buttons drop at the same time as the first zoom, staggered at 0, 50
				// and 100 ms.
				root.findViewById(R.id.titlePrefsButton).startAnimation(toBottomPrefsButton);
				root.findViewById(R.id.titleGooglePlayButton).startAnimation(toBottomGooglePlayButton);
				root.findViewById(R.id.titleHelpButton).startAnimation(toBottomHelpButton);
			} else {
				buttonClicked = true;
			}
		}
	}

	/**
	 * Reads the total percentage twice: once as label text with a percent sign (for example 42%)
	 * and once as the bar's progress value.
	 */
	private void showProgress() {
		((TextView)root.findViewById(R.id.titleProgressTextView)).setText(RiddleManager.getTotalPercentageProgress() + "%");
		((ProgressBar)root.findViewById(R.id.titleProgressBar)).setProgress(RiddleManager.getTotalPercentageProgress());
	}
}
