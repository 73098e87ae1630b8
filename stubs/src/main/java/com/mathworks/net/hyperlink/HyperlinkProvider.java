// Stand-in for the installer host: gives the help links that notes show.
package com.mathworks.net.hyperlink;

public interface HyperlinkProvider {

    String getCustomLink(String locationIdentifier);
}
