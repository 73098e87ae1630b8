// Stand-in for the installer host: file and resource access.
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public interface IO {

    String getResourceFromFile(URL url) throws IOException;

    void deleteFile(File file);
}
