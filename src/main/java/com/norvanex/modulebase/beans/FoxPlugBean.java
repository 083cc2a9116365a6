package com.norvanex.modulebase.beans;

import java.util.List;

/**
 * One page of the extension shop as the server returns it: the total count and the entries.
 */
public class FoxPlugBean {
    int counts;
    List<ListsBean> lists;

    public int getCounts() {
        return counts;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * A shop entry. uid is the extension id; white and localHave are set on the client (listed in
     * the stored list / already installed).
     */
    public static class ListsBean {
        String uid;
        String name;
        String icon;
        String desc;
        String version;
        String downloadurl;
        boolean white;
        boolean localHave;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        /** Address of the extension's icon. */
        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public String getVersion() {
            return version;
        }

        /** Address of the extension's package, for the runtime to install. */
        public String getDownloadurl() {
            return downloadurl;
        }

        public boolean isWhite() {
            return white;
        }

        public void setWhite(boolean white) {
            this.white = white;
        }

        public boolean isLocalHave() {
            return localHave;
        }

        public void setLocalHave(boolean localHave) {
            this.localHave = localHave;
        }
    }
}
