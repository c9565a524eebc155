// Stand-in for the streaming library's listener, which no registry here serves.
package co.mobiwise.library.radio;

public interface RadioListener {
    void onRadioLoading();

    void onRadioConnected();

    void onRadioStarted();

    void onRadioStopped();

    void onMetaDataReceived(String key, String value);

    void onError();
}
