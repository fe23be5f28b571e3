package solmevex.at.hack_v1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts Hacking as the launcher does, with the address from -Dadrs, and prints its text as it
 * grows until the run has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static Hacking launch(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Hacking.class);
        if (address != null) {
            intent.putExtra("adrs", address);
        }
        return Robolectric.buildActivity(Hacking.class, intent).setup().get();
    }

    /** Lets the main looper run the posted updates until the text ends with the given string. */
    static String await(Hacking hacking, String end, boolean print) throws InterruptedException {
        String shown = "";
        for (int tick = 0; tick < 800 && !shown.endsWith(end); tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            String text = hacking.progress.getText().toString();
            if (print) {
                System.out.print(text.substring(shown.length()));
            }
            shown = text;
        }
        return shown;
    }

    @Test
    public void run() throws InterruptedException {
        await(launch(System.getProperty("adrs")), "> hack _succeded", true);
        System.out.println();
    }
}
