// Stand-in for the installer host: reads a URL's text and deletes files.
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class IOImpl implements IO {

    @Override
    public String getResourceFromFile(final URL url) throws IOException {
        return IOUtils.toString(url, StandardCharsets.UTF_8);
    }

    @Override
    public void deleteFile(final File file) {
        FileUtils.deleteQuietly(file);
    }
}
