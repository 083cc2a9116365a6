package com.norvanex.modulewebbase.utils;

public interface UIController {
}
