// Stand-in for the installer host: shows the user what went wrong in a task.
package com.mathworks.install_task;

public interface ExceptionHandler {

    void handleException(Throwable throwable);
}
