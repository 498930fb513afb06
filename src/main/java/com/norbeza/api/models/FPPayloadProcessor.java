package com.norbeza.api.models;

import com.norbeza.api.utilities.FPLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FPPayloadProcessor {

    private static final String TAG = FPPayloadProcessor.class.getSimpleName();

    /**
     * Process the payload to populate the attributes
     *
     * @param payload payload bytes
     * @return true if any attribute value changed
     */
    public boolean processPeripheralPayload(byte[] payload,
                                            HashMap<String, FPAttribute> attributeFPAttributeHashMap) {

        // Every attribute is overwritten from the payload. The flag only records whether any value
        // differed. HashMap iteration order is unspecified, so update logs appear in no fixed
        // order.
        boolean isUpdated = false;
        // record the previous value before the updates
        final Iterator attributeIterator =
                attributeFPAttributeHashMap.entrySet().iterator();

        while (attributeIterator.hasNext()) {
            final Map.Entry entry =
                    (Map.Entry) attributeIterator.next();
            final FPAttribute attribute = (FPAttribute) entry.getValue();
            final int previousValue = attribute.getValue();
            attribute.setValue(getValueOfAttributeFromPayload(payload, attribute));
            if (previousValue != attribute.getValue()) {
                FPLogger.d(TAG, "updating attribute (%s) => %d", entry.getKey(), attribute
                        .getValue());
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    /**
     * Returns the correct value for an attribute given a byte array
     *
     * @param payload   byte array representing payload sent from connected peripheral
     * @param attribute attribute we are looking for inside the payload
     * @return value of attribute
     */
    private int getValueOfAttributeFromPayload(byte[] payload,
                                               FPAttribute attribute) {
        // copyOfRange pads with zeros when the range runs past the end of the payload. It throws
        // when the byte index is beyond the payload length.
        int bufferSize = attribute.getLengthInBytes();
        return getValueFromBytes(
                Arrays.copyOfRange(payload, attribute.getByteIndex(),
                        attribute.getByteIndex() + bufferSize),
                attribute.getBitIndex(), attribute.getLengthInBits());
    }

    /**
     * Parse a little endian signed 16-bit integer value from a byte array
     *
     * @param bytes        byte array representing the incoming BLE payload
     * @param bitIndex     bit offset of the value
     * @param bitMaskWidth width of the value in bits
     */
    private int getValueFromBytes(byte[] bytes, int bitIndex, int bitMaskWidth) {
        short formattedValue;
        // The buffer holds two bytes, so an attribute longer than two bytes throws
        // BufferOverflowException when put. A zero-length slice reads as 0.
        ByteBuffer buff = ByteBuffer.allocate(Short.SIZE / Byte.SIZE);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.put(bytes);
        if (bytes.length == 1) {
            // A single byte is sign-extended, so 0xF0 becomes -16. With bit index 4 and width 4,
            // (-16 >> 4) & 0xF gives 15.
            formattedValue = buff.get(0);
        } else {
            formattedValue = buff.getShort(0);
        }

        // Shift, mask and return the value.
        return (formattedValue >> bitIndex) & (0xFFFF >> (16 - (bitMaskWidth)));
    }
}
