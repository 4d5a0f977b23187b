/*
 * Builds custom-styled dialogs from app layouts, with the title in the cloudy asset font.
 * showDialog wires up to four optional callbacks: the quit, list and next buttons are removed from
 * the layout when their callback is null, while the valid button is always kept and closes the
 * dialog. showInformationDialog passes no callbacks, so it shows only the valid button.
 * showStatsDialog fills its layout through SystemManager.initStatsView, so SystemManager.init must
 * have been called first.
 */
package norletro.game.com.Managers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import norletro.game.com.Libs.StringTools;
import norletro.game.com.R;

public class ToonUIManager {

	/**
	 * Action run when a dialog button is pressed; it runs before the dialog is dismissed.
	 */
	public interface ButtonInterface{
		public void click();
	}
	
	public static void showInformationDialog(Context context,String title,String content){
		// With every callback null, only the valid button stays and it just closes the dialog.
		showDialog(context,title,content,null,null,null,null);
	}
	
	public static void showDialog(final Context context,String title,String content,final ButtonInterface quitInterface,final ButtonInterface validInterface,final ButtonInterface listInterface,final ButtonInterface nextInterface){
		
		// The typeface is loaded from assets on every call.
		Typeface fontCloudy = Typeface.createFromAsset(context.getAssets(),"fonts/cloudy.ttf");
		
		final Dialog dialog = new Dialog(context,R.style.ToonDialog);
		dialog.setContentView(R.layout.toon_layout_dialog);
		
		//Title
		TextView titleTextView = (TextView) dialog.findViewById(R.id.dialogTitle);
		titleTextView.setText(title);
		titleTextView.setTypeface(fontCloudy);
		
		//Content
		TextView contentTextView = (TextView) dialog.findViewById(R.id.dialogContent);
		// The two line breaks push the text down below the title, and the content is read as HTML,
		// so markup in it is rendered.
		content="<br/><br/>"+content;
		contentTextView.setText(StringTools.htmlToSpanned(content));
		
		//Buttons init
		LinearLayout buttonsLayout = (LinearLayout) dialog.findViewById(R.id.dialogButtonsLayout);
		
		//Quit Button
		if(quitInterface==null){
			// The button is taken out of the layout rather than hidden, so the buttons that remain
			// close up.
			buttonsLayout.removeView(dialog.findViewById(R.id.dialogQuitButton));
		}else{
			dialog.findViewById(R.id.dialogQuitButton).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					quitInterface.click();
					dialog.dismiss();
				}
			});
		}
		
		//Valid Button
		if(validInterface==null){
			// With no callback, the valid button still closes the dialog.
			dialog.findViewById(R.id.dialogValidButton).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else{
			dialog.findViewById(R.id.dialogValidButton).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback runs first, then the dialog closes, so the callback can still
					// use the dialog's views.
					validInterface.click();
					dialog.dismiss();
				}
			});
		}
		
		//List Button
		if(listInterface==null){
			buttonsLayout.removeView(dialog.findViewById(R.id.dialogListButton));
		}else{
			dialog.findViewById(R.id.dialogListButton).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listInterface.click();
					dialog.dismiss();
				}
			});
		}
		
		//Next Button
		if(nextInterface==null){
			buttonsLayout.removeView(dialog.findViewById(R.id.dialogNextButton));
		}else{
			dialog.findViewById(R.id.dialogNextButton).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nextInterface.click();
					dialog.dismiss();
				}
			});
		}
		
		dialog.show();
	}
	
	public static void showStatsDialog(final Context context){
		Typeface fontCloudy = Typeface.createFromAsset(context.getAssets(),"fonts/cloudy.ttf");
		
		final Dialog dialog = new Dialog(context,R.style.ToonDialog);
		dialog.setContentView(R.layout.toon_layout_stats_dialog);
		
		//Title
		TextView titleTextView = (TextView) dialog.findViewById(R.id.dialogTitle);
		titleTextView.setText(context.getString(R.string.statsTitle));
		titleTextView.setTypeface(fontCloudy);
		
		// The layout must contain every statistics id that initStatsView looks up.
		SystemManager.initStatsView(dialog);
		
		//Valid Button
		dialog.findViewById(R.id.dialogValidButton).setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

}
