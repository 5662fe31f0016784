/*
 * Receives each major-tick value together with the scale maximum, so a label can be relative to
 * the full scale.
 */
package bth.studio.testlove.gauge;

/** Turns a scale value into the label shown at a major tick of the gauge. */
public interface ValueFormatter {
    String format(double value, double maxValue);
}
