/*
 * Extends the base lookup with the menu bar and the loading view and routes the bar's button names
 * to DSSActivity.onMenuBarButton. Subclasses show the loader while a request is pending and hide
 * it on the answer.
 */
package com.solterix.rds.dimensionesuonodue.common.ui;

import android.view.View;

import com.solterix.rds.dimensionesuonodue.R;

/**
 * A page with the menu bar at the bottom and a loading indicator.
 */
public class DSSPageActivity extends DSSActivity {

    protected DSSMenuBarView onAirBarView;
    private View loadingView;

    @Override
    protected void lookupUI() {
        super.lookupUI();

        if (onAirBarView == null) onAirBarView = (DSSMenuBarView) findViewById(R.id.onAirBarView);
        if (loadingView == null) loadingView = findViewById(R.id.loadingView);

        // This runs on every onStart, so the bar always reports to this screen.
        onAirBarView.setListener(this);
    }

    /**
     * This needs lookupUI to have run first; before that, loadingView is null.
     */
    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
