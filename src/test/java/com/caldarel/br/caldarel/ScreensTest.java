/*
 * Robolectric tests of the entry and radio screens, run against a local station that sends the
 * titles Aquarela and then Garota. Each test starts with a fresh station on a free port, the
 * radio.url property pointing at that station, and a resumed radio screen. Each test ends by
 * stopping the radio and then the station. Most checks go through assertShows, which compares
 * three things at once: the visible control, the shown text and the saved playstop value.
 */
package com.caldarel.br.caldarel;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import station.RadioStation;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private HttpServer station;
    private ActivityController<radio> screen;
    private radio player;

    @Before
    public void openTheRadioScreen() throws IOException {
        // Port 0 lets the system pick a free port, which the next line reads back from the
        // server's address.
        station = RadioStation.start(0, "Aquarela", "Garota");
        System.setProperty("radio.url", "http://127.0.0.1:" + station.getAddress().getPort());
        screen = Robolectric.buildActivity(radio.class).setup();
        player = screen.get();
    }

    @After
    public void closeTheStation() {
        player.mRadioManager.stopRadio();
        station.stop(0);
    }

    @Test
    public void entryOpensTheRadioScreenWhenConnected() {
        assertOpensTheRadioScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void entryWithoutANetworkWaitsForOneUntilDestroyed() {
        ConnectivityManager network = player.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The current network is kept so it can be restored below; setting null makes the device
        // look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second entry is built and then destroyed while the device is still offline, so only
        // main is left waiting for the network.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals("Dispositivo não conectado", main.txtconexao.getText().toString());
        shadowOf(network).setActiveNetworkInfo(connected);
        // Runs the main looper's tasks that fall due within the next three seconds, giving the
        // waiting entry time to see the restored network.
        ShadowLooper.idleMainLooper(3, SECONDS);
        assertOpensTheRadioScreen(main);
        // getNextStartedActivity removed the one start just checked, so any further start would
        // show up here.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playTellsOnlyTheLiveScreen() {
        radio gone = player;
        // recreate gives a new activity; the old one is kept to show that it receives no radio
        // events.
        player = screen.recreate().get();
        player.mButtonControlStart.performClick();
        assertShows(player.mButtonControlStop, "carregando", "1");
        assertEquals(0, gone.mTextViewControl.length());
    }

    @Test
    public void showsAndSavesEachTitle() throws InterruptedException {
        player.mButtonControlStart.performClick();
        // Garota is the second title the station sends, so this wait passes only once a later
        // title has replaced the first in the preferences.
        assertTrue(Start.waitFor(() -> "Garota".equals(saved("musica"))));
        assertShows(player.mButtonControlStop, "Garota", "1");
    }

    @Test
    public void stopStaysAfterResume() {
        player.mButtonControlStart.performClick();
        player.mButtonControlStop.performClick();
        screen.pause().resume();
        assertShows(player.mButtonControlStart, "Parado", "0");
    }

    @Test
    public void resumeShowsTheSavedTitleWhilePlaying() {
        assertShows(player.mButtonControlStart, "", null);
        // commit writes at once, so the pause and resume below already see a playing state that
        // the radio itself never reached.
        player.getSharedPreferences(radio.PREFS_NAME, 0).edit().putString("playstop", "1").putString("musica", "Aquarela").commit();
        screen.pause().resume();
        assertShows(player.mButtonControlStop, "Aquarela", "1");
    }

    @Test
    public void aStationOutOfReachIsTriedAgainByTheNextTap() throws InterruptedException {
        station.stop(0);
        player.mButtonControlStart.performClick();
        assertTrue(Start.waitFor(() -> !player.mRadioManager.isPlaying()));
        // After the failed connection, a tap on the stop control must begin a new attempt, which
        // shows as the loading text and a playstop of 1.
        player.mButtonControlStop.performClick();
        assertShows(player.mButtonControlStop, "carregando", "1");
    }

    private void assertOpensTheRadioScreen(MainActivity main) {
        assertEquals(radio.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private void assertShows(View control, String musica, String playstop) {
        assertSame(control, Start.visibleControl(player));
        assertEquals(musica, player.mTextViewControl.getText().toString());
        assertEquals(playstop, saved("playstop"));
    }

    private String saved(String key) {
        return player.getSharedPreferences(radio.PREFS_NAME, 0).getString(key, null);
    }
}
