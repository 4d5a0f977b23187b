/*
 * Shows the riddles of one type in a swipeable pager with entry and exit animations, ads and a
 * share action. onCreateView reads the type argument, starts the entry animations, wires the
 * buttons and the adapter, then shows an interstitial or, if none is shown, a banner. The pager
 * opens on the requested riddle, shifted by whole cycles of the shown list. backEvent plays exit
 * animations and opens the riddle list only after the pager animation ends.
 */
package norletro.game.com.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;

import androidx.viewpager.widget.ViewPager;

import norletro.game.com.Adapters.RiddlePagerAdapter;
import norletro.game.com.Libs.DepthPageTransformer;
import norletro.game.com.Libs.ExtViewPager;
import norletro.game.com.MainActivity;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.TTSManager;
import norletro.game.com.R;

/**
 * View pager fragment
 */
public class ToonRiddlePagerFragment extends BaseRiddlePagerFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Init view
		root = inflater.inflate(R.layout.toon_fragment_riddle_pager, container, false);
		// The arguments must hold "type" and "position". backEvent later reuses this type to
		// reopen the list of the same riddle type.
		currentType = getArguments().getInt("type");
		
		// Init pager
		pager = (ExtViewPager)root.findViewById(R.id.riddleViewPager);
		
		// Add animations
		addAnimations();
		
		// Add event
		addEvents();
		
		// Create adapter
		initAdapter();
		
		// Show interstitial
		if(!((MainActivity)getActivity()).showInterstitial())
		{
			// Or show banner
			((MainActivity)getActivity()).showBanner((LinearLayout)root.findViewById(R.id.adView));
		}
		
		// Return view
		return root;
	}
	
	/**
	 * The start index is the requested position plus INITIAL_CYCLE full passes over the shown
	 * list. For example, position 2 with 10 shown riddles and a cycle count of 3 gives 2 + 10 * 3
	 * = 32, which still falls on the third riddle of the list.
	 */
	private void initAdapter()
	{
		// Init pager
		RiddlePagerAdapter adapter = new RiddlePagerAdapter(getFragmentManager(), false);
		
		// Jump to right view
		int pos = getArguments().getInt("position") + (RiddleManager.showedList.size() * INITIAL_CYCLE);
		
		// Apply adapter to pager
		pager.setAdapter(adapter);
		// The page listener is registered only after this jump, so it gets no callback for the
		// first page.
		pager.setCurrentItem(pos);
		
		// Moved to another fragment
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			// Every scroll state change clears the current focus. A drag therefore also removes
			// focus from the answer field.
			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Remove focus
				if(getActivity().getWindow().getCurrentFocus() != null)
				{
					// When the state becomes SETTLING, the keyboard is hidden. The banner is shown
					// again unless an interstitial is displayed, which undoes the hiding done
					// while the answer field had focus.
					getActivity().getWindow().getCurrentFocus().clearFocus();
				}
				
				// Hide keyboard once the page settles
				if(state == ViewPager.SCROLL_STATE_SETTLING)
				{
					// Hide keyboard
					((MainActivity)getActivity()).hideKeyboard();
					
					// Show banner
					if(!((MainActivity)getActivity()).showInterstitial())
					{
						((MainActivity)getActivity()).setAdViewVisibility(true);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			
			@Override
			public void onPageSelected(int position)
			{
			}
		});
		
		// Set transition animation
		pager.setPageTransformer(true, new DepthPageTransformer());
	}
	
	private void addAnimations()
	{
		// Initialize animations
		Animation titleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
		Animation pagerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.riddle_pager_from_bottom);
		
		// The listener is only attached on the first showing. When the entry animation ends, it
		// dismisses the shared progress dialog and clears the flag, so later openings skip this
		// step.
		if(firstTimeRiddleShow)
		{
			// Hide progress dialog after animation
			pagerAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Hide dialog
					if(BaseRiddlePagerFragment.progressDialog != null)
					{
						BaseRiddlePagerFragment.progressDialog.dismiss();
					}
					
					// Change vars
					firstTimeRiddleShow = false;
				}
			});
		}
		
		// Set pager animation
		pager.startAnimation(pagerAnimation);
		
		// Set title animation
		root.findViewById(R.id.riddleSocialButton).startAnimation(titleAnimation);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Use riddle menu
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.riddle_menu, menu);
		
		// Add share content
		MenuItem item = menu.findItem(R.id.menuShare);
		// The cast needs the riddle menu to declare a framework ShareActionProvider for menuShare.
		// The history file keeps the share targets ranked.
		ShareActionProvider shareProvider = (ShareActionProvider)item.getActionProvider();
		shareProvider.setShareHistoryFileName("share_history.xml");
		shareProvider.setShareIntent(createShareIntent());
	}
	
	public void addEvents()
	{
		// Back button
		root.findViewById(R.id.riddleBackButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The back button runs the same exit path as the overridden backEvent.
				backEvent();
			}
		});
		
		// Social share button
		root.findViewById(R.id.riddleSocialButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Open share chooser
				startActivity(Intent.createChooser(createShareIntent(), getString(R.string.shareRiddle)));
			}
		});
	}
	
	/**
	 * The switch to the list waits for onAnimationEnd of the pager animation, so the slide-out can
	 * be seen. Text-to-speech is stopped and the keyboard hidden first.
	 */
	@Override
	public void backEvent()
	{
		// Stop TTS if used
		TTSManager.stop();
		
		// Hide keyboard
		((MainActivity)getActivity()).hideKeyboard();
		
		// Initialize animations
		Animation pagerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.riddle_pager_to_bottom);
		Animation titleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
		
		// Save pager
		ViewPager pager = (ViewPager)root.findViewById(R.id.riddleViewPager);
		
		
		// Return to list
		pagerAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Go back to riddle list
				((MainActivity)getActivity()).showRiddlesList(currentType);
			}
		});
		
		// Show animations
		pager.startAnimation(pagerAnimation);
		// The title animation runs on the social button, matching the entry animation in
		// addAnimations.
		root.findViewById(R.id.riddleSocialButton).startAnimation(titleAnimation);
	}
}
