/*
 * Static text helpers for playlist output.
 */
package com.calbeto.manifest.hls;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Helpers for writing M3U8 text.
 */
public class M3U8Utils {

    /**
     * Writes each line after a line break, list by list; a null list writes nothing.
     */
    @SafeVarargs
    public static void writeLines(Writer writer, List<String>... lineLists) throws IOException {
        for (List<String> lines : lineLists) {
            if (lines == null)
                continue;
            // Each line gets a leading break, so the output starts with one and ends without one:
            // ["a","b"], null, ["c"] writes "\na\nb\nc".
            for (String line : lines)
                writer.write("\n" + line);
        }
    }
}
