/*
 * Holds the per-device-family settings a peripheral connection needs: a table from role keys to
 * characteristic UUIDs, an optional write chunk size and the MTU to request. Each static factory
 * builds one preset by filling the table and overriding the size fields, and callers then look
 * UUIDs up by key. A key that a preset never sets returns null from getUUID.
 */
package com.zalmefen.wellevex.blekit.peripheral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MpidConfig {

  public enum UUIDKey {
    SERVICE,
    RX,
    TX,
    FACTORY,
    SESSION,
    OTA,
    OTA_CMD,
    OTA_DATA
  }

  /**
   * Holds one UUID per key, and setting a key again replaces its entry; two keys may map to the
   * same UUID.
   */
  private Map<UUIDKey, UUID> mUUIDs = new HashMap<UUIDKey, UUID>();

  /**
   * Zero or below means writes go out whole; a positive value makes MpidPeripheral.send split each
   * payload into chunks of at most this many bytes.
   */
  public int packageMaxSize = -1;
  /**
   * Requested when the connection initializes; presets that don't set it keep 100.
   */
  public int mtu = 100;

  public void setUUID(UUIDKey key, UUID uuid) {
    this.mUUIDs.put(key, uuid);
  }

  public UUID getUUID(UUIDKey key) {
    return mUUIDs.get(key);
  }

  /**
   * Returns a fresh list on each call, in no defined order, with one element per key, so a UUID
   * shared by two keys appears twice.
   */
  public List<UUID> getUUIDs() {
    List<UUID> uuids = new ArrayList<UUID>();
    uuids.addAll(mUUIDs.values());
    return uuids;
  }

  public static MpidConfig GetNXPConfig() {
      MpidConfig config = new MpidConfig();

      config.setUUID(UUIDKey.SERVICE, UUID.fromString("af0a6ec7-0001-000a-84a0-91559fc6f0de"));

      config.setUUID(UUIDKey.TX,  UUID.fromString("af0a6ec7-0002-000a-84a0-91559fc6f0de"));
      // RX reuses the TX UUID in this preset, so TX writes and RX data for decryption both go
      // through that one characteristic.
      config.setUUID(UUIDKey.RX,  UUID.fromString("af0a6ec7-0002-000a-84a0-91559fc6f0de"));
      config.setUUID(UUIDKey.FACTORY,  UUID.fromString("af0a6ec7-0003-000a-84a0-91559fc6f0de"));
      config.setUUID(UUIDKey.SESSION,  UUID.fromString("af0a6ec7-0004-000a-84a0-91559fc6f0de"));

      // Only this preset fills the three OTA keys; the other presets leave them unset.
      config.setUUID(UUIDKey.OTA, UUID.fromString("af0a6ec7-0001-000b-84a0-91559fc6f0de"));
      config.setUUID(UUIDKey.OTA_CMD, UUID.fromString("af0a6ec7-0002-000b-84a0-91559fc6f0de"));
      config.setUUID(UUIDKey.OTA_DATA, UUID.fromString("af0a6ec7-0003-000b-84a0-91559fc6f0de"));

      config.mtu = 247;

      return config;
  }

  public static MpidConfig GetNRFConfig() {
    MpidConfig config = new MpidConfig();

    config.setUUID(UUIDKey.SERVICE, UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));

    config.setUUID(UUIDKey.TX,  UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
    config.setUUID(UUIDKey.RX,  UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
    config.setUUID(UUIDKey.FACTORY,  UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e"));
    config.setUUID(UUIDKey.SESSION,  UUID.fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e"));

    // Only this preset limits write size, so writes leave in 20-byte chunks; its MTU stays at the
    // default 100.
    config.packageMaxSize = 20;

    return config;
  }

  public static MpidConfig GetMagicBulletConfig() {
    MpidConfig config = new MpidConfig();

    config.setUUID(UUIDKey.SERVICE, UUID.fromString("4cea0001-c678-4202-b5d3-712dbb5e5b14"));

    config.setUUID(UUIDKey.TX,  UUID.fromString("4cea0002-c678-4202-b5d3-712dbb5e5b14"));
    config.setUUID(UUIDKey.RX,  UUID.fromString("4cea0003-c678-4202-b5d3-712dbb5e5b14"));
    config.setUUID(UUIDKey.FACTORY,  UUID.fromString("4cea0004-c678-4202-b5d3-712dbb5e5b14"));
    config.setUUID(UUIDKey.SESSION,  UUID.fromString("4cea0005-c678-4202-b5d3-712dbb5e5b14"));

    config.mtu = 65;

    return config;
  }

  public static MpidConfig GetMagicWandConfig() {
    MpidConfig config = new MpidConfig();

    config.setUUID(UUIDKey.SERVICE, UUID.fromString("ADD60001-50DC-4344-98B2-F171D65CD5BD"));

    config.setUUID(UUIDKey.TX,  UUID.fromString("ADD60002-50DC-4344-98B2-F171D65CD5BD"));
    config.setUUID(UUIDKey.RX,  UUID.fromString("ADD60003-50DC-4344-98B2-F171D65CD5BD"));
    config.setUUID(UUIDKey.FACTORY,  UUID.fromString("ADD60004-50DC-4344-98B2-F171D65CD5BD"));
    config.setUUID(UUIDKey.SESSION,  UUID.fromString("ADD60005-50DC-4344-98B2-F171D65CD5BD"));

    config.mtu = 500;

    return config;
  }
}
