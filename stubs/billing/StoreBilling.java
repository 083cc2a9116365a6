// Stand-in for the app store's in-app billing client, through which the VIP membership is bought.
// No store can be reached from here, and a stand-in must never grant a purchase, so every purchase
// ends unpaid: the listener hears "not paid" on the main thread.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class StoreBilling {

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    public static void purchase(Activity activity, String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(false);
            }
        });
    }
}
