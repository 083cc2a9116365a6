package mozilla.components.browser.errorpages;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int mozac_browser_errorpages_connection_failure_message = 2131756679;
        public static final int mozac_browser_errorpages_connection_failure_title = 2131756680;
        public static final int mozac_browser_errorpages_content_crashed_message = 2131756681;
        public static final int mozac_browser_errorpages_content_crashed_title = 2131756682;
        public static final int mozac_browser_errorpages_corrupted_content_message = 2131756683;
        public static final int mozac_browser_errorpages_corrupted_content_title = 2131756684;
        public static final int mozac_browser_errorpages_file_access_denied_message = 2131756685;
        public static final int mozac_browser_errorpages_file_access_denied_title = 2131756686;
        public static final int mozac_browser_errorpages_file_not_found_message = 2131756687;
        public static final int mozac_browser_errorpages_file_not_found_title = 2131756688;
        public static final int mozac_browser_errorpages_generic_message = 2131756689;
        public static final int mozac_browser_errorpages_generic_title = 2131756690;
        public static final int mozac_browser_errorpages_httpsonly_button = 2131756691;
        public static final int mozac_browser_errorpages_httpsonly_message = 2131756692;
        public static final int mozac_browser_errorpages_httpsonly_title = 2131756693;
        public static final int mozac_browser_errorpages_invalid_content_encoding_message = 2131756694;
        public static final int mozac_browser_errorpages_invalid_content_encoding_title = 2131756695;
        public static final int mozac_browser_errorpages_malformed_uri_message = 2131756696;
        public static final int mozac_browser_errorpages_malformed_uri_message_alternative = 2131756697;
        public static final int mozac_browser_errorpages_malformed_uri_title = 2131756698;
        public static final int mozac_browser_errorpages_malformed_uri_title_alternative = 2131756699;
        public static final int mozac_browser_errorpages_net_interrupt_message = 2131756700;
        public static final int mozac_browser_errorpages_net_interrupt_title = 2131756701;
        public static final int mozac_browser_errorpages_net_reset_message = 2131756702;
        public static final int mozac_browser_errorpages_net_reset_title = 2131756703;
        public static final int mozac_browser_errorpages_net_timeout_message = 2131756704;
        public static final int mozac_browser_errorpages_net_timeout_title = 2131756705;
        public static final int mozac_browser_errorpages_no_internet_message = 2131756706;
        public static final int mozac_browser_errorpages_no_internet_refresh_button = 2131756707;
        public static final int mozac_browser_errorpages_no_internet_title = 2131756708;
        public static final int mozac_browser_errorpages_offline_message = 2131756709;
        public static final int mozac_browser_errorpages_offline_title = 2131756710;
        public static final int mozac_browser_errorpages_page_refresh = 2131756711;
        public static final int mozac_browser_errorpages_port_blocked_message = 2131756712;
        public static final int mozac_browser_errorpages_port_blocked_title = 2131756713;
        public static final int mozac_browser_errorpages_proxy_connection_refused_message = 2131756714;
        public static final int mozac_browser_errorpages_proxy_connection_refused_title = 2131756715;
        public static final int mozac_browser_errorpages_redirect_loop_message = 2131756716;
        public static final int mozac_browser_errorpages_redirect_loop_title = 2131756717;
        public static final int mozac_browser_errorpages_safe_browsing_malware_uri_message = 2131756718;
        public static final int mozac_browser_errorpages_safe_browsing_malware_uri_title = 2131756719;
        public static final int mozac_browser_errorpages_safe_browsing_unwanted_uri_message = 2131756720;
        public static final int mozac_browser_errorpages_safe_browsing_unwanted_uri_title = 2131756721;
        public static final int mozac_browser_errorpages_safe_harmful_uri_message = 2131756722;
        public static final int mozac_browser_errorpages_safe_harmful_uri_title = 2131756723;
        public static final int mozac_browser_errorpages_safe_phishing_uri_message = 2131756724;
        public static final int mozac_browser_errorpages_safe_phishing_uri_title = 2131756725;
        public static final int mozac_browser_errorpages_security_bad_cert_accept_temporary = 2131756726;
        public static final int mozac_browser_errorpages_security_bad_cert_advanced = 2131756727;
        public static final int mozac_browser_errorpages_security_bad_cert_back = 2131756728;
        public static final int mozac_browser_errorpages_security_bad_cert_message = 2131756729;
        public static final int mozac_browser_errorpages_security_bad_cert_techInfo = 2131756730;
        public static final int mozac_browser_errorpages_security_bad_cert_title = 2131756731;
        public static final int mozac_browser_errorpages_security_bad_hsts_cert_advanced = 2131756732;
        public static final int mozac_browser_errorpages_security_bad_hsts_cert_back = 2131756733;
        public static final int mozac_browser_errorpages_security_bad_hsts_cert_message = 2131756734;
        public static final int mozac_browser_errorpages_security_bad_hsts_cert_techInfo2 = 2131756735;
        public static final int mozac_browser_errorpages_security_bad_hsts_cert_title = 2131756736;
        public static final int mozac_browser_errorpages_security_ssl_message = 2131756737;
        public static final int mozac_browser_errorpages_security_ssl_title = 2131756738;
        public static final int mozac_browser_errorpages_unknown_host_message = 2131756739;
        public static final int mozac_browser_errorpages_unknown_host_title = 2131756740;
        public static final int mozac_browser_errorpages_unknown_protocol_message = 2131756741;
        public static final int mozac_browser_errorpages_unknown_protocol_title = 2131756742;
        public static final int mozac_browser_errorpages_unknown_proxy_host_message = 2131756743;
        public static final int mozac_browser_errorpages_unknown_proxy_host_title = 2131756744;
        public static final int mozac_browser_errorpages_unknown_socket_type_message = 2131756745;
        public static final int mozac_browser_errorpages_unknown_socket_type_title = 2131756746;
        public static final int mozac_browser_errorpages_unsafe_content_type_message = 2131756747;
        public static final int mozac_browser_errorpages_unsafe_content_type_title = 2131756748;

        private string() {
        }
    }
}
