/*
 * Parses the header of a fetched userscript on a pool thread, collecting its name, description,
 * version and match patterns. It then hands the results to HomeActivity$119$1$1 through the
 * activity's hp_myHandler after a 1000 ms delay.
 */
package browser.ui.activities;

import android.text.TextUtils;

class HomeActivity$119$1 implements Runnable {
    final HomeActivity$119 this$1;
    final String val$res;

    HomeActivity$119$1(HomeActivity$119 callback, String res) {
        this.this$1 = callback;
        this.val$res = res;
    }

    @Override
    public void run() {
        // Parse the userscript metadata header
        String[] split = this.val$res.split("\n");
        String name = "";
        String des = "";
        StringBuilder match = new StringBuilder();
        // Scanning stops at the first non-empty line without "//", so only the leading comment
        // block is read; empty lines and unrecognised comment lines are skipped.
        for (int i = 0; i < split.length; i++) {
            if (split[i].contains("@name ")) {
                // Matches only with a space after "@name". All spaces and slashes are stripped:
                // "// @name My Tool" becomes "MyTool", and a later "// @version 1.2" line makes it
                // "MyTool1.2".
                name = split[i].replace("@name", "").replaceAll(" ", "").replaceAll("/", "");
            } else if (split[i].contains("@description")) {
                des = split[i].replace("@description", "").replaceAll(" ", "").replaceAll("/", "");
            } else if (split[i].contains("@version")) {
                name = name + split[i].replace("@version", "").replaceAll(" ", "").replaceAll("/", "");
            } else if (split[i].contains("@include")) {
                String[] matchs = split[i].split("@include");
                if (matchs.length > 1) {
                    if (match.length() != 0) {
                        match.append(",");
                    }
                    match.append(matchs[matchs.length - 1].trim());
                }
            } else if (split[i].contains("@match")) {
                String[] matchs2 = split[i].split("@match");
                if (matchs2.length > 1) {
                    if (match.length() != 0) {
                        match.append(",");
                    }
                    match.append(matchs2[matchs2.length - 1].trim());
                }
            } else if (!TextUtils.isEmpty(split[i]) && !split[i].contains("//")) {
                break;
            }
        }
        String finalName = name;
        String finalDes = des;
        this.this$1.activity.hp_myHandler.postDelayed(new HomeActivity$119$1$1(this, finalName, finalDes, match), 1000);
    }
}
