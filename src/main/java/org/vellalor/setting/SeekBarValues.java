/*
 * Holds one volatile time, initially zero, written by the UI and read by the strobe thread.
 */
package org.vellalor.setting;

public class SeekBarValues
{
	private volatile Integer time;
	
	public SeekBarValues()
	{
		time = 0;
	}
	
	public void SetTime(Integer time)
	{
		this.time = time;
	}
	
	public int GetTime()
	{
		return this.time;
	}
}
