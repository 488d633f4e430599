/*
 * An overlay with two buttons that report a fixed lowercase key, "centro" or "nord", to the
 * listener when clicked.
 */
package com.solterix.rds.dimensionesuonodue.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solterix.rds.dimensionesuonodue.R;

/**
 * First-start overlay: the listener is told the stream chosen, "centro" or "nord".
 */
public class DSSHomeLandingView extends RelativeLayout {
    private DCRHomeLandingListener listener;

    public DSSHomeLandingView(Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.home_landing_view, this, true);

        initButton(root.findViewById(R.id.centroButton), "centro");
        initButton(root.findViewById(R.id.nordButton), "nord");
    }

    private void initButton(View button, final String landingStream) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with
                // none, a click is ignored.
                if (null != listener) listener.onLandingStream(landingStream);
            }
        });
    }

    public interface DCRHomeLandingListener {
        public void onLandingStream(String landingStream);
    }

    public void setListener(DCRHomeLandingListener listener) {
        this.listener = listener;
    }
}
