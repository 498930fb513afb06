package com.norbeza.api.ble.encryption;

import com.norbeza.api.utilities.FPLogger;

/**
 * Encryption/Decryption manager.
 * This new version checks the key manager for pairing/unique key on data received and accordingly does correct action.
 */
public class FPBLEEncryptionImpl extends FPBLEEncryptionLegacyImpl {

  //Constants
  private static final String TAG = FPBLEEncryptionImpl.class.getSimpleName();

	public FPBLEEncryptionImpl(FPBLECryptoManager cryptoOwner) {
		super(cryptoOwner);
	}

	//Decryption
	@Override
	public byte[] decrypt(byte[] dataToDecrypt) {
    // The first attempt uses whichever key is currently the AES key.
    byte[] outData = super.decrypt(dataToDecrypt);

		if(outData != null) {
		  FPLogger.v(TAG, "FPBLECrypto - SUCCESSFULLY decrypt payload for %s", cryptoOwner.getIdentifier());
    }else{
      FPLogger.e(TAG,"FPBLECrypto - Could not decrypt payload for %s try pairing...",cryptoOwner.getIdentifier());
      // The fallback needs a unique key: retry once with the pairing key, restore the unique key
      // whatever the result, and record the attempt.
      if(cryptoOwner.getKeyManager().doesHaveUniqueKey()){
        FPLogger.d(TAG, "Will try switching keys for %s", cryptoOwner.getIdentifier());
        //set pairing key as AES key
        if(cryptoOwner.getKeyManager().getAes128Key() != cryptoOwner.getKeyManager().getAes128PairingKey()){
          FPLogger.d(TAG, "Using pairing key as AES key %s", cryptoOwner.getIdentifier());
          cryptoOwner.getKeyManager().usePairingKeyAsAesKey();
          //try to decrypt again with pairing
          outData = super.decrypt(dataToDecrypt);
          //get back unique key as AES key
          FPLogger.d(TAG, "Getting back to unique key as AES key %s", cryptoOwner.getIdentifier());
          cryptoOwner.getKeyManager().useUniqueKeyAsAesKey();
          cryptoOwner.getKeyManager().setHasTriedParing(true);
        }
      }
    }

    // Cannot be decrypted using existing keys
    if(outData == null){
      FPLogger.d(TAG, "Failed to decrypt state with all keys %s", cryptoOwner.getIdentifier());
      // Reached only when every key failed.
      cryptoOwner.getKeyManager().failedToAcquirePairingKey();
    }else{
      FPLogger.d(TAG, "Data successfully decrypted %s", cryptoOwner.getIdentifier());
      // On success the flag is set and a unique key is requested if none is held yet.
      cryptoOwner.setDecryptedSuccessfully(true);
      dataSuccessfullyDecrypted();
    }

		return outData;
	}

	/**
	 * This method is called when data received get decrypted successfully, We'll use this method to check if we need to request unique key
	 */
	private void dataSuccessfullyDecrypted() {
		//Check if we have Unique Key
		boolean isAes128UniqueKeyNull = cryptoOwner.getKeyManager().getAes128UniqueKey() == null;
		if(isAes128UniqueKeyNull){
			cryptoOwner.getKeyManager().requestUniqueKey();
		}
	}

}
