/*
 * Downloads the component archive of each release into a temporary file and lets a subclass
 * register its components with a MyComponentURLProvider. It then sends one getComponents request
 * and stores each returned URL in a static map keyed "name_version". setReleaseId must run before
 * addReleaseData for each archive so that added components record that release as current, and the
 * target release is always the first array element. callService never throws: it reports failure
 * through the ExceptionHandler and returns false, which apply stores for getResults. The URL map
 * is static, so every instance reads and writes the same entries.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.dws.client.rest.DWSRestClient;
import com.mathworks.webservices.dws.client.rest.model.Component;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ComponentId;
import com.mathworks.webservices.dws.client.rest.model.ComponentIds;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public abstract class AbstractGetComponentsCallable extends
		AbstractWebserviceCallable<Boolean, Boolean> {

	private final String securityToken;
	private final String clientString;
	private final ReleaseData[] releaseDataArray;
	private final Downloader downloader;
	private final ProxyConfiguration proxyConfiguration;
	private final DWSRestClient dwsRestClient;
	/**
	 * Set by apply from the value callService returned; false after a download or request failure.
	 */
	private boolean getUpdatesResponse;
	private final IO io;
	private final ExceptionHandler exceptionHandler;
	private final String releaseString;
	private final String DWSZIPERROR = "DWSZipError";
	/**
	 * Shared by all instances and never cleared in this class. Each successful request adds to or
	 * overwrites entries, and getURL reads them.
	 */
	private static Map<String, String> componentIdToURLMap = null;

	AbstractGetComponentsCallable(final String securityToken,
			final String clientString, final ReleaseData[] releaseDataArray,
			final Downloader downloader,
			final ProxyConfiguration proxyConfiguration,
			final DWSRestClientProxy dwsRestClient, final IO io,
			final ExceptionHandler exceptionHandler) {
		super(dwsRestClient, exceptionHandler);

		this.securityToken = securityToken;
		this.clientString = clientString;
		this.releaseDataArray = releaseDataArray;
		this.downloader = downloader;
		this.proxyConfiguration = proxyConfiguration;
		this.dwsRestClient = dwsRestClient;
		this.io = io;
		// Read once at construction; doCall puts it on every request as the release.
		this.releaseString = InstutilResourceKeys.RELEASE.getString();
		this.exceptionHandler = exceptionHandler;

	}

	@Override
	protected Boolean callService() throws RemoteException {
		try {
			final MyComponentURLProvider componentURLProvider = new MyComponentURLProvider(
					clientString, Locale.getDefault().toString());
			// Makes sure the shared map exists before doCall writes into it.
			componentIdToURLMap = AbstractGetComponentsCallable.getInstance();

			for (final ReleaseData releaseData : releaseDataArray) {
				File dwsArchive = null;
				try {
					// A null suffix makes the JDK use ".tmp".
					dwsArchive = File.createTempFile("dwsZipFile", null);
					final URL url = new URL(releaseData.getUrl());
					downloader.download(this.proxyConfiguration, url,
							dwsArchive, new IOObserver[0]);

					// add() stamps each component with the release id set here, so this call must
					// come before addReleaseData.
					componentURLProvider.setReleaseId(releaseData
							.getReleaseId());
					addReleaseData(dwsArchive, componentURLProvider);
				} finally {
					// Runs even when the download or parsing fails, so no temp archive is left
					// behind for that release.
					io.deleteFile(dwsArchive);
				}

			}
			// One request covers the components gathered from all releases.
			componentURLProvider.doCall();
		} catch (final SSLHandshakeException e) {
			this.exceptionHandler.handleException(e);
			return false;
		} catch (final Throwable th) {
			this.exceptionHandler
					.handleException(new Exception(this.DWSZIPERROR));
			return false;
		}

		return true;
	}

	/**
	 * Creates the map on the first call and returns that same map on every later call.
	 */
	public static Map<String, String> getInstance() {
		if (componentIdToURLMap == null) {
			componentIdToURLMap = new HashMap<String, String>();
		}
		return componentIdToURLMap;
	}

	/**
	 * Subclasses read the downloaded archive and call componentURLProvider.add for each component
	 * they need.
	 */
	protected abstract void addReleaseData(File dwsArchive,
			MyComponentURLProvider componentURLProvider);

	@Override
	protected void apply(final Boolean getUpdatesResponse) {
		this.getUpdatesResponse = getUpdatesResponse;

	}

	@Override
	public Boolean getResults() {
		return this.getUpdatesResponse;
	}

	protected class MyComponentURLProvider implements ComponentURLProvider {

		private final String clientString;
		private final String localeString;
		/**
		 * Collects components across every release until doCall sends them.
		 */
		private final Collection<ComponentId> componentIdsList = new ArrayList<ComponentId>();
		private String releaseId;

		MyComponentURLProvider(final String clientString,
				final String localeString) {
			this.clientString = clientString;
			this.localeString = localeString;
		}

		private void doCall() throws MathWorksClientException,
				MathWorksServiceException {
			final ComponentDataRequest request = new ComponentDataRequest();
			request.setRelease(AbstractGetComponentsCallable.this.releaseString);
			// With nothing added, the request carries only the release and no component ids.
			if (!this.componentIdsList.isEmpty()) {
				final ComponentIds componentIds = new ComponentIds();
				componentIds.getComponentId().addAll(this.componentIdsList);
				request.setComponentIds(componentIds);
			}

			final List<Component> componentList = AbstractGetComponentsCallable.this.dwsRestClient
					.getComponents(this.localeString, this.clientString,
							AbstractGetComponentsCallable.this.securityToken,
							request).getComponent();

			final String networkAdminFolder = System
					.getenv("MW_ARCHIVE_LOCATION_TO_COPY_FROM");
			// An unset or empty variable means the URLs from the service are used as they are.
			final boolean useNetworkAdminLocation = networkAdminFolder != null && !networkAdminFolder
					.isEmpty();

			for (final Component component : componentList) {
				final ComponentId componentId = component.getComponentId();
				final String name = componentId.getName();
				final String version = componentId.getVersion();
				String componentUrl = component.getComponentUrl();

				if (useNetworkAdminLocation) {

					// For component "x_win64" at version "1.0" this is
					// <folder>/win64/x_win64_1.0.enc. When getComponentPath matches no suffix, the
					// empty segment leaves two separators in a row.
					final File f = new File(networkAdminFolder
							+ File.separator
							+ getComponentPath(component)
							+ File.separator
							+ getKey(name, version) + ".enc");

					// if file exists then use this file instead, otherwise use
					// actual DWS component url
					if (f.isFile()) {
						try {
							componentUrl = f.toURI().toURL().toString();
						} catch (final MalformedURLException e) {
							// keep the DWS component url
						}
					}

				}
				// A later response with the same name and version replaces the earlier URL.
				AbstractGetComponentsCallable.componentIdToURLMap.put(
						this.getKey(name, version), componentUrl);
			}

		}

		/**
		 * Returns null for a component that no response has included.
		 */
		public String getURL(final String name, final String version) {
			return AbstractGetComponentsCallable.componentIdToURLMap
					.get(this.getKey(name, version));
		}

		private String getKey(final String name, final String version) {
			return name + "_" + version;
		}

		/**
		 * releaseId is whatever setReleaseId last stored, or null before its first call. The
		 * target release is always the first element of releaseDataArray.
		 */
		public void add(final String componentName, final String version) {
			final ComponentId componentId = new ComponentId();
			componentId.setCurrentUpdateRelease(this.releaseId);
			componentId
					.setTargetUpdateRelease(AbstractGetComponentsCallable.this.releaseDataArray[0]
							.getReleaseId());
			componentId.setName(componentName);
			componentId.setVersion(version);
			this.componentIdsList.add(componentId);
		}

		public void setReleaseId(final String releaseId) {
			this.releaseId = releaseId;
		}
	}

	private String getComponentPath(final Component component) {
		final String componentName = component.getComponentId().getName();
		String platform = "";

		// The first matching substring wins, so "y_doc_ja_common" maps to "doc_ja". A name with
		// none of these markers yields an empty string.
		if (componentName.contains("_doc_ja")) {
			platform = "doc_ja";
		} else if (componentName.contains("_doc_ko_KR")) {
			platform = "doc_ko";
		} else if (componentName.contains("_doc_zh_CN")) {
			platform = "doc_zh";
		} else if (componentName.contains("_common")) {
			platform = "common";
		} else if (componentName.contains("_glnxa64")) {
			platform = "glnxa64";
		} else if (componentName.contains("_maci64")) {
			platform = "maci64";
		} else if (componentName.contains("_win32")) {
			platform = "win32";
		} else if (componentName.contains("_win64")) {
			platform = "win64";
		}

		return platform;

	}

}
