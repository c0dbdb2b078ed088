package compare;

/**
 * Base of ComparableUtils.
 */
public class ComparableSupport {
}
