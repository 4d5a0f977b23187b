/*
 * Shows the riddles of one type as a list, filtered by a sort mode stored under "prefSort" in the
 * default shared preferences, which the sort button cycles through three values. onCreate restores
 * the type index currentType from the saved bundle, onSaveInstanceState writes it back, and
 * onActivityCreated builds the adapter from it, so onCreate must run first. Leaving the screen, by
 * the back button or by picking a row, plays the exit animation of changeScreen, and only the end
 * of that animation asks MainActivity for the next screen.
 */
package norletro.game.com.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import norletro.game.com.Adapters.RiddlesListAdapter;
import norletro.game.com.MainActivity;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.R;
import norletro.game.com.Types.FilterType;

public class ToonRiddlesListFragment extends BaseRiddlesListFragment {

    /**
     * Inflated view, kept so the other methods can find the sort button and the window inside it.
     */
    private View root;
    private RiddlesListAdapter riddlesListAdapter;
    private SharedPreferences preferences;

    public ToonRiddlesListFragment() {    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("currentType"))
                currentType = savedInstanceState.getInt("currentType");
        }

        // Kept for the whole life of the fragment, because both the adapter filter and the sort
        // icon read the mode from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.toon_fragment_riddles_list, null);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses currentType, so any value restored in onCreate is already in place here.
        riddlesListAdapter = new RiddlesListAdapter(currentType, R.layout.toon_layout_riddles_list_row);

        // The sort mode defaults to ALL when nothing has been stored yet.
        riddlesListAdapter.filter(preferences.getInt("prefSort", FilterType.ALL));

        setListAdapter(riddlesListAdapter);

        updateSortIcon();

        addEvents();
        addAnimations();
    }

    private void addAnimations()
    {
        Animation sortButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_from_top);
        Animation windowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.riddles_list_from_right);

        root.findViewById(R.id.riddlesListSortButton).startAnimation(sortButtonAnimation);
        root.findViewById(R.id.riddlesListWindow).startAnimation(windowAnimation);
    }

    private void addEvents()
    {
        root.findViewById(R.id.riddlesListBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEvent();
            }
        });

        root.findViewById(R.id.riddlesListSortButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortRiddlesList();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentType",currentType);
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The final position is captured by the listener and passed to showRiddle, together with
        // currentType, once the window has slid out.
        changeScreen(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Affiche le dialog de loading
                if (ToonRiddlePagerFragment.firstTimeRiddleShow)
                    ToonRiddlePagerFragment.showProgressDialog(getActivity());
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((MainActivity) getActivity()).showRiddle(currentType, position);
            }
        });
    }

    private void sortRiddlesList()
    {
        SharedPreferences.Editor editor = preferences.edit();

        // Advances the mode modulo 3, so the stored value runs 0, 1, 2 and back to 0; for example
        // 2 becomes (2 + 1) % 3 = 0.
        editor.putInt("prefSort", (preferences.getInt("prefSort", FilterType.ALL) + 1) % 3);

        // apply updates the in-memory preferences at once, so the getInt below already reads the
        // new mode even though the disk write happens later.
        editor.apply();

        riddlesListAdapter.filter(preferences.getInt("prefSort", FilterType.ALL));
        riddlesListAdapter.notifyDataSetChanged();

        // An empty RiddleManager.showedList after filtering means the new mode shows no rows, so
        // the method calls itself to move on to the next mode; the icon is updated only for a mode
        // that shows something.
        if (RiddleManager.showedList.size() == 0)
            sortRiddlesList();
        else
            updateSortIcon();
    }

    private void updateSortIcon()
    {
        ImageView icon = (ImageView)root.findViewById(R.id.riddlesListSortButton);

        // A stored value that matches none of the three cases leaves the current image unchanged.
        switch(preferences.getInt("prefSort", FilterType.ALL))
        {
            case FilterType.ALL:
                icon.setImageResource(R.drawable.toon_menu_star_mid_button);
                break;
            case FilterType.TODO:
                icon.setImageResource(R.drawable.toon_menu_star_empty_button);
                break;
            case FilterType.OK:
                icon.setImageResource(R.drawable.toon_menu_star_full_button);
                break;
        }
    }

    private void changeScreen(Animation.AnimationListener listener)
    {
        Animation sortButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_to_top);
        Animation windowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.riddles_list_to_left);

        // Only the window animation carries the listener, so the callbacks follow its timing and
        // not the sort button's.
        windowAnimation.setAnimationListener(listener);

        root.findViewById(R.id.riddlesListWindow).startAnimation(windowAnimation);
        root.findViewById(R.id.riddlesListSortButton).startAnimation(sortButtonAnimation);
    }

    @Override
    public void backEvent()
    {
        // Going back plays the same exit animation as a row click and hands over to the types list
        // once the window has left.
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
}
