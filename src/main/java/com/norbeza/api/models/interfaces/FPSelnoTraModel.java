package com.norbeza.api.models.interfaces;

import com.norbeza.api.ble.FPBLECompletionBlock;
import com.norbeza.api.ble.connectivity.connection.FPConnectionManager;
import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.exceptions.FPUnsupportedAttributeException;
import com.norbeza.api.fw.v5.FPHttpServerFirmwareManager;
import com.norbeza.api.models.FPCommand;
import com.norbeza.api.models.FPPresetManager;
import com.norbeza.api.models.presets.PresetAttributeHolder;

import java.util.Map;

/**
 * Public surface of a model built from a JSON definition. Attributes are read and written by
 * string id as plain ints. The interface also covers presets, connection control and firmware
 * update.
 */
public interface FPSelnoTraModel {

  /**
   * Fixed firmware ids shared by callers. The COMMAND_ID and CMD strings name commands and the
   * ATTRIBUTE_ID strings name attributes, so changing a value changes which entry is looked up.
   */
  String FIRMWARE_UPDATE_START_COMMAND_ID = "firmwareUpdateStart";
  String FIRMWARE_VERSION_ATTRIBUTE_ID = "firmwareVersion";
  String FIRMWARE_REBOOT_COMMAND_ID = "firmwareReboot";
  String FIRMWARE_BANK_ATTRIBUTE_ID = "firmwareBank";
  String FIRMWARE_UPDATE_DISCONNECT_COMMAND_ID = "firmwareUpdateDisconnect";
  String FIRMWARE_UPDATE_CANCEL_CMD = "firmwareUpdateCancel";

  /**
   * Retrieve an int that identifies what launch API this model belongs too.
   *
   * @return an integer representing which api this model supports
   */
  int getApiLevel();

  /**
   * Retrieve the serialized model
   *
   * @return the map of ids to their int values
   */
  Map<String, Integer> getSerializedModel();

  /**
   * Retrieve the int value of a given attribute id
   *
   * @param attributeId the string id of the attribute
   * @return the int value of the attribute
   */
  int getAttributeValue(String attributeId);

  /**
   * Retrieve the local default value of a given attribute id
   *
   * @param attributeId the string id of the attribute
   * @return the int value of the attribute
   */
  int getAttributeDefaultValue(String attributeId);

  /**
   * Sets an attribute id with the desired incremental value. This value may be manipulated based on
   * defined logic.
   *
   * @param attributeId the string id of the attribute to change
   * @param increment the desired incremental amount
   */
  void setIncrementalAttributeValue(String attributeId, int increment);

  /**
   * Update the Attribute identified by id with the value of value.
   *
   * @param attributeId the string id of the attribute to change
   * @param value the value you wish to set the attribute to
   */
  void setAttributeValue(String attributeId, int value);

  /**
   * Add a listener to listen for an single attribute value change
   *
   * @param id the attribute id for which you want to listen
   * @param listener the listener to receive new changes
   */
  void addListenerToAttribute(String id, FPAttributeChangeListener listener);

  /**
   * Add a validator for a given attribute
   *
   * @param id the id of the attribute you wish to validate for
   * @param validator your implementation of the validation
   */
  void addAttributeValidator(String id, FPAttributeValidator validator);

  /**
   * Remove a listener from an attribute's listener list
   *
   * @param id the attribute id for which you want to stop listening
   * @param listener the listener that was previously added to the attribute
   */
  void removeListenerFromAttribute(String id, FPAttributeChangeListener listener);

  /**
   * Remove a validator that was previously added to an attribute
   *
   * @param id the id of the attribute the validator was added for
   * @param validator the validator to remove
   */
  void removeAttributeValidator(String id, FPAttributeValidator validator);

  /**
   * Retrieve the connection status for a given Model's peripheral.
   *
   * @return the connection state of the current Peripheral
   */
  FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus();

  /**
   * Conveniance method for determining if the model is connected.
   *
   * @return {@code true} if the Model's Peripheral has connected, {@code false} otherwise.
   */
  boolean isConnected();

  /**
   * If {@link #setUpdateDelayEnabled(boolean)} hasn't been called, this will immediately set all
   * features to their defaults. Otherwise, wait for a connection to complete and then write to the
   * given Model. If there are any queued writes to the model, they will be overwritten.
   */
  void setDefaults();

  /**
   * If {@link #setUpdateDelayEnabled(boolean)} hasn't been called, this will immediately set all
   * features to their defaults. Otherwise, wait for a connection to complete and then write to the
   * given Model. If there are any queued writes to the model, they will be overwritten.
   */
  void setDefaults(FPBLECompletionBlock completionBlock);

  /**
   * Asynchronously connect to the current FPPeripheral.
   *
   * @see {@link #setUpdateDelayEnabled(boolean)}
   */
  void invokeConnect();

  /** Asynchronously disconnect from the current FPPeripheral. */
  void invokeDisconnect();

  /**
   * Add a new attribute change listener. These will be called every time a characteristic value is
   * received. Be wary, characteristics are indescriminant during a change event.
   *
   * @param listener the new listener
   */
  void addAttributeChangeListener(FPGenericModelChangeListener listener);

  /**
   * Remove an attribute change listener. You should probably determine if this is necessary.
   *
   * @param listener the listener to remove
   */
  void removeAttributeChangeListener(FPGenericModelChangeListener listener);

  /**
   * Set the local model to the values present in the local Presets in memory
   *
   * @param model the {@link PresetAttributeHolder} model
   * @return false if this model doesn't have this given preset, true otherwise
   */
  boolean sendPreset(PresetAttributeHolder model);

  /**
   * Send only the unique Play/Pause preset to the local Model. You should probably use this as a
   * default if the trigger was caused by the button press
   */
  void sendPlayPausePresetModel();

  /**
   * This side-steps the need for the concrete model to handle CRC values through this static call.
   * It will be sent immediately to the given FPBLEPeripheral. Once it is set, it may not be sent
   * again. So plan accordingly
   *
   * @param uniqueIdentifier the unique identifier to set
   * @param completionBlock the callback to notify of write success
   */
  void setUniqueIdentifier(byte[] uniqueIdentifier, FPBLECompletionBlock completionBlock);

  /**
   * Declares FPUnsupportedAttributeException, so callers must handle a model that cannot supply
   * this value. It is the read side of setUniqueIdentifier.
   */
  byte[] getUniqueIdentifier() throws FPUnsupportedAttributeException;

  /** This is mereley used to store legacy presets into ISmart's library. */
  void loadPresetsFromStorage();

  /**
   * Make sure each command specified by {@code model} maps is executed
   *
   * @param modelName the name of the model for which you wish the presets to be loaded
   * @param presetKeys the values of the preset
   * @param completionBlock the bluetooth callback to be called on success/failure
   */
  void sendPresetsForModel(
      String modelName, Map<String, Integer> presetKeys, FPBLECompletionBlock completionBlock);

  /**
   * Attempt to set the model's local attribute values with the given values in
   * com.norbeza.app.presets.
   *
   * @param presetName The name of the preset to send.
   * @return whether or not the preset was present for the model and added to the queue.
   */
  boolean sendPreset(String presetName);

  /**
   * If the local model has updated features, check to see if a Preset matches
   *
   * @param presetValues a map of the desired values of the preset
   * @return {@code true} if the provided preset map matches the local model, {@code false}
   *     otherwise
   */
  boolean isPresetActive(Map<String, Integer> presetValues);

  /**
   * Conveniance method for saving a preset
   *
   * @param presetName the String name of the preset to generate
   */
  void savePreset(String presetName);

  /**
   * Save off the model's presets to memory. They will be persisted to disk according to the
   * cleanliness of the PresetManager.
   *
   * @param presetName the String name of the preset
   * @param presetMap a map of the desired preset values
   */
  void savePreset(String presetName, Map<String, Integer> presetMap);

  /**
   * Maps each preset name to its attribute id and value map, the same shape savePreset(String,
   * Map) takes.
   */
  Map<String, Map<String, Integer>> getStoredPresetsMap();

  /** launch exist power savings. */
  void allowToReconnect();

  /**
   * Lets callers poll for a preset change. Use getActivePresetName for the name of the preset.
   */
  boolean didActivePresetChanged();

  /**
   * Set the defaults of the model with the given command type.
   *
   * @param commandType the type of the command that sends the defaults
   * @param completionBlock method that returns true if the attributes were properly changed
   */
  void setDefaults(String commandType, FPBLECompletionBlock completionBlock);

  /** Request a State from the p9. */
  void requestState();

  /**
   * The FPPeripheral that invokeConnect, invokeDisconnect and getConnectionStatus act on.
   */
  FPPeripheral getBasePeripheral();

  /**
   * Certain models will adjust features that need time to update. This enables the model to be
   * memory- aware of the remote state.
   *
   * @param enabled true means that remote writes should be deferred to the next onConnect
   *     invocation.
   */
  void setUpdateDelayEnabled(boolean enabled);

  /**
   * This will determine if the current wheels have a value greater than 0 for various attributes.
   *
   * @return true, if any attribute is greater than 0, and false, if all attributes are 0.
   */
  boolean checkForActiveFeatures();

  /**
   * Connection manager for this model's peripheral.
   */
  FPConnectionManager getConnectionManager();

  /**
   * Firmware manager. The FIRMWARE_* ids above name the commands and attributes of the update
   * flow.
   */
  FPHttpServerFirmwareManager getFirmwareManager();

  /**
   * FPGenericModelJsonDeserializer passes -1 to the model when lowBatteryLockoutValue is absent
   * from the JSON.
   */
  int getLowBatteryLockoutValue();

  /**
   * FPGenericModelJsonDeserializer passes false to the model when supportsPowerOnSavings is absent
   * from the JSON.
   */
  boolean isPowerOnSavingsSupported();

  /**
   * executes the given update command
   *
   * @param command command we want to execute
   */
  void executeUpdateCommand(FPCommand command);

  /**
   * executes the given update command
   *
   * @param command command we want to execute
   * @param completionBlock closure that's called after command has been executed
   */
  void executeUpdateCommand(FPCommand command, FPBLECompletionBlock completionBlock);

  /**
   * executes the given incremental command.
   *
   * @param command command we want to execute
   */
  void executeIncrementalCommand(FPCommand command);

  /** gets preset manager private object. */
  FPPresetManager getPresetManager();

  /**
   * Name of the active preset. Compare didActivePresetChanged and isPresetActive.
   */
  String getActivePresetName();

  /**
   * FPGenericModelJsonDeserializer passes null to the model when productCode is absent from the
   * JSON.
   */
  String getProductCode();

  /**
   * Attaches an FPModelInterface, whose hooks cover preset matching, defaults, power saving and
   * onConnect.
   */
  void setLegacyModel(FPModelInterface legacyModel);

  /**
   * Builds a command for an id such as FIRMWARE_REBOOT_COMMAND_ID. Run it with
   * executeUpdateCommand or executeIncrementalCommand.
   */
  FPCommand createCommand(String commandId);

  /**
   * Removes stored presets. savePreset, by contrast, only adds to memory until the PresetManager
   * persists them.
   */
  void deletePresets();
}
