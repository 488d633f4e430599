// Stand-in for the maker's library screen RDSNetworkChannelsActivity: a plain list of the network's channels.
package com.solterix.rds.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Extras: "sourceId" (the channel the caller plays, shown in bold), "streamWasPlaying" and
 * "mediaServiceClassName": when the stream was playing, the named media service gets a "stop"
 * intent, since the channel list takes over the audio. Back closes the screen.
 */
public class RDSNetworkChannelsActivity extends Activity {

    /**
     * Channel ids and names shown by the stand-in.
     */
    private static final String[][] CHANNELS = {
            {"DSS", "Dimensione Suono Soft"},
            {"CH2", "Canale 2"},
            {"CH3", "Canale 3"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sourceId = getIntent().getStringExtra("sourceId");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String[] channel : CHANNELS) {
            TextView item = new TextView(this);
            item.setText(channel[1]);
            item.setTextSize(18);
            item.setPadding(padding, padding, padding, padding);
            if (channel[0].equals(sourceId)) item.setTypeface(Typeface.DEFAULT_BOLD);
            list.addView(item);
        }
        setContentView(list);

        String serviceClassName = getIntent().getStringExtra("mediaServiceClassName");
        if (getIntent().getBooleanExtra("streamWasPlaying", false) && serviceClassName != null) {
            startService(new Intent().setClassName(this, serviceClassName).setAction("stop"));
        }
    }
}
