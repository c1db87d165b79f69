/*
 * Drives a connection attempt through a fixed chain of GATT callbacks: connectGatt, an MTU
 * request, service discovery, enabling notifications on the event characteristic, and the hello,
 * whose machine answer marks the machine connected. Every callback arrives on a Binder thread and
 * is reposted to the main handler, where it is dropped unless its BluetoothGatt is the current
 * one, so a closed connection cannot touch state. Outgoing messages are queued as pieces and
 * written one at a time, each after the previous write is confirmed. The machine served is not
 * stored here but looked up through the manager's activeVendingMachine, and fail routes errors by
 * that machine's state and the last step sent.
 */
package at.privatra.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import at.privatra.sdk.token.BCLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GATT link to the vending machine being connected, and the exchange spoken over it.
 * <p>
 * A machine advertises {@link #SERVICE_UUID}. The phone writes to {@link #COMMAND_UUID}; the machine
 * answers by notifications on {@link #EVENT_UUID}. Every message is one JSON object and a '\n',
 * sent in pieces of at most MTU - 3 bytes; the receiver joins the pieces up to the '\n'.
 * <pre>
 * phone                                        machine
 * {"type":"hello"[,"session_key":base64]}  ->  {"type":"machine","machine":{id,name,created_at,updated_at,merchant_id,branch},
 *                                                "merchant":..,"currency":..,"products":[{id,name,euro,euro_cent,image_url}]}
 * {"type":"select","product_id":id}        ->  {"type":"payment","amount":cents,"token":sale token}
 * {"type":"finalize","reference":..,"token":..}  ->  {"type":"dropped","product_id":id}
 * </pre>
 * The machine may answer any message with {"type":"error","message":..}. All GATT work runs on the
 * main thread.
 */
class BCVendingMachineConnection extends BluetoothGattCallback {

    static final UUID SERVICE_UUID = UUID.fromString("6c0b1b00-3f2a-4c8e-9d51-0a7e5b1c2d30");
    static final UUID COMMAND_UUID = UUID.fromString("6c0b1b01-3f2a-4c8e-9d51-0a7e5b1c2d30");
    static final UUID EVENT_UUID = UUID.fromString("6c0b1b02-3f2a-4c8e-9d51-0a7e5b1c2d30");
    /**
     * Writing ENABLE_NOTIFICATION_VALUE to this descriptor of the event characteristic asks the
     * machine to send notifications.
     */
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final String HELLO = "hello";
    static final String MACHINE = "machine";
    static final String SELECT = "select";
    static final String PAYMENT = "payment";
    static final String FINALIZE = "finalize";
    static final String DROPPED = "dropped";
    static final String ERROR = "error";

    private static final String TAG = "BCBluetoothManager";
    /**
     * The largest MTU requested; a piece is the MTU minus the 3-byte ATT header, 514 bytes if the
     * machine agrees to 517.
     */
    private static final int MTU = 517;

    private final Context context;
    private final BCBluetoothManagerImpl manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pieces waiting to be written, in order; a write failure or close drops them all.
     */
    private final ArrayDeque<byte[]> outgoing = new ArrayDeque<>();
    /**
     * The bytes of the message being received, up to its '\n'.
     */
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic command;
    /**
     * Set by connect; when not null it goes base64-encoded into the hello.
     */
    private byte[] sessionKey;
    /**
     * 20 bytes fit the default MTU of 23; onMtuChanged raises it.
     */
    private int pieceSize = 20;
    /**
     * True while a characteristic write is in flight; GATT allows one outstanding operation, so
     * writeNext waits for onCharacteristicWrite.
     */
    private boolean writing;
    /**
     * The type of the last message sent: an error answers the select or the finalize step.
     */
    private String step;

    BCVendingMachineConnection(Context context, BCBluetoothManagerImpl manager) {
        this.context = context;
        this.manager = manager;
    }

    void connect(BluetoothDevice device, byte[] sessionKey) {
        // Posted so it runs in order with the callbacks; closing first makes any late callback of
        // the old gatt fail the identity check.
        handler.post(() -> {
            close();
            this.sessionKey = sessionKey;
            // autoConnect false connects directly now instead of waiting for the device, and
            // TRANSPORT_LE avoids a classic connection to dual-mode devices.
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        });
    }

    void disconnect() {
        handler.post(() -> {
            if (gatt != null) {
                // The disconnected callback that follows closes the gatt and reports through
                // disconnected; with no gatt nothing happens.
                gatt.disconnect();
            }
        });
    }

    void send(JSONObject message) {
        // The bytes are built where send is called; the split happens on the main thread, with the
        // piece size in effect then.
        byte[] bytes = (message + "\n").getBytes(StandardCharsets.UTF_8);
        handler.post(() -> {
            step = message.optString("type");
            for (int i = 0; i < bytes.length; i += pieceSize) {
                // Example: with 20-byte pieces a 45-byte message is queued as 20, 20 and 5 bytes;
                // a message sent while another is writing queues behind it.
                outgoing.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + pieceSize)));
            }
            writeNext();
        });
    }

    /**
     * Reports an error to the step in progress; a connection attempt is given up.
     */
    void fail(Exception error) {
        BCLog.e(TAG, "Vending machine exchange failed.", error);
        BCVendingMachineImpl vendingMachine = manager.activeVendingMachine();
        if (vendingMachine == null) {
            return;
        }
        // While connecting, any error, a failed hello or a missing service included, gives up: the
        // manager's pending timeout is cleared, the gatt closed and the failure reported as the
        // connect result.
        if (vendingMachine.state == BCVendingMachineState.TRYING_TO_CONNECT) {
            manager.handler.removeCallbacksAndMessages(null);
            close();
            vendingMachine.state = BCVendingMachineState.NOT_CONNECTED;
            manager.callback.didConnectToVendingMachine(vendingMachine, error);
        } else if (FINALIZE.equals(step)) {
            manager.callback.didDropProduct(error);
        } else {
            manager.callback.requestPayment(error);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt callbackGatt, int status, int newState) {
        handler.post(() -> {
            if (callbackGatt != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                // If the MTU request cannot be issued, discovery starts at once and messages keep
                // the 20-byte pieces.
                if (!callbackGatt.requestMtu(MTU)) {
                    callbackGatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Every disconnect, clean or not, goes through disconnected.
                disconnected(status);
            }
        });
    }

    @Override
    public void onMtuChanged(BluetoothGatt callbackGatt, int mtu, int status) {
        handler.post(() -> {
            if (callbackGatt != gatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Example: an agreed MTU of 185 gives 182-byte pieces.
                pieceSize = mtu - 3;
            }
            // Discovery runs even when the MTU change failed, keeping the previous piece size.
            callbackGatt.discoverServices();
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onServicesDiscovered(BluetoothGatt callbackGatt, int status) {
        handler.post(() -> {
            if (callbackGatt != gatt) {
                return;
            }
            BluetoothGattService service = callbackGatt.getService(SERVICE_UUID);
            if (service == null) {
                // While still connecting, this fail closes the gatt and reports a failed connect.
                fail(new IOException("The device is not a vending machine."));
                return;
            }
            command = service.getCharacteristic(COMMAND_UUID);
            BluetoothGattCharacteristic events = service.getCharacteristic(EVENT_UUID);
            // Notifications need both this local registration and the descriptor write on the
            // machine; onDescriptorWrite continues once that write completes.
            callbackGatt.setCharacteristicNotification(events, true);
            BluetoothGattDescriptor config = events.getDescriptor(CLIENT_CONFIG_UUID);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            callbackGatt.writeDescriptor(config);
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt callbackGatt, BluetoothGattDescriptor descriptor, int status) {
        handler.post(() -> {
            if (callbackGatt != gatt) {
                return;
            }
            try {
                // The hello goes out only now, so the machine's answer arrives after notifications
                // are on.
                JSONObject hello = new JSONObject().put("type", HELLO);
                if (sessionKey != null) {
                    // NO_WRAP gives the key as one base64 string without line breaks.
                    hello.put("session_key", Base64.encodeToString(sessionKey, Base64.NO_WRAP));
                }
                send(hello);
            } catch (JSONException e) {
                fail(e);
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt callbackGatt, BluetoothGattCharacteristic characteristic, int status) {
        handler.post(() -> {
            if (callbackGatt != gatt) {
                return;
            }
            // Cleared first so writeNext may start the next piece.
            writing = false;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // The remaining pieces of the failed message are dropped rather than sent after a
                // gap.
                outgoing.clear();
                fail(new IOException("Writing to the vending machine failed with status " + status + "."));
            } else {
                // Success moves on to the next queued piece; this callback is what paces the
                // writes.
                writeNext();
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt callbackGatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        handler.post(() -> {
            if (callbackGatt == gatt) {
                receive(value);
            }
        });
    }

    /**
     * Before Android 13 notifications arrive here, with the value in the characteristic.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicChanged(BluetoothGatt callbackGatt, BluetoothGattCharacteristic characteristic) {
        onCharacteristicChanged(callbackGatt, characteristic, characteristic.getValue());
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        // Nothing happens while a write is in flight, the queue is empty or no gatt is open;
        // command is set by discovery, before the first send.
        if (writing || outgoing.isEmpty() || gatt == null) {
            return;
        }
        command.setValue(outgoing.poll());
        // writeCharacteristic returns false when the write cannot start; the queue is then emptied
        // and the step fails.
        writing = gatt.writeCharacteristic(command);
        if (!writing) {
            outgoing.clear();
            fail(new IOException("Writing to the vending machine failed."));
        }
    }

    private void receive(byte[] piece) {
        // A piece can end one message and start the next, so every byte is checked. Example:
        // pieces {"type":"drop and ped"} with a '\n' join into one message, handled when the '\n'
        // arrives.
        for (byte b : piece) {
            if (b != '\n') {
                incoming.write(b);
                continue;
            }
            // Decoding after joining keeps UTF-8 characters split across pieces intact.
            String text = new String(incoming.toByteArray(), StandardCharsets.UTF_8);
            // The buffer is reset before parsing, so a bad message does not leak into the next
            // one.
            incoming.reset();
            try {
                handle(new JSONObject(text));
            } catch (JSONException e) {
                fail(e);
            }
        }
    }

    private void handle(JSONObject message) throws JSONException {
        BCVendingMachineImpl vendingMachine = manager.activeVendingMachine();
        // Messages that come with no machine connecting or connected are ignored.
        if (vendingMachine == null) {
            return;
        }
        // A message without a type throws JSONException, which receive turns into fail.
        switch (message.getString("type")) {
            case MACHINE:
                connected(vendingMachine, message);
                break;
            case PAYMENT:
                // Amount and token are stored before the callback so the listener can read them
                // from the machine.
                vendingMachine.amount = message.getInt("amount");
                vendingMachine.token = message.getString("token");
                manager.callback.requestPayment(null);
                break;
            case DROPPED:
                manager.callback.didDropProduct(null);
                // A dropped product ends the session: the machine is disconnected after the
                // report.
                disconnect();
                break;
            case ERROR:
                // Without a message field the exception's text is empty.
                fail(new Exception(message.optString("message")));
                break;
            default:
                BCLog.d(TAG, "Ignored vending machine message: " + message);
        }
    }

    private void connected(BCVendingMachineImpl vendingMachine, JSONObject message) throws JSONException {
        // The machine object is parsed into a separate instance and its fields copied, so the
        // object the host got from the scan is updated in place.
        BCVendingMachineImpl data = new BCVendingMachineImpl(vendingMachine.getSSID(), message.getJSONObject("machine"));
        vendingMachine.machineId = data.machineId;
        vendingMachine.name = data.name;
        vendingMachine.createdAt = data.createdAt;
        vendingMachine.updatedAt = data.updatedAt;
        vendingMachine.merchantId = data.merchantId;
        vendingMachine.branch = data.branch;
        // Missing merchant or currency become empty strings.
        vendingMachine.merchant = message.optString("merchant");
        vendingMachine.currency = message.optString("currency");
        // products is required: a missing array throws, and fail then gives up the connection
        // attempt.
        JSONArray products = message.getJSONArray("products");
        ArrayList<BCVendingMachineProduct> list = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            list.add(new BCVendingMachineProductImpl(products.getJSONObject(i)));
        }
        vendingMachine.products = list;
        // CONNECTED is set before the callback, so the listener and later select and finalize
        // tasks see a connected machine; clearing the manager's handler stops the pending
        // connection timeout.
        vendingMachine.state = BCVendingMachineState.CONNECTED;
        manager.handler.removeCallbacksAndMessages(null);
        manager.callback.didConnectToVendingMachine(vendingMachine, null);
    }

    private void disconnected(int status) {
        // Closed first, so any further callback from this gatt is ignored.
        close();
        BCVendingMachineImpl vendingMachine = manager.activeVendingMachine();
        if (vendingMachine == null) {
            return;
        }
        // GATT_SUCCESS means a clean disconnect and no error; any other status is a lost
        // connection.
        Exception error = status == BluetoothGatt.GATT_SUCCESS ? null
                : new IOException("The vending machine connection was lost (GATT status " + status + ").");
        if (vendingMachine.state == BCVendingMachineState.TRYING_TO_CONNECT) {
            // A disconnect while connecting is a failed attempt, reported through fail even when
            // it was clean.
            fail(error != null ? error : new IOException("The vending machine closed the connection."));
            return;
        }
        vendingMachine.state = BCVendingMachineState.NOT_CONNECTED;
        manager.callback.didDisconnectFromVendingMachine(vendingMachine, error);
    }

    private void close() {
        if (gatt != null) {
            // close releases the client's resources in the Bluetooth stack, which disconnect alone
            // does not.
            gatt.close();
            gatt = null;
        }
        outgoing.clear();
        incoming.reset();
        writing = false;
        // The step is cleared so a later error is not taken for a finalize failure.
        step = null;
    }
}
