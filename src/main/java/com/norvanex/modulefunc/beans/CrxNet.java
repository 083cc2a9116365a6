package com.norvanex.modulefunc.beans;

import java.util.List;

/**
 * The server's list of supported crx extensions. crxkey and status of an entry are filled in on
 * the client from the locally installed crx of the same name.
 */
public class CrxNet {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * Use state of a crx: in use, installed but off, or known only locally.
     */
    public enum StatusType {
        INUSER(0), NOUSE(1), LOCALNO(2);

        private final int state;

        StatusType(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class ListsBean {
        private String name;
        private String crxkey;
        private int status;
        private String icon_image;
        private String intro;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCrxkey(String crxkey) {
            this.crxkey = crxkey;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setIcon_image(String icon_image) {
            this.icon_image = icon_image;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }
}
