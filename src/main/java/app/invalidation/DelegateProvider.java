package app.invalidation;

import delegate.Delegate;

/**
 * Implemented by classes that hand out the Delegate they hold.
 */
public interface DelegateProvider {
    /**
     * Returns the delegate held by the implementer. */
    Delegate getDelegate();
}
