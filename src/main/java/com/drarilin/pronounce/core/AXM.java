/*
 * Holds the app-wide language settings and the speech features built on them: text-to-speech with
 * an online fallback, speech recognition through an intent or an in-app recognizer, microphone
 * recording, random practice words from a local table or Wiktionary, and scoring of spoken
 * answers. The static currentLocale, currentLang and currentTranslatedLang fields are loaded from
 * preferences by langConfigInit, changed by langConfig, and read by the speech and word methods.
 * textToSpeak creates the shared engine on first use and calls itself again once it is ready. A
 * recognition started by gatherSpeech returns through speechOnActivityResult, matched by
 * REQ_CODE_SPEECH_INPUT.
 */
package com.drarilin.pronounce.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import com.d.a.a.c_2;
import com.facebook.AppEventsLogger;
import com.drarilin.pronounce.LangSelectActivity;
import com.drarilin.pronounce.R;
import com.drarilin.pronounce.db.DBWordRandomEntry;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;
import com.drarilin.xmlib.sound.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AXM extends XM {
	/**
	 * Static, so every caller sees one shared setting; getRecognizeIntent and textToSpeakInit read
	 * the locale directly.
	 */
	public static Locale currentLocale = Locale.US;
	public static String currentLang = "en";
	public static String currentTranslatedLang = "th";
	/**
	 * gatherSpeech starts recognition with this code, and speechOnActivityResult ignores results
	 * carrying any other code.
	 */
	public static final int REQ_CODE_SPEECH_INPUT = 101;
	/**
	 * langDetailStart fills this once; once it is non-empty, later calls skip building and return
	 * langSupportList as it stands.
	 */
	public ArrayList<String> langDefList = new ArrayList<String>();
	public ArrayList<String> langSupportList = new ArrayList<String>();
	public c_2 mSimpleFacebook;
	AppEventsLogger fbLogger;
	SpeechRecognizer sr;

	/**
	 * Null means no engine has been created yet or the last initialization failed; textToSpeak
	 * then starts a new one.
	 */
	public static TextToSpeech tts;
	
	public static ArrayAdapter<String> langAdapter, transAdapter;
	/**
	 * The message shown most recently through these helpers; it is hidden before the next one
	 * appears, so they do not stack.
	 */
	public static Crouton lastCrouton;
	MediaRecorder recorder;
	/**
	 * Set from the data URI of a successful recognition result, which carries the recorded audio
	 * that getRecognizeIntent asks for.
	 */
	public static Uri audioUri;
	
	/**
	 * Shows a message for durationMS milliseconds; tapping it hides it at once.
	 */
	public static void croutonTime(final Activity act, String txt, Style stylex, int durationMS){
		if(lastCrouton!=null) lastCrouton.hide();
		Configuration.Builder b = new Configuration.Builder();
		Configuration over = b.setDuration(durationMS).build();
		lastCrouton = Crouton.makeText(act,txt, stylex).setConfiguration(over);
		lastCrouton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(lastCrouton!=null) lastCrouton.hide();
			}});
		lastCrouton.show();
	}
	
	public static void croutonInfinite(final Activity act, String txt, Style stylex){
		if(lastCrouton!=null) lastCrouton.hide();
		Configuration.Builder b = new Configuration.Builder();
		// Same as croutonTime, with an infinite duration.
		Configuration over = b.setDuration(Configuration.DURATION_INFINITE).build();
		lastCrouton = Crouton.makeText(act,txt, stylex).setConfiguration(over);
		lastCrouton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(lastCrouton!=null) lastCrouton.hide();
			}});
		lastCrouton.show();
	}
	
	// lazily builds the shared instance
	public static AXM s(){
		if(singleton == null){
			synchronized (XM.class) {
				if(singleton == null) singleton = build(XMApplication.app);
			}
		}
		return (AXM) singleton;
	}
	
	/**
	 * Same double-checked creation as s(); getAppInstance delegates here. The cast needs build to
	 * return an AXM.
	 */
	public static AXM a(){
		if(singleton == null){
			synchronized (XM.class) {
				if(singleton == null) singleton = build(XMApplication.app);
			}
		}
		return (AXM) singleton;
	}
	
	public static AXM getAppInstance(){
		return a();
	}
	
	/**
	 * Example: new Locale("en", "US") prints "en_US", which becomes "en-us".
	 */
	public static String LocaleToString(Locale l){
		return l.toString().toLowerCase().replace("_", "-");
	}
	/**
	 * Accepts "-" or "_" as separator; the -1 limit keeps empty trailing parts, so "en_" gives
	 * Locale("en", ""). Example: "en-us" splits into ["en", "us"] and gives Locale("en", "us"). A
	 * third part starting with "#" is dropped, and a fourth or later part is ignored.
	 */
	public static Locale LocalefromString(String str){
		String[] lg = str.replace("-", "_").split("_", -1);
		if(lg.length == 1) return new Locale(lg[0]);
		else if(lg.length == 2) return new Locale(lg[0], lg[1]);
		else if(lg.length == 3 && !lg[2].startsWith("#")) return new Locale(lg[0], lg[1], lg[2]);
		else if(lg.length == 3) return new Locale(lg[0], lg[1]);
		else return new Locale(lg[0], lg[1], lg[2]);
	}
	
	/**
	 * The message is used as both the clip label and its text.
	 */
	public static void copyToClipboard(String message, Activity activity){
		final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(message, message);
		clipboard.setPrimaryClip(clip);
	}
	
	/**
	 * A non-null locale's country takes precedence over countrycode. Example: country "US" gives
	 * the asset path ending in "flag/us.png"; a null locale with a null code gives "".
	 */
	public static String getFlag(Locale lg, String countrycode){
    	if(lg!=null) countrycode = lg.getCountry();
    	if(countrycode == null) return "";
    	return "file:///android_asset/flag/"+countrycode.trim().toLowerCase()+".png";
    }
	
	@Override
	public void trackEvent(String key, Map<String, String> map) {
		super.trackEvent(key, map);
		Bundle b = new Bundle();
		for ( String mapkey : map.keySet() ) {
			b.putString(mapkey, map.get(mapkey));
		 }
		if(fbLogger!=null) fbLogger.logEvent(key, b);
	}
	
	@Override
	public void activityOnResume(Activity activity) {
		super.activityOnResume(activity);
		mSimpleFacebook = c_2.getInstance(activity);	
		AppEventsLogger.activateApp(activity);
	}
	
	@Override
	public void activityOnPause(Activity activity) {
		super.activityOnPause(activity);
        AppEventsLogger.deactivateApp(activity);
	}
	
	@Override
	public void activityOnActivityResult(Activity act, int requestCode,
			int resultCode, Intent data) {
		try{
			// Any exception is swallowed, including the one thrown when no activity has resumed
			// yet and mSimpleFacebook is still null.
			mSimpleFacebook.onActivityResult(act, requestCode, resultCode, data);
		}catch(Exception e){}
	}
	
	@Override
	public void trackStart(Context ctx) {
		// Created before the base start, so trackEvent has a logger from here on.
		fbLogger = AppEventsLogger.newLogger(ctx);
		super.trackStart(ctx);
	}
	
	/**
	 * Needs prefs to be ready and "DEFAULT_LOCALE" to hold a non-null Locale. The defaults apply
	 * only when nothing is saved; the translated language defaults to the device language.
	 */
	public void langConfigInit() {
		Locale defaultX = (Locale)XM.get("DEFAULT_LOCALE");
		currentLocale = AXM.LocalefromString(prefs.getString("user-locale", LocaleToString(defaultX)));
		currentLang = prefs.getString("user-lang", defaultX.getLanguage());
		currentTranslatedLang = prefs.getString("user-translang", Locale.getDefault().getLanguage());
	}
	
	/**
	 * A null argument leaves that setting unchanged. When both locale and newLang are given,
	 * newLang overrides the language taken from the locale. apply writes the preferences
	 * asynchronously.
	 */
	public void langConfig(Locale locale, String newLang, String newTranslatedLang) {
		SharedPreferences.Editor editor = prefs.edit();
		if(locale!=null){
			currentLocale = locale;
			currentLang = currentLocale.getLanguage();
			editor.putString("user-locale", AXM.LocaleToString(currentLocale));
			editor.putString("user-lang", currentLocale.getLanguage());
		}
		if(newLang!=null){
			currentLang = newLang;
			editor.putString("user-lang", currentLang);
		}
		if(newTranslatedLang!=null){
			currentTranslatedLang = newTranslatedLang;
			editor.putString("user-translang", currentTranslatedLang);
		}
		editor.apply();
	}
	
	/**
	 * Does nothing while an engine exists. The callback runs only after a successful
	 * initialization, once the engine language is set to currentLocale.
	 */
	public void textToSpeakInit(final Runnable callback, final Activity act) {
		if(tts == null) {
	        tts = new TextToSpeech(act, new TextToSpeech.OnInitListener() {		
				@Override
				public void onInit(int status) {
					// Init failure shows a message, hides the progress dialog and skips the callback.
					// The failed engine is dropped, so the next textToSpeak tries a new one.
					if(tts==null || status != TextToSpeech.SUCCESS){
						Crouton.makeText(act, "Text to speech initilization failed!", Style.ALERT).show();
						XM.progressDialogHide();
						tts = null;
						return;
					}
					tts.setLanguage(currentLocale);
					if(callback!=null) callback.run();
				}
			});		
	    }
	}
	
	/**
	 * When no engine exists yet, it shows progress, creates one, and calls itself again from the
	 * init callback with the same arguments.
	 */
	public void textToSpeak(final String text, final Locale locale, final boolean isFullVersion, final Activity act) {
		try{ Crouton.cancelAllCroutons(); }catch(Exception e){}
		if(tts == null) {
			XM.progressDialogShow(act);
			textToSpeakInit(new Runnable() { @Override	public void run() {
				XM.progressDialogHide();
				textToSpeak(text, locale, isFullVersion, act); }
			}, act);
		} else {
			XM.a().trackEvent("texttospeech", locale.toString());
			XM.progressDialogShow(act);
			try{
	        	int result = tts.setLanguage(locale); 
	        	
			    // When the engine lacks the language: offline with missing data, it opens the data
			    // installer; online, it streams speech from a public translation URL; otherwise it
			    // reports no internet.
			    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
			    	// Only the full version shows the message to the user; otherwise it is only
			    	// logged.
			    	if(!isFullVersion) XM.d("This Language is not supported");
			        else XM.showToast("This Language is not supported", act);
			        if(!isOnline() && result == TextToSpeech.LANG_MISSING_DATA) {
	                    Intent installIntent = new Intent();
	                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	                    act.startActivity(installIntent);
	                    XM.showToast("Install TextToSpeech for offline usage.", act);
	                    XM.progressDialogHide();
			        }else if(isOnline()){
			        	String nlang = locale.getLanguage();
			        	XM.a().trackEvent("texttospeech_googletrans", nlang);
			        	// Uses only the language code, so "en_US" becomes "en".
			        	String ttsurl = "http://translate.google.com/translate_tts?ie=utf-8&tl=" + nlang + "&q=";
			        	// Example: "hello world" is encoded as "hello+world".
			        	try { ttsurl += URLEncoder.encode(text, "utf-8"); }
			        	catch (UnsupportedEncodingException e) { ttsurl += URLEncoder.encode(text); }
			        	XM.d("tts url = " + ttsurl);
			        	SoundPlayer.FXPlay(ttsurl);
			        	XM.progressDialogHideDelay(1000, act);
			        }else{
			        	XM.showToast(XM._l(R.string.no_internet), act);
			        	XM.progressDialogHide();
			        }
			    }else{
			    	// QUEUE_FLUSH drops anything still queued, so a new request cuts off the
			    	// previous speech.
			    	tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			    	XM.progressDialogHideDelay(1000, act);
			    }
	        } catch (Exception e) { XM.showToast(XM._l(R.string.error), act); XM.progressDialogHide(); }
		}
    }
	
	/**
	 * The language comes from currentLocale and not from the argument; languagePreference is only
	 * shown as the prompt.
	 */
	public Intent getRecognizeIntent(String languagePreference, int maxResults) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, currentLocale.toString());
		
		intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[] { currentLocale.toString() });
		
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);

		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, languagePreference);
		
		// These extras ask the recognizer for the recorded audio, which comes back as the result's
		// data URI.
		intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
		intent.putExtra("android.speech.extra.GET_AUDIO", true);
		
		return intent;
	}
	
	public void gatherSpeech(String languagePreference, Activity parent) {
		try{ Crouton.cancelAllCroutons(); }catch(Exception e){}
		XM.a().trackEvent("speechrecog_start", currentLocale.toString());
		Intent intent = getRecognizeIntent(languagePreference, 10);
		try {
			parent.startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException e) {
			XM.d("did not find the speech activity, not doing it");
		}
	}

	/**
	 * Returns "" for other request codes or a cancelled result. With RESULT_OK, data must be
	 * non-null.
	 */
	public String speechOnActivityResult(int requestCode, int resultCode, Intent data) {
		String retx = "";
		XM.d("GOT SPEECH RESULT " + resultCode + " req: " + requestCode);
		if (requestCode == REQ_CODE_SPEECH_INPUT) {
			if (resultCode == Activity.RESULT_OK) {
				AXM.audioUri = data.getData();
				retx = onSpeechResult(data.getExtras());

			}
		}
		return retx;
	}
	
	/**
	 * Tries the RecognizerIntent keys first, then the raw bundle keys the SpeechRecognizer
	 * listener uses. Example: matches ["hi", "high"] with scores [0.9, 0.1] give "matches: hi (
	 * 0.9 ) \nhigh ( 0.1 ) \n". Needs a non-null match list and, when scores exist, at least one
	 * score per match.
	 */
	public String onSpeechResult(Bundle bundle){
		String retx = "matches: ";
		ArrayList<String> matches = bundle.getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
		if (matches == null) matches = bundle.getStringArrayList("results_recognition");
		float[]  scores = bundle.getFloatArray(RecognizerIntent.EXTRA_CONFIDENCE_SCORES);
		if (scores == null) scores = bundle.getFloatArray("confidence_scores");
		int count = 0;
		for(String x : matches) {
			retx += x;
			if (scores != null) retx += " ( " + scores[count] + " )";
			retx += " \n";
			count++;
		}
		return retx;
	}
	
	public void gatherSpeechNoDialog(String languagePreference, final Activity activity) {
		
		// One recognizer is kept and reused; each call replaces its listener.
		if (sr == null) {
			sr = SpeechRecognizer.createSpeechRecognizer(activity);
		}
		RecognitionListener listener = new RecognitionListener() {

			@Override
			public void onReadyForSpeech(Bundle params) {
				XM.d("SpeechRecognizer onReadyForSpeech");
			}

			@Override
			public void onBeginningOfSpeech() {
				XM.d("SpeechRecognizer onBeginningOfSpeech");				
			}

			@Override
			public void onRmsChanged(float rmsdB) {
				XM.d("SpeechRecognizer onRmsChanged");
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
				XM.d("SpeechRecognizer onBufferReceived");
			}

			@Override
			public void onEndOfSpeech() {
				XM.d("SpeechRecognizer onEndofSpeech");
			}

			@Override
			public void onError(int error) {
				XM.d("SpeechRecognizer error " + error);
			}

			@Override
			public void onResults(Bundle results) {
				XM.d("SpeechRecognizer onResults " + results);
				// Only final results are passed on; the other callbacks just log.
				onSpeechResult(results);
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
				XM.d("SpeechRecognizer onPartialResults");
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
				XM.d("SpeechRecognizer onEvent " + eventType);
			}
		};

		sr.setRecognitionListener(listener);

		Intent intent = getRecognizeIntent(languagePreference, 10);
		try {
			sr.startListening(intent);
		} catch (ActivityNotFoundException e) {
			XM.d("did not find the speech activity, not doing it");
		}
	}	
	
	/**
	 * Any recording in progress is stopped first. The file is written to the external storage root
	 * as filename plus ".3gp".
	 */
	public void recordStart(String filename){
		if(recorder!=null) {		
			recordStop();
		}
	    String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+filename+".3gp";
	    recorder = new MediaRecorder();
	    // MediaRecorder requires this order: source, then format, then encoder and file, all
	    // before prepare.
	    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	    recorder.setOutputFile(outputFile);
	    
	    recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				XM.d("Record OnError "+what+" "+extra);
			}
		});
	       
	    recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				XM.d("Record OnInfo "+what+" "+extra);
			}
		});
	    
	    
	    // A failure in prepare or start is printed, and the recorder is released and cleared.
	    try { recorder.prepare(); recorder.start(); 
	    } catch (IllegalStateException | IOException e) {
	    	e.printStackTrace();
	    	recorder.release();
	    	recorder = null;
	    } 
	}
	
	public void recordStop(){
		if(recorder!=null){
			// stop throws when nothing was recorded; the recorder is still reset and released.
			try { recorder.stop(); } catch (RuntimeException e) { e.printStackTrace(); }
			recorder.reset();   
			recorder.release();
			recorder = null;
		}
	}
	
	/**
	 * The lookup runs on a background thread: the database first when diff is above 0, then
	 * Wiktionary when nothing was found and the device is online. The field is updated on the UI
	 * thread.
	 */
	public void randomWord(final int diff, final EditText edt, final Activity act){
		try{ Crouton.cancelAllCroutons(); }catch(Exception e){}
		XM.a().trackEvent("random_word", currentLang);
		XM.progressDialogShow(act);
		new Thread(new Runnable() { @Override public void run() {
			String randWord = "";			
			if(diff>0) randWord = randomWordDB(currentLang, diff);
			if(randWord.length()<=0 && XM.isOnline()) {
				randWord = randomWordWiki(currentLang);
			}
			final String result = randWord;
			act.runOnUiThread(new Runnable() { @Override public void run() {
				XM.progressDialogHide();
				try{
					if ( result!= null && result.length() > 0) {
						edt.setText(result);
						// Posted so the caret moves to the end after the new text has been laid
						// out.
						edt.post(new Runnable() { @Override	public void run() {
							edt.setSelection(result.length());
						}});
					} 
					else if(!XM.isOnline())	XM.showToast(XM._l(R.string.no_internet), act);
				}catch(Exception e){}
			} });
		} }).start();
	}
	
	/**
	 * diff 1 gives difficulty <= 2, 2 gives 2 < difficulty <= 6, 3 gives > 6, 4 gives <= 6, and
	 * any other value gives >= 0. Example: lang "en" with diff 2 builds "lang = 'en' AND
	 * difficulty > 2 AND difficulty <= 6". Returns "" when no row matches.
	 */
	public String randomWordDB(String lang, int diff){
		String range = ">= 0";
		if(diff==1) range = "<= 2";
		else if(diff==2) range = "> 2 AND difficulty <= 6";
		else if(diff==3) range = "> 6";
		else if(diff==4) range = "<= 6";
		DBWordRandomEntry ent = new DBWordRandomEntry();
		// quotes in the language code are escaped for the SQL literal
		return ent.getByRandom("lang = '"+lang.replace("'", "''")+"' AND difficulty "+range)?ent._word:"";
	}
	
	/**
	 * The category name comes from the code's English language name, e.g. "fr" gives "French" and
	 * "French_lemmas".
	 */
	public String randomWordWiki(String lang){
		String word = "";
		String wordlang = "en";
		try{ wordlang = (new Locale(lang).getDisplayLanguage(Locale.US)); }catch(Exception e){}
		wordlang = Character.toUpperCase(wordlang.charAt(0)) + wordlang.substring(1).toLowerCase();
		String url = "https://en.wiktionary.org/wiki/Special:RandomInCategory/"+wordlang+"_lemmas";
		XM.d(url);
		try {
            final URLConnection uC = new URL(url).openConnection();
            uC.connect();
            final InputStream in = uC.getInputStream();
            String finalUrl = uC.getURL().toString();
            in.close();
            if(finalUrl!=null){
            	// After the redirect, a page URL splits on "/" into scheme, empty, host, "wiki"
            	// and the title, so index 4 is the title. Any "#" fragment is cut off, and the
            	// title is URL-decoded.
            	word = URLDecoder.decode(finalUrl.split("/")[4].split("#")[0], "UTF-8");
            }
        } catch (IOException e) {}          
		// The title is rejected when the redirect was not followed or landed on a category page.
		if( word.length()>0 && !"Special:RandomInCategory".equals(word) && !word.contains("Category:")){
			return word.replace("_", " ");
		}
		try {
			// Second attempt, used when the first yields nothing usable.
			final HttpURLConnection uC = (HttpURLConnection) new URL(url).openConnection();
			// The second attempt reads the redirect target from the Location header instead of
			// following it, and takes the word from it as the first attempt does.
			uC.setInstanceFollowRedirects(false);
			String location = uC.getHeaderField("Location");
			// Takes the title the same way as above and turns underscores into spaces.
			if(location!=null) location = URLDecoder.decode(location.split("/")[4].split("#")[0], "UTF-8");
			if( location!=null && !"Special:RandomInCategory".equals(location) && !location.contains("Category:")) return location.replace("_", " ");
		} catch (IOException e) {}
		return "";
	}
	
	/**
	 * Returns 0 to 5. arr holds the recognizer's alternatives with the best one first. Without
	 * scores, the first alternative is treated as fully confident and the others as 0.
	 */
	public int speakScoring(String input, ArrayList<String> arr, float[]scores) {
		int retScoreI = 0;
		int sizex = arr.size();
		if (sizex == 0) return retScoreI;
		if (scores == null) {
			scores = new float[arr.size()];
			scores[0] = 1.0f;
		}
		input = input.toLowerCase().trim();
		String test = arr.get(0).toLowerCase();
		
		// numbers and symbols are compared as spoken words
		String test1;
		// A numeric top alternative is turned into words by numberToWord; otherwise the symbols #,
		// =, @, + and - are replaced by their spoken names.
		try {
			test1 = numberToWord(Integer.parseInt(test));
		} catch (NumberFormatException e) {
			test1 = test.replace("#", "hash");
			test1 = test1.replace("=", "equals");
			test1 = test1.replace("@", "at");
			test1 = test1.replace("+", "plus");
			test1 = test1.replace("-", "minus");
		}
		
		// check if the input equals
		// An exact match with the top alternative, either spelled out or as given, earns 5 only
		// when its confidence is at least 0.7.
		if (test1.equals(input) || (input.equals(arr.get(0).toLowerCase()))) {
			if (scores[0] >= 0.7)  
				return 5;
		}
		
		// Finds the smallest stringSimilarityLength over all alternatives; on a tie the earlier
		// alternative wins, since only a strictly smaller value moves pos.
		int min = 999;
		int pos = -1;
		int count = 0;
		for(String x : arr) {
			int score = stringSimilarityLength(x, input);
			if (score < min) {
				min = score;
				pos = count;
			}
			count++;
		}
		if ((pos == 0) &&  (scores[0] >= 0.7) && (min == 0))
			return 5;
		// A perfect match also earns 5 when the top confidence lies strictly between 0 and 0.5,
		// whichever alternative matched.
		if ((scores[0] < 0.5) && (scores[0] > 0) && (min == 0))
			return 5;

		// Otherwise the score drops as min grows: min 1 gives 4, min 2 gives 3, min 4 gives 1, and
		// 5 or more gives 0.
		if (min <= 1)
			return 4;
		else if (min <=2)
			return 3;
		else if (min <=3)
			return  2;
		else if (min <=4)
			return 1;
		else return 0;
	}

	/**
	 * Each group from split2 is a label with an optional fraction. Example: ["cat", "0.85"]
	 * becomes "cat = 85.00%". A label without a fraction shows 0.00%, and a group with an empty
	 * first item ends the output. An empty split returns the input unchanged. The format follows
	 * the default locale, so the decimal mark may be a comma.
	 */
	public String scoreResultConvert(String input) {
		List<List<String>> res = split2(input);
		XM.d(input);
		if (res.size() > 0) {
			input = "";
			for(int i = 0; i <  res.size(); i++) {
				float score = 0;
				if (res.get(i).size() > 1)
					score = Float.parseFloat(res.get(i).get(1));
				else {
					if (res.get(i).get(0).length() == 0)
						break;
					}
				score = score * 100;
				input += res.get(i).get(0) + " = " + String.format("%.2f", score) + "%";
				if (i < res.size() - 1)
					input += "\n";
			}
		}
		return input;
	}
	
	/**
	 * The static fields keep the latest answer from the recognizer's language-details broadcast;
	 * each is updated only when the result carries it.
	 */
	public static class LanguageDetailsChecker extends BroadcastReceiver {

		public static String languagePreference;
		public static List<String> supportedLanguages;

		@Override
		public void onReceive(Context context, Intent intent) {

			// true makes an empty bundle when the broadcast set no extras.
			Bundle results = getResultExtras(true);

			if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
				languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
			}

			if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
				supportedLanguages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
			}
		}
	}
	
	/**
	 * Builds the lists once. A cached list is used only if it has at least as many entries as the
	 * defaults; otherwise the defaults are copied. The list is returned at once, and languages
	 * from the recognizer are added to the same object later, when the ordered broadcast
	 * completes.
	 */
	public ArrayList<String> langDetailStart(final Activity act) {
		if(langDefList.size()!=0) return langSupportList;
		
		langDefList.add("en-US");
		langDefList.add("en-GB");
		langDefList.add("zh-CN");
		langDefList.add("de-DE");
		langDefList.add("it-IT");
		langDefList.add("fr-FR");
		langDefList.add("ru-RU");
		langDefList.add("es-ES");
		langDefList.add("es-BR");
		langDefList.add("ja-JP");
		langDefList.add("ko-KR");
		langDefList.add("th-TH");
		
		langSupportList = XM.tdb.getListString("speechSupportLangA");
		if(langSupportList==null || langSupportList.size()<langDefList.size()) {
			langSupportList = new ArrayList<String>();
			langSupportList.addAll(langDefList);
		}
		
		act.sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null,
				new LanguageDetailsChecker() {
					@Override
					public void onReceive(Context context, Intent intent) {
						super.onReceive(context, intent);
						// With no recognizer answering there is nothing to add.
						if(supportedLanguages==null) return;
						// Sorting changes the shared static list, so the order in which new
						// languages are appended is alphabetical.
						Collections.sort(supportedLanguages);
						for(int i=0;i<supportedLanguages.size();i++){
							String lg = supportedLanguages.get(i);
							if(!langSupportList.contains(lg))
								langSupportList.add(lg);								
						}
						// The merged list is saved for later launches, and an open language picker
						// is asked to reload it.
						XM.tdb.putListString("speechSupportLangA", langSupportList);
						if(LangSelectActivity.activity!=null) {
							try{LangSelectActivity.activity.forceLoad();}catch(Exception e){}
						}
					}

				}, null, Activity.RESULT_OK, null, null);
		return langSupportList;
	}

	
}
