/*
 * Enumerates five relation kinds: parent, sibling, half sibling, partner and child.
 */
package selrivan.familymeviewer.constants;

public enum Relation {
    PARENT,
    SIBLING,
    HALF_SIBLING,
    PARTNER,
    CHILD
}
