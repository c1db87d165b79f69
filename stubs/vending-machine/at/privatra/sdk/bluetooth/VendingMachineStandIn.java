/*
 * Registers a connection interceptor on a Robolectric-shadowed device, so that a phone-side
 * connect runs accept, which builds the service (a writable command characteristic and a notifying
 * event characteristic) and wraps the phone's callback in Session. Session forwards every
 * callback, collects written bytes up to each newline and posts the complete line to answer.
 * Replies go out through onCharacteristicChanged in pieces of the MTU minus 3 bytes, or 20 before
 * any MTU change. The sale lives in the outer fields, so a select must come before finalise, and a
 * second finalise for the same sale gets an error.
 */
package at.privatra.sdk.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stand-in for a BlueBuy vending machine, a device that is not rebuilt here. Under Robolectric's
 * Bluetooth shadows it advertises the vending machine service, accepts the GATT connection and
 * plays the machine's side of the exchange described in BCVendingMachineConnection: it sends its
 * data and two products, asks for payment for the chosen product and drops it once the payment is
 * finalised. With {@link #answers} false it stays silent, like a machine out of range; with
 * {@link #refuses} true it turns the connection down with an error message, like a busy machine.
 * Its answers are posted to the main looper, as real Bluetooth callbacks arrive later.
 */
public class VendingMachineStandIn {

    public final BluetoothDevice device;
    public boolean answers = true;
    public boolean refuses;
    /**
     * The payer's token of the last finalised sale.
     */
    public String paidWith;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final JSONArray products = new JSONArray();
    private JSONObject sale;
    private String saleToken;

    public VendingMachineStandIn(String address, String name) throws JSONException {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        products.put(product(1, "Water", 1, 50)).put(product(2, "Chocolate", 2, 20));
    }

    /**
     * Starts advertising: flags, the service UUID and the device name, as a machine sends them.
     * Scans that start later find it at once; scans already running see it a moment later.
     */
    public void advertise() {
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        ByteBuffer uuid = ByteBuffer.allocate(16)
                .putLong(BCVendingMachineConnection.SERVICE_UUID.getMostSignificantBits())
                .putLong(BCVendingMachineConnection.SERVICE_UUID.getLeastSignificantBits());
        byte[] uuidLittleEndian = new byte[16];
        for (int i = 0; i < 16; i++) {
            uuidLittleEndian[i] = uuid.get(15 - i);
        }
        ByteBuffer record = ByteBuffer.allocate(3 + 18 + 2 + name.length)
                .put(new byte[]{2, 0x01, 0x06})
                .put((byte) 17).put((byte) 0x07).put(uuidLittleEndian)
                .put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.array()), -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback scan : scanner.getScanCallbacks()) {
            handler.post(() -> scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
    }

    private static JSONObject product(int id, String name, int euro, int cent) throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("euro", euro).put("euro_cent", cent)
                .put("image_url", "http://127.0.0.1/product/" + id + ".png");
    }

    private void accept(BluetoothGatt gatt) {
        if (!answers) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(BCVendingMachineConnection.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(BCVendingMachineConnection.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic events = new BluetoothGattCharacteristic(BCVendingMachineConnection.EVENT_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        events.addDescriptor(new BluetoothGattDescriptor(BCVendingMachineConnection.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        service.addCharacteristic(events);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(events);
        shadow.setGattCallback(new Session(gatt, shadow.getGattCallback(), events));
        handler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /**
     * Sits between the shadow and the phone's callback: it reads what the phone writes and
     * notifies the machine's answers.
     */
    private class Session extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic events;
        private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
        private int pieceSize = 20;

        Session(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic events) {
            this.gatt = gatt;
            this.phone = phone;
            this.events = events;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            pieceSize = mtu - 3;
            phone.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            for (byte b : characteristic.getValue()) {
                if (b != '\n') {
                    incoming.write(b);
                    continue;
                }
                String text = new String(incoming.toByteArray(), StandardCharsets.UTF_8);
                incoming.reset();
                handler.post(() -> answer(text));
            }
            phone.onCharacteristicWrite(g, characteristic, status);
        }

        private void answer(String text) {
            try {
                JSONObject message = new JSONObject(text);
                switch (message.getString("type")) {
                    case BCVendingMachineConnection.HELLO:
                        if (refuses) {
                            error("The machine is serving another customer.");
                            break;
                        }
                        notifyPhone(new JSONObject().put("type", BCVendingMachineConnection.MACHINE)
                                .put("machine", new JSONObject().put("id", 42).put("name", "Lobby")
                                        .put("created_at", "2024-03-01T08:00:00.000Z").put("updated_at", "2024-03-02T08:00:00.000Z")
                                        .put("merchant_id", 7).put("branch", "Vienna"))
                                .put("merchant", "Snack Corner").put("currency", "EUR").put("products", products));
                        break;
                    case BCVendingMachineConnection.SELECT:
                        select(message.getInt("product_id"));
                        break;
                    case BCVendingMachineConnection.FINALIZE:
                        finalise(message.getString("reference"), message.optString("token"));
                        break;
                    default:
                        error("Unknown message.");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void select(int productId) throws JSONException {
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.getInt("id") == productId) {
                    sale = product;
                    saleToken = UUID.randomUUID().toString();
                    notifyPhone(new JSONObject().put("type", BCVendingMachineConnection.PAYMENT)
                            .put("amount", product.getInt("euro") * 100 + product.getInt("euro_cent")).put("token", saleToken));
                    return;
                }
            }
            error("No such product.");
        }

        private void finalise(String reference, String token) throws JSONException {
            if (sale == null || !reference.equals(saleToken) || token.isEmpty()) {
                error("No payment for this sale.");
                return;
            }
            paidWith = token;
            notifyPhone(new JSONObject().put("type", BCVendingMachineConnection.DROPPED).put("product_id", sale.getInt("id")));
            sale = null;
        }

        private void error(String message) throws JSONException {
            notifyPhone(new JSONObject().put("type", BCVendingMachineConnection.ERROR).put("message", message));
        }

        @SuppressWarnings("deprecation")
        private void notifyPhone(JSONObject message) {
            byte[] bytes = (message + "\n").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i += pieceSize) {
                byte[] piece = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + pieceSize));
                events.setValue(piece);
                phone.onCharacteristicChanged(gatt, events, piece);
            }
        }
    }
}
