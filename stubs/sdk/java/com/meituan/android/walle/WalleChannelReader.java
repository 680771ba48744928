// Stand-in for Meituan Walle's WalleChannelReader: reads {"channel":"…"} (pair id 0x71777777) from the
// APK Signing Block of the installed APK; null on any problem or when there is none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // End of central directory: 22 bytes plus a comment of up to 65535 bytes
            int tail = (int) Math.min(apk.length(), 22 + 0xffff);
            ByteBuffer end = read(apk, apk.length() - tail, tail);
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50 && (end.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                    return fromSigningBlock(apk, end.getInt(i + 16) & 0xffffffffL);
                }
            }
        } catch (Exception e) {
            // no APK or not readable: no channel
        }
        return null;
    }

    // the block ends right before the central directory: ..., pairs, size (8), "APK Sig Block 42"
    private static String fromSigningBlock(RandomAccessFile apk, long cdOffset) throws Exception {
        if (cdOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, cdOffset - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        long size = footer.getLong(0);
        if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII)) || size < 24 || size > cdOffset - 8) {
            return null;
        }
        ByteBuffer pairs = read(apk, cdOffset - size, (int) size - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            int id = pairs.getInt();
            if (length < 4 || length - 4 > pairs.remaining()) {
                return null;
            }
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (id == 0x71777777) {
                return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
