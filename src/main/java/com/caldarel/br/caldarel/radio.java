/*
 * Plays an internet radio stream through RadioManager and keeps the play and stop images, the
 * status text and a small shared-preferences record in step. onCreate registers this activity as
 * the manager's listener and wires both images to the same toggle. onResume reconnects and
 * rebuilds the visible image and last track title from the preferences "playstop" and "musica", so
 * the screen matches playback after the activity is recreated. Listener callbacks write status or
 * metadata into the text view, and onDestroy removes the listener.
 */
package com.caldarel.br.caldarel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.mobiwise.library.radio.RadioListener;
import co.mobiwise.library.radio.RadioManager;

public class radio extends Activity implements RadioListener{
    public static final String PREFS_NAME = "Preferences";
    RadioManager mRadioManager;
    ImageView mButtonControlStart;
    ImageView mButtonControlStop;
    TextView mTextViewControl;

    /**
     * The stream address comes from the radio.url system property, falling back to the built-in
     * default when it is unset; only index 0 is ever read.
     */
    private final String[] RADIO_URL = {System.getProperty("radio.url", "http://203.0.113.10:8102")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mRadioManager = RadioManager.with(getApplicationContext());
        mRadioManager.registerListener(this);
        mRadioManager.setLogging(true);

        mButtonControlStart = findViewById(R.id.play);
        mButtonControlStop = findViewById(R.id.stop);
        // Starts with only the play image visible; onResume then corrects this from the saved
        // state.
        mButtonControlStop.setVisibility(View.INVISIBLE);
        mTextViewControl = findViewById(R.id.musica);


        mButtonControlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // The toggle follows the manager's isPlaying state, not which image was tapped, so
                // this listener and the stop listener behave identically. "1" records playing and
                // "0" stopped, and commit writes the value synchronously before returning.
                if (!mRadioManager.isPlaying()) {
                    mRadioManager.startRadio(RADIO_URL[0]);
                    mButtonControlStart.setVisibility(View.INVISIBLE);
                    mButtonControlStop.setVisibility(View.VISIBLE);
                    editor.putString("playstop","1");
                    editor.commit();
                } else {
                    mRadioManager.stopRadio();
                    mButtonControlStart.setVisibility(View.VISIBLE);
                    mButtonControlStop.setVisibility(View.INVISIBLE);
                    editor.putString("playstop","0");
                    editor.commit();
                }
            }
        });

        mButtonControlStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = radio.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Same toggle as the play image, so tapping stop while nothing is playing starts
                // the stream.
                if (!mRadioManager.isPlaying()) {
                    mRadioManager.startRadio(RADIO_URL[0]);
                    mButtonControlStart.setVisibility(View.INVISIBLE);
                    mButtonControlStop.setVisibility(View.VISIBLE);
                    editor.putString("playstop","1");
                    editor.commit();
                } else {
                    mRadioManager.stopRadio();
                    mButtonControlStart.setVisibility(View.VISIBLE);
                    mButtonControlStop.setVisibility(View.INVISIBLE);
                    editor.putString("playstop","0");
                    editor.commit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // connect runs on every resume, while the listener is registered only once in onCreate.
        mRadioManager.connect();

        SharedPreferences settings = radio.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With nothing saved, playstop defaults to "0", showing the play image, and the title
        // defaults to empty. The title is restored only in the playing case.
        String playstop = settings.getString("playstop", "0");
        String musica  = settings.getString("musica", "");

        if(playstop.equals("0")){
            mButtonControlStart.setVisibility(View.VISIBLE);
            mButtonControlStop.setVisibility(View.INVISIBLE);
        } else {
            mButtonControlStart.setVisibility(View.INVISIBLE);
            mButtonControlStop.setVisibility(View.VISIBLE);
            mTextViewControl.setText(musica);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerListener call from onCreate so callbacks no longer reach this
        // activity.
        mRadioManager.unregisterListener(this);
    }

    @Override
    public void onRadioLoading() {
        // runOnUiThread makes the view update run on the main thread, whatever thread the manager
        // calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewControl.setText("carregando");
            }
        });
    }

    @Override
    public void onRadioConnected() {

    }

    @Override
    public void onRadioStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the loading text; the track title arrives later through
                // onMetaDataReceived.
                mTextViewControl.setText("");
            }
        });
    }

    @Override
    public void onRadioStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewControl.setText("Parado");
            }
        });

    }

    @Override
    public void onMetaDataReceived(String key, final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every metadata value, whatever its key, replaces the status text and is saved as
                // "musica" so onResume can show it again.
                mTextViewControl.setText(value);

                SharedPreferences settings = radio.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                editor.putString("musica",value);
                editor.commit();
            }
        });
    }

    @Override
    public void onError() {

    }
}
