package com.norvanex.modulewebbase.custom;

/**
 * A page shown outside the tabs (com.example.modulewebExposed.ctrollers.CustWebView), as its
 * callbacks receive it.
 */
public interface CustInnerWebViewImpl {
}
