/*
 * Lists the students of one subject whose scores were modified since the last reset, and lets the
 * user rate or comment on each of them. onCreate loads names, DNIs, images and total scores from
 * AlmacenarPuntuacionesSQLite into parallel lists and shows them through ListViewAdaptador. It
 * then resets the modification marks. Tapping a row opens the same context menu as a long press. A
 * rating is logged with a timestamp through AlmacenarResultadosFicheroExterno, and the row's tick
 * is set. A comment opens the Comentario activity, and a RESULT_OK reply removes that row.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class UltimasActualizaciones extends ListActivity {
	
	private ListViewAdaptador adaptador;
	private AlmacenarPuntuacionesSQLite ultimasAnotaciones;
	private AlmacenarResultadosFicheroExterno guardarComentario;
	private Vector<String> dni;
	private Vector<String> nombre;
	private ArrayList<Integer> imagen;
	private ArrayList<Integer> puntuacionTotal;
	private ArrayList<Integer> tickVisible;
	private String nombreAsignatura;
	private int position;
	private String tagDni;
	SharedPreferences sharedPref = null;
	Boolean bPantallaPref;
	Boolean bBloqueoPref;
	/**
	 * Used only to pass false for the screen-on and lock options when the user leaves.
	 */
	Evalcoa evalcoa = new Evalcoa();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ultimasactualizaciones);
		Log.i("Evalcoa", "onCreate UltimasActualizaciones");
		
		//Obtenemos los parametros enviados por la vista de la asignatura
		Bundle extras = getIntent().getExtras();
		// Both extras are required; numeroAsignatura is only handed to the adapter.
		int numeroAsignatura = extras.getInt("numero_asignatura");
		nombreAsignatura = extras.getString("nombre_asignatura");
		
		ultimasAnotaciones = new AlmacenarPuntuacionesSQLite(this);
		nombre = ultimasAnotaciones.getNombreAlumnosModificados(nombreAsignatura);
		dni = ultimasAnotaciones.getDniAlumnosModificados(nombreAsignatura);
		imagen = ultimasAnotaciones.getImagenAlumnosModificados(nombreAsignatura);
		puntuacionTotal = ultimasAnotaciones.getPuntuacionTotalAlumnosModificados(nombreAsignatura);
		// One tick flag per row, all starting at 0. The five lists share the same index, so rows
		// must be added and removed in all of them together.
		tickVisible = new ArrayList<Integer>();
		for(int i=0;i<nombre.size();i++)
			tickVisible.add(0);
		
		// Creamos un "adaptador" para el listView
		ListViewAdaptador adaptador = new ListViewAdaptador (this, nombre, dni, imagen, numeroAsignatura, puntuacionTotal, tickVisible);
		
		ListView list = (ListView)findViewById(android.R.id.list);
		list.setAdapter(adaptador);
		// Kept in the field so that guardarLog and onActivityResult can refresh the list after
		// changing its data.
		this.adaptador = adaptador;
		registerForContextMenu(list);
		
		// The reset runs after the lists are read, so this screen still shows the students that
		// were marked.
		ultimasAnotaciones.resetearUltimaModificacion(nombreAsignatura);

    	evalcoa = new Evalcoa();
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);		
		this.position = position;
 		// The row view's tag is taken as the student's DNI and is later sent with the rating or
 		// comment.
 		tagDni = v.getTag().toString();
		openContextMenu(v);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.especificar_puntuacion_alumnos, menu);
	}
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		String nombre;
		// La fila sale del menu contextual, tanto al pulsarla como al mantenerla pulsada.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Position and DNI are read again from the menu info, because a long press does not go
		// through onListItemClick.
		position = info.position;
		tagDni = info.targetView.getTag().toString();
		nombre = getListView().getItemAtPosition(position).toString();
		switch (item.getItemId()) {
		// All six ratings go through guardarLog, with the menu item's title as the rating text.
		case R.id.excelente:
			guardarLog(item.getTitle().toString(), nombre);	
			break;
		case R.id.bueno:
			guardarLog(item.getTitle().toString(), nombre);	
			break;
		case R.id.normal:
			guardarLog(item.getTitle().toString(), nombre);	
			break;
		case R.id.flojo:
			guardarLog(item.getTitle().toString(), nombre);	
			break;
		case R.id.malo:
			guardarLog(item.getTitle().toString(), nombre);	
			break;
		case R.id.muyMalo:
			guardarLog(item.getTitle().toString(), nombre);	
			break;
		case R.id.comentario:
			// Iniciar actividad para añadir un comentario
			Intent intencion = new Intent(this, Comentario.class);
			// Enviar los parametros a la nueva actividad
			intencion.putExtra("nombre_asignatura", nombreAsignatura);
			intencion.putExtra("nombre_alumno", nombre);
			intencion.putExtra("nombre_alumno_corto", "-1");
			intencion.putExtra("dni_alumno", tagDni);
			// Request code 0 is the only code that onActivityResult handles.
			startActivityForResult(intencion, 0);
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Stores the rating with the current date and time, in the form day/month/year, a tab, then
	 * 24-hour time. It marks the tick of the row held in position.
	 */
	private void guardarLog(String titulo, String nombreAlumno){ 
		// Obtenemos fecha y hora actual
		SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy\tHH:mm:ss");
		Calendar calendario = Calendar.getInstance();
		
		//Inicializar el gestor de registros
		guardarComentario = new AlmacenarResultadosFicheroExterno(this);
		guardarComentario.guardarComentario(nombreAlumno, tagDni, formatoFecha.format(calendario.getTime()), titulo, nombreAsignatura, false);
    	// The tick goes on the row saved by the last menu selection; it stays set until that row
    	// is removed.
    	tickVisible.set(position, 1);
		adaptador.notifyDataSetChanged();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if(resultCode == RESULT_OK){   	
             	// The same index is removed from all five lists so that names, DNIs, images,
             	// scores and ticks stay aligned.
             	dni.remove(position);
               	nombre.remove(position);
               	imagen.remove(position);
               	puntuacionTotal.remove(position);
               	tickVisible.remove(position);
        		adaptador.notifyDataSetChanged();
        		// Si se borra la última fotografía volver a la vista inicial 
        		if(dni.size()==0)
        			finish();
            }
        }
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	Log.i("Evalcoa", "onResume UltimasActualizaciones");
    }
    
    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
		// Leaving the app passes false for both options, whatever the stored preferences say.
		evalcoa.GestionarPantallaYBloqueo(false, false);
		Log.i("Evalcoa", "onUserLeaveHint UltimasActualizaciones");
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.i("Evalcoa", "onDestroy UltimasActualizaciones");
    }
    
    @Override
    protected void onRestart(){
        super.onRestart();
        Log.i("Evalcoa", "onRestart UltimasActualizaciones");
    }
}
