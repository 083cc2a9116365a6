package com.norvanex.modulewebbase.impls;

public interface TabsManagerImpls {
}
