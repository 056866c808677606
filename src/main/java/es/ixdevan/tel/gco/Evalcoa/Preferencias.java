package es.ixdevan.tel.gco.EVALCOA;

import es.ixdevan.tel.gco.Evalcoa.MainActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Settings screen; switching the screen-on or lock option applies it right away through MainActivity.
 */
public class Preferencias extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	// Clave de nuestras preferencias
	public static final String KEY_PREF_MAIL = "pref_mail";
	/**
	 * The key strings contain "pantallla" with three l's; the getBoolean lookups below repeat them
	 * literally and must stay identical.
	 */
	public static final String KEY_PREF_PANTALLA = "pref_pantallla_encendida";
	public static final String KEY_PREF_BLOQUEO = "pref_bloqueo_pantallla";
	
	Boolean bBloqueoPref;
	Boolean bPantallaPref;
	SharedPreferences sharedPref = null;
	MainActivity evalcoa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cargamos la vista
		super.onCreate(savedInstanceState);
		Log.i("Evalcoa", "onCreate Settings");
		// MainActivity is created with new, not through the Android framework.
		evalcoa = new MainActivity();

		// Cargamos los valores predeterminados de nuestro XML
		PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
		// Le asociamos la actividad
		addPreferencesFromResource(R.xml.preferencias);

		// Añadimos el listener de cambios
		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
		// The listener is never unregistered in the shown code.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
        bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
        evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
	}

	// Aplicamos los cambios de pantalla y bloqueo; si falla se muestra un "toast"
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.i("Evalcoa", "onSharedPreferenceChanged Settings");
		try{
			// Only the screen and lock keys are acted on; changing the mail setting is ignored
			// here.
			if(key.equals(KEY_PREF_PANTALLA) || key.equals(KEY_PREF_BLOQUEO)){
				bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
		        bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
		        evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
			}
		}
		catch(Exception e){
			Toast mensaje = Toast.makeText(this, "Error actualizando las preferencias", Toast.LENGTH_LONG);
			mensaje.show();
			Log.e("ERROR onSharedPreferenceChanged", e.toString(), e);
		}
	}    
	
    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
		// Leaving the screen turns off both the screen-on and lock behaviour; onRestart in other
		// screens turns them back on from the saved settings.
		evalcoa.GestionarPantallaYBloqueo(false, false);
		Log.i("Evalcoa", "onUserLeaveHint Settings");
    }
}
