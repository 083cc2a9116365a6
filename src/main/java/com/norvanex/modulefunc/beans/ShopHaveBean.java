package com.norvanex.modulefunc.beans;

/**
 * The shop's answer about an extension given by name and version. code: CODE_SAME the shop holds
 * this version, CODE_OTHER it holds another version, CODE_NONE it does not hold the extension.
 * detail is the shop's copy (version and download url).
 */
public class ShopHaveBean {
    public static final int CODE_SAME = 0;
    public static final int CODE_OTHER = 1;
    public static final int CODE_NONE = 2;

    private int code = CODE_NONE;
    private DetailBean detail;

    public int getCode() {
        return code;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {
        private String version;
        private String downloadurl;

        public String getVersion() {
            return version;
        }

        public String getDownloadurl() {
            return downloadurl;
        }
    }
}
