/*
 * Fires the flash on every frame louder than Options.getdB(20) whose peak frequency is non-zero,
 * and keeps no state.
 */
package org.vellalor.modes;

import org.vellalor.data.Renderer;
import org.vellalor.stroboskob.Flash;
import org.vellalor.stroboskoponmusic.Options;

public class Straight extends Renderer
{
	
	private final Flash fl;
	
	public Straight(Flash stro)
	{
		this.fl = stro;
	}
	
	public void onRender(int freq,int dB,int rate)
	{
		
		if(dB>Options.getdB(20) && freq != 0)
		{
			this.fl.Fire();
		}
	}
}
