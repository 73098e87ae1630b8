package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads each downloaded release archive, a zip with one entry per component named
 * &lt;name&gt;_&lt;version&gt;, and asks for every component it lists.
 */
public class GetComponentsCallable extends AbstractGetComponentsCallable {

    public GetComponentsCallable(final String securityToken, final String clientString, final ReleaseData[] releaseDataArray, final Downloader downloader,
            final ProxyConfiguration proxyConfiguration, final DWSRestClientProxy dwsRestClient, final IO io, final ExceptionHandler exceptionHandler) {
        super(securityToken, clientString, releaseDataArray, downloader, proxyConfiguration, dwsRestClient, io, exceptionHandler);
    }

    /**
     * Any folder and extension of an entry are dropped, and the rest is split at its last
     * underscore, e.g. "win64/foo_win64_1.0.enc" gives name "foo_win64" and version "1.0". An
     * archive that cannot be read throws an UncheckedIOException.
     */
    @Override
    protected void addReleaseData(final File dwsArchive, final MyComponentURLProvider componentURLProvider) {
        try (ZipFile zipFile = new ZipFile(dwsArchive)) {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    final String component = new File(entry.getName()).getName().replaceFirst("\\.[A-Za-z][^.]*$", "");
                    final int separator = component.lastIndexOf('_');
                    componentURLProvider.add(component.substring(0, separator), component.substring(separator + 1));
                }
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
