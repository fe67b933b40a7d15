/*
 * Seek bar listener that stores twice the bar's progress in the shared SeekBarValues, which the
 * strobe sleeps on as milliseconds: progress 50 gives 100.
 */
package org.vellalor.setting;

import android.widget.SeekBar;

public class SeekBarTime implements SeekBar.OnSeekBarChangeListener
{

	private SeekBarValues barValues;
	
	public SeekBarTime(SeekBarValues barValues)
	{
		this.barValues = barValues;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		if(barValues != null)
			barValues.SetTime(progress * 2);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
