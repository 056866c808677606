package es.ixdevan.tel.gco.Evalcoa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Esta es la clase que contiene el layout. Aqui se enlaza el grid de alumnos con el control de eventos en android cuando se pulsa en
 * algun alumno y el menu superior
 *
 */

public class MostrarAlumnos extends AppCompatActivity {

	private GridView gridView; //Grid de alumnos
	private AdapterMostrarAlumnos mAdapter; //Adapter para crear el grid
	private ArrayList<String> listaNombres; //Lista de nombres de alumnos
	private ArrayList<String> listaApellidos; //Lista de apellidos de alumnos
	private ArrayList<String> listaFotos; //Lista de fotos de alumnos
	/**
	 * Holds 1 when the student's photo field is empty or a single space, 0 otherwise; it is an int
	 * array, not a boolean one.
	 */
	private int [] imagenPorDefecto; // Array booleano que indica si el alumno tiene imagen o no y por ello debe ser representado con imagen
	private int [] imagenPorDefectoCopiados; //Array booleano que se usa como auxiliar para ordenar

	private String asignaturaNombre;
	private int [] positivo; //Array de positivos de cada alumno
	private int [] negativo; //Array de negativos de cada alumno
	private int [] contador; //Contador de cada alumno
	private int [] contadorCopiados; //Array de contador de cada alumno que se utiliza como auxiliar para ordenar los alumnos
	private int [] positivosCopiados; //Array de positivos de cada alumno que se utiliza como auxiliar para ordenar los alumnos
	private int [] negativosCopiados; //Array de negativos de cada alumno que se utiliza como auxiliar para ordenar los alumnos
	Context contexto = this;
	int identificadorAsignatura;
	DbEvalcoa db;
	public Cursor cursor;
	private String acronimo;
	DialogoCrearAlumno dialogoCrearAlumno;
	SharedPreferences preferences = null;
	EnviarInformes enviarInformes;
	String aviso,comentario,puntuacion,log,all,comentariosTxt,puntuacionesTxt,logsTxt,todoTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mostrar_alumnos);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Requires the launching intent to carry an "asignatura" extra; without extras this throws
		// before anything is shown.
		asignaturaNombre = getIntent().getExtras().getString("asignatura");
		setTitle(asignaturaNombre);

		db = new DbEvalcoa(getApplicationContext());
		cursor = db.consultarSubject(asignaturaNombre);
		// If several rows match, the acronym of the last row wins; with no rows it stays null and
		// is passed to the report senders as null.
		if (cursor.moveToFirst()) {
			// Recorremos el cursor hasta que no haya mas registros
			do {
				acronimo = cursor.getString(2);
			} while(cursor.moveToNext());
		}
		cursor.close();

		/**
		 * Recuperamos las preferencias guardadas si se usa apellido, nombre
		 * o nombre, apellido
		 **/
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		//Preparamos la lista de alumnos para usarla en el grid
		prepareList();
		//comprobamos si por preferencias debemos usar nombre, apellido o apellido, nombre para ordenar el grid y realizamos los cambios oportunos
		if(preferences.getBoolean("apellidosNombres", false)){
			//usamos nombre, apellido
			ArrayList<String> apellidosNombre = new ArrayList<String>();
			// The preference key is named "apellidosNombres", but true here means first name then
			// surname, matching the "ordenarNombre" menu option.
			for(int j = 0; j<listaNombres.size(); j++){
				// The two spaces separate the parts so the combined key sorts by the first part
				// before the second.
				apellidosNombre.add(listaNombres.get(j)+"  "+listaApellidos.get(j));
			}
			/**
			 * Reordenamos las listas de nombres, apellidos, fotos
			 **/
			ArrayList<String> apellidosNombresCopiados = new ArrayList<String>(apellidosNombre);
			// ordenarIndices sorts its argument in place, ignoring case, and returns, for each sorted
			// position, the original index of that entry.
			int indices []=ordenarIndices(apellidosNombresCopiados);
			//ordenamos las listas utilizando la nueva lista de nombres y apellidos
			ArrayList<String > apellidosCopiados = new ArrayList<String>();
			ArrayList<String> fotosCopiados = new ArrayList<String>();
			ArrayList<String> nombresCopiados = new ArrayList<String>();
			//Arrays auxiliares para ordenar los contadores, positivos y negativos
			positivosCopiados= new int [listaNombres.size()];
			negativosCopiados= new int [listaNombres.size()];
			contadorCopiados= new int [listaNombres.size()];
			imagenPorDefectoCopiados= new int [listaNombres.size()];
			//rellenamos las arraylist con las nuevas posiciones de las iniciales
			for(int i=0; i<listaApellidos.size(); i++){
				apellidosCopiados.add(listaApellidos.get(indices[i]));
				nombresCopiados.add(listaNombres.get(indices[i]));
				positivosCopiados[i]=positivo[indices[i]];
				negativosCopiados[i]=negativo[indices[i]];
				contadorCopiados[i]=contador[indices[i]];
				imagenPorDefectoCopiados[i]=imagenPorDefecto[indices[i]];
				fotosCopiados.add(listaFotos.get(indices[i]));
			}
			// identificadorAsignatura is set by prepareList, so this must run after it.
			mAdapter=new AdapterMostrarAlumnos(this, nombresCopiados, apellidosCopiados, fotosCopiados, contadorCopiados,identificadorAsignatura,positivosCopiados,negativosCopiados,imagenPorDefectoCopiados,contexto);
			//El gridView se llena con el adaptador creado
			gridView = (GridView) findViewById(R.id.gridView1);
			gridView.setAdapter(mAdapter);
		}
		else{
			ArrayList<String> apellidosNombre = new ArrayList<String>();
			for(int j = 0; j<listaNombres.size(); j++){
				apellidosNombre.add(listaApellidos.get(j)+"  "+listaNombres.get(j));
			}
			/**
			 * Reordenamos las listas de nombres, apellidos, fotos
			 **/
			int indices []=ordenarIndices(apellidosNombre);
			//las listas utilizando la nueva lista de nombres y apellidos
			ArrayList<String > apellidosCopiados = new ArrayList<String>();
			ArrayList<String> fotosCopiados = new ArrayList<String>();
			ArrayList<String> nombresCopiados = new ArrayList<String>();
			//arrays auxiliares para ordenar los contadores, positivos y negativos
			positivosCopiados= new int [listaNombres.size()];
			negativosCopiados= new int [listaNombres.size()];
			contadorCopiados= new int [listaNombres.size()];
			imagenPorDefectoCopiados= new int [listaNombres.size()];
			//rellenamos las arraylist con las nuevas posiciones de las iniciales
			for(int i=0; i<listaApellidos.size(); i++){
				apellidosCopiados.add(listaApellidos.get(indices[i]));
				nombresCopiados.add(listaNombres.get(indices[i]));
				positivosCopiados[i]=positivo[indices[i]];
				negativosCopiados[i]=negativo[indices[i]];
				contadorCopiados[i]=contador[indices[i]];
				imagenPorDefectoCopiados[i]=imagenPorDefecto[indices[i]];
				fotosCopiados.add(listaFotos.get(indices[i]));
			}
			mAdapter=new AdapterMostrarAlumnos(this, nombresCopiados, apellidosCopiados, fotosCopiados, contadorCopiados,
					identificadorAsignatura,positivosCopiados,negativosCopiados,imagenPorDefectoCopiados,contexto);
			//el gridview se llena con el adaptador creado
			gridView = (GridView) findViewById(R.id.gridView1);
			gridView.setAdapter(mAdapter);
		}

		//buscamos el boton de crear alumno, ponemos su color en negro y creamos un listener
		ImageButton anadirAlumno = (ImageButton) findViewById(R.id.AnadirAlumno);
		anadirAlumno.setColorFilter(Color.BLACK);
		anadirAlumno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//Muestra un dialog para crear un alumnos con todo sus campos en blanco
				dialogoCrearAlumno= DialogoCrearAlumno.newInstance(asignaturaNombre, "", "", "", "", "", -1,1);
				dialogoCrearAlumno.show(getFragmentManager(), "");
			}
		});
	}

	//crea el menu superior
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mostrar_alumnos, menu);
		return true;
	}

	//Control de eventos cuando se realiza click en alguna opcion del menu superior
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();



		//Si se clicka en ordenar por nombre. Guardamos esta preferencia del usuario ( nombre, apellidos) y volvemos a generar la
		//lista de alumnos a mostrar en el grid
		if (id == R.id.ordenarNombre) {
			prepareList();
			ArrayList<String> apellidosNombre = new ArrayList<String>();
			for (int j = 0; j < listaNombres.size(); j++) {
				apellidosNombre.add(listaNombres.get(j) + "  " + listaApellidos.get(j));
			}


			ArrayList<String> apellidosNombresCopiados = new ArrayList<String>(apellidosNombre);
			int indices[] = ordenarIndices(apellidosNombresCopiados);
			ArrayList<String> apellidosCopiados = new ArrayList<String>();
			ArrayList<String> fotosCopiados = new ArrayList<String>();
			ArrayList<String> nombresCopiados = new ArrayList<String>();
			positivosCopiados = new int[listaNombres.size()];
			negativosCopiados = new int[listaNombres.size()];
			contadorCopiados = new int[listaNombres.size()];
			imagenPorDefectoCopiados = new int[listaNombres.size()];
			for (int i = 0; i < listaApellidos.size(); i++) {
				apellidosCopiados.add(listaApellidos.get(indices[i]));
				nombresCopiados.add(listaNombres.get(indices[i]));
				positivosCopiados[i] = positivo[indices[i]];
				negativosCopiados[i] = negativo[indices[i]];
				contadorCopiados[i] = contador[indices[i]];
				imagenPorDefectoCopiados[i] = imagenPorDefecto[indices[i]];
				fotosCopiados.add(listaFotos.get(indices[i]));
			}
			mAdapter = new AdapterMostrarAlumnos(this, nombresCopiados, apellidosCopiados, fotosCopiados, contadorCopiados, identificadorAsignatura,
					positivosCopiados, negativosCopiados, imagenPorDefectoCopiados, contexto);
			gridView = (GridView) findViewById(R.id.gridView1);
			//el gridview se llena con el adaptador creado
			gridView.setAdapter(mAdapter);
			//guardamos la preferencia de usar nombre, apellido para generar posteriormente los datos de los alumnos
			SharedPreferences.Editor editor = preferences.edit();
			// Stored so the next onCreate restores this ordering.
			editor.putBoolean("apellidosNombres", true);
			// commit writes synchronously, so the value is saved before the method returns.
			editor.commit();
		}

		//Si se clicka en ordenar por apellidos  Guardamos esta preferencia del usuario ( apellidos, nombre) y volvemos a generar la
		//lista de alumnos a mostrar en el grid
		else if (id == R.id.ordenarApellido) {
			prepareList();
			//ordenamos la lista de alumnos por apellidos. Para ello los unimos con el nombre de la siguiente forma: Apellidos nombre
			ArrayList<String> apellidosNombre = new ArrayList<String>();
			for (int j = 0; j < listaNombres.size(); j++) {
				apellidosNombre.add(listaApellidos.get(j) + "  " + listaNombres.get(j));
			}

			//ordenamos y obtenemos el nuevo array de indices

			ArrayList<String> apellidosCopiados = new ArrayList<String>();
			// The combined strings are surname first, so the result is ordered by surname, with
			// first name only separating equal surnames.
			int indices[] = ordenarIndices(apellidosNombre);
			ArrayList<String> nombresCopiados = new ArrayList<String>();
			ArrayList<String> fotosCopiados = new ArrayList<String>();
			positivosCopiados = new int[listaNombres.size()];
			negativosCopiados = new int[listaNombres.size()];
			contadorCopiados = new int[listaNombres.size()];
			imagenPorDefectoCopiados = new int[listaNombres.size()];
			for (int i = 0; i < listaApellidos.size(); i++) {
				apellidosCopiados.add(listaApellidos.get(indices[i]));
				nombresCopiados.add(listaNombres.get(indices[i]));
				positivosCopiados[i] = positivo[indices[i]];
				negativosCopiados[i] = negativo[indices[i]];
				contadorCopiados[i] = contador[indices[i]];
				imagenPorDefectoCopiados[i] = imagenPorDefecto[indices[i]];
				fotosCopiados.add(listaFotos.get(indices[i]));
			}
			mAdapter = new AdapterMostrarAlumnos(this, nombresCopiados, apellidosCopiados, fotosCopiados, contadorCopiados, identificadorAsignatura,
					positivosCopiados, negativosCopiados, imagenPorDefectoCopiados, contexto);
			gridView = (GridView) findViewById(R.id.gridView1);
			//el gridview se llena con el adaptador creado
			gridView.setAdapter(mAdapter);
			//guardamos la preferencia de usar apellido, nombre para generar posteriormente los datos de los alumnos
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("apellidosNombres", false);
			editor.commit();
		}

		else{

			// Report labels are loaded for every other item, including Home/Up, before knowing
			// whether a report is requested.
			Resources res = getApplicationContext().getResources();
			aviso = res.getString(R.string.avisoMemoria);
			comentario = res.getString(R.string.comentario);
			puntuacion = res.getString(R.string.puntuaciones);
			log = res.getString(R.string.logs);
			all = res.getString(R.string.todo);
			comentariosTxt = res.getString(R.string.comentarioTxt);
			puntuacionesTxt = res.getString(R.string.puntuacionesTxt);
			logsTxt = res.getString(R.string.logsTxt);
			todoTxt = res.getString(R.string.todoTxt);

			if(id == R.id.ComentarioAsignatura){
				enviarInformes = new EnviarInformes(getApplicationContext(),this, aviso, comentario, puntuacion, log,
						all, comentariosTxt, puntuacionesTxt, logsTxt, todoTxt);
				enviarInformes.enviarComentariosAsignatura(asignaturaNombre, acronimo);
			}
			if(id == R.id.PuntuacionAsignatura){
				enviarInformes = new EnviarInformes(getApplicationContext(),this, aviso, comentario, puntuacion, log,
						all, comentariosTxt, puntuacionesTxt, logsTxt, todoTxt);
				enviarInformes.enviarPuntuacionesAsignatura(asignaturaNombre, acronimo);
			}

			if(id == R.id.LogAsignatura){
				enviarInformes = new EnviarInformes(getApplicationContext(),this, aviso, comentario, puntuacion, log,all,
						comentariosTxt, puntuacionesTxt, logsTxt, todoTxt);
				enviarInformes.enviarLogsAsignatura(asignaturaNombre, acronimo);
			}

			if(id == R.id.TodoAsignatura){
				enviarInformes = new EnviarInformes(getApplicationContext(),this, aviso, comentario, puntuacion, log,all,
						comentariosTxt, puntuacionesTxt, logsTxt, todoTxt);
				enviarInformes.enviarTodoAsignatura(asignaturaNombre, acronimo);
			}

			// Items not handled above, such as Home/Up, fall through to the base class; the report
			// items also reach this after sending.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Obtiene de la base de datos la lista de nombres, apellidos y fotos de cada
	 * alumno de la asignatura
	 **/
	public void prepareList(){
		listaFotos = new ArrayList<String>();
		listaNombres = new ArrayList<String>();
		listaApellidos = new ArrayList<String>();
		String asignatura = getIntent().getExtras().getString("asignatura");
		// If several subjects match, the id of the last row is used; with none,
		// identificadorAsignatura keeps its previous value (0 on first use).
		cursor = db.consultarIdSubject(asignatura);
		if (cursor.moveToFirst()) {
			// Recorremos el cursor hasta que no haya mas registros
			do {
				identificadorAsignatura = cursor.getInt(0);
			} while(cursor.moveToNext());
		}
		cursor.close();
		cursor =db.consultarStudentsSubject(identificadorAsignatura);
		if (cursor.moveToFirst()) {
			// Recorremos el cursor hasta que no haya mas registros
			do {
				listaNombres.add(cursor.getString(1));
				listaApellidos.add(cursor.getString(2));
				// Column 5 holds the photo reference; a row with a null value here makes the
				// equals checks below throw.
				listaFotos.add(cursor.getString(5));
			} while(cursor.moveToNext());
		}
		cursor.close();

		imagenPorDefecto = new int[listaNombres.size()];
		for(int i=0; i<listaNombres.size(); i++){
			// A blank or single-space photo marks the student for the default image.
			if( (listaFotos.get(i).equals(" ") || listaFotos.get(i).equals(""))){
				imagenPorDefecto[i]=1;
			}
			else{
				imagenPorDefecto[i]=0;
			}
		}

		// The rows of this cursor are matched to students purely by position, so it must return
		// one row per student in the same order as consultarStudentsSubject. A cursor with more
		// rows than students overruns the arrays.
		cursor = db.consultarPositivosNegativos(identificadorAsignatura);
		positivo = new int [listaNombres.size()];
		negativo = new int [listaNombres.size()];
		contador = new int [listaNombres.size()];
		int i=0;
		if (cursor.moveToFirst()) {
			do {
				positivo[i]=cursor.getInt(0);
				negativo[i]=cursor.getInt(1);
				// The net score is positives minus negatives; for example 5 positives and 2
				// negatives give 3.
				contador[i]=positivo[i]-negativo[i];
				i++;
			}while(cursor.moveToNext());
		}
		cursor.close();

	}

	/**
	 * devuelve un array con los indices ordenados
	 **/
	public int[] ordenarIndices(ArrayList <String> nombres){
		ArrayList<String> nombresCopiados = new ArrayList<String>(nombres);
		Collections.sort(nombres, new Comparador());
		int indices[] = new int[nombres.size()];
		for (int n = 0; n < nombres.size(); n++) {
			int ind = nombresCopiados.indexOf(nombres.get(n));
			//Marcamos la posicion como usada para que los alumnos repetidos apunten a alumnos distintos
			nombresCopiados.set(ind, null);
			indices[n] = ind;
		}
		return indices;
	}
	/**
	 * Clase para ordenar ignorando la mayuscula y la minuscula
	 **/
	class Comparador implements Comparator<String> {
		@Override
		public int compare(String n1, String n2) {
			// Lowercasing both strings makes "ana" and "Ana" compare equal under this comparator.
			return n1.toLowerCase().compareTo(n2.toLowerCase());
		}
	};

	/**
	 * este metodo se utiliza para controlar las teclas pulsadas
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//si se clicka el boton back nos lleva al mainactivity orden CLEAR_TOP
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			// CLEAR_TOP removes the activities above an existing MainActivity in the stack; the
			// "EXIT" extra is read by MainActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}
		// The base handler still runs for Back, so this activity also finishes after starting
		// MainActivity.
		return super.onKeyDown(keyCode, event);
	}
}
