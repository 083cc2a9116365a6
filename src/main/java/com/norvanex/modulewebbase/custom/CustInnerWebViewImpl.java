package com.norvanex.modulewebbase.custom;

public interface CustInnerWebViewImpl {
}
