package com.norvanex.modulewebbase;

public interface DownloadBaseListener {
}
