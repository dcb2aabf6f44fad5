package standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the device's speech recognizer: it answers ACTION_GET_LANGUAGE_DETAILS with the
 * languages it supports, as a device's recognizer does. The host registers it; the app's manifest
 * does not declare it.
 */
public class SpeechRecognizerStandIn extends BroadcastReceiver {
	public static final ArrayList<String> LANGUAGES = new ArrayList<String>(Arrays.asList("en-US", "en-GB", "th-TH"));

	public static void register(Context context) {
		context.registerReceiver(new SpeechRecognizerStandIn(),
				new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), Context.RECEIVER_EXPORTED);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle results = getResultExtras(true);
		results.putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, LANGUAGES.get(0));
		results.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, new ArrayList<String>(LANGUAGES));
	}
}
