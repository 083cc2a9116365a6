package com.norvanex.modulewebbase.impls;

public interface HomeActivityImpl extends com.norvanex.modulefunc.impls.HomeActivityImpl {
}
