/*
 * Builds a new list of the riddles of one type. filter either copies the whole list or keeps only
 * the unsolved or only the solved riddles, depending on the FilterType code it is given.
 */
package norletro.game.com.Libs;

import java.util.ArrayList;

import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Types.FilterType;
import norletro.game.com.Types.Riddle;

public class RiddlesListFilter {
	private final int currentType;

	public RiddlesListFilter(int currentType) {
		this.currentType = currentType;
	}

	public ArrayList<Riddle> filter(int displayedResolved) {
		// A new list is made on each call, so a caller can add or remove entries without changing
		// RiddleManager's list.
		ArrayList<Riddle> filteredList = new ArrayList<>();
		// A code that matches no case returns an empty list.
		switch (displayedResolved) {
			case FilterType.ALL: { // toutes les enigmes
				filteredList.addAll(RiddleManager.getRiddlesList(currentType));
				break;
			}
			case FilterType.TODO: { // enigmes non resolues
				for (Riddle riddle : RiddleManager.getRiddlesList(currentType)) {
					if (!riddle.isResolved()) {
						filteredList.add(riddle);
					}
				}
				break;
			}
			case FilterType.OK: { // enigmes resolues
				for (Riddle riddle : RiddleManager.getRiddlesList(currentType)) {
					if (riddle.isResolved()) {
						filteredList.add(riddle);
					}
				}
				break;
			}
		}
		return filteredList;
	}
}
