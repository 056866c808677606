/*
 * Screen for forming lab groups for one subject, made of a general fragment and a group fragment
 * that talk to each other through this activity. onCreate reads the subject name and number from
 * the intent, fills the static student vectors of CreacionGruposAdapter and GruposAdapter from the
 * database, then inflates the layout. A selection reported by either fragment is forwarded by
 * position to the other fragment's update method, and both fragments ask this activity for the
 * subject name and number. Pressing back undoes the subject's groups in the database before
 * closing.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import es.ixdevan.tel.gco.EVALCOA.fragments.GeneralFragment;
import es.ixdevan.tel.gco.EVALCOA.fragments.GrupoFragment;

public class CreacionGrupos extends FragmentActivity implements GeneralFragment.OnListViewListenerGeneral,GrupoFragment.OnListViewListenerGrupo	{

    String nombreAsignatura;
    int numeroAsignatura;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.i("Evalcoa", "onCreate CreacionGrupos");
      Bundle extras = getIntent().getExtras();
  	  nombreAsignatura = extras.getString("nombre_asignatura");
      numeroAsignatura = extras.getInt("numero_asignatura");
      
      // Both vectors are filled before setContentView inflates the layout that holds the two
      // fragments.
      CreacionGruposAdapter.inicializarVector(nombreAsignatura, this);
  	  GruposAdapter.inicializarVector(nombreAsignatura, this);
  		
  	  setContentView(R.layout.realizacion_grupos_laboratorio);
      
      evalcoa = new Evalcoa();
      
      sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      bPantallaPref =  sharedPref.getBoolean("pref_pantallla_encendida", false);
      bBloqueoPref =  sharedPref.getBoolean("pref_bloqueo_pantallla", false);
      evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onItemSelectedGeneral(int position) {
		// The layout must declare grupo_fragment; findFragmentById would return null otherwise and
		// the call below would fail.
		GrupoFragment grupo_frag = (GrupoFragment) getSupportFragmentManager().findFragmentById(R.id.grupo_fragment);
		grupo_frag.actualizarGrupoView(position);		
	}

	@Override
	public void onItemSelectedGrupo(int position) {
		GeneralFragment general_frag = (GeneralFragment) getSupportFragmentManager().findFragmentById(R.id.general_fragment);
		general_frag.actualizarGeneralView(position);
	}
	
	@Override
	public String obtenerAsignatura() {
		return nombreAsignatura;
	}
	
	public Context getContext(){
		return getApplicationContext();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets the subject's groups in the database through resetearGrupos, so leaving this
		// screen discards the groups formed here; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bbdd = new AlmacenarPuntuacionesSQLite(this);
			bbdd.resetearGrupos(nombreAsignatura);
			
			Toast.makeText(this, "Grupos deshechos", Toast.LENGTH_SHORT).show();
			CreacionGrupos.this.finish();
		}
		// Las demás teclas siguen su tratamiento normal.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public int obtenerNumeroAsignatura() {
		return numeroAsignatura;
	}
	
	AlmacenarPuntuacionesSQLite bbdd;
	
	SharedPreferences sharedPref = null;
	Boolean bPantallaPref;
	Boolean bBloqueoPref;
	Evalcoa evalcoa = new Evalcoa();
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		Log.i("Evalcoa", "onResume CreacionGrupos");
	}
    
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	// Both flags are cleared when the user leaves; onRestart reads the preferences again,
    	// relying on sharedPref having been set in onCreate.
    	evalcoa.GestionarPantallaYBloqueo(false, false);
    	Log.i("Evalcoa", "onUserLeaveHint CreacionGrupos");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i("Evalcoa", "onDestroy CreacionGrupos");
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
    	bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
    	evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
    	Log.i("Evalcoa", "onRestart CreacionGrupos");
    }

}
