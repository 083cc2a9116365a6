package mozilla.components.support.base;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int mozac_support_base_locale_preference_key_locale = 2131756760;
        public static final int mozac_support_base_permissions_needed_negative_button = 2131756761;
        public static final int mozac_support_base_permissions_needed_positive_button = 2131756762;

        private string() {
        }
    }
}
