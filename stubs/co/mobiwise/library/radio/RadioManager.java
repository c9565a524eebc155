// Stand-in for the streaming library's RadioManager, which no registry here serves: an ICY
// client on its own thread, with no sound device.
package co.mobiwise.library.radio;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RadioManager {
    private static RadioManager instance;

    private final List<RadioListener> listeners = new ArrayList<>();
    private boolean logging;
    /** Reads the stream that plays; null when stopped. */
    private volatile Thread stream;

    public static synchronized RadioManager with(Context context) {
        if (instance == null) {
            instance = new RadioManager();
        }
        return instance;
    }

    public synchronized void registerListener(RadioListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(RadioListener listener) {
        listeners.remove(listener);
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public void connect() {
        tell(stream, "connected", RadioListener::onRadioConnected);
    }

    public boolean isPlaying() {
        return stream != null;
    }

    public synchronized void startRadio(String url) {
        stream = new Thread(() -> play(url));
        tell(stream, "loading " + url, RadioListener::onRadioLoading);
        stream.start();
    }

    public synchronized void stopRadio() {
        stream = null;
        tell(null, "stopped", RadioListener::onRadioStopped);
    }

    private void play(String url) {
        Thread self = Thread.currentThread();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            DataInputStream in = new DataInputStream(connection.getInputStream());
            int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
            tell(self, "started", RadioListener::onRadioStarted);
            while (stream == self) {
                in.skipNBytes(metaint);
                byte[] metadata = new byte[in.readUnsignedByte() * 16];
                in.readFully(metadata);
                String text = new String(metadata, StandardCharsets.UTF_8);
                if (text.startsWith("StreamTitle='")) {
                    String title = text.substring(13, text.indexOf("';"));
                    tell(self, title, listener -> listener.onMetaDataReceived("StreamTitle", title));
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            synchronized (this) {
                if (stream == self) {
                    stream = null;
                    tell(null, e.toString(), RadioListener::onError);
                }
            }
        }
    }

    /** Tells of an event unless it is from a stream that no longer plays. */
    private synchronized void tell(Thread from, String what, Consumer<RadioListener> event) {
        if (from == stream) {
            if (logging) {
                Log.d("RadioManager", what);
            }
            for (RadioListener listener : listeners) {
                event.accept(listener);
            }
        }
    }
}
