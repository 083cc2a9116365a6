/*
 * Stand-in for the scan kit's scan options (com.huawei.hms.ml.scan), which no package registry
 * here serves. ScanUtil takes it; null scans every code type.
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
