package com.norvanex.modulewebbase.impls;

public interface VideoCtrolImpls {
}
