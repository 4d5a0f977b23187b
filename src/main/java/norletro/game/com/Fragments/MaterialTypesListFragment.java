/*
 * Lists the riddle types as animated rows and sends a choice or a back press to MainActivity once
 * the exit animation finishes. initData builds one row per RiddleManager type, in list order, and
 * records each row in buttonsList, whose index is the type index passed on. addAnimations,
 * itemSelected and backEvent all walk that list to stagger their animations.
 */
package norletro.game.com.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norletro.game.com.MainActivity;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.R;

public class MaterialTypesListFragment extends BaseTypesListFragment {

	/**
	 * Rows in the order of RiddleManager's type list, so a row's position is its type index.
	 */
	private ArrayList<View> buttonsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recreated on each view creation so rows from an earlier view are not animated again.
		buttonsList = new ArrayList<View>();
		View v = inflater.inflate(R.layout.material_fragment_types_list, container, false);
		// Clears the action bar subtitle only when there is an action bar.
		if (getActivity().getActionBar() != null)
			getActivity().getActionBar().setSubtitle(null);

		setHasOptionsMenu(true);
		initData(v);
		addAnimations();
		return v;
	}

	@SuppressLint("InflateParams")
	private void initData(View v) {
		int margin_vertical = (int)getResources().getDimension(R.dimen.types_list_row_vertical_space);
		for (int i = 0; i < RiddleManager.getRiddleTypesList().size(); i++) {
			// Copied to a final local so the click listener can capture this row's type index.
			final int index = i;
			View view = getActivity().getLayoutInflater().inflate(R.layout.material_layout_types_list_row, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every row except the first gets a top margin, which spaces the rows without adding a
			// gap above the list.
			params.setMargins(0, i > 0 ? margin_vertical : 0, 0, 0);
			view.setLayoutParams(params);
			((TextView)view.findViewById(R.id.typeRowLabel)).setText(RiddleManager.getRiddleTypesList().get(i).name);
			((TextView)view.findViewById(R.id.typeRowCount)).setText(RiddleManager.getRiddleTypesList().get(i).solvedRiddles + "/" + RiddleManager.getRiddleTypesList().get(i).nbRiddles);
			((LinearLayout)v.findViewById(R.id.typesListGlobalLayout)).addView(view);

			view.findViewById(R.id.typesListRowButton).setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
					itemSelected(index);
				}
			});
			buttonsList.add(view);
		}
	}

	private void addAnimations() {
		for (int i = 0; i < buttonsList.size(); i++) {
			Animation animationAppear = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_from_right);
			// Rows slide in 50 ms apart: row 0 at 0 ms, row 1 at 50 ms and row 2 at 100 ms.
			animationAppear.setStartOffset(i * 50);
			buttonsList.get(i).startAnimation(animationAppear);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			backEvent();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The chosen row waits size*70 ms and then slides right, while j counts only the other rows so
	 * they shrink 50 ms apart with no gap. With 4 rows and index 1, rows 0, 2 and 3 start at 0, 50
	 * and 100 ms and row 1 at 280 ms, and when it ends the riddles list for that type is shown.
	 */
	private void itemSelected(final int index) {
		for (int i = 0, j = 0; i < buttonsList.size(); i++) {
			Animation animation;
			if (i == index) {
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_to_right);
				animation.setStartOffset(buttonsList.size() * 70);
				animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
					public void onAnimationStart(Animation animation) {
					}

                    @Override
					public void onAnimationRepeat(Animation animation) {
					}

                    @Override
					public void onAnimationEnd(Animation animation) {
						((MainActivity)getActivity()).showRiddlesList(index);
					}

				});
			} else {
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_scale100to0);
				animation.setStartOffset(j * 50);
				j++;
			}
			buttonsList.get(i).startAnimation(animation);
		}
	}

	@Override
	public void backEvent() {
		for (int i = 0; i < buttonsList.size(); i++) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.types_list_scale100to0anticipate);
			animation.setStartOffset(i * 50);
			// All rows use one animation resource, so the last row, which starts latest, also ends
			// last, and its end shows the title screen; with an empty list no animation starts.
			if (i == buttonsList.size() - 1) {
				animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
					public void onAnimationStart(Animation animation) {
					}

                    @Override
					public void onAnimationRepeat(Animation animation) {
					}

                    @Override
					public void onAnimationEnd(Animation animation) {
						((MainActivity)getActivity()).showTitle();
					}

				});
			}
			buttonsList.get(i).startAnimation(animation);
		}
	}
}
