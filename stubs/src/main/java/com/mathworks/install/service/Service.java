// Stand-in for the installer host: a Windows service or scheduled task that commands act on.
package com.mathworks.install.service;

public interface Service {
}
