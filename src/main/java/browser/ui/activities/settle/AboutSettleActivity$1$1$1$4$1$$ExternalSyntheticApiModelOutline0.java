/*
 * Declares an empty final class with no fields or methods.
 */
package browser.ui.activities.settle;

public final class AboutSettleActivity$1$1$1$4$1$$ExternalSyntheticApiModelOutline0 {
}
