package es.ixdevan.tel.gco.Evalcoa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.InvalidAuthenticationException;

/**
 * Listens to its own preference changes to apply screen and lock settings while the settings
 * screen is open.
 */
public class PreferenciasAvanzadas extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// Clave del menu de opciones
	public final static String KEY_PREF_PADDING = "pref_padding";
	// admite ajustar el padding de los campos de los crop
	public final static String KEY_PREF_ENCODING = "pref_encoding";
	// admite ajustar el encoding de los campos de los crop
	public final static String KEY_PREF_MAIL = "pref_mail";
	// admite cambiar la direccion del correo electronico
	public final static String KEY_PREF_PANTALLA = "pref_pantallla_encendida";
	// admite ajustar si la pantalla se mantiene encendida o no
	public final static String KEY_PREF_BLOQUEO = "pref_bloqueo_pantallla";
	// admite ajustar si la pantalla se bloquea o no
	public final static String KEY_PREF_CREAR_GRUPOS = "pref_crear_grupos";
	// admite ajustar si se pueden crear grupos por fotos o si se muestran todos los alumnos

	// Instancia del MainActivity
	MainActivity evalcoa;
	// Preferncias
	SharedPreferences sharedPref = null;
	// Valor de preferencia pantalla
	Boolean bPantallaPref;
	// Valor de preferencia bloqueo
	Boolean bBloqueoPref;
	//Valar de preferencia crear grupos
	Boolean bCrearGrupos;
	// sesion
	protected EvernoteSession mEvernoteSession;
	// Estado de la sesion
	Boolean isLogged;

	/**
	 * Metodo para crear opciones
	 * **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// informe del logcat
		Log.i("Evalcoa", "onCreate Settings");

		// This MainActivity is built with new rather than started by the system, so
		// GestionarPantallaYBloqueo runs on an instance that has not been through the activity
		// lifecycle.
		evalcoa = new MainActivity();
		// se establecen los valores por defecto solo si no se habian establecido antes
		PreferenceManager.setDefaultValues(this, R.xml.preferences_advances, false);
		// se agregan las preferencias a la pantalla
		addPreferencesFromResource(R.xml.preferences_advances);
		/**
		 * Se escuchan los cambios en las preferencias gracias a los listeners
		 **/
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// obtenemos las preferencias
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		bPantallaPref = sharedPref.getBoolean(KEY_PREF_PANTALLA, false);
		bBloqueoPref = sharedPref.getBoolean(KEY_PREF_BLOQUEO, false);
		bCrearGrupos = sharedPref.getBoolean(KEY_PREF_CREAR_GRUPOS, false);
		/**
		 * se aplican las preferencias de pantalla y bloqueo
		 **/
		evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);

		// Boton de login/out de la cuenta de Evernote
		Preference button = findPreference("evernoteAccount");
		// EVERNOTE_SERVICE selects which Evernote service the session targets; the consumer key
		// and secret literals are passed through unchanged.
		mEvernoteSession = EvernoteSession.getInstance(evalcoa,
				"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
				MainActivity.EVERNOTE_SERVICE, true);

		if (button != null) {
			// The login state is read once here; the button title and the click branch both depend
			// on this value and are not refreshed until the screen is recreated.
			isLogged = mEvernoteSession.isLoggedIn();
			if (isLogged == false) {
				button.setTitle(R.string.label_login);
				button.setSummary(R.string.label_summary_login);
			} else {
				button.setTitle(R.string.label_logout);
				button.setSummary(R.string.label_summary_logout);
			}

			button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					if (isLogged == false) {
						// No hay sesion activa y por tanto se autentica
						mEvernoteSession
								.authenticate(getApplicationContext());
						// The screen closes right after starting authentication, so the stale
						// isLogged is never reused.
						finish();
					} else {
						// hay sesion activa y se quiere hacer logout
						try {
							mEvernoteSession
									.logOut(getApplicationContext());
							// Se vuelve al MainActivity
							Intent intent = new Intent(getBaseContext(), MainActivity.class);
							// NO_HISTORY keeps the MainActivity opened after logout out of the
							// back stack once the user leaves it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
						} catch (InvalidAuthenticationException e) {
							Toast.makeText(getApplicationContext(),
									R.string.error_not_logged,
									Toast.LENGTH_LONG).show();
							Log.e("Assessment Notebook Creator",
									"Tried to call logout with not logged in",
									e);
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 * Metodo para actualizar las preferencias seleccionadas
	 * **/
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// informe de logcat
		Log.i("Evalcoa", "onSharedPreferenceChanged Settings");

		findPreference(key);

		try {
			// Si se han tocado las preferencias
			if (key.equals(KEY_PREF_PANTALLA) || key.equals(KEY_PREF_BLOQUEO)) {
				// Both values are read together because GestionarPantallaYBloqueo needs the pair
				// even when only one of them changed.
				bPantallaPref = sharedPref.getBoolean(KEY_PREF_PANTALLA, false);
				bBloqueoPref = sharedPref.getBoolean(KEY_PREF_BLOQUEO, false);
				evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
			}
		} catch (Exception e) {
			// toast de error
			Context context = PreferenciasAvanzadas.this;
			CharSequence text = "Error actualizando las preferencias";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}

	}
	/**
	 * Metodo para comenzar a escuchar cambios en las preferencias
	 * **/
	@Override
		public void onResume() {
			super.onResume();
			// Registering again in onResume is not duplicated by the onCreate registration, since
			// SharedPreferences stores its listeners in a map.
			getPreferenceManager().getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);

		}
	/**
	 * Metodo para dejar de escuchar cambios en las preferencias
	 * **/
		@Override
		public void onPause() {
			getPreferenceManager().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
			super.onPause();
		}
	/**
	 * Metodo que nos informa que no se encuentra en la pantalla principal
	 * **/
	@Override
	protected void onUserLeaveHint() {
		/**
		 * force desbloqueo si estamos en otra ventana
		 **/
		super.onUserLeaveHint();
		// Releases the keep-awake and lock settings whenever the user leaves for another app.
		evalcoa.GestionarPantallaYBloqueo(false, false);
		Log.i("Evalcoa", "onUserLeaveHint Settings");
	}

}
