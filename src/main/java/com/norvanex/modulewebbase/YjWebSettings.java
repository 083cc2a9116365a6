package com.norvanex.modulewebbase;

public interface YjWebSettings {
}
