/*
 * Stand-in for GeckoView's BasicSelectionActionDelegate (org.mozilla.geckoview), the text
 * selection menu: the engine is served by no registry here and renders no page text, so no
 * selection is ever made; this plain version keeps the current one (none) and clears it.
 */
package org.mozilla.geckoview;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;

public class BasicSelectionActionDelegate implements GeckoSession.SelectionActionDelegate {
    private GeckoSession.SelectionActionDelegate.Selection mSelection;

    public BasicSelectionActionDelegate(Activity activity) {
    }

    /** The current selection, or null when nothing is selected. */
    public GeckoSession.SelectionActionDelegate.Selection getSelection() {
        return mSelection;
    }

    /** The selection menu is shown only while there is a selection. */
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return mSelection != null;
    }

    public void clearSelection() {
        mSelection = null;
    }

    @Override
    public void onHideAction(GeckoSession session, int reason) {
        mSelection = null;
    }
}
