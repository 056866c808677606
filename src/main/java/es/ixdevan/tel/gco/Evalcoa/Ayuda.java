/*
 * Shows the help layout and applies two boolean preferences, read from the default shared
 * preferences with false when absent, by passing them to GestionarPantallaYBloqueo on a
 * MainActivity instance it creates. The pair is sent as false, false when the user leaves the
 * screen and is read again and reapplied when the activity restarts, so each return to the help
 * screen picks up preference changes made meanwhile.
 */
package es.ixdevan.tel.gco.EVALCOA;

import es.ixdevan.tel.gco.Evalcoa.MainActivity;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class Ayuda extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
        bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
        evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
        
        Log.i("Evalcoa", "onCreate Ayuda");
	}  
	SharedPreferences sharedPref = null;
	Boolean bPantallaPref;
	Boolean bBloqueoPref;
	MainActivity evalcoa = new MainActivity();
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		Log.i("Evalcoa", "onResume Ayuda");
	}
    
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	// Both flags are cleared as the user navigates away; onRestart below restores them from
    	// the preferences.
    	evalcoa.GestionarPantallaYBloqueo(false, false);
    	Log.i("Evalcoa", "onUserLeaveHint Ayuda");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i("Evalcoa", "onDestroy Ayuda");
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
    	bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
    	evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
    	Log.i("Evalcoa", "onRestart Ayuda");
    }
}
