/*
 * Declares an empty final class with no members, so nothing in it runs.
 */
package bth.studio.testlove;

public final class Placeholder {
}
