/*
 * Drives the entry screen and then the radio screen the entry opened. It prints the visible
 * control and the shown text three times: before any tap, once a title replaces the loading text,
 * and after a second tap. ScreensTest also uses the visibleControl and waitFor helpers defined
 * here.
 */
package com.caldarel.br.caldarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (see README): runs the app as a phone would and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity: " + main.txtconexao.getText());
        radio player = Robolectric.buildActivity(radio.class, shadowOf(main).getNextStartedActivity()).setup().get();
        print(player);
        visibleControl(player).performClick();
        // The result of waitFor is ignored, so after five seconds the next print shows whatever
        // text is on screen.
        waitFor(() -> player.mTextViewControl.length() > 0 && !"carregando".contentEquals(player.mTextViewControl.getText()));
        print(player);
        visibleControl(player).performClick();
        print(player);
    }

    static View visibleControl(radio player) {
        return player.mButtonControlStart.getVisibility() == View.VISIBLE ? player.mButtonControlStart : player.mButtonControlStop;
    }

    /** Idles the UI thread until done holds, five seconds at most. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Fifty rounds of 100 ms make up the five seconds; idling between checks runs the tasks
        // queued on the UI thread.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last check counts a condition that became true during the final round.
        return done.getAsBoolean();
    }

    private static void print(radio player) {
        System.out.println("radio: " + (visibleControl(player) == player.mButtonControlStart ? "play" : "stop") + " visible, musica: " + player.mTextViewControl.getText());
    }
}
