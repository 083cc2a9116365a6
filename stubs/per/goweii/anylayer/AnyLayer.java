/*
 * Stand-in for the AnyLayer library (per.goweii.anylayer), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package per.goweii.anylayer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import per.goweii.anylayer.dialog.DialogLayer;

/** Entry points: a dialog layer over an activity, a popup under a view, a short toast. */
public class AnyLayer {

    /** A layer over the activity that context belongs to. */
    public static DialogLayer dialog(Context context) {
        return new DialogLayer(context);
    }

    /** A layer whose content sits just below anchor, with no dimming by default. */
    public static DialogLayer popup(View anchor) {
        return new DialogLayer(anchor.getContext()).anchor(anchor);
    }

    public static ToastLayer toast() {
        return new ToastLayer();
    }

    /** A short message shown as a toast of the running application. */
    public static class ToastLayer {
        private CharSequence message;
        private int textColor = 0xFFFFFFFF;
        private int backgroundColorRes;
        private int gravity = -1;

        public ToastLayer message(CharSequence message) {
            this.message = message;
            return this;
        }

        public ToastLayer textColorInt(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ToastLayer backgroundColorRes(int backgroundColorRes) {
            this.backgroundColorRes = backgroundColorRes;
            return this;
        }

        public ToastLayer gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            Context app = application();
            if (app == null) return;
            float density = app.getResources().getDisplayMetrics().density;
            TextView text = new TextView(app);
            text.setText(message);
            text.setTextColor(textColor);
            int pad = (int) (12 * density);
            text.setPadding(pad, pad / 2, pad, pad / 2);
            if (backgroundColorRes != 0) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(app.getColor(backgroundColorRes));
                background.setCornerRadius(8 * density);
                text.setBackground(background);
            }
            Toast toast = new Toast(app);
            toast.setView(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            if (gravity != -1) toast.setGravity(gravity, 0, 0);
            toast.show();
        }

        /** The running Application: the toast is called without a context. */
        private static Context application() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
    }
}
