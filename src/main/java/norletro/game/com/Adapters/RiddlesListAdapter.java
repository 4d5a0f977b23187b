/*
 * Fills the riddle list rows with each title and a star for solved riddles, and narrows the list
 * by category and by typed text. The rows come from RiddleManager.showedList, a static list that
 * the constructor refills for one type and that the pager adapter also reads, so what is listed is
 * what can be swiped. filter(int) replaces the category selection in place, while the text search
 * builds a new list off the main thread and swaps it in.
 */
package norletro.game.com.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import norletro.game.com.Libs.RiddlesListFilter;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.R;
import norletro.game.com.Types.FilterType;
import norletro.game.com.Types.Riddle;

/**
 * Adapter pour remplir la liste des énigmes (indication si l'énigme a été résolue et filtres)
 */
public class RiddlesListAdapter extends BaseAdapter implements Filterable
{
	private final int currentType;
	private final int rowLayoutId;
	/**
	 * Remembered so each text search starts from the chosen category rather than from all riddles.
	 */
	private int currentFilter = FilterType.ALL;
	
	private ItemFilterByString filter;

	public RiddlesListAdapter(int _type, int _rowLayoutId)
	{
		currentType = _type;
		rowLayoutId = _rowLayoutId;
		// Starts the shared list afresh for this type, dropping whatever another screen left in
		// it.
		RiddleManager.showedList = new ArrayList<>();
		RiddleManager.showedList.addAll(RiddleManager.getRiddlesList(currentType));
	}

	public void updateData()
	{
		if (RiddleManager.showedList == null)
			return;
		
		RiddleManager.showedList.clear();
		RiddleManager.showedList.addAll(RiddleManager.getRiddlesList(currentType));
	}

	@Override
	public int getCount()
	{
		return RiddleManager.showedList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return RiddleManager.showedList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return RiddleManager.showedList.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = initNewView(parent);
	
		Riddle currentRiddle = RiddleManager.getRiddleInShowedListAtPosition(position);
		setRiddleTitle(convertView, currentRiddle);
		showRiddleProgression(convertView, currentRiddle);

		return convertView;
	}

	private View initNewView(ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the row root's layout parameters are not resolved against
		// the list.
		return inflater.inflate(rowLayoutId, null);
	}

	private void setRiddleTitle(View rootView, Riddle currentRiddle)
	{
		((TextView) rootView.findViewById(R.id.rowRiddleLabel)).setText(currentRiddle.title);
	}

	private void showRiddleProgression(View rootView, Riddle currentRiddle)
	{
		// Rows are reused, so an unsolved row must clear its background or it could keep a star
		// from an earlier solved riddle.
		if (currentRiddle.resolved)
			showResolvedStar(rootView);
		else
			rootView.findViewById(R.id.rowRiddleProgress).setBackgroundResource(
							android.R.color.transparent);
	}

	private void showResolvedStar(View rootView)
	{
		// The star drawable follows the row style: the toon row gets its own star, and any other
		// row gets the default one.
		if (rowLayoutId == R.layout.toon_layout_riddles_list_row)
		{
			rootView.findViewById(R.id.rowRiddleProgress).setBackgroundResource(R.drawable.toon_star);
		}
		else
			rootView.findViewById(R.id.rowRiddleProgress).setBackgroundResource(R.drawable.star);
	}

	/**
	 * Applique un filtre à la liste
	 * @param _currentFilter filtre à appliquer
	 */
	public void filter(int _currentFilter)
	{
		// Refills the same list object, so the pager adapter sees the new set without taking a new
		// reference.
		currentFilter = _currentFilter;
		RiddlesListFilter filter = new RiddlesListFilter(currentType);
		
		RiddleManager.showedList.clear();
		RiddleManager.showedList.addAll(filter.filter(currentFilter));
	}
	
	@Override
	public Filter getFilter()
	{
		// Created once and reused, so successive queries share one Filter instance.
		if (filter == null)
			filter = new ItemFilterByString();
		
		return filter;
	}
	
	private class ItemFilterByString extends Filter
	{
		/**
		 * Re-applies the category filter first, so each query narrows the current category and not
		 * the previous search results. Matching is a case-insensitive substring test on the title.
		 * An empty query matches every riddle. This runs on a worker thread, so it reads a new list
		 * and leaves the shown one to publishResults.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			String query = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			
	        ArrayList<Riddle> filterListCopy = new RiddlesListFilter(currentType).filter(currentFilter);

	        ArrayList<Riddle> filterList = new ArrayList<>();
	        for (int i = 0; i < filterListCopy.size(); i++)
	        {
	        	Riddle riddle = filterListCopy.get(i);
	        	if (riddle.title.toLowerCase().contains(query))
	        		filterList.add(riddle);
			}
	        
			result.values = filterList;
			result.count = filterList.size();

			return  result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Runs on the main thread and replaces the shared reference with the new list instead
			// of refilling it, so the previous list object is left untouched.
			RiddleManager.showedList = (ArrayList<Riddle>) results.values;
			notifyDataSetChanged();
		}
	}
}
