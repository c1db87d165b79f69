/*
 * Represents one vending machine reached over Bluetooth, built from a JSON object or restored from
 * a Parcel, and holding device, key, product and payment data. connect() makes this instance the
 * callback of the shared BCBluetoothManagerImpl, stops any scan, arms a 20-second timeout and
 * starts the link. The manager then reports back through the BCBluetoothManagerCallbackInternal
 * methods, which forward to the static connection and product callbacks. Product selection and
 * payment finalisation pick the first machine in the manager's list that is not NOT_CONNECTED and
 * hand it to background tasks.
 */
package at.privatra.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import at.privatra.sdk.core.BCBackgroundTask;
import at.privatra.sdk.core.BCDateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import at.privatra.sdk.token.BCLog;

import org.json.JSONException;
import org.json.JSONObject;

class BCVendingMachineImpl implements BCVendingMachine, BCBluetoothManagerImpl.BCBluetoothManagerCallbackInternal, Parcelable {

    /**
     * Set by connect() from its argument; the JSON constructor leaves it null.
     */
    public String address;
    public int machineId;
    public int merchantId;
    public String name;
    public String branch;
    public Date createdAt;
    public Date updatedAt;
    public int version;
    public String merchant;
    public int amount;
    public String currency;
    public String reference;
    public String token;
    public BluetoothDevice device;
    public byte[] publicKey;
    /**
     * Passed with the device to the manager's connection when connect() starts the link.
     */
    public byte[] sessionKey;
    public ArrayList<BCVendingMachineProduct> products;
    /**
     * Set to TRYING_TO_CONNECT by connect(); writeToParcel calls state.name(), so it must be
     * non-null before parceling.
     */
    public BCVendingMachineState state;
    public boolean available;

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<BCVendingMachineImpl> CREATOR = new Creator<BCVendingMachineImpl>() {
        @Override
        public BCVendingMachineImpl createFromParcel(Parcel in) {
            return new BCVendingMachineImpl(in);
        }

        @Override
        public BCVendingMachineImpl[] newArray(int size) {
            return new BCVendingMachineImpl[size];
        }
    };

    /**
     * Both callbacks are static, so setting one through any instance changes it for every machine.
     */
    public static BCVendingMachineConnectionCallback connectionCallback;
    public static BCVendingMachineProductCallback productCallback;

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field on one
     * side only shifts every later read.
     */
    public BCVendingMachineImpl(Parcel in) {
        machineId = in.readInt();
        name = in.readString();
        createdAt = (Date) in.readSerializable();
        updatedAt = (Date) in.readSerializable();
        merchantId = in.readInt();
        branch = in.readString();
        version = in.readInt();
        products = in.createTypedArrayList(BCVendingMachineProduct.CREATOR);
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        publicKey = in.createByteArray();
        sessionKey = in.createByteArray();
        // valueOf needs the exact enum name written by writeToParcel; an unknown name throws
        // IllegalArgumentException.
        state = BCVendingMachineState.valueOf(in.readString());
        merchant = in.readString();
        amount = in.readInt();
        currency = in.readString();
        reference = in.readString();
        token = in.readString();
        address = in.readString();
        available = in.readByte() != 0;
    }

    /**
     * org.json isNull is true for an absent key or a JSON null, so each skipped key leaves its
     * field at 0 or null. Only name gets a fallback: the JSON name, else defaultName, else
     * "Unnamed".
     */
    public BCVendingMachineImpl(String defaultName, JSONObject obj) throws JSONException {

        if (!obj.isNull("id")) {
            this.machineId = obj.getInt("id");
        }
        if (!obj.isNull("name")) {
            this.name = obj.getString("name");
        } else {
            this.name = defaultName == null ? "Unnamed" : defaultName;
        }
        if (!obj.isNull("created_at")) {
            this.createdAt = BCDateTimeUtil.dateFromString(obj.getString("created_at"), BCDateTimeUtil.DATE_FORMAT_LONG);
        }
        if (!obj.isNull("updated_at")) {
            this.updatedAt = BCDateTimeUtil.dateFromString(obj.getString("updated_at"), BCDateTimeUtil.DATE_FORMAT_LONG);
        }
        if (!obj.isNull("merchant_id")) {
            this.merchantId = obj.getInt("merchant_id");
        }
        if (!obj.isNull("branch")) {
            this.branch = obj.getString("branch");
        }
    }

    /**
     * Write order must match the Parcel constructor field by field.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(machineId);
        dest.writeString(name);
        dest.writeSerializable(createdAt);
        dest.writeSerializable(updatedAt);
        dest.writeInt(merchantId);
        dest.writeString(branch);
        dest.writeInt(version);
        dest.writeTypedList(products);
        dest.writeParcelable(device, flags);
        dest.writeByteArray(publicKey);
        dest.writeByteArray(sessionKey);
        dest.writeString(state.name());
        dest.writeString(merchant);
        dest.writeInt(amount);
        dest.writeString(currency);
        dest.writeString(reference);
        dest.writeString(token);
        dest.writeString(address);
        // Parcel has no boolean writer here, so available travels as byte 1 or 0 and is read back
        // as != 0.
        dest.writeByte((byte) (available ? 1 : 0));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Order matters: the instance is registered as the manager callback before the link starts, so
     * the connect result reaches this object. Registering replaces any earlier callback, which is
     * why the did* methods compare against this.
     */
    @Override
    public final void connect(String address) {
        this.address = address;
        BCBluetoothManager.Instance.getInstance().callback = this;
        BCBluetoothManagerImpl manager = BCBluetoothManager.Instance.getInstance();
        BCLog.d("BCBluetoothManager", String.format("Initiating connection attempt to '%s'.", getName()));
        // Scanning is stopped before connecting so the two operations don't run at once.
        if (manager.scanning) {
            manager.stopScanForVendingMachines();
        }
        state = BCVendingMachineState.TRYING_TO_CONNECT;
        Handler handler = manager.handler;
        if (handler != null) {
            // removeCallbacksAndMessages(null) drops every pending runnable on the manager's
            // handler, including a timeout armed by an earlier connect(), before the new 20000 ms
            // one is posted.
            handler.removeCallbacksAndMessages(null);
        }
        // schedule the connection timeout (20 seconds)
        handler.postDelayed(new ConnectionTimeoutRunnable(manager), 20000L);
        manager.connection.connect(device, sessionKey);
    }

    @Override
    public final int getAmount() {
        return this.amount;
    }

    @Override
    public final void disconnect() {
        BCBluetoothManager.Instance.getInstance().disconnectVendingMachine();
    }

    @Override
    public final void cancelPayment() {
        BCBluetoothManager.Instance.getInstance();
    }

    @Override
    public final String getCurrency() {
        return this.currency;
    }

    @Override
    public final String getMerchant() {
        return this.merchant;
    }

    /**
     * Falls back to the Bluetooth device name, then to "Unnamed" when there is no device or it has
     * no name.
     */
    @Override
    public final String getName() {
        if (name == null) {
            return getSSID() != null ? getSSID() : "Unnamed";
        }
        return name;
    }

    @Override
    public final List<BCVendingMachineProduct> getProducts() {
        return this.products;
    }

    @Override
    public final BCVendingMachineState getState() {
        return this.state;
    }

    @Override
    public final String getToken() {
        return this.token;
    }


    @Override
    public final void setConnectionCallback(BCVendingMachineConnectionCallback callback) {
        BCVendingMachineImpl.connectionCallback = callback;
    }

    @Override
    public final void setProductCallback(BCVendingMachineProductCallback callback) {
        BCVendingMachineImpl.productCallback = callback;
    }

    /**
     * Returns null when no BluetoothDevice is attached.
     */
    @Override
    public final String getSSID() {
        if (this.device != null) return this.device.getName();

        return null;
    }

    public BCVendingMachineImpl() {
    }

    /**
     * Only forwards when the manager reports on this very instance (identity, not equals) and a
     * callback is set.
     */
    @Override
    public final void didConnectToVendingMachine(BCVendingMachineImpl vendingMachine, Exception error) {

        if (vendingMachine == this && connectionCallback != null) {
            connectionCallback.didConnect(this, error);
        }
    }

    @Override
    public final void didDisconnectFromVendingMachine(BCVendingMachineImpl vendingMachine, Exception error) {

        if (vendingMachine == this && connectionCallback != null) {
            connectionCallback.didDisconnect(this, error);
        }
    }

    /**
     * Unlike the connection events, these product events are forwarded without checking which
     * machine they came from.
     */
    @Override
    public final void requestPayment(Exception error) {
        if (productCallback != null) {
            productCallback.requestPayment(this, error);
        }
    }

    @Override
    public final void didDropProduct(Exception error) {

        if (productCallback != null) {
            productCallback.didDropProduct(this, error);
        }
    }

    /**
     * The task receives the first machine in availableVendingMachines whose state is not
     * NOT_CONNECTED, which need not be this instance; if none matches it receives null. The
     * product is passed as the task's single background parameter.
     */
    @Override
    public final void didSelectProduct(BCVendingMachineProduct product) {

        BCBluetoothManagerImpl manager = BCBluetoothManager.Instance.getInstance();

        BCVendingMachineImpl vendingMachine = null;

        Iterator<BCVendingMachine> iterator = manager.availableVendingMachines.iterator();
        while (iterator.hasNext()) {
            BCVendingMachine machine = iterator.next();
            if (machine.getState() != BCVendingMachineState.NOT_CONNECTED) {
                vendingMachine = (BCVendingMachineImpl) machine;
                break;
            }
        }

        ProductSelectTask task = new ProductSelectTask(manager, vendingMachine);

        task.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR, product);
    }

    /**
     * Uses the same first-active-machine lookup as didSelectProduct; reference and token go to the
     * task constructor, so the background call takes an empty parameter array.
     */
    @Override
    public final void finalizePayment(String reference, String token) {

        BCBluetoothManagerImpl manager = BCBluetoothManager.Instance.getInstance();

        BCVendingMachineImpl vendingMachine = null;

        Iterator<BCVendingMachine> iterator = manager.availableVendingMachines.iterator();
        while (iterator.hasNext()) {
            BCVendingMachine machine = iterator.next();
            if (machine.getState() != BCVendingMachineState.NOT_CONNECTED) {
                vendingMachine = (BCVendingMachineImpl) machine;
                break;
            }
        }

        FinalizePaymentTask task = new FinalizePaymentTask(manager, vendingMachine, reference, token);

        task.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

}
