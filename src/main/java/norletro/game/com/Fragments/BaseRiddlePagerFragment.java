/*
 * Base for the screen that pages through riddles of one type, tracking the selected type and
 * resolving the page in view to a riddle. The pager index is mapped onto RiddleManager.showedList
 * with the same modulo as the page adapter. The current riddle feeds a plain-text share intent,
 * and subclasses supply the back handling.
 */
package norletro.game.com.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import norletro.game.com.Libs.StringTools;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.TTSManager;
import norletro.game.com.R;
import norletro.game.com.Types.Riddle;

/**
 * Page principale pour lancer la revue des énigmes d'un type spécifique
 */
public abstract class BaseRiddlePagerFragment extends Fragment
{
	protected static final int INITIAL_CYCLE = 10;
	public static boolean firstTimeRiddleShow = true;
	protected ViewPager pager;
	protected View root;
	protected int currentType = -1;
	public static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context)
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public int getCurrentType()
	{
		return currentType;
	}

	public void setCurrentType(int _currentType)
	{
		currentType = _currentType;
	}

	protected Riddle getCurrentRiddle()
	{
		// An empty list gives null rather than dividing by zero in the modulo.
		if (RiddleManager.showedList.size() > 0)
			return RiddleManager.showedList.get(pager.getCurrentItem() % RiddleManager.showedList.size());
		
		return null;
	}

	protected Intent createShareIntent()
	{
		TTSManager.stop();
		Riddle riddle = getCurrentRiddle();

		Intent intent = new Intent(Intent.ACTION_SEND);
		// With no current riddle, the intent carries only the send action, with no type or text.
		if (riddle != null)
		{
			intent.setType("text/plain");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					getString(R.string.app_name)
							+ " - "
							+ riddle.title
							+ " - "
							+ StringTools.removeHtmlTags(riddle.text));
		}

		return intent;
	}

	public abstract void backEvent();
}
