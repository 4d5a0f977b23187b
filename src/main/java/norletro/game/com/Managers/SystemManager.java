/*
 * Gives static helpers for Android system features: toasts, alert and web-view dialogs, email and
 * browser intents, a calculator launcher, one-time tips, colour-to-hex conversion, HTML page
 * building and a riddle statistics view. Every helper reads the static context set by init, so
 * init must run before any other call. The message and web-view dialogs store the dialog they show
 * in mAlertDialog so that dismissDialog can cancel it later. The statistics view reads its figures
 * from RiddleManager and writes them into a dialog whose layout has to contain the matching
 * statistics views.
 */
package norletro.game.com.Managers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import norletro.game.com.Libs.StringTools;
import norletro.game.com.R;
import norletro.game.com.Types.RiddleType;

/*
 * This class allows you to use some of the system features.
 * 
 * Toast messages, dialog boxes, send email, launch website or calculator, tips, stats view.
 */
public class SystemManager {
	/**
	 * Shared by every helper for building dialogs, starting activities and reading resources;
	 * stays null until init is called.
	 */
	private static Context context;
	/**
	 * Holds only the dialog most recently shown by showDialogMessage or
	 * showDialogWebView/showDialogWebView3Buttons, because each of them overwrites it; dialogs
	 * from showTips are never stored here.
	 */
	private static AlertDialog mAlertDialog;
		
	/** Initialize with the context **/
	public static void init(Context context){
		// Later calls replace the stored context, so every helper afterwards works against the
		// context given here.
		SystemManager.context=context;
	}

	/** Show toast message **/
	public static void showToastMessage(String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/** Dismiss dialog box **/
	public static void dismissDialog(){
		// After cancelling, the reference is cleared, so a second call, or a call when nothing was
		// shown, does nothing.
		if(mAlertDialog!=null){
			mAlertDialog.cancel();
			mAlertDialog=null;
		}
	}
	
	/** Show dialog box **/
	/** button1 **/
	public static void showDialogMessage(String title, String message, String button1, OnClickListener onClickListener1){
		// Single-button variant: only a positive button, which runs onClickListener1.
		mAlertDialog = new AlertDialog.Builder(context)
		.setMessage(message)
		.setTitle(title)
		.setPositiveButton(button1, onClickListener1)				
		.create();
		
		mAlertDialog.show();
	}
	/** button1,button2 **/
	public static void showDialogMessage(String title, String message, String button1, OnClickListener onClickListener1,String button2,  OnClickListener onClickListener2){
		// Two-button variant: button1 is the positive button and button2 the negative one, and the
		// back key can also close the dialog.
		mAlertDialog = new AlertDialog.Builder(context)
		.setMessage(message)
		.setTitle(title)				
		.setPositiveButton(button1, onClickListener1)
		.setCancelable(true)
		.setNegativeButton(button2, onClickListener2)
		
		.create();

		mAlertDialog.show();
	}
	
	/** Show web view dialog box **/
	public static void showDialogWebView(String title,String HTML, String button1, OnClickListener onClickListener1){				

		WebView webView = new WebView(context);
		String wvData = "";
		try {
			// The escaped HTML is percent-encoded so that loadData can take it as a data string.
			wvData = URLEncoder.encode(StringTools.escapeHTML(HTML), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// URLEncoder turns spaces into "+", and loadData would not read "+" back as a space, so
		// they are put back; a literal "+" in the input was already encoded as %2B and is not
		// touched.
		wvData = wvData.replace("+", " ");
		webView.loadData(wvData, "text/html", "utf-8");
	
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// When button1 is null the dialog is built with no buttons at all.
		if(button1!=null){
			builder.setPositiveButton(button1, onClickListener1);
		}
		
		mAlertDialog=builder.setTitle(title).setView(webView).create();
	
		mAlertDialog.show();
	}
	
	/**
	 * Same page loading as showDialogWebView, but up to three buttons: button1 is positive,
	 * button2 neutral and button3 negative, and each one is added only when its label is not null.
	 */
	public static void showDialogWebView3Buttons(String title,String HTML, String button1, OnClickListener onClickListener1, String button2, OnClickListener onClickListener2,String button3, OnClickListener onClickListener3){				

		WebView webView = new WebView(context);
		String wvData = "";
		try {
			wvData = URLEncoder.encode(StringTools.escapeHTML(HTML), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		wvData = wvData.replace("+", " ");
		webView.loadData(wvData, "text/html", "utf-8");
	
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if(button1!=null){
			builder.setPositiveButton(button1, onClickListener1);
		}
		if(button2!=null){
			builder.setNeutralButton(button2, onClickListener2);
		}
		if(button3!=null){
			builder.setNegativeButton(button3, onClickListener3);
		}
		mAlertDialog=builder.setTitle(title).setView(webView).create();
	
		mAlertDialog.show();
	}
	

	/** Send email **/
	/** email without destinator **/
	public static void sendMail(String subject,String content){	
		// A null recipient leaves EXTRA_EMAIL unset, so the user fills in the address in the mail
		// app.
		sendMail(null, subject, content);
	}
	
	/** email to the creator of the android application **/
	public static void sendMailToMe(String subject,String content){			
		sendMail(context.getString(R.string.emailCave), subject, content);
	}
	
	/**
	 * Shared by both public mail helpers; the recipient is optional and the subject is also used
	 * as the chooser title.
	 */
	private static void sendMail(String email, String subject, String content) {		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		if(email!=null){
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// A chooser is shown, so the user picks the app that sends the mail rather than the system
		// using a default.
		context.startActivity(Intent.createChooser(emailIntent, subject));			
	}
	
	/** launch website **/
	public static void launchWebsite(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}
	
	/** launch calculator application **/
	public static void launchCalculator(){
		String packageName;
		String className;
		
		// Known calculator activities are tried one by one, and the first one that starts ends the
		// method; the toast below is shown only when all four are missing.
		packageName = "com.android.calculator2";
		className = "com.android.calculator2.Calculator";
		if(launchActivity(packageName, className)) return;
		
		packageName = "com.sec.android.app.calculator";
		className = "com.sec.android.app.calculator.Calculator";		
		if(launchActivity(packageName, className)) return;
		
		packageName = "com.sec.android.app.popupcalculator";
		className = "com.sec.android.app.popupcalculator.Calculator";		
		if(launchActivity(packageName, className)) return;
		
		packageName = "com.asus.calculator";
		className = "com.asus.calculator.Calculator";		
		if(launchActivity(packageName, className)) return;
		
		// Reached only when every candidate threw ActivityNotFoundException.
		SystemManager.showToastMessage(context.getResources().getString(R.string.calculatorError));
	}
	
	/**
	 * Returns true once startActivity returns without error; only ActivityNotFoundException is
	 * caught and turned into false, so any other exception reaches the caller.
	 */
	private static boolean launchActivity(String packageName,String className){
		boolean returnValue=false;
		Intent intent=null;

		try{
			
			intent = new Intent();
		    intent.setAction(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);
		    // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the stored context is not an
		    // Activity.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(new ComponentName(packageName, className));

			context.startActivity(intent);
			returnValue=true;

		}
		catch(ActivityNotFoundException  e){
			e.printStackTrace();
			returnValue=false;
		}
		
		return returnValue;
	}

	/**
	 * 
	 * @param sharedPreferences
	 * 			The real preferences document.
	 * @param preferenceName
	 * 			The preference name to check if we have already seen the tips.
	 * @param message
	 * 			The message inside the tips.
	 */
	public static void showTips(SharedPreferences sharedPreferences, String preferenceName, String message) {
		// The preference defaults to true, so a tip whose name has never been stored is shown the
		// first time it is asked for.
		boolean tipsShown = sharedPreferences.getBoolean(preferenceName, true);
		
		if(tipsShown){
			
			/* Show tips */
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(context.getResources().getString(R.string.app_name));
			builder.setMessage(message);
			builder.setPositiveButton(context.getResources().getString(R.string.ok), null);
			builder.show();
			
			// Storing false means every later call with this preference name skips the tip; apply
			// writes it in the background.
			SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
			prefsEditor.putBoolean(preferenceName, false);
			prefsEditor.apply();
		}
	}
	
	/**
	 * 
	 * @param colorId
	 * @return
	 * 			The hex string corresponding to the color.
	 */
	public static String getTextColor(int colorId){		
		// The resource colour is an ARGB int printed as upper-case hex with no leading zeros.
		String color = String.format("#%X",context.getResources().getColor(colorId));
		// An opaque colour such as 0xFF336699 prints as "#FF336699" (9 chars), and dropping the
		// "#FF" gives "#336699". Colours whose hex is shorter than 8 digits are returned as
		// printed.
		if(color.length()==9)
			color="#"+color.substring(3);
		return color;
	}
	
	/**
	 * 
	 * @param HTML
	 * @param textColor
	 * @param backgroundColor
	 * @return
	 * 			The full HTML string.
	 */
	public static String prepareWebView(String HTML, int textColor, int backgroundColor){
		// Wraps the escaped body in a page whose style gives every element the same colours,
		// justified large sans-serif text, and both colour ids converted through getTextColor. The
		// page is only returned, not loaded.
		String wvData = "<!DOCTYPE html><html>"+
		"<head><style type=\"text/css\">"+ 
		"* {text-align: justify; font-size: large; font-family: sans-serif; background-color: "+getTextColor(backgroundColor)+"; color: "+getTextColor(textColor)+";}"+
		"</style></head>"+				
		"<body>"+
		StringTools.escapeHTML(HTML)+
		"</body>"+
		"<html>";
		System.out.print("AAA"+wvData);
		return wvData;
	}
	
	/**
	 * Return the width of the screen in pixels.
	 */
	public static int getScreenPixelWidth(Display display){
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	/**
	 * Fills the stats layout. The total row sums over every riddle type, but the eight theme rows
	 * read indexes 0 to 7 from both lists, so each list needs at least eight entries.
	 */
	public static void initStatsView(Dialog dialog) {
		ArrayList<RiddleType> allRiddlesList=RiddleManager.getRiddleTypesList();
		ArrayList<Integer> allPercentageProgress = RiddleManager.getAllPercentageProgress();
		// The total percentage is truncated. For example, 37 solved out of 120 gives 3700/120.0 =
		// 30.83, shown as "30%". When there are 0 riddles in total, 0/0.0 is NaN, which casts to
		// 0.
		int totalSolvedRiddle=0;
		int totalNbRiddle=0;
		// The per-theme percentages come ready-made from RiddleManager.getAllPercentageProgress,
		// while the theme counts and totals come from the RiddleType fields.
		for(int i=0;i<allRiddlesList.size();i++){
			totalSolvedRiddle+=allRiddlesList.get(i).solvedRiddles;
			totalNbRiddle+=allRiddlesList.get(i).nbRiddles;
		}
		
		((TextView) dialog.findViewById(R.id.statsTotalProgressPercent)).setText(((int)(totalSolvedRiddle*100/(float)totalNbRiddle))+"%");
		((TextView) dialog.findViewById(R.id.statsTotalProgress)).setText(totalSolvedRiddle+"/"+totalNbRiddle);
		
		((TextView) dialog.findViewById(R.id.statsTheme1ProgressPercent)).setText(allPercentageProgress.get(0)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme1progress)).setText(allRiddlesList.get(0).solvedRiddles+"/"+allRiddlesList.get(0).nbRiddles);
		
		((TextView) dialog.findViewById(R.id.statsTheme2ProgressPercent)).setText(allPercentageProgress.get(1)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme2progress)).setText(allRiddlesList.get(1).solvedRiddles+"/"+allRiddlesList.get(1).nbRiddles);
		
		((TextView) dialog.findViewById(R.id.statsTheme3ProgressPercent)).setText(allPercentageProgress.get(2)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme3progress)).setText(allRiddlesList.get(2).solvedRiddles+"/"+allRiddlesList.get(2).nbRiddles);
		
		((TextView) dialog.findViewById(R.id.statsTheme4ProgressPercent)).setText(allPercentageProgress.get(3)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme4progress)).setText(allRiddlesList.get(3).solvedRiddles+"/"+allRiddlesList.get(3).nbRiddles);
		
		((TextView) dialog.findViewById(R.id.statsTheme5ProgressPercent)).setText(allPercentageProgress.get(4)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme5progress)).setText(allRiddlesList.get(4).solvedRiddles+"/"+allRiddlesList.get(4).nbRiddles);
		
		((TextView) dialog.findViewById(R.id.statsTheme6ProgressPercent)).setText(allPercentageProgress.get(5)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme6progress)).setText(allRiddlesList.get(5).solvedRiddles+"/"+allRiddlesList.get(5).nbRiddles);
		
		((TextView) dialog.findViewById(R.id.statsTheme7ProgressPercent)).setText(allPercentageProgress.get(6)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme7progress)).setText(allRiddlesList.get(6).solvedRiddles+"/"+allRiddlesList.get(6).nbRiddles);
		
		((TextView) dialog.findViewById(R.id.statsTheme8ProgressPercent)).setText(allPercentageProgress.get(7)+"%");
		((TextView) dialog.findViewById(R.id.statsTheme8progress)).setText(allRiddlesList.get(7).solvedRiddles+"/"+allRiddlesList.get(7).nbRiddles);
	}
}
