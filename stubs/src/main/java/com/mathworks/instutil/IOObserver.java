// Stand-in for the installer host: watches a download's progress; only passed through.
package com.mathworks.instutil;

public interface IOObserver {
}
