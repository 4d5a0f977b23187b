/*
 * Supplies the riddle pages for a swipeable pager, building one fragment per page whose arguments
 * carry the riddle type and id. Pages come from the shared RiddleManager.showedList. The count is
 * reported as Integer.MAX_VALUE so swiping never reaches an end, and each position wraps onto the
 * list with a modulo.
 */
package norletro.game.com.Adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import norletro.game.com.Fragments.BaseRiddleFragment;
import norletro.game.com.Fragments.MaterialRiddleFragment;
import norletro.game.com.Fragments.ToonRiddleFragment;
import norletro.game.com.Managers.RiddleManager;

/**
 * Permet le "swipe" entre les énigmes, gère l'instanciation des énigmes en mémoire
 */
public class RiddlePagerAdapter extends FragmentStatePagerAdapter {
    private final boolean useMaterialUI;

	public RiddlePagerAdapter(FragmentManager fm, boolean _useMaterialUI)
	{
		super(fm);
        useMaterialUI = _useMaterialUI;
	}

	@Override
	public Fragment getItem(int position) 
	{
		BaseRiddleFragment itemFragment = getItemBaseRender();
		itemFragment.setArguments(getSelectedRiddleData(position));

		return itemFragment;
	}

	private BaseRiddleFragment getItemBaseRender()
	{
		if (useMaterialUI)
			return new MaterialRiddleFragment();
		else
			return new ToonRiddleFragment();
	}

	private Bundle getSelectedRiddleData(int position)
	{
		Bundle bundle = new Bundle();
		
		// Wraps the page index onto the list: position 25 with 10 shown riddles reads index 5. The
		// list must not be empty here.
		bundle.putInt("type", RiddleManager.showedList.get(position % RiddleManager.showedList.size()).type);
		bundle.putInt("riddle", RiddleManager.showedList.get(position % RiddleManager.showedList.size()).id);
		
		return bundle;
	}

	@Override
	public int getCount()
	{
		return Integer.MAX_VALUE;
	}
}
