/*
 * Shows the scores stored for one subject and mails that subject's result files. onCreate takes
 * the subject name from the intent extras, fills the text view from AlmacenarPuntuacionesSQLite
 * and wires the send button to enviarPorEmail. That method gathers the files under
 * /Evalcoa/Resultados whose paths start with the subject name and gives them to a multiple-send
 * intent addressed to the mail preference. The screen-on and lock preferences are applied through
 * MainActivity on create and on restart, and both are passed as false when the user leaves.
 */
package es.ixdevan.tel.gco.EVALCOA;

import es.ixdevan.tel.gco.Evalcoa.MainActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class PuntuacionesAlumnos extends Activity {
	private Button bEnviar;
	private AlmacenarPuntuacionesSQLite obtenerPuntuacionesBBDD;
	private String stringNombres;
	private String nombreAsignatura;
	SharedPreferences sharedPref = null;
	Boolean bPantallaPref;
	Boolean bBloqueoPref;
	MainActivity evalcoa = new MainActivity();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Evalcoa", "onCreate PuntuacionesAlumnos");
		setContentView(R.layout.puntuacionesalumnos);
		
		// Obtenemos los parametros pasados de la actividad anterior
		Bundle extras = getIntent().getExtras();
		// The 'nombre_asignatura' extra is required; the same name selects the database scores and
		// the result files to attach.
		nombreAsignatura = extras.getString("nombre_asignatura");
		obtenerPuntuacionesBBDD = new AlmacenarPuntuacionesSQLite(this, nombreAsignatura);
		Vector<String> result = obtenerPuntuacionesBBDD.listaPuntuacionesAlumnos();
		TextView lista = (TextView)findViewById(R.id.TextViewPuntuacionesAlumnos);
		stringNombres = result.toString();
		// Vector.toString gives '[a, b]'. These replacements remove the brackets, and they drop a
		// separator only when the next element starts with a space, which makes it ',  '. For
		// example, '[ x,  y]' becomes 'xy'. Any other separator stays in the text.
		stringNombres = stringNombres.replace("[ ", "");
		stringNombres = stringNombres.replace("[", "");
		stringNombres = stringNombres.replace("]", "");
		stringNombres = stringNombres.replace(",  ", "");
		// Modificamos el contenido del TextView
		lista.setText(stringNombres);
		
        // Añadir botón de enviar al correo electrónico
        bEnviar = (Button)findViewById(R.id.BEnviarPuntuacionesTotales);
        bEnviar.setOnClickListener(
                new View.OnClickListener(){
                                public void onClick(View v){
                                        enviarPorEmail();
                                }
                        }
        );
        
    	// Applies the stored screen-on and lock preferences, each false when unset, once the
    	// layout is ready.
    	evalcoa = new MainActivity();
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
        bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
        evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
		
	}
	
	/**
	 * Builds and starts the mail intent, then closes this screen; the mail address comes from the
	 * KEY_PREF_MAIL preference, or is empty when unset.
	 */
	public void enviarPorEmail(){
		
		// The files are listed and attached only when external storage is mounted; otherwise only
		// a toast appears.
		String estadoSD =  Environment.getExternalStorageState();   
		if (estadoSD.equals(Environment.MEDIA_MOUNTED))   
		{           
	
			File ficheros = new File(Environment.getExternalStorageDirectory() + "/Evalcoa/Resultados/");
	    	File[] vectorFicheros = ficheros.listFiles();
	    	// listFiles returns null when the Resultados folder is missing; then there are no files.
	    	int numeroFicheros = vectorFicheros == null ? 0 : vectorFicheros.length;

	    	// Enviar Puntuaciones totales por email
	    	final Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	        intent.setType("text/plain");
	        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Puntuaciones totales de " + nombreAsignatura);
	        // This text counts every file in the folder. A second putExtra with the same key,
	        // further down, replaces it with a text based only on this subject's files.
	        if(numeroFicheros != 0)
	        	intent.putExtra(android.content.Intent.EXTRA_TEXT, "Puntuaciones totales hasta la fecha.");
	        else
	        	intent.putExtra(android.content.Intent.EXTRA_TEXT, "La asignatura aún no tiene notas.");
	        
			// Obtenemos la preferencia del correo
			String mail = sharedPref.getString(Preferencias.KEY_PREF_MAIL, "");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
	        
	        String rutaFicheros[] =  new String[numeroFicheros];
	    	for(int i=0; i<numeroFicheros; i++){
	    		rutaFicheros[i] = vectorFicheros[i].toString();
	    	}
	
	    	final ArrayList<Uri> uris = new ArrayList<Uri>(); 
		    // Only paths that start with the subject name followed by a dash are attached. For
		    // subject 'Fisica', 'Fisica-1.txt' matches but 'Fisica2-1.txt' does not.
		    String path = Environment.getExternalStorageDirectory()+ "/Evalcoa/Resultados/" + nombreAsignatura +"-";
			boolean asignaturaConFicheros = false;
			
			for (String file : rutaFicheros) {
			    if(file.startsWith(path)){
				    final File ficheroEntrada = new File(file);
				    final Uri u = Uri.fromFile(ficheroEntrada);
				    uris.add(u);
				    asignaturaConFicheros = true;
			
			    }
			}
			
			// The list can be empty, and then the mail carries only its text.
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			// Añadimos el texto según la asignatura tenga o no ficheros de resultados
	        if(asignaturaConFicheros)
	        	intent.putExtra(Intent.EXTRA_TEXT, "Puntuaciones totales hasta la fecha.");
	        else
	        	intent.putExtra(Intent.EXTRA_TEXT, "La asignatura aún no tiene notas apuntadas.");
	        
	        startActivity(intent);
	        // The screen closes as soon as the send intent is started.
	        finish();
			
			
		}
		else
		{
			Toast.makeText(this, "No se puede escribir en la memoria externa" , Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
    protected void onResume(){
    	super.onResume();
    	Log.i("Evalcoa", "onResume PuntuacionesAlumnos");
    }
    
    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
		// Leaving the app passes false for both options, whatever the stored preferences say.
		evalcoa.GestionarPantallaYBloqueo(false, false);
		Log.i("Evalcoa", "onUserLeaveHint PuntuacionesAlumnos");
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.i("Evalcoa", "onDestroy PuntuacionesAlumnos");
    }
    
    @Override
    protected void onRestart(){
        super.onRestart();
        // On coming back, the preferences are read again so that changes made meanwhile take
        // effect.
        bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
        bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
        evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
        Log.i("Evalcoa", "onRestart PuntuacionesAlumnos");
    }
    
}
