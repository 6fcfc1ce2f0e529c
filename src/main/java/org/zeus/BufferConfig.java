package org.zeus;

/**
 * How a request's FlatBuffers body is built: the initial size of the builder's buffer, which
 * grows as needed.
 */
public final class BufferConfig {
    private int bufferSize = 1024;

    private BufferConfig() {
    }

    public static BufferConfig create() {
        return new BufferConfig();
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
