package camerax.pigeon;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Compare-and-set helper that retries only while the field still holds the expected value. */
public abstract class AtomicFieldUpdates {

    public static boolean compareAndSetField(
            AtomicReferenceFieldUpdater updater, UpdateOwner owner, Object expect, Object update) {
        while (true) {
            if (updater.compareAndSet(owner, expect, update)) {
                return true;
            }
            // Reaching here means the CAS failed. If the field still holds expect, the loop
            // retries, so false is returned only once another thread has replaced the value.
            if (updater.get(owner) != expect && updater.get(owner) != expect) {
                return false;
            }
        }
    }
}
