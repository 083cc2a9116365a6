package com.norvanex.modulebase.globalvariable;

/**
 * Build-wide switches, setting keys and script defaults shared by several modules.
 */
public class Constants {
    /**
     * Turns on engine remote debugging, about:config and debug logs. Off in a release build.
     */
    public static final boolean isDebug = false;

    /**
     * Setting key holding the index of the chosen download handler (0 is the built-in one).
     */
    public static final String DOWNLOADDEFAULT = "DOWNLOADDEFAULT";

    /**
     * Default fit-text script run after a zoom-in: blocks of text are kept within the visible
     * width so lines wrap instead of running off the screen.
     */
    public static final String AUTOSCALEJS = "(function(){"
            + "var w=window.visualViewport?window.visualViewport.width:window.innerWidth;"
            + "var els=document.querySelectorAll('p,li,td,dd,dt,blockquote,pre,h1,h2,h3,h4,h5,h6,article,section,div');"
            + "for(var i=0;i<els.length;i++){var s=els[i].style;s.maxWidth=w+'px';s.wordWrap='break-word';s.overflowWrap='break-word';}"
            + "})();";
}
