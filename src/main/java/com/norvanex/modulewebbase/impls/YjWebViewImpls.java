package com.norvanex.modulewebbase.impls;

public interface YjWebViewImpls {
}
