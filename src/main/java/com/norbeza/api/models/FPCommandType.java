/*
 * Describes a command type: the characteristic it targets, its payload length in bytes, and the
 * ids used for update and incremental commands. Only the characteristic UUID can be replaced after
 * construction; the other values are fixed by the constructor.
 */
package com.norbeza.api.models;

public class FPCommandType {
    private final int updateCommandId;
    private final int incrementalCommandId;
    private final int byteLength;
    private String characteristicUuid;
    private String characteristicType;

    /**
     * The commandId argument is stored as the update command id, and the argument order differs
     * from the field order, so check positions when calling.
     */
    public FPCommandType(String characteristicType, int byteLength, int commandId, int incrementalCommandId, String characteristicUuid) {
        this.characteristicType = characteristicType;
        this.byteLength = byteLength;
        this.updateCommandId = commandId;
        this.incrementalCommandId = incrementalCommandId;
        this.characteristicUuid = characteristicUuid;
    }

    public int getByteLength() {
        return this.byteLength;
    }

    public int getUpdateCommandId() {
        return this.updateCommandId;
    }

    public int getIncrementalCommandId() { return this.incrementalCommandId; }

    public String getCharacteristicUuid() {
        return this.characteristicUuid;
    }
    public String getCharacteristicType() {
        return characteristicType;
    }

    public void setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    /**
     * Leaves out characteristicType.
     */
    @Override
    public String toString() {
        return "FPCommandType{" +
                ", byteLength=" + byteLength +
                ", updateCommandId=" + updateCommandId +
                ", incrementalCommandId=" + incrementalCommandId +
                ", characteristicUuid='" + characteristicUuid + '\'' +
                '}';
    }
}
