/*
 * Stand-in for the entry point of the Huawei scan kit (com.huawei.hms.hmsscankit), which no
 * package registry here serves. The camera scanner is a device screen and is not rebuilt:
 * startScan asks the system for a scanner screen, for a result under requestCode; a scanner
 * answers with an HmsScan in the "SCAN_RESULT" extra. Without one, nothing is started.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class ScanUtil {
    public static final String ACTION_SCAN = "com.huawei.hms.scan.SCAN";

    public static void startScan(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
