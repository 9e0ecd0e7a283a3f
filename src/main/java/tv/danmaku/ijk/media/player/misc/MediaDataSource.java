package tv.danmaku.ijk.media.player.misc;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads are addressed by absolute position rather than a stream cursor. As a Closeable, resources
 * behind it are released through close().
 */
public abstract class MediaDataSource implements Closeable {
    /**
     * @return the size of data source 数据源的大小
     * @throws IOException on any error
     */
    public abstract long getSize() throws IOException;

    /**
     * Called to request data from the given position.
     * 调用请求给定位置的数据。
     *
     * @param position the position in the data source to read from
     * 从数据源中读取的位置
     * @param buffer   the buffer to copy read data into
     * @param offset   the first index of {@code buffer} to use
     * @param size     the number of bytes to read
     * @return the number of bytes read
     * @throws IOException on any error
     */
    public abstract int readAt(long position, byte[] buffer, int offset, int size) throws IOException;
}
