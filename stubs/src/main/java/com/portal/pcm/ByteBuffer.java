// Stand-in for the outside library's in-memory buffer value (see README, "stubs").
package com.portal.pcm;

public class ByteBuffer extends Buffer {

    private final byte[] mBytes;

    public ByteBuffer(byte[] bytes, int offset, boolean copy) {
        mBytes = java.util.Arrays.copyOfRange(bytes, offset, bytes.length);
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
