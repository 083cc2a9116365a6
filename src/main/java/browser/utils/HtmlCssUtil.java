/*
 * Generates the browser's local home page and its stylesheet as files. getHtml fetches the
 * launcher icon lists through DataListUtil and, in the bk2 callback, turns them into bookmark
 * tiles inside a fixed HTML template with a search box, a pull-down gesture script and
 * search-suggestion binding. getCss builds the base stylesheet that the page links to by path.
 * saveHtml and saveCss run on a worker pool and create the target file when it is missing. After
 * each write either the caller's CallBack runs or, when none was given, a sticky RELOADHOME event
 * is posted.
 */
package browser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.moduleuser.utils.DataListUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members and keeps no instance state, so the methods may be called from any
 * thread without setup.
 */
public class HtmlCssUtil {


    /**
     * A sample fragment of the kind getHtml inserts from CUSTCOMHTML: an empty div that a weather
     * widget script fills, a WIDGET.CONFIG object sizing it to 360 by 150, the widget script
     * include, and an inline script. It is a fragment rather than a whole page, because it lands
     * inside the logo link above the search bar.
     */
    public static String example_HTML = "<div id=\"he-plugin-standard\" style='margin: 0 auto;'></div>\n" +
            "<script>\n" +
            "WIDGET = {\n" +
            "\"CONFIG\": {\n" +
            "\"layout\": \"1\",\n" +
            "\"width\": \"360\",\n" +
            "\"height\": \"150\",\n" +
            "\"background\": \"5\",\n" +
            "\"dataColor\": \"FFFFFF\",\n" +
            "\"key\": \"YOUR_QWEATHER_KEY\"\n" +
            "}\n" +
            "}\n" +
            "</script>\n" +
            "<script src=\"https://widget.qweather.net/standard/static/js/he-standard-common.js?v=2.0\"></script>\n" +
            "<script type=\"text/javascript\">\n" +
            "var s = false;\n" +
            "var t =document.getElementsByTagName(\"title\")[0];\n" +
            "if(s){\n" +
            "t.innerHTML = str[0]+str[1];\n" +
            "}else{\n" +
            "t.innerHTML = str[0];\n" +
            "}\n" +
            "</script>";
    /**
     * Sample rules aimed at the selectors that getHtml's markup and getCss define. With .box at
     * 15% width and a 6% right margin on every box except each fifth, one row holds five tiles: 5
     * × 15% + 4 × 6% = 99%. Rules like these, stored in CUSTCOMHTMLCSS, are appended after the
     * getCss output by saveCss, so they override base rules of equal specificity.
     */
    public static String example_CSS = "body {\n" +
            "background-position:top center;\n" +
            "background-size: 100% auto;\n" +
            "padding-bottom:50px;\n" +
            "}\n" +
            "/* 展示内容整体 */\n" +
            "#content {\n" +
            "/* top可以调节显示内容距离手机顶部的距离 */\n" +
            "top: 100px;\n" +
            "}\n" +
            "/* 搜索框 */\n" +
            ".search_bar {\n" +
            "/* 阴影效果 */\n" +
            "box-shadow: 0 0 18px rgba(70,70,40,0.255);\n" +
            "/* 模糊效果 */\n" +
            "backdrop-filter: blur(5px);\n" +
            "/* 背景色 */\n" +
            "background-color: rgba(255,255,255,.100);\n" +
            "/* 圆角 */\n" +
            "border-radius: 10px;\n" +
            "display: table;\n" +
            "/* 宽度 */\n" +
            "width: 88%;\n" +
            "/* 高度 */\n" +
            "height: 30px;\n" +
            "max-width: 400px;\n" +
            "margin: 10px auto;\n" +
            "text-align:center;\n" +
            "font-size:30px;\n" +
            "border:0;\n" +
            "outline:none;\n" +
            "font-weight:560;\n" +
            "-webkit-transition-duration: 0.4s;\n" +
            "transition-duration: 0.4s;\n" +
            "animation:search-bar 1s;\n" +
            "}\n" +
            "/* 内部图标 */\n" +
            ".overlay{border-radius: 10px;}" +
            "/* 搜索框的动画 */\n" +
            "@keyframes search-bar {\n" +
            "0% {max-width: 100px;}\n" +
            "100% {max-width: 400px;}\n" +
            "}\n" +
            "/* 收纳所有收藏卡片的容器 */\n" +
            "#box_container {\n" +
            "width: 88%;\n" +
            "-webkit-transition-duration: 0.4s;\n" +
            "transition-duration: 0.4s;\n" +
            "animation:box-container 1s;\n" +
            "}\n" +
            "/* 单个收藏卡片（包括图标和文字区域） */\n" +
            ".box{\n" +
            "margin:0;\n" +
            "width:15%\n" +
            "}\n" +
            "/* 单个收藏卡片的图标区域 */\n" +
            ".title{\n" +
            "box-shadow: 0 0 18px rgba(70,70,40,0.255);\n" +
            "background-color: rgba(255,255,255,.100);\n" +
            "border-radius: 10px;\n" +
            "}\n" +
            "/* 用于设置卡片之间的间距（每行的第5列除外） */\n" +
            "#box_container>.box:not(:nth-child(5n)){\n" +
            "margin:0 6% 0 0;\n" +
            "}\n" +
            "/* 用于设置搜索时的词条联想框 */\n" +
            ".bdSug_wpr {\n" +
            "border:0px none #FFFFFF !important;\n" +
            "border-top:13px solid transparent !important;\n" +
            "background: rgba(255,255,255,0.2) !important;\n" +
            "backdrop-filter: blur(10px);\n" +
            "}";

    /**
     * Completion hook for saveHtml and saveCss. When it is given, it replaces the sticky
     * RELOADHOME event. It runs on whichever thread finished the write, not necessarily the main
     * thread.
     */
    public interface CallBack {
        void res();
    }

    /**
     * Escapes text for a CSS string in single quotes, such as the url('...') value of a tile
     * background. A null value becomes the literal text null, so the tile gets url('null').
     */
    private static String cssStringValue(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes must be doubled first. Otherwise the backslash added before a quote would be
        // doubled again: "it's" would become it\\'s and end the string early, instead of it\'s.
        // The space after \a ends the hex escape, so "a\nb" becomes a\a b and the b is not read as
        // a further hex digit.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\a ").replace("\r", "\\d ");
    }

    /**
     * The page is produced only inside the bk2 callback and written to file. The method itself
     * returns null, so callers learn of completion through mcb or the RELOADHOME event. The file
     * should already exist; saveHtml creates it before calling.
     */
    public static String getHtml(File file, CallBack mcb, Context mContext) {
        ArrayList<LauncherIconBean> dataSourceList_sc = new ArrayList<>();
        DataListUtil.getInstance(null).Loghtapp(mContext, new DataListUtil.CallBack() {
            // Left empty. Only bk2 writes the page, so a load that delivers data only through bk
            // writes nothing and notifies no one.
            @Override
            public void bk(ArrayList<LauncherIconBean> pre_dataSourceList_sc, int userpreference_ui_lightapp_fontscolor) {

            }

            @Override
            public void bk2(ArrayList<LauncherIconBean> iconList, ArrayList<LauncherIconBean> extraIconList, ArrayList<MiniProgramEvent> miniProgramEvents) {
                // Tile order is iconList with every entry whose url is exactly "more" dropped,
                // followed by all of extraIconList unfiltered. TextUtils.equals accepts a null
                // url, so icons with no url are kept.
                ArrayList<LauncherIconBean> dataSourceList_sc = new ArrayList<>();
                for (LauncherIconBean temp : iconList) {
                    if (TextUtils.equals("more", temp.getUrl())) {
                        continue;
                    }
                    dataSourceList_sc.add(temp);
                }

                dataSourceList_sc.addAll(extraIconList);

                // Collects the markup for all tiles, which is later spliced into box_container in
                // list order.
                StringBuffer stringBuffer = new StringBuffer();
                for (LauncherIconBean temp : dataSourceList_sc) {
                    // An exception ends this entry's output and moves on to the next entry. Text
                    // already appended for the entry is removed from the buffer. A null
                    // title, or an empty title for id -1, raises such an exception.
                    int entryStart = stringBuffer.length();
                    try {
                        stringBuffer.append("  <div class=\"box\">" +
                                "<p class=\"title\" aria-hidden=\"true\" style=\"\">");
                        // For id -1 the tile shows the first character of the title, and the link
                        // gets the norvanex:goLight# prefix. setUrl changes the bean held in the list
                        // itself.
                        if (temp.getId() == -1) {
                            stringBuffer.append(TextUtils.htmlEncode(temp.getTitle().getTitle().substring(0, 1)));
                            temp.setUrl("norvanex:goLight#" + temp.getUrl());
                        } else {
                            // Text goes into the circle only when the image is empty or does not
                            // start with http or /. For example, img "icon.png" gets its stitle
                            // text and still gets url('icon.png') underneath. "/data/x.png" gets
                            // no text and shows the image only. A null stitle prints as "null".
                            if (TextUtils.isEmpty(temp.getTitle().getImg()) ||
                                    !(temp.getTitle().getImg().startsWith("http") || temp.getTitle().getImg().startsWith("/"))) {
                                stringBuffer.append(TextUtils.htmlEncode(String.valueOf(temp.getTitle().getStitle())));
                            }
                        }
                        // The overlay div is absolutely positioned over the title paragraph by
                        // getCss's .overlay rule, so when an image loads it covers any text drawn
                        // in the circle.
                        stringBuffer.append("</p>\n" +
                                "<div class=\"overlay\"\n" +
                                "style=\"background: url('");
                        // CSS escaping comes before HTML encoding because the browser decodes the
                        // attribute first and then hands the result to the CSS parser. For
                        // example, a'b becomes a\'b, then a\&#39;b in the markup, which CSS reads
                        // back as a\'b.
                        stringBuffer.append(TextUtils.htmlEncode(cssStringValue(temp.getTitle().getImg())));
                        stringBuffer.append("') no-repeat;background-size: cover;" +
                                "background-position:center center;\"></div>\n" +
                                "<p class=\"url\" aria-hidden=\"true\">");
                        // This label is the text under the circle, styled by .url, whose color
                        // comes from the font-color preference in getCss. A null title prints as
                        // "null".
                        stringBuffer.append(TextUtils.htmlEncode(String.valueOf(temp.getTitle().getTitle())));
                        // The anchor has no content but fills the whole box through getCss's ".box
                        // a" rule, so a tap anywhere on the tile follows its href.
                        stringBuffer.append("</p><a\n" +
                                " href=\"");
                        // The href is HTML-encoded. norvanex: scheme links carry the action for the
                        // app.
                        stringBuffer.append(TextUtils.htmlEncode(String.valueOf(temp.getUrl())));
                        // The same fixed tooltip text is used for every tile.
                        stringBuffer.append("\" title=\"雨见浏览器 - 不忘初心的全功能拓展支持浏览器\"" +
                                "></a></div>\n");
                    } catch (Exception ignored) {
                        stringBuffer.setLength(entryStart);
                    }

                }

                // The stylesheet link points at the same path that saveCss writes. CUSTCOMHTML is
                // inserted as-is, so it can carry markup and scripts such as example_HTML.
                // search() passes the input to the yjbrowser bridge as 'norvanex:gourl#' plus the
                // text, and shows any bridge error with alert. Pulling down between 0 and 98 px
                // moves the content and fades it: opacity = max(0.1, 1 - dy/98), so dy 49 gives
                // 0.5. Releasing past 88.2 px sends norvanex:gestureDown#. The gesture is off while
                // the search input has focus or the page is scrolled. On release, fadeIn raises
                // opacity by 10% every 6 ms. Starting from 0.1, it passes 1 after about 25 ticks,
                // roughly 150 ms. BaiduSuggestion from opensug.js binds to search_input, and
                // show() runs search() for a chosen suggestion.
                String result = "<html>\n" +
                        "<head>\n" +
                        "    <meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\">\n" +
                        "    <meta name=\"color-scheme\" content=\"light dark\">\n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no, minimal-ui\">\n" +
                        "    <title>主页</title>\n" +
                        "    <link rel=\"stylesheet\" href=\"" + AppAllUseUtil.getInstance().getHtmlHomeCssUrl() + "\">\n" +
                        "    <style></style>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "<div class=\"frosted-glass\" id=\"gesture-indicator\"></div>\n" +
                        "<div id=\"content\">\n" +
                        "    <div class=\"search_part\"><a class=\"logo\" title=\"书签\"><br>"+ UserPreference.read("CUSTCOMHTML", "") +"</a>\n" +
                        "        <form onsubmit=\"return search()\" class=\"search_bar\" title=\"搜索\">\n" +
                        "            <button onclick=\"search()\" id=\"search_submit\" value=\"\" aria-label=\"搜索\">\n" +
                        "                <div class=\"search icon\"></div>\n" +
                        "            </button>\n" +
                        "            <span><input class=\"search\" onfocus=\"showButton()\" onblur=\"hideButton()\" type=\"text\" value=\"\"\n" +
                        "                         autocomplete=\"off\" id=\"search_input\" title=\"搜索\"></span></form>\n" +
                        "    </div>\n" +
                        "    <div id=\"bookmark_part\">\n" +
                        "        <div id=\"box_container\">\n" +
                        stringBuffer.toString() +
                        "        </div>\n" +
                        "    </div>\n" +
                        "    <script type=\"text/javascript\">function showButton() {\n" +
                        "        document.querySelector(\"#search_submit\").style.display = \"block\"\n" +
                        "    }\n" +
                        "\n" +
                        "    function hideButton() {\n" +
                        "        \"\" == document.querySelector(\"#search_input\").value && (document.querySelector(\"#search_submit\").style.display = \"none\")\n" +
                        "    }\n" +
                        "\n" +
                        "    function search() {\n" +
                        "        var a = document.querySelector(\"#search_input\");\n" +
                        "        if (\"\" != a.value) {\n" +
                        "            try {\n" +
                        "                yjbrowser.go('norvanex:gourl#'+(a.value))\n" +
                        "            } catch (b) {\n" +
                        "                alert(b)\n" +
                        "            }\n" +
                        "            a.value = \"\";\n" +
                        "            document.querySelector(\"#search_submit\").style.display = \"none\";\n" +
                        "            document.activeElement.blur()\n" +
                        "        }\n" +
                        "        return false\n" +
                        "    }\n" +
                        "\n" +
                        "    function fadeIn(element) {\n" +
                        "    if (element && element.style) {\n" +
                        "        var opacity = Math.max(0.05, parseFloat(element.style.opacity));\n" +
                        "        var interval = setInterval(function() {\n" +
                        "            if (opacity >= 1) {\n" +
                        "                clearInterval(interval);\n" +
                        "            }\n" +
                        "            element.style.opacity = Math.min(1, opacity);\n" +
                        "            opacity += 0.1 * opacity;\n" +
                        "        }, 6);\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "    function isGestureDisabled() {\n" +
                        "    if (document.activeElement && document.activeElement.id === \"search_input\") {\n" +
                        "        return true;\n" +
                        "    } else {\n" +
                        "        return (document.documentElement.scrollTop !== 0 || document.body.scrollTop !== 0);\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "    function initView(dom) {\n" +
                        "    var contentElement = document.querySelector(\"#content\");\n" +
                        "    var startY = 0;\n" +
                        "    var deltaY = 0;\n" +
                        "    var isDisabledGesture = false;\n" +
                        "\n" +
                        "    dom.addEventListener(\"touchstart\", function(event) {\n" +
                        "        isDisabledGesture = isGestureDisabled();\n" +
                        "        startY = event.touches[0].pageY;\n" +
                        "        deltaY = 0;\n" +
                        "    }, false);\n" +
                        "\n" +
                        "    dom.addEventListener(\"touchmove\", function(event) {\n" +
                        "        if (!isDisabledGesture) {\n" +
                        "            deltaY = event.touches[0].pageY - startY;\n" +
                        "            if (deltaY > 0 && deltaY < 98) {\n" +
                        "                var opacity = Math.max(0.1, 1 - Math.min(1, deltaY / 98));\n" +
                        "                contentElement.style.opacity = opacity;\n" +
                        "                contentElement.style.transform = \"translateY(\" + deltaY + \"px)\";\n" +
                        "            }\n" +
                        "        }\n" +
                        "    }, false);\n" +
                        "\n" +
                        "    dom.addEventListener(\"touchend\", function() {\n" +
                        "        if (deltaY !== 0) {\n" +
                        "            if (deltaY > 88.2) {\n" +
                        "                try {\n" +
                        "                    yjbrowser.go('norvanex:gestureDown#');\n" +
                        "                } catch (error) {\n" +
                        "                    // 处理异常\n" +
                        "                }\n" +
                        "            }\n" +
                        "            contentElement.style.transform = \"translateY(0px)\";\n" +
                        "            fadeIn(contentElement);\n" +
                        "        }\n" +
                        "    }, false);\n" +
                        "}\n" +
                        "\n" +
                        "var gestureIndicator = document.querySelector(\"#gesture-indicator\");\n" +
                        "var content = document.querySelector(\"#content\");\n" +
                        "\n" +
                        "initView(gestureIndicator);\n" +
                        "initView(content);</script>\n" +
                        "    <script charset=\"gbk\" src=\"file:///android_asset/opensug.js\"></script>\n" +
                        "    <script type=\"text/javascript\">function show(str) {\n" +
                        "        var searchbox = document.getElementById(\"search_input\");\n" +
                        "        searchbox.innerHTML = str;\n" +
                        "        searchbox.blur();\n" +
                        "        search();\n" +
                        "    }\n" +
                        "\n" +
                        "    var params = {\n" +
                        "        \"XOffset\": 0,\n" +
                        "        \"YOffset\": 0,\n" +
                        "        \"fontColor\": \"#666666\",\n" +
                        "        \"fontColorHI\": \"#FFF\",\n" +
                        "        \"fontSize\": \"14px\",\n" +
                        "        \"borderColor\": \"#eee\",\n" +
                        "        \"bgcolorHI\": \"#7B90E3\",\n" +
                        "        \"sugSubmit\": false\n" +
                        "    };\n" +
                        "    BaiduSuggestion.bind(\"search_input\", params, show); </script>\n" +
                        "</div>\n" +
                        "<iframe class=\"bdSug_sd\" style=\"display: none; position: absolute; border-width: 0px;\"></iframe>\n" +
                        "<div id=\"bdSug_1684985609743\" class=\"bdSug_wpr\" style=\"display: none;\"></div>\n" +
                        "</body>\n" +
                        "</html>\n";
                // After the page is written, exactly one notification follows: the callback when
                // one was passed, otherwise the event, never both.
                com.norvanex.modulebase.utils.FileUtil.saveText(file, result);
                if (mcb == null) {
                    // A sticky event is kept by EventBus, so a home screen that registers after
                    // the write still receives RELOADHOME.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                } else {
                    mcb.res();
                }
            }
        });

        // Always null; the generated page is available only from the file.
        return null;
    }

    public static String getCss() {
        // Example: 0xFF333333 gives "ff333333", and dropping the first two characters leaves
        // #333333. The result has six digits only when the alpha byte is at least 0x10, so that
        // toHexString returns eight characters.
        int fontsColor = UserPreferenceDefault.getFontsColor();
        String hexColor = Integer.toHexString(fontsColor);

// Ensure the 6-digit hexadecimal representation
        hexColor = "#" + hexColor.substring(2);
        // Later matching rules win. #content starts at top 25%, and each min-height query
        // overrides it in turn, so a 700px-tall viewport gets 195px. Each .box takes 46 + 2 × 9 =
        // 64px, and #box_container has font-size 0 so whitespace between inline-block boxes adds
        // no gap. Container widths step by 64px: a 360px-wide screen matches the 320 rule, giving
        // 256px, which is four tiles per row.
        String css = "* {" +
                "padding:0;" +
                "margin:0;" +
                "box-sizing:border-box;" +
                "}" +

                "html{" +
                "height:100%;" +
                "-webkit-tap-highlight-color:rgba(0, 0, 0, 0.1);" +
                "-webkit-focus-ring-color: rgba(0, 0, 0, 0);" +
                "}" +

                "body{" +
                "min-height:100%;" +
                "max-width:100%; " +
                "width: 600px;" +
                "background: translate;" +
                "margin: auto;" +
                "text-align: center;" +
                "}" +

                "#gesture-indicator{" +
                "height:100%;" +
                "left:0;" +
                "right:0;" +
                "position:absolute;" +
                "top:0;" +
                "bottom:0;" +
                "z-index:0;" +
                "overflow:hidden;" +
                "word-break:break-all" +
                "}" +

                "#content{" +
                "position: absolute;" +
                "max-width: 600px;" +
                "width: 100%;" +
                "}" +
                "#content{" +
                "top:25%;" +
                "transition:0.14s;" +
                "}" +
                "@media only screen and (min-height:250px){#content{top:62px}}" +
                "@media only screen and (min-height:350px){#content{top:87px}}" +
                "@media only screen and (min-height:450px){#content{top:135px}}" +
                "@media only screen and (min-height:650px){#content{top:195px}}" +
                "@media only screen and (min-height:850px){#content{top:255px}}" +

                ".logo{" +
                "font-size:28px;" +
                "font-weight:bold; " +
                "white-space: normal; " +
                "word-wrap: break-word; " +
                "overflow: auto;" +
                "text-decoration:none; " +
                "color: #1b1b1b;" +
                "}" +
                "img.smaller{" +
                "height:72px;" +
                "border-radius:18px;" +
                "object-fit: cover;" +
                "}" +
                "span {" +
                "display: block;" +
                "overflow: hidden;" +
                "padding-left:5px;" +
                "vertical-align:middle;" +
                "}" +
                ".search_part{" +
                "margin-bottom:20px;" +
                "}" +

                ".search.icon {" +
                "color: #1b1b1b; " +
                "width: 12px; " +
                "height: 12px; " +
                "border: solid 2px currentColor; " +
                "border-radius: 100%; " +
                "-webkit-transform: rotate(-45deg); " +
                "transform: rotate(-45deg); " +
                "text-align: center; " +
                "margin: auto; " +
                "} " +

                ".search.icon:before {" +
                "content: ''; " +
                "position: absolute; " +
                "top: 10px; " +
                "left: 3px; " +
                "height: 5px; " +
                "width: 2px; " +
                "background-color: currentColor; " +
                "}" +

                ".search_bar{" +
                "display:table; " +
                "vertical-align:middle;" +
                "width:90%;" +
                "max-width:600px;" +
                "margin:15px auto 0;" +
                "}" +

                "#search_input{" +
                "height:46px;" +
                "padding:0 12px;" +
                "width:100%;" +
                "outline:none;" +
                "border:none; " +
                "font-size: 15px;" +
                "background-color:transparent;" +
                "}" +

                "#search_submit{" +
                "display: none;" +
                "outline:none;" +
                "height:46px; " +
                "width: 56px; " +
                "float:right;" +
                "font-size: 15px; " +
                "font-weight:bold; " +
                "border:none; " +
                "background-color:transparent; " +
                "padding: 0 10px;" +
                "}" +
                ".search_bar{" +
                "border:1px solid rgba(0, 0, 0, 0.24); " +
                "border-radius: 24px; " +
                "background: rgba(255, 255, 255, 0.0);" +
                "}" +
                "#search_input,#search_submit{" +
                "color:#1b1b1b;" +
                "}" +

                ".bdSug_wpr{" +
                "overflow-y: scroll !important;" +
                "max-height:30% !important;" +
                "background:rgba(255, 255, 255, 1.0) !important;" +
                "border:1px solid !important; " +
                "border-color:rgba(0, 0, 0, 0.15) !important; " +
                "border-radius:0 0 24px 24px;" +
                "}" +
                ".bdSug_wpr table{" +
                "background:none !important;" +
                "}" +

                ".bdSug_wpr td{" +
                "margin:4px !important;" +
                "padding:10px !important;" +
                "color:#1b1b1b; " +
                "background:none; " +
                "}" +

                ".bdSug_sd{" +
                "height: 0px !important;" +
                "}" +
                ".bdSug_app{" +
                "display:none !important;" +
                "}" +

                "#bookmark_part {" +
                "text-align: center; " +
                "max-width:600px; " +
                "background-color: transparent; " +
                "margin: 0 auto; " +
                "padding: 0; " +
                "border-radius: 0px;" +
                "}" +

                "#box_container{" +
                "text-align:left;" +
                "margin:0 auto;" +
                "font-size: 0;" +
                "}" +
                ".box {" +
                "margin: 4px 9px 4px; " +
                "width: 46px;" +
                "border: 0; " +
                "position:relative; " +
                "display: inline-block;" +
                "text-align: center;" +
                "}" +

                ".box a {" +
                "width: 100%;" +
                "height: 100%;" +
                "position: absolute;" +
                "left: 0;" +
                "top: 0;" +
                "}" +

                ".overlay {" +
                "margin: 0 auto;" +
                "position: absolute;" +
                "left: 0;" +
                "top: 0;" +
                "right: 0;" +
                "border-radius: 23px;" +
                "width:46px;" +
                "height: 46px;" +
                "}" +

                ".title {" +
                "border-radius: 23px; " +
                "color: #ffffff; " +
                "width:46px; " +
                "line-height:46px; " +
                "height: 46px; " +
                "font-size: 15px;" +
                "margin: 0 auto;" +
                "}" +

                ".url {" +
                "margin: 2px auto;" +
                "width: 46px; " +
                "height: 20px;" +
                "line-height: 20px;" +
                "white-space: normal;" +
                "word-wrap: break-word;" +
                "overflow: hidden;" +
                "text-overflow: clip;" +
                "-o-text-overflow: clip;" +
                "ms-text-overflow: clip;" +
                "color: " + hexColor + ";" +
                "font-size: 10px;" +
                "}" +

                "@media only screen and (min-width:128px){#box_container{width:64px}}" +
                "@media only screen and (min-width:192px){#box_container{width:128px}}" +
                "@media only screen and (min-width:256px){#box_container{width:192px}}" +
                "@media only screen and (min-width:320px){#box_container{width:256px}}" +
                "@media only screen and (min-width:384px){#box_container{width:320px}}" +
                "@media only screen and (min-width:448px){#box_container{width:384px}}" +
                "@media only screen and (min-width:512px){#box_container{width:448px}}" +
                "@media only screen and (min-width:576px){#box_container{width:512px}}" +

                ".sort-ghost {" +
                "opacity: 0.3;" +
                "}";
        // The stylesheet has no line breaks and ends with '}'. saveCss appends CUSTCOMHTMLCSS
        // directly after it with no separator.
        return css;
    }

    /**
     * Runs the work on the pool so that file creation and page generation stay off the calling
     * thread. It returns at once, before anything is written.
     */
    public static void saveHtml(CallBack mcb, Context mContext) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Any exception here ends the task silently. A failure before getHtml is reached
                // leaves both the file and the listeners untouched, and no callback or event is
                // sent.
                try {
                    String mHtml = UserPreference.read("CUSTCOMHTML", "");
                    String url = AppAllUseUtil.getInstance().getHtmlHomeUrl();
                    // This AppAllUseUtil is the modulefunc class, named in full because a
                    // different AppAllUseUtil from modulebase is imported.
                    com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setDaohangUrl("https://m/" + url, true);
                    File file = new File(url);
                    // createNewFile only creates a missing file. If the parent directory does not
                    // exist, it throws IOException and the catch ends the task without a write or
                    // notification.
                    if (!file.exists())
                        file.createNewFile();

                    //开始输入文件数据
                    HtmlCssUtil.getHtml(file, mcb, mContext);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Regenerates only the stylesheet. A page already written links to it by the same path, so
     * after this write the page needs only a reload, not a rebuild.
     */
    public static void saveCss(CallBack mcb) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // With nothing stored, the empty default leaves the file holding just the
                    // getCss output.
                    String mss = UserPreference.read("CUSTCOMHTMLCSS", "");
                    File filecss = new File(AppAllUseUtil.getInstance().getHtmlHomeCssUrl());
                    if (!filecss.exists())
                        filecss.createNewFile();

                    // User rules come after the base rules, so at equal specificity they override
                    // it. For example, a stored ".box{width:15%}" replaces the base 46px tile
                    // width.
                    com.norvanex.modulebase.utils.FileUtil.saveText(filecss, HtmlCssUtil.getCss() + mss);
                    // The check runs in the opposite order from getHtml but has the same effect: a
                    // callback when one was given, otherwise the sticky RELOADHOME event.
                    if (mcb != null) {
                        mcb.res();
                    } else {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                    }
                } catch (Exception e) {

                }
            }
        });

    }
}
