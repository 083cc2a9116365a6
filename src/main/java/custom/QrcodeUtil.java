package custom;

/**
 * QR code scanning: the request code under which the scanner screen answers the browser window
 * (its result carries the scan in the "SCAN_RESULT" extra). Other screens answer the window
 * under small codes (e.g. 1), so this one stays clear of them.
 */
public class QrcodeUtil {
    public static final int REQUEST_CODE_SCAN_ONE = 0x1001;
}
