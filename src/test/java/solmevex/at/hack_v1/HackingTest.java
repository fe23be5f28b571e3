/*
 * Robolectric tests for the Hacking activity: each starts it through Start.launch, which puts the
 * address in the "adrs" extra, then idles the main looper so text posted from its timer reaches
 * the progress view. The full-run test waits for the success line, compares the whole script with
 * its random parts masked, and checks that the timer stopped. The others cover cancelling on
 * destroy, a missing address, the banner layout and the About dialog.
 */
package solmevex.at.hack_v1;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HackingTest {

    private static final String ADDRESS = "203.0.113.5";

    @Test
    public void wholeRunShowsEachLineInOrderThenStops() throws InterruptedException {
        Hacking hacking = Start.launch(ADDRESS);
        // Start.await polls every 100 ms for at most 800 ticks, about 80 seconds, so a run that
        // never ends returns partial text and fails the comparison below.
        String text = Start.await(hacking, "> hack _succeded", false);
        // Sleeping and idling once more shows that no text arrives after the last line, because
        // the timer has been cancelled.
        Thread.sleep(3000);
        shadowOf(getMainLooper()).idle();
        assertEquals(text, hacking.progress.getText().toString());
        assertCancelled(hacking.timer);

        // The script names exactly three ports, each drawn in the range 10000 to 99998 inclusive.
        Matcher port = Pattern.compile("port (\\d+) ").matcher(text);
        for (int n = 0; n < 3; n++) {
            assertTrue(port.find());
            int number = Integer.parseInt(port.group(1));
            assertTrue(number >= 10000 && number <= 99998);
        }
        String root = "#root/hack_v1> ";
        String key = "KEY\n";
        // The actual text has port numbers masked as P and every whole line of exactly sixteen
        // letters or digits masked as KEY, since both change from run to run; (?m) lets ^ and $
        // match at each line break.
        assertEquals("Hacking in progress\n"
                + root + "initializing _firewall Object\n"
                + root + "initializing _connection_request\n"
                + root + "connecting to address " + ADDRESS + "\n\n"
                + root + "setting target to " + ADDRESS + "\n"
                + root + "breached firewall through " + ADDRESS + "\n"
                + root + "searching for insecure ports...\n\n"
                + root + "port P closed\n\n"
                + root + "port P closed\n\n"
                + root + "port P open\n\n"
                + root + "connecting...\n"
                + root + "receiving security code..\n"
                + root + "decrypting security code\n\n"
                + key + key + key + "\n"
                + root + "packing _malware\n\n"
                + key + key + "\n"
                + root + "sending _malware\n.\n.\n.\n"
                + root + "malware on " + ADDRESS + " responding...\n.\n.\n"
                + "#" + ADDRESS + "> complete\n\n"
                + "#" + ADDRESS + "> hack _succeded",
                text.replaceAll("port \\d+ ", "port P ").replaceAll("(?m)^[a-zA-Z0-9]{16}$", "KEY"));
    }

    @Test
    public void leavingTheScreenCancelsTheTimer() {
        Hacking hacking = Robolectric.buildActivity(Hacking.class).setup().destroy().get();
        assertCancelled(hacking.timer);
    }

    /**
     * A cancelled java.util.Timer throws IllegalStateException on schedule, which is how
     * cancellation is observed from outside.
     */
    private static void assertCancelled(Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }

    @Test
    public void withoutAdrsExtraTheAddressReadsNull() throws InterruptedException {
        // With no extra put, the address read from the intent is null and string concatenation
        // prints it as "null".
        String line = "#root/hack_v1> connecting to address null\n\n";
        assertTrue(Start.await(Start.launch(null), line, false).endsWith(line));
    }

    @Test
    public void bannerHoldsTheBottomAndLeavesTheRestToTheText() {
        Hacking hacking = Start.launch(ADDRESS);
        shadowOf(getMainLooper()).idle();
        LinearLayout adLayout = (LinearLayout) hacking.findViewById(R.id.adLayout);
        assertSame(hacking.adView, adLayout.getChildAt(0));
        float density = hacking.getResources().getDisplayMetrics().density;
        // The banner measures 50 dp tall, so at density 1.5 it is 75 px.
        assertEquals(Math.round(50 * density), hacking.adView.getHeight());
        View screen = (View) adLayout.getParent();
        assertTrue(hacking.progress.getHeight() > 0);
        // The text view and the banner row together fill their parent exactly, with no gap or
        // overlap.
        assertEquals(screen.getHeight(), hacking.progress.getHeight() + adLayout.getHeight());
    }

    @Test
    public void aboutItemOpensTheAboutDialogAndOkClosesIt() {
        Hacking hacking = Start.launch(ADDRESS);
        RoboMenu menu = new RoboMenu(hacking);
        hacking.onCreateOptionsMenu(menu);
        assertEquals("About", menu.findItem(R.id.about).getTitle().toString());

        // clickMenuItem routes the click through the activity's menu selection handler.
        shadowOf(hacking).clickMenuItem(R.id.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About Hack_v1", shadowOf(dialog).getTitle().toString());
        assertEquals(hacking.getString(R.string.about_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal posted by the button click run before isShowing is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
