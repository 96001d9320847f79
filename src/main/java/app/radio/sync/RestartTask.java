/*
 * Finishes a delayed restart on the fragment it holds when its timer fires. Kind 0 restarts D-R
 * polling through schedulePoll(0) unless the fragment is paused or busy. Every other kind runs
 * MapActionRunnable action 2 on the map fragment's UI thread.
 */
package app.radio.sync;

import androidx.fragment.app.Fragment;

import co.jp.brisarix.rs_ms1a.map.online.MapActionRunnable;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;

import java.util.TimerTask;

public final class RestartTask extends TimerTask {
	/**
	 * 親
	 */
	public final Fragment run;
	public final int kind;
	
	public RestartTask(final Fragment intent, int kind) {
		super();
		this.kind = kind; 
		run = intent;
	}
	
	@Override
	public final void run() {
		switch(kind){
		default:
			final MapMainFragment f2 = (MapMainFragment)run;
			f2.getHostActivity().runOnUiThread(new MapActionRunnable(f2, 2));
			break;
		case 0:
			final DrMainFragment m = (DrMainFragment) run;
			// Checked again at fire time because the state may have changed during the delay; this
			// call runs on the timer thread, not the UI thread.
			if (!m.paused && !m.busy) {
				m.schedulePoll(0);
			}
			
			
			break;
		
		}
		
		
	}
	
}
