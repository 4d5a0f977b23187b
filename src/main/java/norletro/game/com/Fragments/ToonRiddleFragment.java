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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import norletro.game.com.Libs.StringTools;
import norletro.game.com.MainActivity;
import norletro.game.com.Managers.NoteManager;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.StateManager;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.Managers.TTSManager;
import norletro.game.com.Managers.ToonUIManager;
import norletro.game.com.R;

/**
 * Fragment displaying a single riddle
 */
public class ToonRiddleFragment extends BaseRiddleFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Get preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Init fragment view
		if(preferences.getBoolean("prefRender", getResources().getBoolean(R.bool.defaultPrefRender)))
			root = inflater.inflate(R.layout.toon_fragment_riddle_webview, container, false);
		else
			root = inflater.inflate(R.layout.toon_fragment_riddle_textview, container, false);
		
		// Save font
		titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cloudy.ttf");
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Get current riddle
		int type = getArguments().getInt("type");
		// The "riddle" argument is used as an index into the type's list, not looked up by riddle
		// id.
		int riddle_id = getArguments().getInt("riddle");
		
		riddle = RiddleManager.getRiddlesList(type).get(riddle_id);
		
		// Display content
		initContent();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void initContent()
	{
		/// Riddle title
		TextView riddle_title = (TextView)root.findViewById(R.id.riddleTitleTextView);
		riddle_title.setTypeface(titleFont);
		riddle_title.setText(riddle.title);
		
		// Show star
		showSolvedStar();
		
		/// Riddle content
		// WebView mode
		if(preferences.getBoolean("prefRender", getResources().getBoolean(R.bool.defaultPrefRender)))
		{
			// Find element
			WebView wv = (WebView)root.findViewById(R.id.riddleContentWebView);
			
			// Display content
			wv.loadDataWithBaseURL(null,
								   SystemManager.prepareWebView(riddle.text, R.color.white, R.color.toon_dark_background),
								   "text/html",
								   "utf-8",
								   null);
		}
		
		// TextView mode
		else
		{
			// Find element
			TextView tv = (TextView)root.findViewById(R.id.riddleContentTextView);
			
			// Display content
			tv.setText(StringTools.htmlToText(riddle.text));
			
			// Make links clickable
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		/// Riddle image
		ImageView image = (ImageView)root.findViewById(R.id.riddleImage);
		
		// Apply image if exists
		if(!riddle.image.isEmpty())
		{
			// Get image and set
			image.setImageResource(getResources().getIdentifier(riddle.image, "raw", "norletro.game.com"));
		}
		
		// Else remove area
		else
		{
			image.setVisibility(View.GONE);
		}
		
		/// Riddle copyright if set
		if(!riddle.copyright.equals(""))
		{
			// Display text
			TextView cpy = (TextView)root.findViewById(R.id.riddleCopyrightText);
			cpy.setVisibility(View.VISIBLE);
			cpy.setText(Html.fromHtml(riddle.copyright));
			
			// Make links clickable
			cpy.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		// Set input mode
		final EditText riddleAnswer = (EditText)root.findViewById(R.id.riddleAnswer);
		
		// Numeric answer types get a numeric keyboard and at most 10 characters. Other types keep
		// the layout's input settings.
		if(riddle.answerType == RiddleManager.NUMERIC_ANSWER || riddle.answerType == RiddleManager.NUMERIC_MULTIPLE_ANSWER)
		{
			// Restrict character
			riddleAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			// Limit size
			riddleAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		}
		
		// Fix banner display
		if(StateManager.useInterstitial())
		{
			// Listen to onFocus event and move banner
			riddleAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					((MainActivity)getActivity()).setAdViewVisibility(!hasFocus);
				}
			});
			
			// Set bottom padding equal to top padding
			RelativeLayout root = (RelativeLayout)this.root.findViewById(R.id.riddleContentFrameLayout);
			
			// The bottom padding is copied from the top padding so the content keeps equal spacing
			// when the banner is not shown.
			int padding = root.getPaddingTop();
			root.setPadding(root.getPaddingLeft(), padding, root.getPaddingRight(), padding);
		}
		
		// Validate answer on enter key
		riddleAnswer.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// If the event is a key-up event on the "enter" button
				if((keyCode == KeyEvent.KEYCODE_ENTER) &&
						(event.getAction() == KeyEvent.ACTION_UP))
				{
					// Check the answer
					validAnswer(riddleAnswer.getText().toString());
					
					return true;
				}
				
				return false;
			}
		});
		
		// Set note
		final EditText riddleNote = (EditText)root.findViewById(R.id.riddleNoteEdit);
		
		// Get and display current note (if created yet)
		if(NoteManager.exists(riddle.type, riddle.id))
			riddleNote.setText(NoteManager.get(riddle.type, riddle.id));
		
		// Save on each input, from a hardware key or the on-screen keyboard
		riddleNote.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			public void afterTextChanged(Editable s)
			{
				// Save note
				NoteManager.save(
						riddle.type,
						riddle.id,
						((EditText)root.findViewById(R.id.riddleNoteEdit)).getText().toString());
			}
		});
		
		// Disable hint display
		if(!StateManager.isHintsActivated() || riddle.hint.equals(""))
			((ImageView)root.findViewById(R.id.riddleHintButton)).setImageResource(R.drawable.toon_menu_not_hint_button);
		
		// Disable solution display
		if(!StateManager.isSolutionsActivated())
			((ImageView)root.findViewById(R.id.riddleSolutionButton)).setImageResource(R.drawable.toon_menu_not_solution_button);
		
		/// Add event
		// Social share event
		root.findViewById(R.id.riddleFacebookButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				shareOnFacebook();
			}
		});
		
		// Valid answer event
		root.findViewById(R.id.riddleValidAnswer).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				validAnswer(riddleAnswer.getText().toString());
			}
		});
		
		// Show hint event
		root.findViewById(R.id.riddleHintButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showHint();
			}
		});
		
		// Show solution event
		root.findViewById(R.id.riddleSolutionButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showSolution();
			}
		});
		
		// Text to speech event
		root.findViewById(R.id.riddleTTSButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlock achievement
				((MainActivity)getActivity()).unlockAchievements(getResources().getString(R.string.achievement_text_to_speech));
				
				// Launch TTS
				launchTTS();
			}
		});
		
		// Calculator dialog event
		root.findViewById(R.id.riddleCalcButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlock achievement
				((MainActivity)getActivity()).unlockAchievements(getResources().getString(R.string.achievement_calculator));
				
				showCalculator();
			}
		});
		
		// Signal problem event
		root.findViewById(R.id.riddleSignalButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				signalProblem();
			}
		});
	}
	
	void validAnswer(String userAnswer)
	{
		// Empty answer
		if(userAnswer.isEmpty())
		{
			((EditText)root.findViewById(R.id.riddleAnswer)).setError(getResources().getString(R.string.noAnswer));
		}
		
		// Possible answer
		else
		{
			// Check answer
			if(RiddleManager.checkAnswer(riddle.type, riddle.id, userAnswer))
			{
				// Unlock achievement
				((MainActivity)getActivity()).unlockAchievements(getResources().getString(R.string.achievement_first_riddle));
				
				// Hide keyboard
				((MainActivity)getActivity()).hideKeyboard();
				
				// Remove banner to display correctly the dialog
				((MainActivity)getActivity()).setAdViewVisibility(false);
				
				// Display congrats with solution
				showCongrats(true);
			}
			
			// Bad answer
			else
			{
				// Shake answer field
				Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.riddle_shake);
				root.findViewById(R.id.riddleAnswer).startAnimation(shake);
				
				// Show error
				((EditText)root.findViewById(R.id.riddleAnswer)).setError(getResources().getString(R.string.badAnswer));
			}
		}
	}
	
	void showHint()
	{
		// Stop TTS if enabled
		TTSManager.stop();
		
		// If hints activated or riddle already resolved
		if(StateManager.isHintsActivated() || riddle.resolved)
		{
			// Display dialog to the user
			String content = riddle.hint.isEmpty() ? getString(R.string.noHint) : riddle.hint;
			
			ToonUIManager.showInformationDialog(root.getContext(), getString(R.string.hintTitle), content);
		}
		
		// Don't show hint
		else
		{
			ToonUIManager.showInformationDialog(root.getContext(),
					getString(R.string.informationTitle),
					getString(R.string.helpSolutions));
		}
	}
	
	void showSolution()
	{
		// Solutions activated or riddle already resolved
		if(StateManager.isSolutionsActivated() || riddle.resolved)
		{
			showCongrats(false);
		}
		
		// Solutions not activated yet
		else
			ToonUIManager.showInformationDialog(root.getContext(),
					getString(R.string.informationTitle),
					getString(R.string.helpSolutions));
	}
	
	/**
	 * resolved is true after a correct answer and false from the solution button. Both paths show
	 * riddle.solution; only the title differs.
	 */
	void showCongrats(boolean resolved)
	{
		// Stop TTS if enabled
		TTSManager.stop();
		
		// Congrats if solved, explanation else
		String title = resolved ? getString(R.string.congratulations) : getString(R.string.solutionTitle);
		
		// Save viewPager
		final ViewPager viewPager = (ViewPager)getActivity().findViewById(R.id.riddleViewPager);
		
		// Display dialog
		ToonUIManager.showDialog(root.getContext(), title, riddle.solution, null, null, new ToonUIManager.ButtonInterface()
		{
			@Override
			public void click()
			{
				((MainActivity)getActivity()).showRiddlesList(riddle.type);
			}
		},
				                       new ToonUIManager.ButtonInterface()
		                       {
			                       @Override
			                       public void click()
			                       {
				                       // Load next riddle
				                       viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			                       }
		                       });
	}
}
