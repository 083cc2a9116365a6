/*
 * Holds settings that answer per-host or per-URL questions by substring matching against
 * comma-separated strings or lists of pairs, while plain flags and strings carry the rest. The
 * split results for chromeua and originua are built lazily on first use under the object's lock
 * and then cached, so later changes to those strings do not reach the matchers. The class is
 * Serializable, and the caches are not transient, so they travel with the object.
 */
package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SettleBean implements Serializable {

    boolean resumePlugTwice = false;

    private  List<List<String>> pagejs;
    private  List<List<String>> replacejs;

    /**
     * Scans the pairs in order and returns the second element of the first pair whose first
     * element occurs inside host, so [["a.com","js1"]] with host "m.a.com" gives "js1". A null
     * pagejs, no match, or any exception such as a null host or a one-element pair gives null.
     */
    public String getPagejs(String host) {
        try {
            if (pagejs != null) {
                for (List<String> item : pagejs) {
                    if (host.contains(item.get(0)))
                        return item.get(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<List<String>> getReplacejs() {
        return replacejs;
    }

    public void setReplacejs(List<List<String>> replacejs) {
        this.replacejs = replacejs;
    }

    String msg;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    String youhouurl;

    public String getYouhouurl() {
        return youhouurl;
    }

    public void setYouhouurl(String youhouurl) {
        this.youhouurl = youhouurl;
    }

    public boolean isResumePlugTwice() {
        return resumePlugTwice;
    }


    boolean usexiaomi = true;

    public boolean isUsexiaomi() {
        return usexiaomi;
    }

    public void setUsexiaomi(boolean usexiaomi) {
        this.usexiaomi = usexiaomi;
    }

    boolean usexiaomi2 = true;

    public boolean isUsexiaomi2() {
        return usexiaomi2;
    }

    boolean runtime = false;

    public boolean isRuntime() {
        return runtime;
    }

    public void setRuntime(boolean runtime) {
        this.runtime = runtime;
    }

    String originDownload;

    public boolean isOriginDownload(String weburl) {
        if (TextUtils.isEmpty(originDownload))
            return false;
        String origin[] = originDownload.split(",");
        for (String item : origin) {
            if (weburl.contains(item))
                return true;
        }
        return false;
    }

    String juststartua;

    /**
     * The containment runs the other way from isOriginDownload: host must occur inside the
     * setting, so "m.a.com,b.com" matches host "b.com" and also "a.com".
     */
    public boolean isJuststartua(String host) {
        return !TextUtils.isEmpty(juststartua) && juststartua.contains(host);
    }

    String hotmsg;

    public String getHotmsg() {
        return hotmsg;
    }

    public void setHotmsg(String hotmsg) {
        this.hotmsg = hotmsg;
    }

    String hoturl;

    public String getHoturl() {
        return hoturl;
    }

    public void setHoturl(String hoturl) {
        this.hoturl = hoturl;
    }


    String fc;

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    String fhbcz;

    public String getFhbcz() {
        return fhbcz;
    }

    String chromeua;
    String[] chromeuaSets;


    /**
     * Splits chromeua once and caches the array; an empty or null chromeua, or any exception while
     * splitting, leaves an empty array, so isChromeUa returns false. Because the method is
     * synchronized, a second first-time caller waits and then finds the array already built.
     */
    public synchronized String[] getChromeuaSets() {
        try {
            if (chromeuaSets == null) {
                if (!TextUtils.isEmpty(chromeua)) {
                    chromeuaSets = chromeua.split(",");
                } else
                    chromeuaSets = new String[0];
            }
        } catch (Exception e) {
            chromeuaSets = new String[0];
            e.printStackTrace();
        }
        return chromeuaSets;
    }

    public boolean isChromeUa(String mainHost) {
        String origin[] = getChromeuaSets();
        for (String item : origin) {
            if (mainHost.contains(item))
                return true;
        }
        return false;
    }

    String originua = "";

    public String getOriginua() {
        return originua;
    }

    public void setOriginua(String originua) {
        this.originua = originua;
    }

    HashSet<String> originuaSets;

    /**
     * Builds the set from originua on the first call, collapsing duplicates, and the default empty
     * string gives an empty set. If splitting fails, the set is kept as far as it got and stays
     * cached, and callers receive the set itself.
     */
    public synchronized HashSet<String> getOriginuaSets() {
        if (originuaSets == null) {
            originuaSets = new HashSet<>();
            try {
                if (!TextUtils.isEmpty(originua)) {
                    String origins[] = originua.split(",");
                    for (String item : origins) {
                        originuaSets.add(item);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return originuaSets;
    }

    /**
     * Public, so outside code can set it without a setter; isJuststartChromeua applies the same
     * reversed containment test as isJuststartua.
     */
    public String juststartchromeua;

    public boolean isJuststartChromeua(String host) {
        return !TextUtils.isEmpty(juststartchromeua) && juststartchromeua.contains(host);
    }

    /**
     * Same substring test as isChromeUa but over the cached set, and any exception, such as a null
     * mainHost, is printed and yields false.
     */
    public boolean isOriginUa(String mainHost) {
        try {
            HashSet<String> origin = getOriginuaSets();
            for (String item : origin) {
                if (mainHost.contains(item))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    boolean fozhidefull = true;

    public boolean isFozhidefull() {
        return fozhidefull;
    }

    ArrayList<String> whitevideo;

    public ArrayList<String> getWhitevideo() {
        return whitevideo;
    }

    public void setWhitevideo(ArrayList<String> whitevideo) {
        this.whitevideo = whitevideo;
    }

    ArrayList<String> jswhite;

    public ArrayList<String> getJswhite() {
        return jswhite;
    }

    public void setJswhite(ArrayList<String> jswhite) {
        this.jswhite = jswhite;
    }


    /**
     * Default template with one %s placeholder and no setter here, so a caller must fill in the
     * placeholder itself.
     */
    String icon="http://icon.example/miniProxy.php?https://t2.gstatic.com/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=http://%s&size=128";

    public String getIcon() {
        return icon;
    }

    ArrayList<String> noplugpage;

    public ArrayList<String> getNoplugpage() {
        return noplugpage;
    }

    public void setNoplugpage(ArrayList<String> noplugpage) {
        this.noplugpage = noplugpage;
    }
}
