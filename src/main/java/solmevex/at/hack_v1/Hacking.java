/*
 * Plays a scripted console-style "hack" animation: onCreate reads a target address from the
 * launching Intent, builds a fixed list of text lines mixed with random port numbers and random
 * 16-character strings, and hands them to showHackingProgress. A shared Timer then appends one
 * line per tick to a TextView on the UI thread until the list runs out. onDestroy cancels the same
 * Timer, and a banner ad and an About dialog run alongside.
 */
package solmevex.at.hack_v1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Hacking extends ActionBarActivity {

    AdView adView;

    TextView progress;

    /**
     * Accumulated screen text; each tick appends the next line and the whole string is set on the
     * TextView again.
     */
    String messages;

    /**
     * Stays null when the Intent has no extras, and string concatenation then prints the word
     * "null" in every line that uses it.
     */
    String address;

    /**
     * The only Timer; both the finished task and onDestroy cancel it, and calling cancel more than
     * once is harmless.
     */
    Timer timer = new Timer();
    TimerTask timerTask;

    /**
     * nextInt(89999) yields 0 to 89998, so each entry is a five-digit string from 10000 to 99998.
     */
    String[] insecure_ports = {
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000),
            "" + (new Random().nextInt(89999) + 10000)};

    /**
     * There are 62 symbols, so key() picks each character with a chance of 1 in 62.
     */
    char[] alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
            .toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Hacking.class","onCreate");

        setContentView(R.layout.hacking);

        initAds();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if(extras != null) {
            address = extras.getString("adrs");
        }

        progress = (TextView) findViewById(R.id.txtHack);

        // Built once, so the random ports and keys stay the same for the whole run. The list has
        // 27 entries, matching the timing worked out below.
        final String[] hacking = new String[]{
                "#root/hack_v1> initializing _firewall Object\n",
                "#root/hack_v1> initializing _connection_request\n",
                "#root/hack_v1> connecting to address " + address + "\n\n",
                "#root/hack_v1> setting target to " + address + "\n",
                "#root/hack_v1> breached firewall through " + address + "\n",
                "#root/hack_v1> searching for insecure ports...\n\n",
                "#root/hack_v1> port " + (new Random().nextInt(89999) + 10000) + " closed\n\n",
                "#root/hack_v1> port " + (new Random().nextInt(89999) + 10000) + " closed\n\n",
                "#root/hack_v1> port " + (new Random().nextInt(89999) + 10000) + " open\n\n",
                "#root/hack_v1> connecting...\n",
                "#root/hack_v1> receiving security code..\n",
                "#root/hack_v1> decrypting security code\n\n",
                key() + "\n",
                key() + "\n",
                key() + "\n\n",
                "#root/hack_v1> packing _malware\n\n",
                key() + "\n",
                key() + "\n\n",
                "#root/hack_v1> sending _malware\n",
                ".\n",
                ".\n",
                ".\n",
                "#root/hack_v1> malware on " + address + " responding...\n",
                ".\n",
                ".\n",
                "#" + address + "> complete\n\n",
                "#" + address + "> hack _succeded"};

        showHackingProgress(hacking);
    }

    private void initAds(){

        // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.BANNER);

        LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);

        layout.addView(adView);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // Load the adView with the ad request.
        adView.loadAd(adRequest);


    }

    /**
     * Builds a 16-character string by drawing each character separately from alphabet with a new
     * Random.
     */
    private String key(){
        StringBuilder sb = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < 16; i++) {
            char c = alphabet[random.nextInt(alphabet.length)];
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Appends one line every 2500 ms, starting at once. With 27 lines, the last one appears at 26
     * × 2500 = 65 s, and the next tick cancels the timer.
     */
    private void showHackingProgress(final String[] hacking){


            messages = "Hacking in progress\n";

            // This thread only schedules the task and then ends; the Timer's own thread runs every
            // tick.
            Thread t = new Thread() {
                public void run() {
                    timerTask = new TimerTask() {
                        // The counter belongs to the task and is read or changed only inside the
                        // UI-thread Runnable, so ticks never race on it.
                        int i = 0;

                        @Override
                        public void run() {
                            // Views may be changed only on the UI thread, so each Timer tick posts
                            // its work there.
                            Hacking.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Once i reaches hacking.length, which is 27, the next tick
                                    // cancels the timer instead of indexing past the end.
                                    if (i < hacking.length)
                                    {
                                        progress.setText(messages);
                                        messages+=hacking[i];
                                        progress.setText(messages);
                                        i++;
                                    } else {
                                        // This stops the task and the Timer thread.
                                        timer.cancel();
                                    }
                                }
                            });

                        }

                    };

                    // A delay of 0 shows the first line at once, and each later line follows 2500
                    // ms after the one before.
                    timer.schedule(timerTask, 0, 2500);
                }

            };

            t.start();


    }

    @Override
    protected void onDestroy() {
        // Stops ticks from posting updates to an activity that is being torn down.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu;
        getMenuInflater().inflate(R.menu.about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the About item opens the dialog; other items go straight to the superclass.
        if (item.getItemId()==R.id.about) {

            new AlertDialog.Builder(this)
                    .setTitle("About Hack_v1")
                    .setMessage(R.string.about_message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The listener is empty because clicking a button on an AlertDialog
                        // already closes it.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info).show();
        }

        // Returns the superclass result even after showing the dialog.
        return super.onOptionsItemSelected(item);
    }

}
