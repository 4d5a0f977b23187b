package norletro.game.com.Fragments;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.SearchView;

import norletro.game.com.Adapters.RiddlesListAdapter;
import norletro.game.com.MainActivity;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.R;
import norletro.game.com.Types.FilterType;

/**
 * Classe représentant la liste des énigmes d'un type
 */
@SuppressWarnings("deprecation")
public class MaterialRiddlesListFragment extends BaseRiddlesListFragment {

	private SharedPreferences preferences;

    private boolean animationStarted = false;
    private RiddlesListAdapter riddlesListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A type saved by onSaveInstanceState takes priority and must be restored before it is
		// used for the subtitle below.
		if (savedInstanceState != null && savedInstanceState.containsKey("currentType")) {

            currentType = savedInstanceState.getInt("currentType");
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setSubtitle(RiddleManager.getRiddleTypesList().get(currentType).name);
        }

        setHasOptionsMenu(true);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        riddlesListAdapter = new RiddlesListAdapter(currentType, R.layout.material_layout_riddles_list_row);
        // The adapter is built with the saved sort mode, which is ALL when none is stored.
        riddlesListAdapter.filter(preferences.getInt("prefSort", FilterType.ALL));
        setListAdapter(riddlesListAdapter);
        getListView().setTextFilterEnabled(true);

        // On applique une animation sur la liste
        ObjectAnimator anim = ObjectAnimator.ofFloat(getListView(), "rotationY", 90.0f, 0.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(400);
        anim.start();
    }

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.riddles_list_screen, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.riddlesListMenuSearch).getActionView();
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Once a row has been clicked, search input no longer changes the filter, so the
                // list stays as it is while the exit animation runs; a list whose view is gone
                // (the screen was recreated) is left alone.
                if (!animationStarted && getView() != null) { // Petit fix pour dissocier l'animation de la ListView avec la recherche
                    if (TextUtils.isEmpty(s)) {
                        getListView().clearTextFilter();
                    } else {
                        getListView().setFilterText(s);
                    }
                }

                // Returning false leaves the SearchView's own handling of the query in place.
                return false;
            }
        });

		updateSortIcon(menu.findItem(R.id.riddlesListMenuSort));
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        // This is read back in onCreate under the same key.
        outState.putInt("currentType", currentType);
	}

	@Override
	public void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);

        animationStarted = true;

        Animation listToBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.riddles_list_to_bottom);
        listToBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The progress dialog opened here on the first display is closed by
                // MaterialRiddlePagerFragment when its enter animation ends.
                if (MaterialRiddlePagerFragment.firstTimeRiddleShow) {
                    MaterialRiddlePagerFragment.showProgressDialog(getActivity());
                }
            }

            // The riddle is opened only after the list has left the screen.
            @Override
            public void onAnimationEnd(Animation animation) {
                ((MainActivity) getActivity()).showRiddle(currentType, position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        l.startAnimation(listToBottom);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            backEvent();
			return true;
		case R.id.riddlesListMenuSort:
			sortRiddlesList(item);
			return true;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Trie la liste d'énigmes associées au type en cours
	 * @param menuItem l'icône à mettre à jour
	 */
	private void sortRiddlesList(MenuItem menuItem) {
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		// Cycles the sort mode 0 → 1 → 2 → 0. After apply() the new value is already readable from
		// preferences, even though the write to disk is asynchronous.
		preferencesEditor.putInt("prefSort", (preferences.getInt("prefSort", FilterType.ALL) + 1) % 3);
		preferencesEditor.apply();

		riddlesListAdapter.filter(preferences.getInt("prefSort", FilterType.ALL));
		updateSortIcon(menuItem);
        riddlesListAdapter.notifyDataSetChanged();
	}

	/**
	 * Met à jour l'icône du menu
	 * @param menuItem l'icône à mettre à jour
	 */
	private void updateSortIcon(MenuItem menuItem) {
        switch (preferences.getInt("prefSort", FilterType.ALL)) {
            case FilterType.ALL: menuItem.setIcon(R.drawable.ic_menu_starmid); break;
            case FilterType.TODO: menuItem.setIcon(R.drawable.ic_menu_starempty); break;
            case FilterType.OK: menuItem.setIcon(R.drawable.ic_menu_starfull); break;
            default: break;
        }

		// Each pass through sortRiddlesList advances the sort mode and calls this method again.
		// The cycle repeats until a mode leaves showedList non-empty.
		if (RiddleManager.showedList.size() == 0) {
			// On relance le tri pour afficher la liste par défaut (mise à jour de l'adapter et de l'icône)
			sortRiddlesList(menuItem);
		}
	}

	/**
	 * Evenement appelé quand le bouton Retour est utilisé
	 */
	@Override
	public void backEvent() {
        // The types list is shown only when the exit animation ends.
        Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.riddles_list_to_right);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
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

        getListView().startAnimation(exitAnim);
	}
}
