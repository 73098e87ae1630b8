/*
 * Each test builds zip archives whose entry names list components, wraps their file URIs as
 * ReleaseData, and runs GetComponentsCallable. The callable runs against a DWSRestClientProxy
 * whose base location is a dws folder in the temp directory. Results are read from the map that
 * AbstractGetComponentsCallable.getInstance returns, keyed by component name without extension.
 * Failures are collected in the handled list.
 */
package com.mathworks.install_core_common.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IOImpl;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Asks the download-service replacement for the components that release archives list. The build
 * points MW_ARCHIVE_LOCATION_TO_COPY_FROM at target/archive-copies.
 */
class GetComponentsCallableTest {

    /**
     * The tests read component URLs from this map after doCall, so the callable fills this same
     * map instance.
     */
    private final Map<String, String> urls = AbstractGetComponentsCallable.getInstance();
    private final List<Throwable> handled = new ArrayList<>();

    @TempDir
    File folder;

    private Boolean getComponents(final String token, final File... archives) {
        // Set before every call so the proxy resolves component URLs under folder/dws.
        System.setProperty(DWSRestClientProxy.BASE_LOCATION_SETTING, new File(folder, "dws").getPath());
        final ReleaseData[] releases = new ReleaseData[archives.length];
        for (int i = 0; i < archives.length; i++) {
            // Release names follow position, R0, R1 and so on.
            releases[i] = new ReleaseData("R" + i, archives[i].toURI().toString());
        }
        return new GetComponentsCallable(token, "test", releases, new Downloader(), new ProxyConfiguration(), new DWSRestClientProxy(), new IOImpl(),
                handled::add).doCall();
    }

    private File archive(final String name, final String... entries) throws IOException {
        final File archive = new File(folder, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            for (final String entry : entries) {
                // Entries are empty; only their names matter.
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return archive;
    }

    private String serviceUrl(final String component) {
        // Expected service URL as a file URI: for example, foo_win64_1.0 maps to
        // folder/dws/foo_win64_1.0.enc.
        return new File(folder, "dws" + File.separator + component + ".enc").toURI().toString();
    }

    @Test
    void componentUrlsComeFromTheDownloadService() throws Exception {
        // Entry names become keys with folder and extension dropped: win64/foo_win64_1.0.enc gives
        // foo_win64_1.0 and bar_doc_ja_2.1.xml gives bar_doc_ja_2.1.
        assertTrue(getComponents("token", archive("first.zip", "win64/", "win64/foo_win64_1.0.enc"), archive("second.zip", "bar_doc_ja_2.1.xml")));
        assertEquals(serviceUrl("foo_win64_1.0"), urls.get("foo_win64_1.0"));
        assertEquals(serviceUrl("bar_doc_ja_2.1"), urls.get("bar_doc_ja_2.1"));
        assertTrue(handled.isEmpty(), handled.toString());
    }

    @Test
    void localCopyIsPreferredToTheServiceUrl() throws Exception {
        // A file for copied_common_3.0 is written under the common folder of the copy location
        // taken from the environment.
        final File copy = new File(System.getenv("MW_ARCHIVE_LOCATION_TO_COPY_FROM"), "common" + File.separator + "copied_common_3.0.enc");
        copy.getParentFile().mkdirs();
        Files.writeString(copy.toPath(), "component");
        assertTrue(getComponents("token", archive("release.zip", "copied_common_3.0.enc", "remote_common_3.0.enc")));
        // The copied component maps to the local file's URL, while remote_common_3.0, with no
        // copy, still gets the service URL.
        assertEquals(copy.toURI().toURL().toString(), urls.get("copied_common_3.0"));
        assertEquals(serviceUrl("remote_common_3.0"), urls.get("remote_common_3.0"));
    }

    @Test
    void unreadableArchiveOrEmptyTokenGivesDWSZipError() throws Exception {
        final File notAnArchive = new File(folder, "broken.zip");
        Files.writeString(notAnArchive.toPath(), "not a zip");
        assertFalse(getComponents("token", notAnArchive));
        // An empty token fails too and leaves no entry for the archive's component.
        assertFalse(getComponents("", archive("release.zip", "refused_common_1.0.enc")));
        assertNull(urls.get("refused_common_1.0"));
        // Both failures, the bad zip and the empty token, report the same DWSZipError message, one
        // per call.
        assertEquals(2, handled.size());
        for (final Throwable throwable : handled) {
            assertEquals("DWSZipError", throwable.getMessage());
        }
    }
}
