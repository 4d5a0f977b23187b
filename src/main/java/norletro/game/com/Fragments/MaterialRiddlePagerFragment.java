/*
 * Hosts the swipeable pager of riddle pages for one riddle type. onCreateView inflates the layout,
 * reads the type from the arguments, starts the enter animation and sets the adapter at the
 * starting item. The start index is offset by whole copies of showedList. Page changes rebuild the
 * options menu so the share intent follows the riddle shown. Scrolls that settle hide the keyboard
 * and bring the ad back. backEvent plays an exit animation and only asks MainActivity for the
 * riddles list once it ends.
 */
package norletro.game.com.Fragments;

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
 * Classe générant les pages de l'affichage paginé des énigmes
 */
public class MaterialRiddlePagerFragment extends BaseRiddlePagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.material_fragment_riddle_pager, container, false);

        // The action bar may be absent, so the subtitle is cleared only when one exists.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setSubtitle(null);
        }

        currentType = getArguments().getInt("type");

        pager = ((ExtViewPager) root.findViewById(R.id.riddleViewPager));
        // Both calls use pager, so it must be assigned on the line above first.
        addAnimations();
        initAdapter();

        // The banner is placed only when showInterstitial returns false.
        if (!((MainActivity) getActivity()).showInterstitial()) {
            ((MainActivity) getActivity()).showBanner((LinearLayout) root.findViewById(R.id.adView));
        }

        // Without this, onCreateOptionsMenu is never called and no share item appears.
        setHasOptionsMenu(true);
		
		return root;
	}

    private void initAdapter() {
        RiddlePagerAdapter adapter = new RiddlePagerAdapter(getFragmentManager(), true);
        // For example, with position 2, ten riddles in showedList and an INITIAL_CYCLE of 50, the
        // pager opens at item 2 + 10 × 50 = 502.
        int currentItem = (getArguments().getInt("position")) + (RiddleManager.showedList.size() * INITIAL_CYCLE);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentItem);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The menu is made again so that the share item carries the riddle shown
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Focus is cleared on any scroll state change, so a field on the page being left
                // does not keep it.
                if (getActivity().getWindow().getCurrentFocus() != null) {
                    getActivity().getWindow().getCurrentFocus().clearFocus();
                }
                // Only the settling state hides the keyboard and brings the ad back. Dragging and
                // idle do not.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    ((MainActivity) getActivity()).hideKeyboard();

                    if (!((MainActivity) getActivity()).showInterstitial()) {
                        ((MainActivity) getActivity()).setAdViewVisibility(true);
                    }
                }
            }
        });

        // Passing true draws pages in reverse order for the depth effect.
        pager.setPageTransformer(true, new DepthPageTransformer());
    }

    private void addAnimations() {
        Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.riddle_pager_from_bottom);

        // The listener is added only on the first show. It closes the progress dialog that the
        // list fragment opens when firstTimeRiddleShow is set, then clears the flag so later shows
        // skip both.
        if (firstTimeRiddleShow) {
            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    firstTimeRiddleShow = false;
                }
            });
        }

        pager.startAnimation(enterAnim);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.riddle_menu, menu);
        ShareActionProvider actionProvider = (ShareActionProvider) menu.findItem(R.id.menuShare).getActionProvider();
        actionProvider.setShareHistoryFileName("share_history.xml");
        // createShareIntent runs on every menu rebuild, which onPageSelected triggers for each new
        // page.
        actionProvider.setShareIntent(createShareIntent());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The action bar's home button behaves the same as Back.
                backEvent();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Evenement appelé quand le bouton Retour est utilisé
     */
    @Override
    public void backEvent() {
        TTSManager.stop();
        ((MainActivity) getActivity()).hideKeyboard();

        final Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.riddle_pager_to_bottom);
        final ViewPager pager = (ViewPager) root.findViewById(R.id.riddleViewPager);

        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((MainActivity) getActivity()).showRiddlesList(currentType);
            }
        });

        // The riddles list is requested in onAnimationEnd, so it replaces this screen only after
        // the exit animation has finished.
        pager.startAnimation(exitAnim);
    }
}
