/*
 * Shows the text passed in the "cadena_mostrar" extra and applies the screen-on and lock
 * preferences through MainActivity.GestionarPantallaYBloqueo. The preferences are read in onCreate
 * and again in onRestart, so changes made elsewhere take effect when the user returns. When the
 * user leaves, onUserLeaveHint passes false for both.
 */
package es.ixdevan.tel.gco.EVALCOA;

import es.ixdevan.tel.gco.Evalcoa.MainActivity;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

public class InfoAsignaturasActualizar extends Activity {
	private TextView tvAsignaturasActualizar;
	SharedPreferences sharedPref = null;
	Boolean bPantallaPref, bBloqueoPref;;
	/**
	 * A plain MainActivity object used only to call GestionarPantallaYBloqueo; onCreate replaces
	 * it with a new one.
	 */
	MainActivity evalcoa = new MainActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.i("Evalcoa", "onCreate InfoAsignaturas");
	    super.onCreate(savedInstanceState);
	  
	    setContentView(R.layout.infoasignaturasactualizar);
		Bundle cadena = getIntent().getExtras();
		tvAsignaturasActualizar=(TextView)findViewById(R.id.TVAsignaturasActualizar);
		tvAsignaturasActualizar.setText(cadena.getString("cadena_mostrar"));
		//para gestionar el bloqueo y encendido de pantalla
	    evalcoa=new MainActivity();
		sharedPref=PreferenceManager.getDefaultSharedPreferences(this);
		// Both keys default to false, so each feature stays off unless it has been set.
		bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
		bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
		evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
	}
   
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.i("Evalcoa", "onResume InfoAsignaturas");
	}
	
	@Override
	protected void onUserLeaveHint() 
	{
	    super.onUserLeaveHint();
	 
	    evalcoa.GestionarPantallaYBloqueo(false, false);
	    Log.i("Evalcoa", "onUserLeaveHint InfoAsignaturas");
	}
	
	@Override
	protected void onDestroy() 
	{
	    super.onDestroy(); 
	    Log.i("Evalcoa", "onDestroy InfoAsignaturas");
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	    //para gestionar el bloqueo y encendido de pantalla
		bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
		bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
		evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
		Log.i("Evalcoa", "onRestart InfoAsignaturas");
	}
}
