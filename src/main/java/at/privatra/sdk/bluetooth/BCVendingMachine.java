/*
 * A vending machine as the host sees it, parcelable so it can travel in Bundles and Intents. The
 * connection fills its data: name, merchant, currency and products from the machine's greeting,
 * amount and token from its payment request. Before connecting, getName gives the device name and
 * getProducts is empty.
 */
package at.privatra.sdk.bluetooth;

import android.os.Parcelable;

import java.util.List;

public interface BCVendingMachine extends Parcelable {

    void connect(String address);

    void disconnect();

    void cancelPayment();

    /**
     * The amount of the payment the machine asks for, in cents.
     */
    int getAmount();

    String getCurrency();

    String getMerchant();

    String getName();

    List<BCVendingMachineProduct> getProducts();

    BCVendingMachineState getState();

    String getToken();

    String getSSID();

    void setConnectionCallback(BCVendingMachineConnectionCallback callback);

    void setProductCallback(BCVendingMachineProductCallback callback);

    void didSelectProduct(BCVendingMachineProduct product);

    void finalizePayment(String reference, String token);

    /**
     * Like the internal callbacks, these take a null error on success.
     */
    interface BCVendingMachineConnectionCallback {

        void didConnect(BCVendingMachine vendingMachine, Exception error);

        void didDisconnect(BCVendingMachine vendingMachine, Exception error);
    }

    interface BCVendingMachineProductCallback {

        void requestPayment(BCVendingMachine vendingMachine, Exception error);

        void didDropProduct(BCVendingMachine vendingMachine, Exception error);
    }
}
