/*
 * Stand-in for the old support library's android.support.v7.app.AlertDialog, which the served
 * colorpicker AAR (com.jrummyapps:colorpicker) calls; the support library is not served here and
 * would clash with AndroidX. Only the members that colorpicker calls, on Android's own AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(textId), listener);
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, dialog.getContext().getText(textId), listener);
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}
