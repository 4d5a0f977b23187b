/*
 * Gives title screens their shared prompts and links: a changelog dialog, a one-time advertising
 * choice, a rating request, and social or mail shortcuts. Their state lives in the default
 * SharedPreferences. showDialogs counts calls under the askpub keys and, once the advertising
 * question is settled, hands over to showRateDialog. The rating prompt keeps a counter, a done
 * flag and the last day asked, all written through applyInfos. Several methods cast the host
 * activity to MainActivity, so they require that host.
 */
package norletro.game.com.Fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import norletro.game.com.MainActivity;
import norletro.game.com.Managers.SystemManager;
import norletro.game.com.R;

public class BaseTitleFragment extends Fragment
{
	
	/**
	 * Builds its keys from the prefix, so the prefix "rate" writes rateCount, rated and
	 * rateLastDay, the same keys showRateDialog reads.
	 */
	private void applyInfos(SharedPreferences preferences, String type, int count, boolean exec, String lastDay)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(type + "Count", count);
		editor.putBoolean(type + "d", exec);
		editor.putString(type + "LastDay", lastDay);
		editor.apply();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	protected void showChangelog()
	{
		try
		{
			// The NullPointerException catch covers a fragment detached from its activity, where
			// getActivity gives null. Either failure only logs and shows nothing.
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			String version = pInfo.versionName;
			SystemManager.showDialogWebView(
							getResources().getString(R.string.changelogTitle),
							"<p><b><u>" + version + "</u></b></p>"
											+ getResources().getString(R.string.changelogContent),
							getResources().getString(R.string.ok),
							null);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	protected void showDialogs()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final SharedPreferences.Editor editor = preferences.edit();

		if (preferences.getBoolean("askpub", true))
		{
			// The counter rises by one per call until it exceeds 5. Starting from 0, six calls
			// store 1 to 6 and the seventh shows the question; askpub then goes false, so later
			// calls reach the rating prompt.
			if (preferences.getInt("askpubint", 0) > 5)
			{
				editor.putBoolean("askpub", false);
				editor.putBoolean("prefInterstitial", false);
				editor.putInt("askpubint", 99);
				SystemManager.showDialogMessage(
						getString(R.string.pubChoiceTitle),
						getString(R.string.pubChoiceText),
						getString(R.string.pubInterstitial),
								new DialogInterface.OnClickListener()
								{
					        		@Override
					         		public void onClick(DialogInterface dialog, int which)
									{
										((MainActivity) getActivity()).showPreferences();
										((MainActivity) getActivity()).initInterstitial();
									}
								},
								getString(android.R.string.ok), null);
			}
			else
				editor.putInt("askpubint", preferences.getInt("askpubint", 0) + 1);
			// Commits either the counter step or the settled choice.
			editor.apply();
		}
		else
			showRateDialog();
	}

	protected boolean showRateDialog()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean exec = preferences.getBoolean("rated", false);
		int count = preferences.getInt("rateCount", 0);
		String lastDay = preferences.getString("rateLastDay", "00/00/00");
		
		SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);
		Date date = new Date();
		// An answer given on a day blocks the prompt for the rest of that day, since the dd/MM/yy
		// strings are compared as text. The prompt stops once 30 answers are counted, and stops
		// for good once rate or no thanks has set the flag.
		if (!lastDay.equals(formater.format(date)) && count < 30 && !exec)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(getResources().getString(R.string.rateMsg));
			builder.setPositiveButton(getString(R.string.rate),	new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Intent rateIntent = new Intent(Intent.ACTION_VIEW);
					rateIntent.setData(Uri.parse(getString(R.string.marketLink)));
					try
					{
						startActivity(rateIntent);
					}
					catch (ActivityNotFoundException e)
					{
						System.out.println(e.getMessage());
					}
					// The date recorded is the one captured when the dialog was built, not when
					// the button is pressed. The visit counts as done even if no store app opened.
					applyInfos(preferences, "rate", count + 1, true, formater.format(date));
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.noThanks), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					applyInfos(preferences, "rate", count + 1, true, formater.format(date));
				}
			});
			builder.setNeutralButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Later leaves the flag false, so the prompt returns on another day until 30
					// answers are counted.
					applyInfos(preferences, "rate", count + 1, false, formater.format(date));
				}
			});
			builder.show();
			return true;
		}
		return false;
	}

	protected void showFacebook()
	{
		((MainActivity) getActivity()).unlockAchievements(getResources().getString(R.string.achievement_facebook));
		SystemManager.launchWebsite(getString(R.string.facebookLink));
	}

	protected void showTwitter()
	{
		((MainActivity) getActivity()).unlockAchievements(getResources().getString(R.string.achievement_twitter));
		SystemManager.launchWebsite(getString(R.string.twitterLink));
	}

	protected void sendEmail()
	{
		SystemManager.sendMailToMe(getString(R.string.submitRiddleObject), getString(R.string.submitRiddleContent));
	}
}
