/*
 * Base key manager that stores the AES key, the change-command auth key and the two key sizes, and
 * gives no-op defaults for the unique-key and pairing-key features. With these defaults
 * doesHaveUniqueKey is false, so FPBLEEncryptionImpl skips its retry with the pairing key.
 * getAes128UniqueKey is null, so after each successful decrypt FPBLEEncryptionImpl calls
 * requestUniqueKey, which does nothing here unless a subclass overrides it.
 */
package com.norbeza.api.ble.encryption;

import com.norbeza.api.ble.encryption.interfaces.FPBLEPairingKeyInterface;

public abstract class FPBLEPairingKeyAdapter implements FPBLEPairingKeyInterface {

  /**
   * The crypto manager this key manager belongs to, fixed at construction.
   */
  final FPBLECryptoManager cryptoOwner;

  static final int FP_DEFAULT_CRYPTO_SIZE = 8;
  static final int CRYPTO_LEGACY_SMART_CONNECT = 0x10;
  static final int CRYPTO_LEGACY_SMART_CYCLE = 0x11;

  byte[] obAes128Key;
  byte[] obChangeCmdAuthKey;
  /**
   * Set by the crypto manager's constructor and read by the encryption helper as the size argument
   * of every native encrypt or decrypt call.
   */
  int obEncryptionCryptoKeySize;
  int obDecryptionCryptoKeySize;

  @Override
  public byte[] getAes128Key() {
    return obAes128Key;
  }

  @Override
  public void setAes128Key(byte[] obAes128Key) {
    this.obAes128Key = obAes128Key;
  }

  @Override
  public byte[] getChangeCmdAuthKey() {
    return obChangeCmdAuthKey;
  }

  @Override
  public void setChangeCmdAuthKey(byte[] obChangeCmdAuthKey) {
    this.obChangeCmdAuthKey = obChangeCmdAuthKey;
  }

  @Override
  public int getEncryptionCryptoKeySize() {
    return obEncryptionCryptoKeySize;
  }

  @Override
  public void setEncryptionCryptoKeySize(int encryptionCryptoKeySize) {
    obEncryptionCryptoKeySize = encryptionCryptoKeySize;
  }

  @Override
  public int getDecryptionCryptoKeySize() {
    return obDecryptionCryptoKeySize;
  }

  @Override
  public void setDecryptionCryptoKeySize(int decryptionCryptoKeySize) {
    obDecryptionCryptoKeySize = decryptionCryptoKeySize;
  }

  FPBLEPairingKeyAdapter(FPBLECryptoManager cryptoOwner) {
    this.cryptoOwner = cryptoOwner;
  }

  @Override
  public abstract void prepareKey();

  @Override
  public abstract void prepareKey(byte[] payloadToExtractCryptoKey) throws FPKeyStoreException;

  @Override
  public void requestUniqueKey() {}

  @Override
  public byte[] getAes128PairingKey() {
    return null;
  }

  @Override
  public byte[] getAes128UniqueKey() {
    return null;
  }

  @Override
  public boolean doesHaveUniqueKey() {
    return false;
  }

  @Override
  public void usePairingKeyAsAesKey(){}

  @Override
  public void useUniqueKeyAsAesKey(){}

  @Override
  public void failedToAcquirePairingKey() {}

  @Override
  public void setHasTriedParing(boolean hasTriedParing) {}

  public boolean hasTriedParing() {
    return false;
  }

  /**
   * Each subclass must decide readiness itself, since the crypto manager's isCryptoReady simply
   * returns this result.
   */
  @Override
  public abstract boolean isCryptoReady();
}
