/*
 * Pairs an encoding name with a way to wrap an output stream.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

@EncodingApi
public interface StreamEncoder {
    String getEncodingName();

    OutputStream wrapStream(OutputStream outputStream) throws IOException;
}
