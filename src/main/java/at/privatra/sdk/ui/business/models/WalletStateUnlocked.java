/*
 * Fieldless WalletState for an unlocked wallet, exposed through the shared INSTANCE value.
 */
package at.privatra.sdk.ui.business.models;

public final class WalletStateUnlocked extends WalletState {
    public static final WalletStateUnlocked INSTANCE = new WalletStateUnlocked();

    public WalletStateUnlocked() {
        super();
    }
}
