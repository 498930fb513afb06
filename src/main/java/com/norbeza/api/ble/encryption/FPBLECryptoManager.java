/*
 * Owns one peripheral's crypto setup and routes every call to one of two helper pairs, chosen by
 * ENCRYPTION_VERSION. In each pair, a key manager handles key preparation, cleanup and readiness,
 * and an encryption helper handles payloads. Both helpers receive this object and call back into
 * it for the identifier, the key manager, and the last encrypted and decrypted buffers, which it
 * keeps between calls. isCryptoReady asks the key manager whether keys are in place.
 */
package com.norbeza.api.ble.encryption;

import com.norbeza.api.ble.encryption.interfaces.FPBLECryptoInterface;
import com.norbeza.api.ble.encryption.interfaces.FPBLECryptoListener;
import com.norbeza.api.ble.encryption.interfaces.FPBLEEncryptionInterface;
import com.norbeza.api.ble.encryption.interfaces.FPBLEPairingKeyInterface;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.utilities.FPLogger;

/**
 * Encapsulates and manages the AES128 keys that allow smart toys to communicate over encrypted Bluetooth Low Energy signals.
 */

public class FPBLECryptoManager implements FPBLECryptoInterface {

	//Constants
	private static final String TAG = FPBLECryptoManager.class.getSimpleName();
	/**
	 * Length in bytes of one AES block. Decryption splits its native output on this boundary into
	 * a 16-byte state block and a 16-byte command key.
	 */
	public static final int AES_BLOCK_SIZE = 16;

	//Encryption/Decryption version
	private final ENCRYPTION_VERSION encryption_version;

	//Owner information
	private final String obIdentifier;
	private final FPBLEConstants.PERIPHERAL_TYPE obPeripheralType;

	//Encryption managers
	protected FPBLEPairingKeyInterface keyManager;
	/**
	 * Both helpers are created together in initCryptoVersion, so the key manager and the
	 * encryption helper always belong to the same version.
	 */
	protected FPBLEEncryptionInterface encryptDecryptManager;

	//Data
	private byte[] obEncryptedData;
	/**
	 * Together with obEncryptedData, this holds the last output the encryption helper stored. Each
	 * new native decrypt or encrypt call receives the previous buffer of its kind.
	 */
	private byte[] obDecryptedData;
	/**
	 * FPBLEEncryptionImpl sets this to true after a successful decrypt. This class changes it only
	 * through setDecryptedSuccessfully.
	 */
	protected boolean obDecryptedSuccessfully;

	//Listener
	private FPBLECryptoListener obCryptoListener;

	public enum ENCRYPTION_VERSION {
		LEGACY_VERSION,
		NEW_VERSION
	}


	/**
	 * Constructor for the crypto manager class
	 *
	 * @param cryptoKeySizeEncrypt the crypto key size used for encryption
	 * @param cryptoKeySizeDecrypt the crypto key size used for decryption
	 * @param peripheralType owner's peripheral type
	 * @param peripheralObjectIdentifier owner's identifier
	 * @param encryptionVersion The encryption version for peripheral, new or legacy
	 */
	public FPBLECryptoManager(int cryptoKeySizeEncrypt, int cryptoKeySizeDecrypt, FPBLEConstants.PERIPHERAL_TYPE peripheralType, String peripheralObjectIdentifier, ENCRYPTION_VERSION encryptionVersion) {
		FPLogger.i(TAG, "FPBLECrypto() called");

		//Setup stuff
		obPeripheralType = peripheralType;
		obIdentifier = peripheralObjectIdentifier;
		encryption_version = encryptionVersion;
		// This must run before the key size setters, because keyManager is null until it is
		// created here. A null encryptionVersion makes the switch throw NullPointerException.
		initCryptoVersion();
		keyManager.setEncryptionCryptoKeySize(cryptoKeySizeEncrypt);
		keyManager.setDecryptionCryptoKeySize(cryptoKeySizeDecrypt);
	}

	private void initCryptoVersion() {
		switch (encryption_version) {
			case LEGACY_VERSION:
				keyManager = new FPBLEPairingKeyLegacyImpl(this);
				encryptDecryptManager = new FPBLEEncryptionLegacyImpl(this);
				break;
			case NEW_VERSION:
			// Any value other than LEGACY_VERSION gets the newer helpers, whose decrypt retries
			// with the pairing key when the first attempt fails.
			default:
				keyManager = new FPBLEPairingKeyImpl(this);
				encryptDecryptManager = new FPBLEEncryptionImpl(this);
				break;
		}
	}

	public ENCRYPTION_VERSION getEncryptionVersion() {
		return encryption_version;
	}

	public FPBLEPairingKeyInterface getKeyManager() {
		return keyManager;
	}

	public FPBLECryptoListener getCryptoListener() {
		return obCryptoListener;
	}

	@Override
	public void setCryptoListener(FPBLECryptoListener mCryptoListener) {
		obCryptoListener = mCryptoListener;
	}

	public String getIdentifier() {
		return obIdentifier;
	}

	public FPBLEConstants.PERIPHERAL_TYPE getPeripheralType() {
		return obPeripheralType;
	}

	public byte[] getDecryptedData() {
		return obDecryptedData;
	}

	public void setDecryptedData(byte[] mDecryptedData) {
		obDecryptedData = mDecryptedData;
	}

	public byte[] getEncryptedData() {
		return obEncryptedData;
	}

	public void setEncryptedData(byte[] mEncryptedData) {
		obEncryptedData = mEncryptedData;
	}

	public boolean isDecryptedSuccessfully() {
		return obDecryptedSuccessfully;
	}

	public void setDecryptedSuccessfully(boolean isDecryptedSuccessfully) {
		obDecryptedSuccessfully = isDecryptedSuccessfully;
	}

	/**
	 * Delegates key preparation to the key manager.
	 */
	@Override
	public void prepareKey() {
		keyManager.prepareKey();
	}

	@Override
	public void prepareKey(byte[] keyToSet) throws FPKeyStoreException {
		keyManager.prepareKey(keyToSet);
	}

	@Override
	public void cleanUpKeys() {
		keyManager.cleanUpKeys();
	}

	@Override
	public byte[] decrypt(byte[] dataToDecrypt) {
		return encryptDecryptManager.decrypt(dataToDecrypt);
	}

	@Override
	public byte[] decrypt(byte[] dataToDecrypt, boolean isNotificationState) {
		// The flag is passed unchanged to the helper, and the legacy helper hands it to the native
		// decrypt as the last argument.
		return encryptDecryptManager.decrypt(dataToDecrypt, isNotificationState);
	}

	@Override
	public byte[] encrypt(byte[] dataToEncrypt) {
		return encryptDecryptManager.encrypt(dataToEncrypt);
	}

	@Override
	public boolean isCryptoReady() {
		// Readiness is decided entirely by the key manager chosen for this version.
		return keyManager.isCryptoReady();
	}

}
