package norletro.game.com.Fragments;

import androidx.fragment.app.Fragment;

/**
 * Liste des types d'énigme
 */
public abstract class BaseTypesListFragment extends Fragment {
	/**
	 * Lets the hosting activity delegate the back key to the list.
	 */
	public abstract void backEvent();
}
