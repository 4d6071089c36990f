package delegate;

/**
 * What a DelegateProvider hands out.
 */
public interface Delegate {
}
