/*
 * Shows one riddle on a pager page and lets the player answer it. onCreateView inflates a WebView
 * or TextView layout based on the "prefRender" preference. initContent later fills whichever
 * content view that layout holds, so both places read the same key and default. The riddle is
 * looked up in onActivityCreated from the "type" and "riddle" arguments, and initContent and every
 * click handler rely on it being set by then. A correct answer inflates a congratulations overlay
 * into the globalLayout frame. congratsLayout keeps that overlay so hideCongrats can remove it
 * when the page loses visibility or an overlay button is pressed.
 */
package norletro.game.com.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import norletro.game.com.Libs.StringTools;
import norletro.game.com.MainActivity;
import norletro.game.com.Managers.NoteManager;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.StateManager;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.Managers.TTSManager;
import norletro.game.com.R;

/**
 * Classe représentant l'affichage d'une énigme
 */
public class MaterialRiddleFragment extends BaseRiddleFragment {

    /**
     * Holds the overlay from the last showCongrats call. It is null until then and stays set after
     * removal, so hideCongrats checks its parent to know whether it is on screen.
     */
    private View congratsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default comes from a boolean resource. initContent repeats this test with the same
        // key and default, and the two must stay in step so the content view it looks up is the
        // one in the layout inflated here.
        if (preferences.getBoolean("prefRender", getResources().getBoolean(R.bool.defaultPrefRender))) {
            root = inflater.inflate(R.layout.material_fragment_riddle_webview, container, false);
        } else {
            root = inflater.inflate(R.layout.material_fragment_riddle_textview, container, false);
        }

        // This font is loaded once from the app assets and reused for the riddle title and the
        // congratulations title.
        titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/title.ttf");
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int type = getArguments().getInt("type");
        int riddleIndex = getArguments().getInt("riddle");
        // The riddle is picked by its position in the list returned for its type, not by its id.
        riddle = RiddleManager.getRiddlesList(type).get(riddleIndex);

        // initContent reads riddle, so it must run after the lookup above.
        initContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // ViewPager can call this before onCreateView, while root is still null, so the check
        // skips that case. Any page whose visibility changes drops an open congratulations
        // overlay.
        if (root != null) {
            hideCongrats();
        }
    }

    @SuppressWarnings("ResourceAsColor")
    private void initContent() {
        TextView riddleTitleTextView = ((TextView) root.findViewById(R.id.riddleTitleTextView));
        riddleTitleTextView.setTypeface(titleFont);
        riddleTitleTextView.setText(riddle.title);

        showSolvedStar();

        if (preferences.getBoolean("prefRender", getResources().getBoolean(R.bool.defaultPrefRender))) {
            WebView contentWebview = (WebView) root.findViewById(R.id.riddleContentWebView);
            // The R.color values passed here are resource ids as they stand, not resolved colours.
            String riddleContent = SystemManager.prepareWebView(riddle.text, R.color.black, R.color.white);
            // The HTML is loaded as UTF-8 with no base URL and no history URL.
            contentWebview.loadDataWithBaseURL(null, riddleContent, "text/html", "utf-8", null);
        }
        else {
            TextView contentTextView = ((TextView) root.findViewById(R.id.riddleContentTextView));
            // In text mode the HTML is turned into text first, and LinkMovementMethod lets the
            // links in it be tapped.
            contentTextView.setText(StringTools.htmlToText(riddle.text));
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextView.setBackgroundColor(getResources().getColor(R.color.white));
            contentTextView.setTextColor(getResources().getColor(R.color.black));
        }

        // Image
        ImageView riddleImageView = (ImageView) root.findViewById(R.id.riddleImage);
        // image holds a resource name that is resolved in the raw folder of the
        // "norletro.game.com" package. getIdentifier returns 0 when no such name exists. An empty
        // name hides the view instead.
        if (!riddle.image.isEmpty()) {

            riddleImageView.setImageResource(getResources().getIdentifier(riddle.image, "raw", "norletro.game.com"));
        }
        else {
            riddleImageView.setVisibility(View.GONE);
        }

        // Copyright
        if (!riddle.copyright.equals("")) {
            TextView copyrightTextView = ((TextView) root.findViewById(R.id.riddleCopyrightText));
            copyrightTextView.setVisibility(View.VISIBLE);
            copyrightTextView.setText(Html.fromHtml(riddle.copyright));
            copyrightTextView.setMovementMethod(LinkMovementMethod.getInstance());
            copyrightTextView.setBackgroundColor(getResources().getColor(R.color.white));
            copyrightTextView.setTextColor(getResources().getColor(R.color.black));
        }

        // Answer
        final EditText riddleAnswer = (EditText) root.findViewById(R.id.riddleAnswer);
        // Both numeric answer types get a number keyboard and a cap of 10 characters.
        if (riddle.answerType == RiddleManager.NUMERIC_ANSWER || riddle.answerType == RiddleManager.NUMERIC_MULTIPLE_ANSWER) {
            riddleAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
            riddleAnswer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        }

        riddleAnswer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up of Enter submits, so one press checks the answer once rather than on
                // both down and up. Returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    validAnswer(((EditText) root.findViewById(R.id.riddleAnswer)).getText().toString());
                    return true;
                }

                return false;
            }
        });

        final EditText riddleNote = (EditText) root.findViewById(R.id.riddleNoteEdit);
        if (NoteManager.exists(riddle.type, riddle.id)) {
            // The saved note is restored before the watcher below is added, so restoring it does
            // not trigger a save.
            riddleNote.setText(NoteManager.get(riddle.type, riddle.id));
        }

        // The note is saved on every change, typed with a hardware key or the on-screen keyboard.
        riddleNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change saves the whole note, read back from the view.
                NoteManager.save(riddle.type, riddle.id, ((EditText) root.findViewById(R.id.riddleNoteEdit)).getText().toString());
            }
        });

        // The focus listener exists only when interstitials are in use. It hides the ad while the
        // answer field has focus and shows it again when focus leaves.
        if (StateManager.useInterstitial()) {
            riddleAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ((MainActivity) getActivity()).setAdViewVisibility(!hasFocus);  // On cache la pub quand le clavier est affiché
                }
            });
        }


        // Boutons
        // On grise les boutons si l'option n'est pas cochée dans les préférences
        if (!StateManager.isHintsActivated() || riddle.hint.equals("")) {
            // The buttons are only greyed here, and their click listeners stay active. showHint
            // and showSolution decide what a click shows. A greyed hint button with an empty hint
            // still opens the noHint message once hints are on or the riddle is resolved.
            root.findViewById(R.id.riddleHintButton).setBackground(getResources().getDrawable(R.drawable.float_button_inactive));
        }
        if (!StateManager.isSolutionsActivated()) {
            root.findViewById(R.id.riddleSolutionButton).setBackground(getResources().getDrawable(R.drawable.float_button_inactive));
        }

        root.findViewById(R.id.riddleFacebookButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnFacebook();
            }
        });

        root.findViewById(R.id.riddleValidAnswer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validAnswer(riddleAnswer.getText().toString());
            }
        });

        root.findViewById(R.id.riddleHintButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint();
            }
        });

        root.findViewById(R.id.riddleSolutionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolution();
            }
        });

        root.findViewById(R.id.riddleTTSButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).unlockAchievements(getResources().getString(R.string.achievement_text_to_speech));
                launchTTS();
            }
        });

        root.findViewById(R.id.riddleCalcButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).unlockAchievements(getResources().getString(R.string.achievement_calculator));
                showCalculator();
            }
        });

        root.findViewById(R.id.riddleSignalButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signalProblem();
            }
        });
    }

    /**
     * Vérification de la validité de la réponse
     * @param answer La réponse entrée par l'utilisateur
     */
    void validAnswer(String answer) {
        // An empty answer only marks the field with an error and is never passed to the checker.
        if (answer.isEmpty()) {
            ((EditText) root.findViewById(R.id.riddleAnswer)).setError(getResources().getString(R.string.noAnswer));
            return;
        }

        // On success the ad is hidden along with the keyboard. hideCongrats shows it again when
        // the overlay is removed.
        if (RiddleManager.checkAnswer(riddle.type, riddle.id, answer)) {
            ((MainActivity) getActivity()).unlockAchievements(getResources().getString(R.string.achievement_first_riddle));
            ((MainActivity) getActivity()).hideKeyboard();
            ((MainActivity) getActivity()).setAdViewVisibility(false);

            showCongrats();
        }
        else {
            // A wrong answer shakes the field and marks it with the badAnswer error. The text is
            // kept so it can be corrected.
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.riddle_shake);
            root.findViewById(R.id.riddleAnswer).startAnimation(shake);
            ((EditText) root.findViewById(R.id.riddleAnswer)).setError(getResources().getString(R.string.badAnswer));
        }
    }

    /**
     * Affiche l'indice de l'énigme
     */
    void showHint() {
        // Speech is stopped before any dialog opens.
        TTSManager.stop();

        // The hint is refused only when hints are off and the riddle is unsolved. A resolved
        // riddle always shows its hint.
        if (!StateManager.isHintsActivated() && !riddle.resolved) {
            SystemManager.showDialogWebView(getString(R.string.app_name), getString(R.string.helpSolutions), getString(R.string.ok), null);
            return;
        }

        // An empty hint shows the noHint string instead of an empty dialog.
        String message = riddle.hint.isEmpty() ? getString(R.string.noHint) : riddle.hint;
        String title = getString(R.string.hintTitle);
        SystemManager.showDialogWebView(title, message, getString(R.string.ok), null);
    }

    /**
     * Affiche la solution de l'énigme
     */
    void showSolution() {
        // Speech is stopped before the dialog opens.
        TTSManager.stop();

        // This uses the same rule as hints: blocked only when solutions are off and the riddle is
        // unsolved.
        if (!StateManager.isSolutionsActivated() && !riddle.resolved) {
            SystemManager.showDialogWebView(getString(R.string.app_name), getString(R.string.helpSolutions), getString(R.string.ok), null);
            return;
        }

        String message = riddle.solution;
        String title = getString(R.string.solutionTitle);
        SystemManager.showDialogWebView(title, message, getString(R.string.ok), null);
    }

    void showCongrats() {
        // The pager is looked up among the activity's views, not in this fragment's root.
        final ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.riddleViewPager);

        // The overlay is added last to the globalLayout frame, so it is drawn above the riddle
        // content.
        congratsLayout = getActivity().getLayoutInflater().inflate(R.layout.material_layout_congrats, null);
        TextView title = (TextView) congratsLayout.findViewById(R.id.riddleCongratsTitle);
        title.setTypeface(titleFont);
        TextView content = (TextView) congratsLayout.findViewById(R.id.riddleCongratsContent);
        content.setText(StringTools.htmlToText(riddle.solution));

        congratsLayout.findViewById(R.id.riddleCongratsLeftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showRiddlesList(riddle.type);
            }
        });

        // With an adapter count of 5, item 3 gets a right button that moves to item 4. On item 4,
        // the last one, the right button is removed from the button row.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            congratsLayout.findViewById(R.id.riddleCongratsRightButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCongrats();
                    // The overlay is removed before the page changes, which also brings the ad
                    // back.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            });
        }
        else {
            LinearLayout buttons = ((LinearLayout) congratsLayout.findViewById(R.id.riddleCongratsLayoutButton));
            buttons.removeView(congratsLayout.findViewById(R.id.riddleCongratsRightButton));
        }

        congratsLayout.findViewById(R.id.riddleCongratsCenterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCongrats();
                // Closing the overlay refreshes the solved star, since the answer has now been
                // accepted.
                showSolvedStar();
            }
        });

        ((FrameLayout) root.findViewById(R.id.globalLayout)).addView(congratsLayout);
    }

    /**
     * This does nothing when no overlay is attached, so repeated calls restore the ad only once
     * per overlay.
     */
    void hideCongrats() {
        // On supprime l'écran de félicitations du layout s'il est affiché
        if (congratsLayout != null && congratsLayout.getParent() != null) {
            ((FrameLayout) root.findViewById(R.id.globalLayout)).removeView(congratsLayout);
            ((MainActivity) getActivity()).setAdViewVisibility(true);
        }
    }
}
