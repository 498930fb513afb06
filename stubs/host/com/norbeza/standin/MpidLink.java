package com.norbeza.standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * A stand-in, not the products' protocol: one end of an MPID session of this project's own design,
 * shared by ShadowMpidService (the app's end) and StandInBunny (the device's end). Both ends agree
 * a key by ECDH between the app's ephemeral key and the device's key from its token, HKDF-SHA256
 * salted with both salts; each packet is [length, 2 bytes][sequence, 4 bytes][AES-GCM of the
 * body], the nonce naming the direction and the sequence, which must rise. Packets may arrive split
 * over several writes and are put together again.
 */
public final class MpidLink {

    /** What an opened packet is handed to. */
    public interface Sink {
        void packet(byte[] clear);
    }

    private static final byte APP_TO_DEVICE = 1;
    private static final byte DEVICE_TO_APP = 2;

    private final byte[] key;
    private final byte sendDirection;
    private int sent;
    private long lastReceived = -1;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public MpidLink(PrivateKey own, PublicKey peer, byte[] appSalt, byte[] deviceSalt, boolean appEnd) {
        key = StandInCrypto.hkdf(StandInCrypto.ecdh(own, peer), StandInCrypto.concat(appSalt, deviceSalt), "mpid session", 16);
        sendDirection = appEnd ? APP_TO_DEVICE : DEVICE_TO_APP;
    }

    public byte[] seal(byte[] clear) {
        try {
            int sequence = sent++;
            byte[] body = StandInCrypto.gcm(Cipher.ENCRYPT_MODE, key, nonce(sendDirection, sequence), clear);
            return ByteBuffer.allocate(6 + body.length).putShort((short) (4 + body.length)).putInt(sequence).put(body).array();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes one received chunk; each packet it completes is opened and handed to the sink.
     *
     * @return false if a packet failed to open or came out of sequence (it is dropped)
     */
    public boolean receive(byte[] chunk, Sink sink) {
        pending.write(chunk, 0, chunk.length);
        byte[] buffer = pending.toByteArray();
        int offset = 0;
        boolean ok = true;
        while (buffer.length - offset >= 2) {
            int length = ((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF);
            if (buffer.length - offset - 2 < length) break;
            byte[] packet = Arrays.copyOfRange(buffer, offset + 2, offset + 2 + length);
            offset += 2 + length;
            byte[] clear = open(packet);
            if (clear == null) {
                ok = false;
            } else {
                sink.packet(clear);
            }
        }
        pending.reset();
        pending.write(buffer, offset, buffer.length - offset);
        return ok;
    }

    private byte[] open(byte[] packet) {
        if (packet.length < 4 + 16) return null;
        long sequence = ByteBuffer.wrap(packet, 0, 4).getInt() & 0xFFFFFFFFL;
        if (sequence <= lastReceived) return null;
        try {
            byte direction = sendDirection == APP_TO_DEVICE ? DEVICE_TO_APP : APP_TO_DEVICE;
            byte[] clear = StandInCrypto.gcm(Cipher.DECRYPT_MODE, key, nonce(direction, (int) sequence), Arrays.copyOfRange(packet, 4, packet.length));
            lastReceived = sequence;
            return clear;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] nonce(byte direction, int sequence) {
        return ByteBuffer.allocate(12).put(direction).position(8).putInt(sequence).array();
    }
}
