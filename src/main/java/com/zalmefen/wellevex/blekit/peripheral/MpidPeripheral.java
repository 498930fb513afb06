/*
 * Drives one BLE device through the Nordic BleManager request queue and bridges it to an MPID
 * encryption session. Connecting leads to service discovery, which fills a UUID-to-characteristic
 * map. Initialization then requests the configured MTU and enables notifications, indications and
 * initial reads on the characteristics named in the config. Incoming data is posted to the
 * Notifier and, depending on the characteristic, handed to the session to start a handshake or to
 * decrypt. The session's callbacks write the public key and encrypted packets back out, and a
 * subscription to the app-wide Bluetooth state tears the link down on power-off.
 */
package com.zalmefen.wellevex.blekit.peripheral;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.notification.NotificationReceiver;
import com.zalmefen.wellevex.blekit.notification.Notifier;
import com.zalmefen.wellevex.blekit.ota.OtaManager;
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidSession;
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidStatus;
import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public class MpidPeripheral extends BleManager {

  private final static String TAG = "MpidPeripheral";
  protected BluetoothDevice mDevice;
  protected MpidSession mpid;

  protected Notifier mNotifier;
  private NotificationReceiver mNotificationReceiver;
  protected OtaManager mOtaManager;
  protected BluetoothGatt mGatt;

  private Disposable bleStateObservableDisposable;

  /**
   * Filled during discovery and keyed by characteristic UUID across all services; if two services
   * expose the same UUID, the one iterated later wins. Entries are never removed here.
   */
  protected Map<UUID, BluetoothGattCharacteristic> mCharacteristics;
  protected MpidConfig mConfig;

  /**
   * Wires the session callback before any traffic can arrive, then subscribes to the global
   * Bluetooth state and registers the connection observer; no connection is opened until connect()
   * is called.
   */
  public MpidPeripheral(Context context, BluetoothDevice device, MpidConfig config) {
    super(context);
    this.mDevice = device;
    this.mCharacteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
    this.mConfig = config;

    mpid = new MpidSession();

    mpid.setCallback(mMpidSessionCallback);
    mNotifier = new Notifier(context);
    mNotificationReceiver = new NotificationReceiver(context);

    subscribeBleStateObservable();
    setConnectionObserver(mConnectionObserver);
  }

  @Override
  public BluetoothDevice getBluetoothDevice() {
    return this.mDevice;
  }

  public BluetoothGatt getBluetoothGatt() { return mGatt; }

  public MpidSession getMpidSession() {
    return mpid;
  }

  public void setOtaManager(OtaManager otaManager) {
    mOtaManager = otaManager;
  }

  public OtaManager getOtaManager() {
    return mOtaManager;
  }

  public void connect() {
    if (mDevice == null) {
      return;
    }
    ILogger.i(TAG, "Connecting to: " + mDevice.getName() + " - " + mDevice.getAddress());
    // Up to three retries 100 ms apart, using a direct connection rather than background
    // auto-connect.
    connect(mDevice).retry(3, 100).useAutoConnect(false).enqueue();
  }

  public void requestDisconnect() {
    final BluetoothDevice device = mDevice;
    // With mDevice cleared, connect() on this instance returns without doing anything, so it stops
    // following the app-wide Bluetooth state, which would otherwise keep it for the app's life.
    mDevice = null;
    // Disposed before the disconnect is queued, so no further Bluetooth state events reach this
    // instance.
    bleStateObservableDisposable.dispose();
    super.disconnect().enqueue();
    if(mOtaManager != null && mOtaManager.isRunning()) {
      mOtaManager.cancel();
      // Uses the device saved above because mDevice is already null at this point.
      mNotifier.postError(device, McppError.FAILED_OTA);
    }
  }

  //
  // Send
  //
  public MpidStatus send(byte[] bytes) {
    // A null payload returns MPID_E_UNKNOWN without reaching the session; otherwise the session's
    // own status is returned, and nothing is written to the device here directly.
    if (bytes == null) {
      return MpidStatus.MPID_E_UNKNOWN;
    }
    return mpid.encryptPacket(bytes);
  }

  /**
   * Resolves the key to a UUID through the config, then the UUID to a discovered characteristic. A
   * key with no UUID, or a UUID not yet discovered, ends as a null characteristic, and the write
   * is silently dropped.
   */
  public void send(byte[] bytes, MpidConfig.UUIDKey key) {
    if (key == null) {
      return;
    }
    send(bytes, mConfig.getUUID(key));
  }

  public void send(byte[] bytes, String uuid) {
    if (uuid == null) {
      return;
    }
    // UUID.fromString throws IllegalArgumentException on a malformed string, and this method does
    // not catch it.
    send(bytes, UUID.fromString(uuid));
  }

  public void send(byte[] bytes, UUID uuid) {
    if (uuid == null) {
      return;
    }
    send(bytes, mCharacteristics.get(uuid));
  }

  public void send(byte[] bytes, BluetoothGattCharacteristic characteristic) {
    // Each failed guard returns silently, so callers get no signal that nothing was sent.
    if (getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
      return;
    }
    if (mGatt == null) {
      return;
    }
    if (characteristic == null) {
      return;
    }
    if (bytes == null) {
      return;
    }
    if (bytes.length <= 0) {
      return;
    }

    // split the payload into chunks when the device limits the packet size
    List<byte[]> packets = new ArrayList<byte[]>();
    // Example with packageMaxSize 20 and a 45-byte payload: end goes 20, 40, 45, giving packets of
    // 20, 20 and 5 bytes.
    if(mConfig.packageMaxSize > 0) {

      int maxSize = mConfig.packageMaxSize;
      int index = 0;
      while (index < bytes.length) {
        int end = Math.min(index + maxSize, bytes.length);
        packets.add(Arrays.copyOfRange(bytes, index, end));
        index = end;
      }
    } else {
      packets.add(bytes);
    }

    // Each chunk is its own queued write, so the chunks go out in order, one request after
    // another.
    for(byte[] packet : packets) {
      writeCharacteristic(characteristic, packet).with(new DataSentCallback() {
        @Override
        public void onDataSent(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
          Log.i(TAG, "did write characteristic " + characteristic.getUuid().toString() + ", data: " + ParserUtils.parse(packet));
        }
      }).enqueue();
    }
  }

  //
  // Read
  //
  public void read(MpidConfig.UUIDKey key) {
    // Uses the same key-to-UUID-to-characteristic resolution as send and does nothing when any
    // step yields null.
    if (key == null) {
      return;
    }
    read(mConfig.getUUID(key));
  }

  public void read(String uuid) {
    if (uuid == null) {
      return;
    }
    read(UUID.fromString(uuid));
  }

  public void read(UUID uuid) {
    if (uuid == null) {
      return;
    }
    read(mCharacteristics.get(uuid));
  }

  public void read(BluetoothGattCharacteristic characteristic) {
    if (getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
      return;
    }
    if (characteristic == null) {
      return;
    }

    // Characteristics without the read property are skipped, and no callback follows.
    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
      readCharacteristic(characteristic).with(new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
          // Read results go through the same receive path as notifications.
          MpidPeripheral.this.onDataReceived(characteristic, data.getValue());
        }
      }).enqueue();
    }
  }


  //
  // Receive
  //
  protected void onDataReceived(BluetoothGattCharacteristic characteristic, byte[] packet) {
    // Null or empty packets are dropped before anything is posted.
    if (characteristic == null) {
      return;
    }
    if (packet == null) {
      return;
    }
    if (packet.length <= 0) {
      return;
    }

    Log.i(TAG, "did receive data: " + characteristic.getUuid().toString() + " - " + ParserUtils.parse(packet));
    // Each non-empty value is posted to listeners first, whatever characteristic it came from;
    // only FACTORY and RX data is then passed on to the session.
    mNotifier.postCharacteristicValue(mDevice, characteristic, packet);

    if (characteristic.getUuid().equals(mConfig.getUUID(MpidConfig.UUIDKey.FACTORY))) {
      mpid.startSession(packet);
    } else if (characteristic.getUuid().equals(mConfig.getUUID(MpidConfig.UUIDKey.RX))) {
      mpid.decryptPacket(packet);
    }
  }

  private void subscribeBleStateObservable() {
    // Kept so requestDisconnect can dispose it; until then the subscription outlives any single
    // connection.
    bleStateObservableDisposable = com.zalmefen.wellevex.blekit.ble.BleManager.INSTANCE.getStateObservable().subscribe(this::onBluetoothStateChange);
  }

  private void onBluetoothStateChange(com.zalmefen.wellevex.blekit.ble.BleManager.State bleState) {
    ILogger.d(TAG, "onBluetoothStateChange: " + bleState);

    // if bt power off
    if(bleState == com.zalmefen.wellevex.blekit.ble.BleManager.State.POWER_OFF) {
      // Only a live connection is torn down; a power-off while connecting or disconnected is just
      // logged.
      if (getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
        // Saved because requestDisconnect clears mDevice, and the disconnect notice below still
        // needs it.
        final BluetoothDevice device = mDevice;
        requestDisconnect();
        // Closes the raw GATT handle directly, on top of the disconnect that requestDisconnect
        // queued.
        if (mGatt != null) mGatt.close();
        mNotifier.postDisconnected(device);
      }
    }
  }

  //
  // -- BLE MANAGER IMPLEMENTATION --
  //
  @Override
  protected BleManagerGattCallback getGattCallback() {
    return new ManagerGattCallback();
  }

  private class ManagerGattCallback extends BleManagerGattCallback {

    @Override
    protected void initialize() {
      // The MTU request is queued ahead of every notification, indication and read below, so it
      // runs first.
      requestMtu(mConfig.mtu).with(new MtuCallback() {
        @Override
        public void onMtuChanged(@NonNull BluetoothDevice bluetoothDevice, int i) {
          Log.i(TAG, "did change mtu: " + i);
        }
      }).enqueue();

      // Runs after isRequiredServiceSupported has filled the map. Only characteristics whose UUID
      // appears in the config are set up, and one with both notify and indicate gets both.
      for (BluetoothGattCharacteristic characteristic : mCharacteristics.values()) {
        // getUUIDs builds a new list on every pass through this loop.
        if (mConfig.getUUIDs().contains(characteristic.getUuid())) {
          if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            Log.i(TAG, "enqueueing enabling notification for: " + characteristic.getUuid().toString());
            enableNotifications(characteristic).with(new DataSentCallback() {
              @Override
              public void onDataSent(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
                Log.i(TAG, "enabling notification done for: " + characteristic.getUuid().toString());
              }
            }).enqueue();
            setNotificationCallback(characteristic).with(new DataReceivedCallback() {
              @Override
              public void onDataReceived(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
                MpidPeripheral.this.onDataReceived(characteristic, data.getValue());
              }
            });
          }

          if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            Log.i(TAG, "enqueueing enabling indications for: " + characteristic.getUuid().toString());
            enableIndications(characteristic).with(new DataSentCallback() {
              @Override
              public void onDataSent(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
                Log.i(TAG, "enabling indications done for: " + characteristic.getUuid().toString());
              }
            }).enqueue();
            setIndicationCallback(characteristic).with(new DataReceivedCallback() {
              @Override
              public void onDataReceived(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
                MpidPeripheral.this.onDataReceived(characteristic, data.getValue());
              }
            });
          }

          // Initial reads also go through onDataReceived, so a readable FACTORY or RX
          // characteristic feeds the session as soon as setup runs.
          if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            Log.i(TAG, "enqueueing reading initial value for: " + characteristic.getUuid().toString());
            readCharacteristic(characteristic).with(new DataReceivedCallback() {
              @Override
              public void onDataReceived(@NonNull BluetoothDevice bluetoothDevice, @NonNull Data data) {
                Log.i(TAG, "reading initial value done for: " + characteristic.getUuid().toString());
                MpidPeripheral.this.onDataReceived(characteristic, data.getValue());
              }
            }).enqueue();
          }
        }
      }
    }

    @Override
    protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
      ILogger.i(TAG, "isRequiredServiceSupported");
      // send refuses to write until this is set, and this is the only place it is assigned.
      mGatt = gatt;

      mNotifier.postServicesDiscovered(mDevice, mGatt.getServices());

      for (BluetoothGattService service : gatt.getServices()) {
        Log.i(TAG, "Did discover service: " + service.getUuid().toString());

        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
          Log.i(TAG, "Did discover characteristic: " + characteristic.getUuid().toString());
          mCharacteristics.put(characteristic.getUuid(), characteristic);
          mNotifier.postCharacteristicDiscovered(mDevice, characteristic);
        }
      }

      // A missing SESSION characteristic only raises a notice; the method still returns true, so
      // the connection goes on to initialize.
      if (mCharacteristics.get(mConfig.getUUID(MpidConfig.UUIDKey.SESSION)) == null) {
        mNotifier.postMpidSessionNotAvailable(mDevice);
      }

      return true;
    }

    @Override
    protected void onDeviceDisconnected() {
      ILogger.i(TAG, "onDeviceDisconnected");
    }

    @Override
    protected void onServicesInvalidated() {
    }
  }

  private com.zalmefen.wellevex.mpidlibrary.mpid.MpidSessionCallback mMpidSessionCallback =
      new com.zalmefen.wellevex.mpidlibrary.mpid.MpidSessionCallback() {
        // Every session failure is reported as INVALID_MPID_SESSION; the detailed status is only
        // logged.
        @Override public void sessionError(MpidStatus mpidStatus) {
          Log.d(TAG, "sessionError: " + mpidStatus.name());
          mNotifier.postError(mDevice, McppError.INVALID_MPID_SESSION);
        }

        @Override public void sendPublicKey(byte[] ephemeralPublicKey) {
          Log.d(TAG, "publicKey is " + ephemeralPublicKey.length + " bytes: " + ParserUtils.parse(ephemeralPublicKey));
          // The key is written to the SESSION characteristic, and readiness is posted as soon as
          // the write is queued, not when it completes.
          send(ephemeralPublicKey, MpidConfig.UUIDKey.SESSION);
          mNotifier.postMpidSessionReady(mDevice);
        }

        @Override public void processDecryptedPacket(byte[] decryptedPacket) {
          Log.d(TAG, "Decrypted packet: " + decryptedPacket.length  + " bytes");
          mNotifier.postProcessDecryptedPacket(mDevice, decryptedPacket);
        }

        @Override
        public void sendEncryptedPacket(byte[] encryptedPacket) {
          // Encrypted output always goes to the TX characteristic and is chunked by send when the
          // preset limits the size.
          send(encryptedPacket, MpidConfig.UUIDKey.TX);
        }
      };


  private final ConnectionObserver mConnectionObserver = new ConnectionObserver() {

    @Override
    public void onDeviceConnecting(@NonNull BluetoothDevice bluetoothDevice) {
      ILogger.i(TAG, "onDeviceConnecting");
    }

    @Override
    public void onDeviceConnected(@NonNull BluetoothDevice bluetoothDevice) {
      ILogger.i(TAG, "onDeviceConnected");
      mNotifier.postConnected(bluetoothDevice);
    }

    @Override
    public void onDeviceFailedToConnect(@NonNull BluetoothDevice bluetoothDevice, int i) {
      // A failed connection reaches listeners the same way as a disconnect.
      ILogger.i(TAG, "onDeviceFailedToConnect");
      ILogger.i(TAG, "onError");
      mNotifier.postDisconnected(bluetoothDevice);
    }

    @Override
    public void onDeviceReady(@NonNull BluetoothDevice bluetoothDevice) {
      ILogger.i(TAG, "onDeviceReady");
    }

    @Override
    public void onDeviceDisconnecting(@NonNull BluetoothDevice bluetoothDevice) {
      ILogger.i(TAG, "onDeviceDisconnecting");
    }

    @Override
    public void onDeviceDisconnected(@NonNull BluetoothDevice bluetoothDevice, int i) {
      ILogger.i(TAG, "onDeviceDisconnected");
      mNotifier.postDisconnected(bluetoothDevice);
    }
  };
}
