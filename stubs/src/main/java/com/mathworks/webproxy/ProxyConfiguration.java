// Stand-in for the installer host: the proxy settings for downloads; only passed through.
package com.mathworks.webproxy;

public class ProxyConfiguration {
}
