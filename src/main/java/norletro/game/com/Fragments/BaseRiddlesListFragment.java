/*
 * Abstract list fragment that stores the riddle type set by the caller and leaves backEvent to
 * subclasses.
 */
package norletro.game.com.Fragments;

import androidx.fragment.app.ListFragment;

/**
 * Liste des énigmes d'un type
 */
public abstract class BaseRiddlesListFragment extends ListFragment
{
	/**
	 * Holds -1 until setCurrentType is called, which stores any value without checking it.
	 */
	protected int currentType = -1;

	public void setCurrentType(int _currentType)
	{
		currentType = _currentType;
	}

	public abstract void backEvent();
}
