/*
 * Checks StreamTools.streamToString: a readable stream comes back as the same text, and a stream
 * whose read throws gives null.
 */
package net.velrinix.bus;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamToolsTest {
    @Test
    public void readsAStreamToTextOrNullOnError() {
        StringBuilder text = new StringBuilder();
        // 300 lines of Chinese text with newlines; the round trip must keep every character and
        // line break.
        for (int i = 0; i < 300; i++) {
            text.append("公交线路 ").append(i).append('\n');
        }
        assertEquals(text.toString(), StreamTools.streamToString(new ByteArrayInputStream(text.toString().getBytes())));

        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        // An IOException from read() is turned into a null result, not thrown to the caller.
        assertNull(StreamTools.streamToString(broken));
    }
}
