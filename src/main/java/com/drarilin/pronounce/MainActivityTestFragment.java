/*
 * Builds the practice screen, where a typed word can be spoken, recognized from the microphone,
 * replayed, translated or replaced by a random word, and where two spinners pick the speech locale
 * and the translation target. The spinners store their choices in static AXM fields (currentLang,
 * currentLocale, currentTranslatedLang), and the click handlers read those fields when they run,
 * so the current selections decide how later clicks behave. Speech recognition starts in
 * gatherSpeech, and its answer comes back through onActivityResult, which passes the data to AXM
 * and shows the text in txtShow.
 */
package com.drarilin.pronounce;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.e.a.a_2;
import com.e.a.b_2;
import com.drarilin.pronounce.core.AXM;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.sound.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class MainActivityTestFragment extends Fragment {

	EditText edtWord;
	View rootView;
	/**
	 * Holds this fragment so the anonymous listeners can call getActivity on it rather than on
	 * themselves.
	 */
	Fragment self = this;
	TextView txtShow;
	
    public MainActivityTestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        edtWord = (EditText) rootView.findViewById(R.id.edtWord);
        
        rootView.findViewById(R.id.btnTalk).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The prompt carries the current word, e.g. "Speak : hello"; the recognized text
				// arrives later in onActivityResult.
				gatherSpeech("Speak : " + edtWord.getText());
				
			}
		});
        rootView.findViewById(R.id.btnListen).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Speaks the typed word in the locale last chosen in the language spinner.
				AXM.getAppInstance().textToSpeak(edtWord.getText().toString(), AXM.currentLocale, true, self.getActivity());
			}
		});
        
        rootView.findViewById(R.id.btnReplay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try {
					// Plays whatever AXM.audioUri points to; any exception is swallowed, so the
					// button then simply does nothing.
					SoundPlayer.FXPlay(0, AXM.audioUri, null, 1, 1.5f);
				} catch (Exception ex) {}				
			}
		});
        rootView.findViewById(R.id.btnTranslate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XM.progressDialogShow(self.getActivity());
				// The word is read here on the main thread before the worker starts, so the worker
				// never touches the EditText.
				final String from = "" + edtWord.getText();
				new Thread(new Runnable() {
					public void run() {
						try {
							// The translation may block, so it runs on this worker thread; views
							// are only changed on the main thread. The user may have left the
							// screen by then, so the result is not spoken without an activity.
							final String to = b_2.translate(a_2.fromString(AXM.currentLang),a_2.fromString(AXM.currentTranslatedLang), from);
							XM.ui(new Runnable() {
								public void run() {
									XM.progressDialogHide();
									txtShow.setText("Translated : " + from + " => " + to);									
									if (self.getActivity() != null) AXM.getAppInstance().textToSpeak(to, new Locale(AXM.currentTranslatedLang), false, self.getActivity());	
								}
							}, 0);
						} catch (Exception ex) {
							// The failure path also hides the progress dialog, so a failed
							// translation does not leave it on screen.
							XM.ui(new Runnable() {
								public void run() {
									XM.progressDialogHide();
									txtShow.setText("Error");
								}
							}, 0);
						}
						
					}
				}).start();
				
			}
		});
        rootView.findViewById(R.id.btnRandom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The three random-word buttons differ only in the first argument passed to
				// randomWord, and each writes into edtWord.
				AXM.getAppInstance().randomWord(1, edtWord, self.getActivity());				
			}
		});
        rootView.findViewById(R.id.btnRandom2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AXM.getAppInstance().randomWord(2, edtWord, self.getActivity());				
			}
		});
        rootView.findViewById(R.id.btnRandom3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AXM.getAppInstance().randomWord(3, edtWord, self.getActivity());				
			}
		});
        txtShow = (TextView) rootView.findViewById(R.id.txtShow);
        
        Spinner spnLang = (Spinner) rootView.findViewById(R.id.spnLang);
        
        // en-US and th-TH are the fallback used only while no "speechSupportLang" set is saved;
        // once the recognizer answers, its list is saved and used instead.
        ArrayList<String> strList = new ArrayList<String>();
        strList.add("en-US");
        strList.add("th-TH");
        HashSet<String> hsSL = new HashSet<String>(strList);
        ArrayList<String> dataList = new ArrayList<String>(XM.prefs.getStringSet("speechSupportLang", hsSL));
        
        // Sorting gives the saved set a stable order, since a HashSet has none; the list rebuilt
        // from the broadcast keeps the recognizer's own order.
        Collections.sort(dataList);
        
        AXM.langAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, dataList);
        
        spnLang.setAdapter(AXM.langAdapter);
        
        // An ordered broadcast asks the speech recognizer for its language details; the receiver
        // below runs once the answer has been collected.
        Intent detailsIntent = new Intent(
                RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        getActivity().sendOrderedBroadcast(detailsIntent, null,
                new AXM.LanguageDetailsChecker() {
                	@Override
                	public void onReceive(Context context, Intent intent) {
                		super.onReceive(context, intent);
                		// With no recognizer answering, the saved or default list stays.
                		if (AXM.LanguageDetailsChecker.supportedLanguages == null) return;
                		// refresh the language list with what the recognizer supports and remember it
                		self.getActivity().runOnUiThread(new Runnable() {
                			public void run() {
                				// Clearing first makes the spinner hold exactly the recognizer's
                				// languages, and the saved set replaces the old one so the next
                				// start shows the same list.
                				AXM.langAdapter.clear();
                				HashSet<String> supported = new HashSet<String>();
                				for (int i = 0; i < AXM.LanguageDetailsChecker.supportedLanguages.size(); i++) {
                					AXM.langAdapter.add(AXM.LanguageDetailsChecker.supportedLanguages.get(i));
                					supported.add(AXM.LanguageDetailsChecker.supportedLanguages.get(i));
                				}
                				XM.prefs.edit().putStringSet("speechSupportLang", supported).commit();
                				AXM.langAdapter.notifyDataSetChanged();
                			}
                		});
                	}
                }, null, Activity.RESULT_OK, null,
                null);
        
        spnLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view,
        			int position, long id) {
        		String localeStr = AXM.langAdapter.getItem(position);
        		// For example "en-US" gives currentLang "en" and Locale("en", "US"), while "th"
        		// with no dash gives Locale("th").
        		String[] localeStrA = localeStr.split("-");
        		AXM.currentLang = localeStrA[0];
        		if (localeStrA.length > 1)
                	AXM.currentLocale = new Locale(localeStrA[0], localeStrA[1]);
                else 
                	AXM.currentLocale = new Locale(localeStrA[0]);
        	}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}    	
        });
        
        
    	// Each constant of the enum a_2 contributes its getPrefix string; the chosen string is
    	// stored as is and turned back with a_2.fromString when translating and with new Locale
    	// when speaking the result.
    	List<a_2> translateLangs = new ArrayList<a_2>(EnumSet.allOf(a_2.class));
        Spinner spnTrans = (Spinner) rootView.findViewById(R.id.spnTrans);
        
        ArrayList<String> translateLangString = new ArrayList<String>();
        for (int i = 0; i < translateLangs.size(); i++)
        	translateLangString.add(translateLangs.get(i).getPrefix());
        AXM.transAdapter = new ArrayAdapter<String>(self.getActivity(),
                android.R.layout.simple_spinner_item, translateLangString);
        spnTrans.setAdapter(AXM.transAdapter);
        
        spnTrans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view,
        			int position, long id) {
        		String localeStr = AXM.transAdapter.getItem(position);
        		AXM.currentTranslatedLang = localeStr;
        	}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}    	
        });
        
        return rootView;
    }

    /**
     * msg becomes the recognizer prompt built by getRecognizeIntent.
     */
    public void gatherSpeech(String msg) {
    	Intent intent = AXM.getAppInstance().getRecognizeIntent(msg, 10);
    	// Without an activity for the recognizer intent the failure is only logged; otherwise the
    	// result comes back through onActivityResult with REQ_CODE_SPEECH_INPUT.
    	try {
    		startActivityForResult(intent, AXM.REQ_CODE_SPEECH_INPUT);
    	} catch (ActivityNotFoundException a) {
    		XM.d("did not find the speech activity, not doing it");
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The request code is passed on unfiltered, so AXM decides which results apply; a null or
    	// empty answer is shown as "Error".
    	String result = AXM.getAppInstance().speechOnActivityResult(requestCode, resultCode, data);
    	if (result != null && result.length() > 0) {
    		txtShow.setText(result);
    	} else {
    		txtShow.setText("Error");
    	}
    }
}
