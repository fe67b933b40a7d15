/*
 * The four flash modes that Filter.setRenderer turns into renderers.
 */
package org.vellalor.modes;

public enum FilterMode {
	Low,
	High,
	LowAndHigh,
	Straight;
}
