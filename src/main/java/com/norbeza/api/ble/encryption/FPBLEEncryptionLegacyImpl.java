/*
 * Decrypts and encrypts payloads by passing the owner's current keys, key sizes and previous
 * output buffer to FPNativeUtils, then stores the results back on the owner. A decrypt result is
 * split in two: the first 16 bytes become the decrypted data and the next 16 replace the
 * change-command auth key. So each successful decrypt changes the key that the next encrypt uses.
 */
package com.norbeza.api.ble.encryption;

import com.norbeza.api.ble.encryption.interfaces.FPBLEEncryptionInterface;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPNativeUtils;
import com.norbeza.api.utilities.FPUtilities;

/**
 * Encryption/Decryption manager.
 * This old version just tries to decrypt/encrypt.
 */
public class FPBLEEncryptionLegacyImpl implements FPBLEEncryptionInterface {

	//Constants
  private static final String TAG = FPBLEEncryptionLegacyImpl.class.getSimpleName();

	//Owner
	protected final FPBLECryptoManager cryptoOwner;

	public FPBLEEncryptionLegacyImpl(FPBLECryptoManager cryptoOwner){
		this.cryptoOwner = cryptoOwner;
	}

	//Decryption
	@Override
	public byte[] decrypt(byte[] dataToDecrypt) {
		// The single-argument decrypt treats the payload as peripheral state.
		return decrypt(dataToDecrypt, true);
	}

	@Override
	public byte[] decrypt(byte[] dataToDecrypt, boolean isPeripheralState) {

    //Debug
		FPLogger.v(TAG, "decrypt() called");

		byte[] decryptedData = decryptPeripheralState(dataToDecrypt, isPeripheralState);

		byte[] outData = new byte[FPBLECryptoManager.AES_BLOCK_SIZE];
    // This is the array the key manager returns, and the copy below writes into it directly before
    // it is set back.
    byte[] tempCmdKey = cryptoOwner.getKeyManager().getChangeCmdAuthKey();

		if(decryptedData == null) {
      FPLogger.e(TAG, "Failed to decrypt payload for %s", cryptoOwner.getIdentifier());
			// On failure nothing on the owner changes, so the previous decrypted data and command
			// key stay in place.
			return null;
		} else {
			System.arraycopy(decryptedData, 0, outData, 0, FPBLECryptoManager.AES_BLOCK_SIZE);
			// The native result must be at least 32 bytes, or the copies throw
			// ArrayIndexOutOfBoundsException. For example, a 32-byte result gives bytes 0–15 as
			// state and bytes 16–31 as the new command key.
			System.arraycopy(decryptedData, FPBLECryptoManager.AES_BLOCK_SIZE, tempCmdKey, 0, FPBLECryptoManager.AES_BLOCK_SIZE);
			cryptoOwner.setDecryptedData(outData);
			cryptoOwner.getKeyManager().setChangeCmdAuthKey(tempCmdKey);
		}

		return outData;
	}

	//Encryption
	@Override
	public byte[] encrypt(byte[] dataToEncrypt) {
    FPLogger.v(TAG, "encrypt() - unencryptedData: %s", FPUtilities.byteArrayToHex(dataToEncrypt));
    byte[] encryptedData = encryptPeripheralChangeCmdPtr(dataToEncrypt);
    FPLogger.v(TAG, "encrypt() - encryptedData: %s", FPUtilities.byteArrayToHex(encryptedData));
		// A failed encryption returns null and leaves the owner's stored encrypted data unchanged.
		if(encryptedData == null) {
			return null;
		}
		cryptoOwner.setEncryptedData(encryptedData);
		return encryptedData;
	}

	private byte[] decryptPeripheralState(byte[] dataToDecrypt, boolean isPeripheralState){
    byte[] obAes128Key = cryptoOwner.getKeyManager().getAes128Key();
    // The previous successful decrypt output is handed to the native call along with the keys.
    byte[] decryptedData = cryptoOwner.getDecryptedData();
    byte[] obChangeCmdAuthKey = cryptoOwner.getKeyManager().getChangeCmdAuthKey();
    int obDecryptionCryptoKeySize = cryptoOwner.getKeyManager().getDecryptionCryptoKeySize();
    return FPNativeUtils.decryptPayloadJava(obAes128Key, decryptedData, obChangeCmdAuthKey, dataToDecrypt, obDecryptionCryptoKeySize, isPeripheralState);
  }

	private byte[] encryptPeripheralChangeCmdPtr(byte[] dataToEncrypt){
    FPLogger.v(TAG,"encryptPeripheralChangeCmdPtr() called");
    byte[] obAes128Key = cryptoOwner.getKeyManager().getAes128Key();
    byte[] obChangeCmdAuthKey = cryptoOwner.getKeyManager().getChangeCmdAuthKey();
    // The previous encrypt output is passed in the same way, so the order of encrypt calls matters
    // to the native side.
    byte[] encryptedData = cryptoOwner.getEncryptedData();
    int obEncryptionCryptoKeySize = cryptoOwner.getKeyManager().getEncryptionCryptoKeySize();
    return FPNativeUtils.encryptPayloadJava(obAes128Key, obChangeCmdAuthKey,dataToEncrypt, encryptedData, obEncryptionCryptoKeySize);
  }
}
