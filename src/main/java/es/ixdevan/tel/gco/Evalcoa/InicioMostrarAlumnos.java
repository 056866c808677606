/*
 * Shows the students of one subject in a paged drag-and-drop grid, taking the subject name,
 * subject number and student count from the launching intent and sizing the grid from the screen
 * diagonal in inches. The options menu moves between a browsing state and an editing state by
 * showing or hiding its six items by index. Entering edit mode starts the grid's edit animation
 * and calls the adapter's edit switch, and leaving it through save, cancel or back calls that
 * switch again. On back, the adapter saves only if an edit was saved, the result code reports
 * that, and the latest-updates screen may be opened before finishing. Screen-on and lock
 * preferences are applied on creation and restart and turned off when the user leaves.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class InicioMostrarAlumnos extends Activity{


	String nombreAsignatura;
	int numeroAlumnos;
	int numeroAsignatura;
    private DragDropGridPaginado gridview;
    DragDropGridPaginadoAdaptador adapter;
    Asignaturas asignaturas = new Asignaturas();
    /**
     * Screen diagonal in inches, computed once in onCreate and passed to every adapter built here.
     */
    double pulgadas;
    /**
     * Set only by Guardar and cleared by Reset; on back it decides whether the adapter saves and
     * whether RESULT_OK or RESULT_CANCELED is returned.
     */
    boolean edicionRealizada;
    AlmacenarPuntuacionesSQLite bbdd;
    /**
     * True between Editar and Guardar or Cancelar, so back can leave edit mode before finishing.
     */
    boolean editando;
	
    SharedPreferences sharedPref = null;
    Boolean bPantallaPref;
	Boolean bBloqueoPref;
    Evalcoa evalcoa;
    
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // Any exception during setup is caught, logged and shown as a toast, leaving the
	        // activity open with whatever fields were already set.
	        try {
	        	super.onCreate(savedInstanceState);
	        	android.util.Log.i("Evalcoa", "onCreate InicioMostrarAlumnos");
	            evalcoa = new Evalcoa();
	        	setContentView(R.layout.grid);
	        	Bundle extras = getIntent().getExtras(); 
	    		nombreAsignatura = extras.getString("nombre_asignatura");
	    		numeroAsignatura = extras.getInt("numero_asignatura");
	    		numeroAlumnos = extras.getInt("numero_alumnos");
	    		setTitle("Asignatura: " + nombreAsignatura);
	    		 DisplayMetrics metrics = new DisplayMetrics();
	            getWindowManager().getDefaultDisplay().getMetrics(metrics);     
	            int widthPixels = metrics.widthPixels;               
	            int heightPixels = metrics.heightPixels;         
	            float widthDpi = metrics.xdpi;
	            float heightDpi = metrics.ydpi;
	            // Pixels divided by dots per inch give physical size; for example 1080 px at 480
	            // dpi is 2.25 inches wide and 1920 px at 480 dpi is 4 inches high, so the diagonal
	            // is sqrt(5.0625 + 16), about 4.59 inches.
	            float widthInches = widthPixels / widthDpi;
	            float heightInches = heightPixels / heightDpi;
	            pulgadas = Math.sqrt(widthInches* widthInches + heightInches* heightInches);	            
	            
	            gridview = (DragDropGridPaginado) findViewById(R.id.gridview);
	            // Reset and Cancelar rebuild the grid's adapter with these same arguments.
	            adapter = new DragDropGridPaginadoAdaptador(this,gridview,asignaturas,nombreAsignatura,numeroAsignatura,numeroAlumnos,pulgadas);
	            gridview.setAdapter(adapter);
	            edicionRealizada=false;
	            editando=false;
	         	
	         	// Obtención de la información de preferencias: si se tiene que mantener la pantalla encendida
	         	// y si se tiene que bloquear la pantalla
	         	sharedPref =  PreferenceManager.getDefaultSharedPreferences(this);
	         	bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
	         	bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);         	         
	         	evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
	         	
            
	        } catch (Exception e) {

				Toast toast = Toast.makeText(this,
						"Error al intentar mostrar la información de los alumnos", Toast.LENGTH_LONG);
				toast.show();
				android.util.Log.e("Evalcoa", e.toString(), e);
			}
	    }

	 
	 @Override
	    public boolean onCreateOptionsMenu(final Menu menu) {
		 // From here on items are addressed by the order they are added: 0 Reset, 1 Editar, 2
		 // Guardar, 3 Cancelar, 4 Información Alumnos, 5 Laboratorio. Adding or reordering an item
		 // shifts every getItem index used in the handlers.
		 menu.add("Reset").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(MenuItem item) {

		        	// Reset drops the current arrangement by giving the grid a fresh adapter built
		        	// from the same data, then redraws it and clears edicionRealizada so back will
		        	// not save.
		        	gridview.setAdapter(new DragDropGridPaginadoAdaptador(InicioMostrarAlumnos.this,gridview,asignaturas,nombreAsignatura,numeroAsignatura,numeroAlumnos,pulgadas));
		        	gridview.actualizarViews();
		        	edicionRealizada=false;

		            return true;
		        }
		    });
		
		 menu.add("Editar").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(MenuItem item) {

		        	// Editing state: only Guardar and Cancelar stay visible.
		        	menu.getItem(0).setVisible(false);
		        	menu.getItem(1).setVisible(false);
		        	menu.getItem(2).setVisible(true);
		        	menu.getItem(3).setVisible(true);
		        	menu.getItem(4).setVisible(false);
		        	menu.getItem(5).setVisible(false);
		        	
		        	// The adapter's edit switch is called again by Guardar, Cancelar or back when
		        	// editing ends, so these calls come in pairs.
		        	gridview.lanzarPermitirEditar();
		        	adapter.cambiarEditar();
		        	editando=true;

		            return true;
		        }
		    });
		 
		 menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    menu.getItem(1).setIcon(android.R.drawable.ic_menu_edit);
		 menu.add("Guardar").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(MenuItem item) {

		        	// Back to the browsing state, with Reset and Información Alumnos visible.
		        	menu.getItem(0).setVisible(true);
		        	menu.getItem(1).setVisible(false);
		        	menu.getItem(2).setVisible(false);
		        	menu.getItem(3).setVisible(false);
		        	menu.getItem(4).setVisible(true);
		        	menu.getItem(5).setVisible(false);
		        	
		        	gridview.lanzarPararAnimacion();
		        	adapter.cambiarEditar();
		        	// Nothing is stored here; the flag makes back call
		        	// adapter.guardarModificaciones later.
		        	edicionRealizada=true;
		        	editando=false;

		            return true;
		        }
		    });
		 menu.getItem(2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    menu.getItem(2).setIcon(android.R.drawable.ic_menu_save);
		 menu.add("Cancelar").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(MenuItem item) {
		        	
		        	menu.getItem(0).setVisible(true);
		        	menu.getItem(1).setVisible(false);
		        	menu.getItem(2).setVisible(false);
		        	menu.getItem(3).setVisible(false);
		        	menu.getItem(4).setVisible(true);
		        	menu.getItem(5).setVisible(false);
		        	
		        	// Like Reset, a fresh adapter discards the moves made while editing, but
		        	// edicionRealizada is left as it was, so an earlier save still counts on back.
		        	gridview.setAdapter(new DragDropGridPaginadoAdaptador(InicioMostrarAlumnos.this,gridview,asignaturas,nombreAsignatura,numeroAsignatura,numeroAlumnos,pulgadas));
		        	gridview.actualizarViews();
		        	adapter.cambiarEditar();
		        	editando=false;

		            return true;
		        }
		    });
		 menu.getItem(3).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    menu.getItem(3).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		 menu.add("Información Alumnos").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(MenuItem item) {
		        	
		        	menu.getItem(0).setVisible(true);
		        	menu.getItem(1).setVisible(false);
		        	menu.getItem(2).setVisible(false);
		        	menu.getItem(3).setVisible(false);
		        	menu.getItem(4).setVisible(true);
		        	menu.getItem(5).setVisible(false);

		        	lanzarPuntuacionesAlumnos();

		            return true;
		        }
		    });
		 menu.getItem(4).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    menu.getItem(4).setIcon(android.R.drawable.ic_dialog_info);
		 menu.add("Laboratorio").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		        @Override
		        public boolean onMenuItemClick(MenuItem item) {
		        	
		        	lanzarLaboratorio();

		            return true;
		        }
		    });
		 menu.getItem(5).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 		// Starting state, the same one Guardar and Cancelar return to.
		 		menu.getItem(0).setVisible(true);
	        	menu.getItem(1).setVisible(false);
	        	menu.getItem(2).setVisible(false);
	        	menu.getItem(3).setVisible(false);
	        	menu.getItem(4).setVisible(true);
	        	menu.getItem(5).setVisible(false);
	    		
	        return true;
	    }
	 
	 public void lanzarPuntuacionesAlumnos(){
     	 // Only the subject name is passed to the scores screen.
     	 Intent intencion = new Intent(this,PuntuacionesAlumnos.class); 
     	 intencion.putExtra("nombre_asignatura", nombreAsignatura);
     	 startActivity(intencion);       
        }
	 
	 public void lanzarUltimasActualizaciones(){
     	 Intent intencion = new Intent(this,UltimasActualizaciones.class);
     	 intencion.putExtra("numero_asignatura",numeroAsignatura); 
     	 intencion.putExtra("nombre_asignatura", nombreAsignatura);
     	 startActivity(intencion);       
        }
	 
	 public void lanzarLaboratorio(){
     	int max;
     	// A new database helper is created on each call and kept in bbdd.
     	bbdd = new AlmacenarPuntuacionesSQLite(this);
     	System.out.println("aqui no esta el problema");
     	// The result picks the path: -1 means the table does not exist yet, -2 an error, 0 no
     	// groups yet so groups are created first, and any other value means groups exist and
     	// Laboratorio is opened.
     	max = bbdd.obtenerMaxGrupo(nombreAsignatura);
     	
     	if (max == -1) Toast.makeText(this, "Todavía no se ha creado la tabla, evalue a algún alumno.",Toast.LENGTH_LONG).show();
     	else {
     		if (max == -2) Toast.makeText(this, "Se ha producido un error inesperado",Toast.LENGTH_LONG).show();
     		else {
     			if (max == 0) {
     				Intent intencion = new Intent (this,CreacionGrupos.class);
     				intencion.putExtra("numero_asignatura",numeroAsignatura);
     				intencion.putExtra("nombre_asignatura", nombreAsignatura);
     				startActivity(intencion);
     			}
     			else {
     				//ya existen grupos y hay que pasarle la información, no editados en la activity Laboratorio
     				Intent intencion = new Intent (this,Laboratorio.class);
     				intencion.putExtra("nombre_asignatura", nombreAsignatura);
     				intencion.putExtra("numero_asignatura",numeroAsignatura);
     				startActivity(intencion);
     			}
     		}
     	}
	 }
	 
	//Parte dedicada al control de eventos al retornar a la pantalla anterior, realizados mediante el botón fisico 
	//y el botón lógico de la barra del dispositivo
	 @Override
	 public boolean onKeyDown(int key, KeyEvent event){
		 
		 // Only back is handled, but every key returns true, so other keys are consumed without
		 // the default handling.
		 if(key == KeyEvent.KEYCODE_BACK)
			{
				Intent intencion = new Intent();
				
				// Edit mode is ended first so the grid and adapter leave editing before any save;
				// moves made since the last Guardar are not marked for saving.
				if(editando){
					gridview.lanzarPararAnimacion();
		        	adapter.cambiarEditar();
				}
				
				// RESULT_OK tells the caller only that a save was requested through the adapter.
				if (edicionRealizada){
					adapter.guardarModificaciones();
					setResult(RESULT_OK, intencion);
				}
				else setResult(RESULT_CANCELED,intencion);
				// When the adapter reports an annotation, the latest-updates screen is started
				// before this one finishes, so the user lands there rather than on the caller.
				if (adapter.getAnotacion())	lanzarUltimasActualizaciones();						
				finish();
				
			}
		 return true;
	 }

	@Override
    protected void onResume(){
		super.onResume();
		android.util.Log.i("Evalcoa", "onResume InicioMostrarAlumnos");
    }
	
	//Se llama cuando el usuario cambia de ventana (por ejemplo, pulsado Home)
	@Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
        // Leaving with Home turns off both keep-screen-on and screen locking; onRestart reads the
        // preferences again to restore them.
        evalcoa.GestionarPantallaYBloqueo(false,false);
        android.util.Log.i("Evalcoa", "onUserLeaveHint InicioMostrarAlumnos");
    }
	
	@Override
    protected void onDestroy(){
		super.onDestroy();
		android.util.Log.i("Evalcoa", "onDestroy InicioMostrarAlumnos");
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Preferences are read again rather than reused, so changes made while away take effect on
		// return.
		bPantallaPref = sharedPref.getBoolean("pref_pantallla_encendida", false);
    	bBloqueoPref = sharedPref.getBoolean("pref_bloqueo_pantallla", false);         	         
    	evalcoa.GestionarPantallaYBloqueo(bPantallaPref, bBloqueoPref);
		android.util.Log.i("Evalcoa", "onRestart InicioMostrarAlumnos");
	}
	
}
