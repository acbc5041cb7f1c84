/*
 * Declares three public integer constants and nothing else.
 */
package ids;

/** Resource IDs. */
public final class ResourceIds {
    public static final int firstId = 2131230784;
    public static final int secondId = 2131230806;
    public static final int thirdId = 2131230828;
}
