/*
 * Models a nested history snapshot in which a top-level holder pairs scroll and zoom state with a
 * history block, and that block carries three int positions plus a list of entries. The
 * @SerializedName import marks this as a Gson mapping, so field names here double as JSON keys,
 * and the nested static classes mirror the JSON nesting one-to-one. Every class is Serializable,
 * and the setters let code build a snapshot by hand, while many entry fields have no setter and
 * keep their defaults in hand-built objects.
 */
package com.norvanex.modulebase.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HistoryBean implements Serializable {

    private ScrolldataBean scrolldata;
    private HistorysBean history;

    public ScrolldataBean getScrolldata() {
        return scrolldata;
    }

    public void setScrolldata(ScrolldataBean scrolldata) {
        this.scrolldata = scrolldata;
    }

    public HistorysBean getHistory() {
        return history;
    }

    public void setHistory(HistorysBean history) {
        this.history = history;
    }

    /**
     * Has setters but no getters, so outside code can put a zoom in but cannot read it back
     * through this class; scroll has no setter at all and stays null in objects built in code.
     */
    public static class ScrolldataBean implements Serializable {
        /**
         * zoom : {"resolution":1,"displaySize":{"width":1080,"height":2132}}
         * scroll :
         */

        private ZoomBean zoom;
        private String scroll;

        public void setZoom(ZoomBean zoom) {
            this.zoom = zoom;
        }

        public static class ZoomBean implements Serializable {
            /**
             * resolution : 1
             * displaySize : {"width":1080,"height":2132}
             */

            private float resolution = 1;
            /**
             * Left null until setDisplaySize is called, unlike resolution, which starts at 1.
             */
            private DisplaySizeBean displaySize;

            public void setDisplaySize(DisplaySizeBean displaySize) {
                this.displaySize = displaySize;
            }

            public static class DisplaySizeBean implements Serializable {
                /**
                 * width : 1080
                 * height : 2132
                 */

                private int width = 1080;
                /**
                 * Both sizes are private, start at the sample values and have no setters, so any
                 * DisplaySizeBean created in code carries 1080 by 2132.
                 */
                private int height = 2132;

            }
        }
    }

    public static class HistorysBean implements Serializable {
        /**
         * fromIdx : 0
         * index : 2
         * requestedIndex : 0
         */

        private int fromIdx;
        private int index;
        private int requestedIndex;
        /**
         * Stays null until setEntries is called; getEntries returns this same list, so changes
         * made through it show up here.
         */
        private List<EntriesBean> entries;

        public int getRequestedIndex() {
            return requestedIndex;
        }

        public void setRequestedIndex(int requestedIndex) {
            this.requestedIndex = requestedIndex;
        }

        public int getFromIdx() {
            return fromIdx;
        }

        public void setFromIdx(int fromIdx) {
            this.fromIdx = fromIdx;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<EntriesBean> getEntries() {
            return entries;
        }

        public void setEntries(List<EntriesBean> entries) {
            this.entries = entries;
        }

        public static class EntriesBean implements Serializable {
            /**
             * Under Gson's default naming this field is read and written under the JSON key ID,
             * while the other fields use their own Java names as keys, so renaming one of them
             * changes the JSON it matches.
             */
            @SerializedName("ID")
            private long id;
            /**
             * In an entry built only through the setters below, docshellUUID, the three base64
             * principal strings, docIdentifier, referrerInfo, csp and resultPrincipalURI stay null
             * or 0, since none of them has a setter.
             */
            private String docshellUUID;
            private String url;
            private String title;
            private String originalURI;
            private String principalToInherit_base64;
            private String triggeringPrincipal_base64;
            private long docIdentifier;
            private boolean persist;
            private long cacheKey;
            private String referrerInfo;
            private String csp;
            private String resultPrincipalURI;
            private boolean hasUserInteraction;
            private boolean loadReplace;
            private boolean loadReplace2;
            private String partitionedPrincipalToInherit_base64;

            public void setPersist(boolean persist) {
                this.persist = persist;
            }

            public void setCacheKey(long cacheKey) {
                this.cacheKey = cacheKey;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setHasUserInteraction(boolean hasUserInteraction) {
                this.hasUserInteraction = hasUserInteraction;
            }

            public void setLoadReplace(boolean loadReplace) {
                this.loadReplace = loadReplace;
            }

            public void setLoadReplace2(boolean loadReplace2) {
                this.loadReplace2 = loadReplace2;
            }

            public void setOriginalURI(String originalURI) {
                this.originalURI = originalURI;
            }
        }
    }
}
