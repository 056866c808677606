/*
 * Collects a free-text comment about a student or a lab and writes it through
 * AlmacenarResultadosFicheroExterno. onCreate reads the subject, the student names, the student id
 * and two flags from the launching intent's extras, sets the text field's hint and wires the send
 * button; the laboratorio flag decides which of the two save methods runs. Each save stamps the
 * comment with the current date and time, shows a confirmation toast, returns RESULT_OK and closes
 * the activity. Like the other screens, it applies the two screen preferences on create and
 * restart and clears them when the user leaves.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Comentario extends Activity{
	private Button bEnviar;
	private EditText editText;
	private AlmacenarResultadosFicheroExterno guardarComentario;
	private String nombreAlumno;
	private String nombreAlumnoCorto;
	private String dniAlumno;
	private String nombreAsignatura;
	private boolean laboratorio;
	private boolean comentarioIndividual;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.comentario);
       Log.i("Evalcoa", "onCreate Comentario");
       
       // The launching intent must carry these extras, since getExtras returns null when there are
       // none, and nombre_alumno_corto must be present because it is compared below.
       Bundle extras = getIntent().getExtras();
       nombreAsignatura = extras.getString("nombre_asignatura");
       nombreAlumno = extras.getString("nombre_alumno");
       nombreAlumnoCorto = extras.getString("nombre_alumno_corto");
       dniAlumno = extras.getString("dni_alumno");
       laboratorio = extras.getBoolean("laboratorio");
       comentarioIndividual = extras.getBoolean("comIndividual");
       
       editText = (EditText) findViewById(R.id.editTextComentario);
       editText.requestFocus();
       // The value "-1" marks a comment with no particular student, which gets a generic hint; any
       // other value is shown inside the hint.
       if (nombreAlumnoCorto.equals("-1")) {
    	   editText.setHint("Introduzca un comentario:");
       }
       else{
    	   editText.setHint("Pon un comentario a " + nombreAlumnoCorto + ": ");
       }
       
       bEnviar = (Button) findViewById(R.id.Enviar);
       bEnviar.setOnClickListener(new View.OnClickListener(){            
           @Override
           public void onClick(View view) {
        	   
        	   // A lab comment is stored by guardarComentarioLaboratorio, which takes no student
        	   // id and no individual flag; otherwise guardarComentario receives both.
        	   if (!laboratorio)
        		   lanzarGuardarComentario(null);
        	   else
        		   lanzarGuardarComentarioLaboratorio(null);
        	   
           }
});
       
       evalcoa = new Evalcoa();
       
       sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
       bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
       bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
       evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
       
       
	}
	
	private void lanzarGuardarComentario(View v) {
		// The pattern puts a tab between date and time, so the stored timestamp holds
		// day/month/year and hours:minutes:seconds as two tab-separated parts.
		SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy\tHH:mm:ss");
		Calendar calendario = Calendar.getInstance();
		
		guardarComentario = new AlmacenarResultadosFicheroExterno(this);
		guardarComentario.guardarComentario(nombreAlumno, dniAlumno, formatoFecha.format(calendario.getTime()), editText.getText().toString(), nombreAsignatura, comentarioIndividual);
		
		// toast para asegurar que se ha guardado el comentario
		Toast.makeText(this, "Comentario apuntado a " + nombreAlumno, Toast.LENGTH_LONG).show();
		
		// RESULT_OK tells the activity that started this one, if it started it for a result, that
		// the comment was written; finish then returns to it.
		setResult(RESULT_OK);
		finish();
	}
	
	private void lanzarGuardarComentarioLaboratorio(View v) {
		SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy\tHH:mm:ss");
		Calendar calendario = Calendar.getInstance();
		
		guardarComentario = new AlmacenarResultadosFicheroExterno(this);
		
		guardarComentario.guardarComentarioLaboratorio(nombreAlumno, formatoFecha.format(calendario.getTime()), editText.getText().toString(), nombreAsignatura);
		
		// toast para asegurar que se ha guardado el comentario
		Toast.makeText(this, "Comentario apuntado al " + nombreAlumno, Toast.LENGTH_LONG).show();
		
		setResult(RESULT_OK);
		finish();
	}
	SharedPreferences sharedPref = null;
	Boolean bPantallaPref;
	Boolean bBloqueoPref;
	Evalcoa evalcoa = new Evalcoa();
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		Log.i("Evalcoa", "onResume Comentario");
	}
    
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	evalcoa.GestionarPantallaYBloqueo(false, false);
    	Log.i("Evalcoa", "onUserLeaveHint Comentario");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i("Evalcoa", "onDestroy Comentario");
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
    	bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);
    	evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
    	Log.i("Evalcoa", "onRestart Comentario");
    }
}
