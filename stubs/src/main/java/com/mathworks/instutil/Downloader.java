// Stand-in for the installer host: downloads a URL's bytes into a file.
package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class Downloader {

    public void download(final ProxyConfiguration proxyConfiguration, final URL url, final File file, final IOObserver[] observers) throws IOException {
        FileUtils.copyURLToFile(url, file);
    }
}
