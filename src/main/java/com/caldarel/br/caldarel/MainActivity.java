/*
 * Acts as a connectivity gate: it shows a message while the device has no active network, and
 * opens the radio screen once one is found. An immediate check in onCreate and a repeating
 * 3-second check share one handler and one runnable. Whichever check succeeds first starts the
 * radio activity and finishes this one.
 */
package com.caldarel.br.caldarel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {
    Handler handler;
    public TextView txtconexao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        txtconexao = findViewById(R.id.txtconexao);

        handler = new Handler();
        // aguarda 3 segundos e chama a runnable
        handler.postDelayed(mRunnable, 3000);

        // The delayed check is posted before this test, so an offline result still leaves polling
        // running. On success it is removed so the radio screen is not launched twice.
        if(isConnected() == true) {
            handler.removeCallbacks(mRunnable);
            Intent intent = new Intent(MainActivity.this, radio.class);
            startActivity(intent);
            finish();
        } else {
            txtconexao.setText("Dispositivo não conectado");
        }
    }

    //confere a conexão
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    //cria a runnable
    private Runnable mRunnable = new Runnable(){
        public void run() {
            if(isConnected() == true) {
                Intent intent = new Intent(MainActivity.this, radio.class);
                startActivity(intent);
                finish();
            }

            //chama a runnable a cada 3 segundos para verificar a conexão
            handler.postDelayed(mRunnable, 3000);
        }
    };

    //cancela a runnable
    @Override
    public void onDestroy(){
        // Without this removal, the self-reposting runnable would keep firing after the activity
        // is gone.
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

}
