/*
 * Speaks text through Android text-to-speech, creating the engine lazily. The first speak call
 * stores the text and starts the voice-data check activity for a result, and the host activity has
 * to pass that result to activityResult. On success, activityResult creates the engine, and its
 * init callback picks French when available and speaks the stored text. Once the engine exists,
 * each speak call either stops ongoing speech or speaks the new text.
 */
package norletro.game.com.Managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

import norletro.game.com.R;

public class TTSManager{
	/**
	 * Utterance id passed to speak on Lollipop and later.
	 */
	private static final String REQUEST_ID="TTSId"; 
	private static TextToSpeech tts;
	private static String text;
	/**
	 * Request code used both for the data check and for the install activity, so both results come
	 * back through activityResult.
	 */
	private static int intentResult;
	private static Activity activity;
	
	/**
	 * To launch the text to speech of the TTS system
	 * @param activity
	 * 			The current activity.
	 * 
	 * @param intentResult
	 * 			The id of the intent to launch the text to speech activity and to get back the result, 
	 * 
	 */
	public static void init(Activity activity,int intentResult){
		TTSManager.activity=activity;		
		TTSManager.intentResult=intentResult;
		// Clearing the engine reference makes the next speak call go through the data check again.
		tts=null;
	}
	
	
	public static boolean isSpeaking(){
		return ((tts!=null)&&tts.isSpeaking()); 
	}
	
	public static void stop(){
		if((tts!=null)&&tts.isSpeaking())
			tts.stop();
	}
	
	/**
	 * Requires tts to be non-null. QUEUE_FLUSH drops anything still queued, so only the current
	 * text is heard.
	 */
	private static void speakTTS(){		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}else{
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, REQUEST_ID );
		}
	}


	public static void speak(String text) {
		
		// Stored before branching, so when the engine is created later, onInit speaks this text.
		TTSManager.text=text;
		
		// While tts is null, each call starts another data check. While speech is playing, a call
		// only stops it and does not speak the new text, so the next call speaks it.
		if(tts==null){
			try{
			    Intent intent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);				    
				activity.startActivityForResult(intent, intentResult);
			}
			catch(ActivityNotFoundException  e){
				SystemManager.showToastMessage(activity.getResources().getString(R.string.ttsCheckError));
			}
		}
		else if(tts.isSpeaking()){
			stop();
		}
		else{
			speakTTS();		
		}
		
	}
	
	
    public static void activityResult(int requestCode, int resultCode){		
		// Results carrying any other request code are ignored.
		if (requestCode == intentResult) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				
				tts = new TextToSpeech(activity,new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							// isLanguageAvailable returns a value of 0 or more when French is
							// supported. Otherwise the engine keeps its default language.
							if(tts.isLanguageAvailable(Locale.FRENCH)>=0)
								tts.setLanguage(Locale.FRENCH);
							tts.setPitch(1.0f);
							tts.setSpeechRate(1.0f);	
							speakTTS();
						}						
					}});
				
			} else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL) {				
				try{
				    // Missing voice data leads to the install activity, started with the same
				    // request code.
				    Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);					
					activity.startActivityForResult(intent, intentResult);
				}
				catch(ActivityNotFoundException  e){
					SystemManager.showToastMessage(activity.getResources().getString(R.string.ttsInstallError));
				}
			} else {
				// Any other result code is shown to the user in hexadecimal.
				Toast.makeText(activity,"Problème avec Text-to-speech, code erreur : "+Integer.toHexString(resultCode), Toast.LENGTH_LONG).show();
			}
		}
	}
    
    public static void shutdown(){
    	if(tts!=null)
			tts.shutdown();
    }    

}
