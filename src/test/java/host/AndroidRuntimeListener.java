/*
 * Installs a default uncaught exception handler that prints the stack trace when JUnit starts the
 * run, but only if none is set yet, so an existing handler is kept and app code that wraps the
 * default always finds one.
 */
package host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part that Robolectric leaves out: an Android process always has a default uncaught
 * exception handler (the runtime's), which the app's CrashHandler wraps.
 */
public class AndroidRuntimeListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
    }
}
