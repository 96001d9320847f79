/*
 * Builds pool threads that are named by factory and sequence, and forced to be non-daemon at
 * normal priority. Each constructor call takes the next pool number from a counter shared by every
 * factory. Each factory then counts its own threads from 1, so the second thread of the first "io"
 * factory is named "io-1-thread-2".
 */
package app.callbacks;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that names its threads "name-pool-thread-n" and creates
 * non-daemon threads with normal priority.
 */
public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadGroup group;

    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public final String namePrefix;

    public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    public NamedThreadFactory(String inputName) {
        SecurityManager s = System.getSecurityManager();
        // The thread group comes from the security manager when one is installed, and otherwise
        // from the thread that creates the factory.
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = inputName + "-" +
                POOL_NUMBER.getAndIncrement() +
                "-thread-";
    }

    @Override
    public final Thread newThread(Runnable r) {
        String name = namePrefix + threadCounter.getAndIncrement();
        // A stack size of 0 leaves the stack size to the platform default.
        Thread t = new Thread(group, r, name, 0);
        // A new thread copies daemon status and priority from the thread that creates it, so both
        // are reset here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
