/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package org.vellalor.light;

public class Light {
}
