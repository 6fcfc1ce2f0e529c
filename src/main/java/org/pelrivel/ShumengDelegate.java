/*
 * Empty abstract base for the delegate that PelriVel keeps in a static field.
 */
package org.pelrivel;

public abstract class ShumengDelegate {
}
