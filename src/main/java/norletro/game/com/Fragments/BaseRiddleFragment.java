/*
 * Holds the actions common to a riddle page, whichever visual style subclasses it: speaking the
 * riddle aloud, opening the calculator, reporting a problem by mail, showing the solved star and
 * sharing a link. The subclass must set riddle and root before these run, since most actions read
 * them.
 */
package norletro.game.com.Fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import norletro.game.com.Libs.StringTools;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.Managers.TTSManager;
import norletro.game.com.R;
import norletro.game.com.Types.Riddle;

/**
 * Page d'une énigme (variable via ToonRiddleFragment ou MaterialRiddleFragment suivant le
 * style sélectionné).
 */
public abstract class BaseRiddleFragment extends Fragment
{
	protected SharedPreferences preferences;
	protected Typeface titleFont;
	protected Riddle riddle;
	protected View root;

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Speech is stopped before the calculator opens so it does not keep reading.
	 */
	void showCalculator() {
		TTSManager.stop();
		SystemManager.launchCalculator();
	}

	void signalProblem() {
		TTSManager.stop();
		SystemManager.sendMailToMe(
				getString(R.string.emailErrorTitle) + riddle.title,
				getString(R.string.emailErrorContent));
	}

	/**
	 * Acts as a toggle: a second press while speaking stops the speech instead of restarting it.
	 * HTML tags are stripped so they are not read aloud.
	 */
	void launchTTS() {
		if (TTSManager.isSpeaking())
			TTSManager.stop();
		else
			TTSManager.speak(StringTools.removeHtmlTags(riddle.text));
	}

	void showSolvedStar()
	{
		ImageView starImageView = (ImageView) root.findViewById(R.id.riddleStarImageView);
		// A hardware layer backs the view while the zoom animation plays.
		starImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		if (!riddle.resolved)
			starImageView.setVisibility(View.GONE);
		else
		{
			starImageView.setVisibility(View.VISIBLE);
			Animation animationZoom = AnimationUtils.loadAnimation(getActivity(), R.anim.riddle_star);
			starImageView.startAnimation(animationZoom);
		}
	}

	void shareOnFacebook()
	{
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse("http://www.riddles.example/index.php?seg0=riddles&seg1=riddle" +
						"&seg2=" + riddle.type +
						"&seg3=" + (riddle.id + 1)))
				.build();

		FragmentActivity activity = getActivity();
		if (activity != null) {
			ShareDialog shareDialog = new ShareDialog(activity);
			shareDialog.show(content);
		}
	}
}
