// Stand-in for the maker's library class RDSGoogleCastSessionManager: a cast button and session with no device behind it.
package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * There is no cast device here: a tap on the "Cast" button starts a session (the listener hears
 * onRDSGoogleCastStart), the next tap ends it (onRDSGoogleCastStop).
 */
public class RDSGoogleCastSessionManager {

    private static RDSGoogleCastSessionManager instance;

    private RDSGoogleCastSessionManagerListener listener;
    private boolean sessionActive;

    public interface RDSGoogleCastSessionManagerListener {
        void onRDSGoogleCastStart();

        void onRDSGoogleCastStop();
    }

    private RDSGoogleCastSessionManager() {
    }

    public static RDSGoogleCastSessionManager getInstance(Context context) {
        if (instance == null) instance = new RDSGoogleCastSessionManager();
        return instance;
    }

    /**
     * Sets the listener of the session events. The media to cast (title, subtitle, image, stream,
     * custom data) has no device to go to here, so it is not kept.
     */
    public void init(String title, String subtitle, String imageUrl, String streamUrl, String customData,
                     RDSGoogleCastSessionManagerListener listener) {
        this.listener = listener;
    }

    /**
     * No device to prepare here.
     */
    public void initGoogleCastSender(String streamUrl) {
    }

    /**
     * Puts the "Cast" button, text in colorHex (e.g. "#ffffff") on the container's own background, in
     * place of what the container held.
     */
    public void setupCastButton(ViewGroup container, String colorHex) {
        container.removeAllViews();

        Button button = new Button(container.getContext());
        button.setText("Cast");
        button.setTextColor(Color.parseColor(colorHex));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionActive) {
                    endSession();
                } else {
                    sessionActive = true;
                    if (listener != null) listener.onRDSGoogleCastStart();
                }
            }
        });
        container.addView(button);
    }

    /**
     * Ends a running session; the button stays.
     */
    public void destroyGoogleCastSender() {
        if (sessionActive) endSession();
    }

    private void endSession() {
        sessionActive = false;
        if (listener != null) listener.onRDSGoogleCastStop();
    }
}
