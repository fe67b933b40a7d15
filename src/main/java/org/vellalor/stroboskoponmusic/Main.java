/*
 * Runs the strobe screen: onCreate opens the camera, builds the audio capture objects and wires
 * the intensity bar to a shared SeekBarValues. The strobe toggle starts a Stroboskop on its own
 * thread plus a Flash bound to it, and the radio buttons pass that Flash with their FilterMode to
 * Filter.setRenderer. The light and strobe toggles each turn the other off, since both drive the
 * same flash. Lifecycle methods stop the strobe thread with a Stop, Skip and notify sequence,
 * release captures and camera, and onDestroy ends the process.
 */
package org.vellalor.stroboskoponmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import org.vellalor.data.DataCaptureMicro;
import org.vellalor.data.DataCaptureMusic;
import org.vellalor.modes.Filter;
import org.vellalor.modes.FilterMode;
import org.vellalor.options.OptionsMain;
import org.vellalor.setting.SeekBarTime;
import org.vellalor.setting.SeekBarValues;
import org.vellalor.stroboskob.Flash;
import org.vellalor.stroboskob.Stroboskop;

public class Main extends Activity implements AdListener
{
	private Context context = this;
	
	private SeekBarValues barValues;
	
	private Stroboskop strobo = null;
	
	private Thread tFlash = null;
	
	/**
	 * Result of Support.Check; when false, controls stay disabled and onResume skips camera and
	 * capture setup.
	 */
	private boolean support = false;
	/**
	 * False only between onCreate and the first onResume, so that onResume does not reopen the
	 * camera onCreate just opened.
	 */
	private boolean onResumeBuilded = true;
	/**
	 * Set when onStop kept everything running because the screen was off or an ad was showing; it
	 * makes the next onResume skip its reopen.
	 */
	private boolean screenOf = false;
	/**
	 * True while an interstitial is shown, so the onStop it causes leaves the strobe and camera
	 * running; onResume clears it.
	 */
	private boolean isAd = false;
			
	private Camera camera;
		
	//Switches
	protected ToggleButton tglStroboSwitch;
	protected ToggleButton tglRecordSwitch;
	protected ToggleButton tglLightSwitch;
	private SeekBar skbIntensity;

	//RadioButtons
	private RadioButton rdbHigh;
	private RadioButton rdbLow;
	private RadioButton rdbLowHigh;
	private RadioButton rdbStraight;
	
	protected Flash fl;

	protected DataCaptureMusic captureMusic;
	protected DataCaptureMicro captureMicro;
	
	private Options options;
	
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private InterstitialAd interstitialAd;

	private RelativeLayout layout;

	//Enable buttons false
	private void SetAllEnableFalse()
	{
		tglStroboSwitch.setEnabled(false);
		tglRecordSwitch.setEnabled(false);
		tglLightSwitch.setEnabled(false);
		skbIntensity.setEnabled(false);
		rdbLow.setEnabled(false);
		rdbHigh.setEnabled(false);
		rdbLowHigh.setEnabled(false);
		rdbStraight.setEnabled(false);
	}
	
	@Override
	protected void onStart()
	{ 
	     super.onStart();
	     FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop(){
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	   
	   //Is screen still on?
	   PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	   // Full shutdown happens only when the screen is still on, no ad is up and background mode
	   // is off; with background mode on, onStop changes nothing.
	   if(pm.isScreenOn() && !isAd && !Options.background)
	   {
		   //stop strobo if is running
		   if(strobo != null && tglStroboSwitch != null)
		   {
				// Same stop handshake as in SetStrobo, but without joining the thread.
				strobo.Stop();
				
				if(strobo.isWait())
				{
					strobo.Skip();
					
					synchronized(strobo)
					{
						strobo.notify();
					}
				}		
		   }
		   
		   //Close micro
		   if(captureMicro != null)
			 captureMicro.Release();
		   
		   //Close Music
		   if(captureMusic != null)
			 captureMusic.Release();

		   if(tglStroboSwitch != null)
				tglStroboSwitch.setChecked(false);

			if(tglStroboSwitch != null)
				tglLightSwitch.setChecked(false);
			
			if(camera != null)
		   	{
		   		SetLight(false);
		   		camera.release();
		   	}
	   }
	   else if(!Options.background)
		   screenOf = true;
	}
	
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    return super.onCreateOptionsMenu(menu);
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      boolean ret;
		    switch(item.getItemId()){
		        case R.id.action_settings:
		        {
		        	Intent intent = new Intent(this, OptionsMain.class);
	             	startActivityForResult(intent, 1);
	             	ret = true;
		            break;
		        }
		      default:
			         ret = super.onOptionsItemSelected(item);

		    }
		    
		    return ret;
	  }
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
                
    	//Create and load ad
    	interstitialAd = new InterstitialAd(this, AD_UNIT_ID);
    	interstitialAd.setAdListener(this);
    	
    	interstitialAd.loadAd(new AdRequest());
    	    	
    	//init Values
    	barValues = new SeekBarValues();
        
    	//init captures
    	captureMusic = new DataCaptureMusic();
    	captureMicro = new DataCaptureMicro();
                
        //Init switches
    	tglStroboSwitch = (ToggleButton)findViewById(R.id.tglStroboSwitch);
    	tglRecordSwitch = (ToggleButton)findViewById(R.id.tglRecordeSwitch);
    	tglLightSwitch = (ToggleButton)findViewById(R.id.tglLightSwitch);
    	
	    //Init skbIntensity
	    skbIntensity = (SeekBar)findViewById(R.id.skbIntesity);
	    // barValues must exist before this listener, which keeps a reference to it.
	    skbIntensity.setOnSeekBarChangeListener(new SeekBarTime(barValues));
    	
    	//Init options
    	options = new Options();
    	
	    //First, switches need to be switched off
	    tglRecordSwitch.setChecked(false);
	    tglStroboSwitch.setChecked(false);
	    tglLightSwitch.setChecked(false);
	    
	    //Init radio buttons
	    rdbLow = (RadioButton)findViewById(R.id.rdbLow);         	//low pass
	    rdbHigh = (RadioButton)findViewById(R.id.rdbHigh);        	//high
	    rdbLowHigh = (RadioButton)findViewById(R.id.rdbLowHigh);  	//lowAndHigh
	    rdbStraight = (RadioButton)findViewById(R.id.rdbStraight);	//straight
	    
	    //Gets the package manager and context for testing the cameraflash
	  	PackageManager pm = context.getPackageManager();
	  	support = Support.Check(pm, context);
	  	
	  	// If Camera.open throws, camera stays null and every control is disabled.
	  	try
	  	{
	  		//Opens the camera
		  	camera = Camera.open();
	    } catch(RuntimeException e)
	  	{
	    	Support.ApplicationBlocked(this);
	    	SetAllEnableFalse();
	  	}
	  	
		// The record switch was just unchecked, so with support this always links the microphone.
		if(support)
		{
			//On record button is checked, start music capturing
			if(tglRecordSwitch.isChecked())
				captureMusic.MusicLink();
			else
				captureMicro.MicroLink();
		}
		else
			SetAllEnableFalse();
			
		//Gets options
		options.setOptions(this);
		
	    onResumeBuilded = false;
  
    }
    
	public void OnToggleStroboClicked(View view) throws InterruptedException
	{
		// The switch stays disabled while SetStrobo runs, which may block while joining the strobe
		// thread.
		tglStroboSwitch.setEnabled(false);
		tglLightSwitch.setChecked(false);
		SetLight(false);
		boolean on = ((ToggleButton) view).isChecked();
		
		SetStrobo(on);
		tglStroboSwitch.setEnabled(true);
	}
	
	private void SetStrobo(boolean on) throws InterruptedException
	{
		// These parameters go to the new Stroboskop, which rereads them from the camera before
		// each flash.
		Camera.Parameters p = camera.getParameters();
			
		if (on) {
			try
			{
				camera.startPreview();
			} catch(RuntimeException e)
			{
				// On a failed preview the camera is released and no thread is started.
				camera.release();
				Support.CameraPreviewFailed(context);
				return;
			}
			
			strobo = new Stroboskop(camera, p, barValues);
			tFlash = new Thread(strobo);
			
			tFlash.start();	
			
			// Flash synchronizes on this same Stroboskop, so Fire wakes the wait inside its
			// turnOn.
			fl = new Flash(strobo);
			// Listeners are rebuilt on each start so they carry this new Flash; RdbInspection
			// applies the mode already checked, because a listener fires only on a change.
			ActivateRdbListener();
			RdbInspection();
	      } else {
	    	  	if(strobo != null && tFlash != null)
	    	  	{
	    	  		// Stop sets the flag; if the thread is parked in wait, Skip and notify wake
	    	  		// it, and join blocks until run has turned the flash off and stopped the
	    	  		// preview. notify must be called while holding the monitor, or it throws
	    	  		// IllegalMonitorStateException.
	    	  		strobo.Stop();
	    	  		
					if(strobo.isWait())
					{
						strobo.Skip();
						
						synchronized(strobo)
						{
							strobo.notify();
						}
					}		

					tFlash.join();
	    	  	}
	  	   }
	}

	public void OnToggleRecordClicked(View view) {
		tglRecordSwitch.setEnabled(false);
		
		// Only one source is linked at a time; the other one is released first.
		if(tglRecordSwitch.isChecked()){
			captureMicro.Release();
			captureMusic.MusicLink();
		}
		else{
			captureMusic.Release();
			captureMicro.MicroLink();
		}

		// While the strobe runs, the checked filter mode is applied again after the source switch.
		if (tglStroboSwitch.isChecked()) {
			RdbInspection();
		}
		
		tglRecordSwitch.setEnabled(true);
	}

	public void OnToggleLightClicked(View view) throws InterruptedException
	{
		tglLightSwitch.setEnabled(false);
		// Stops and joins any strobe thread first so it no longer changes the flash.
		SetStrobo(false);
		tglStroboSwitch.setChecked(false);
		boolean on = ((ToggleButton) view).isChecked();
		
		SetLight(on);
		tglLightSwitch.setEnabled(true);
	}
	
	/**
	 * Turning on needs a running preview before torch mode is set; turning off sets flash mode off
	 * and then stops the preview.
	 */
	private void SetLight(boolean on)
	{
		Camera.Parameters p = camera.getParameters();
		if (on) {
			try
			{
				camera.startPreview();
			} catch(RuntimeException e)
			{
				camera.release();
				Support.CameraPreviewFailed(context);
				return;
			}
			p.setFlashMode("torch");
			camera.setParameters(p);
			
		} else {
			p.setFlashMode("off");
			camera.setParameters(p);
			camera.stopPreview();
		}
	}

	/**
	 * Each listener carries its own FilterMode, the current fl and both capture objects.
	 */
	public void ActivateRdbListener() {
		rdbLow.setOnCheckedChangeListener(new ModeCheckChangeListener(
				FilterMode.Low, fl, captureMusic, captureMicro));

		rdbHigh.setOnCheckedChangeListener(new ModeCheckChangeListener(
				FilterMode.High, fl, captureMusic, captureMicro));

		rdbLowHigh
				.setOnCheckedChangeListener(new ModeCheckChangeListener(
						FilterMode.LowAndHigh, fl, captureMusic, captureMicro));

		rdbStraight
				.setOnCheckedChangeListener(new ModeCheckChangeListener(
						FilterMode.Straight, fl, captureMusic, captureMicro));
	}

	/**
	 * The first checked button in the order Low, High, LowAndHigh, Straight wins; if none is
	 * checked, nothing is set.
	 */
	private void RdbInspection() {
		if (rdbLow.isChecked()) {
			Filter.setRenderer(FilterMode.Low, captureMicro, captureMusic, fl);
		} else if (rdbHigh.isChecked()) {
			Filter.setRenderer(FilterMode.High, captureMicro, captureMusic, fl);
		} else if (rdbLowHigh.isChecked()) {
			Filter.setRenderer(FilterMode.LowAndHigh, captureMicro, captureMusic, fl);
		} else if (rdbStraight.isChecked()) {
			Filter.setRenderer(FilterMode.Straight, captureMicro, captureMusic, fl);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		SetBackground();
		
	    // The camera is reopened and the capture chosen by the record switch relinked only after a
	    // full onStop shutdown, not on the first resume or after a screen-off or ad stop.
	    if(onResumeBuilded && !screenOf && support){
	    	
	    	//Reopen the camera
			if(camera != null)
			{
			  	try
			  	{
			  		camera = Camera.open();
		      	} catch(RuntimeException e)
			  	{
			  		// Without background mode, onStop released the old camera.
			  		if(!Options.background)
			  		{
			  			camera = null;
			  			Support.ApplicationBlocked(this);
			  			SetAllEnableFalse();
			  		}
		      	}
			}
			
	    	if(tglRecordSwitch.isChecked())
	    	{
	    		if(captureMusic != null && support)
	    			captureMusic.MusicLink();
	    	}
	    	else
	    	{
	    		if(captureMicro != null && support)
	    			captureMicro.MicroLink();
	    	}
	   }

		onResumeBuilded = true;
		screenOf = false;
		isAd = false;       
	}
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
	protected void onDestroy()
    {
		super.onDestroy();
		// Signals the strobe thread to stop without joining; the 500 ms sleep below lets it turn
		// the flash off before the camera is released.
		if(strobo != null && tglStroboSwitch != null)
		{
			strobo.Stop();

			if(strobo.isWait())
			{
				strobo.Skip();

				synchronized(strobo)
				{
					strobo.notify();
				}
			}		
		}
		
		try
		{
			Thread.sleep(500);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		if(camera!=null)
			camera.release();
		
		// Ends the whole process, including any thread still running.
		System.exit(0);
	}
	
	@Override
	public void onDismissScreen(Ad arg0)
	{
	}
	
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1)
	{
	}
	
	@Override
	public void onLeaveApplication(Ad arg0)
	{	
	}
	
	@Override
	public void onPresentScreen(Ad arg0)
	{
	}
	
	@Override
	public void onReceiveAd(Ad arg0)
	{
		// Shows the interstitial as soon as it loads and marks isAd so the following onStop does
		// not shut down.
		if(interstitialAd.isReady())
		{
			isAd = true;
			interstitialAd.show();
		}
	}

	private void SetBackground()
	{
		// The layout is looked up once and cached.
		if(layout == null)
			layout = (RelativeLayout)findViewById(R.id.layout);
		
		// Values 0, 1 and 2 choose black or one of two drawables; any other value leaves the
		// background unchanged.
		if(Options.wallpaper == 0)
			layout.setBackgroundColor(Color.BLACK);
		else if(Options.wallpaper==1)
			layout.setBackgroundResource(R.drawable.hintergrund);
		else if(Options.wallpaper==2)
			layout.setBackgroundResource(R.drawable.planed);
	}
	
	
	
}
