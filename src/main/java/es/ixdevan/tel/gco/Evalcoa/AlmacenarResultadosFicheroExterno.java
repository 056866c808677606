/*
 * Writes a teacher's classroom records for one subject as semicolon-separated CSV files under the
 * app's external files directory: comment rows to CarpetaComentarios/<subject>-comentarios.csv,
 * positive, negative and comment events to CarpetaLogs/<subject>-registros.csv, and a per-student
 * score table to CarpetaPuntuaciones/<subject>-puntuacion.csv. Each of the five writers first
 * checks that external storage is mounted, and otherwise only shows the avisoMemoria toast. Row
 * text is encoded with the charset named by the pref_encoding preference. generarPuntuaciones
 * reads students and their positive and negative counts from DbEvalcoa and orders them by surname
 * through ordenarIndices. Its intermediate arrays and lists are kept in fields that stay readable
 * after the call.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;

public class AlmacenarResultadosFicheroExterno {

	DbEvalcoa db;
	Cursor cursor;
	private Context context;
	/**
	 * Final score per student, indexed in surname order once generarPuntuaciones has run.
	 */
	int contador[];
	int [] indices;
	int identificadorAlumno[];
	int identificadorAsignatura;
	/**
	 * positivos and negativos follow the order in which students come from the database; the
	 * Copiados arrays hold the same values reordered by surname.
	 */
	int[] positivos, negativos, positivosCopiados, negativosCopiados;
	/**
	 * Public and left filled after generarPuntuaciones: listaApellidos ends sorted, and
	 * nombresCopiados is aligned to it.
	 */
	public ArrayList<String> nombresCopiados, listaApellidos, listaNombres;
	int i;
	/**
	 * Charset name last read from pref_encoding; every writer reads it again before encoding, so a
	 * changed preference applies on the next call.
	 */
	String caracter;


	/**
	 * Only keeps the context; every method relies on it for string resources, the external files
	 * directory and the default shared preferences.
	 */
	public AlmacenarResultadosFicheroExterno(Context context){
		this.context = context;


	}

	/**
	 * Appends one row, date;time;surnames;name;comment, to the file named from asignatura plus
	 * -comentarios.csv.
	 */
	public void guardarComentario(String nombre,String apellidos, String fecha, String comentario, String asignatura) {
		
		String estado = Environment.getExternalStorageState();
		String memoria;
		memoria = context.getResources().getString(R.string.avisoMemoria);
		if (!estado.equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, memoria,Toast.LENGTH_LONG).show();
		} else{
			// fecha must hold a date and a time separated by a tab; the split runs outside the
			// try, so without a tab the access to index 1 throws to the caller.
			String [] fecha1 = fecha.split("\t");
			String fecha2 = fecha1[0];
			String hora = fecha1[1];

			try {
				File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaComentarios/");
				// mkdirs creates the folder when it is missing; the append-mode stream then
				// creates the file or extends it.
				ficheros.mkdirs();
				FileOutputStream file = new FileOutputStream(context.getExternalFilesDir(null) + "/CarpetaComentarios/"+ asignatura + "-comentarios.csv", true);
				String texto = fecha2+";"+hora+";"+apellidos+";"+nombre+";"+comentario+"\n";

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				// The encoding comes from the "pref_encoding" preference and defaults to UTF-8; an
				// unknown charset name makes getBytes throw, and then nothing is written and the
				// user is told so.
				caracter= pref.getString("pref_encoding","UTF-8");
				byte[] byteText = texto.getBytes(caracter);
				file.write(byteText);
				file.close();
			} catch (Exception e) {
				// Open or write failures reach the user as the errorFichero toast, whereas the
				// three log writers only log them.
				Toast.makeText(context, R.string.errorFichero,Toast.LENGTH_LONG).show();
			}
		}}

	/**
	 * Rebuilds the subject's score table: finds the subject id, loads the enrolled students and
	 * their counts, sorts them by surname and writes one row each with positives minus negatives.
	 */
	public void generarPuntuaciones(String asignatura){		


		//Iniciamos las variables que nos permiten acceder a la base de datos
		String estado = Environment.getExternalStorageState();
		String memoria,apellido,nombre,positivo,negativo, puntuacion;
		Resources res = context.getResources();
		memoria = res.getString(R.string.avisoMemoria);
		apellido = res.getString(R.string.apellidos);
		nombre = res.getString(R.string.nombre);
		positivo = res.getString(R.string.positivos);
		negativo = res.getString(R.string.negativos);
		puntuacion = res.getString(R.string.puntuacionTotal);
		if(!estado.equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, memoria,Toast.LENGTH_LONG).show();
		} else{

			DbEvalcoa db = new DbEvalcoa(context);
			//Averiguo el id de la asignatura
			cursor = db.consultarIdSubject(asignatura);
			// If several rows match the subject name, the last id wins; with no row,
			// identificadorAsignatura keeps whatever value the field already had.
			if(cursor.moveToFirst())
			{
				do
				{
					identificadorAsignatura = cursor.getInt(0);

				}while(cursor.moveToNext());
			}
			cursor.close();

			listaApellidos = new ArrayList<String>();
			listaNombres = new ArrayList<String>();

			//Consulto en las tablas de students/asignaturas para obtener todos los alumnos matriculados en mi asignatura con id = identificadorAsignatura
			cursor = db.consultarStudentsSubject(identificadorAsignatura);

			if(cursor.moveToFirst())
			{
				do
				{
					// Column 2 gives the surname and column 1 the first name; both lists grow in
					// step, so index k refers to the same student in each.
					listaApellidos.add(cursor.getString(2));
					listaNombres.add(cursor.getString(1));
				}while(cursor.moveToNext());

			}
			cursor.close();

			//Obtenemos los identificadores de los alumnos en el orden de aparicion en los cursores de busqueda
			identificadorAlumno = new int[listaApellidos.size()];

			i= 0;
			// The same query runs a second time, now for column 0, the student id; the array is
			// sized from the first pass, so both passes must return the same rows in the same
			// order for ids to line up with names.
			cursor = db.consultarStudentsSubject(identificadorAsignatura);
			if(cursor.moveToFirst())
			{
				do
				{
					identificadorAlumno[i]=cursor.getInt(0);
					i++;
				}while(cursor.moveToNext());

			}
			cursor.close();

			//Obtengo los valores de positivos/negativos de cada uno de los alumnos

			positivos = new int[listaApellidos.size()];
			negativos = new int[listaApellidos.size()];
			contador = new int[listaApellidos.size()];

			// For each student, the last row of the counts query supplies positives (column 0) and
			// negatives (column 1); a student with no row keeps 0 in both, the int array default.
			for(i=0; i< identificadorAlumno.length;i++){
				cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura,identificadorAlumno[i]);
				if(cursor.moveToFirst())
				{
					do
					{
						positivos[i] = cursor.getInt(0);
						negativos[i]= cursor.getInt(1);

					}while(cursor.moveToNext());

				}
				cursor.close();
			}
			db.close();

			//Ordeno la lista de apellidos por orden alfabetico.. y luego los positivos y negativos de cada alumno siguiendo el nuevo orden de los apellidos
			indices = ordenarIndices(listaApellidos);
			Collections.sort(listaApellidos);

			nombresCopiados = new ArrayList<String>();
			positivosCopiados = new int[listaNombres.size()];
			negativosCopiados = new int[listaNombres.size()];

			int i;
			// Example: surnames [Ruiz, Abad] with positives [4, 1] give indices [1, 0], so
			// positivosCopiados becomes [1, 4], beside the sorted surnames [Abad, Ruiz].
			for (i=0;i <listaApellidos.size();i++){
				nombresCopiados.add(listaNombres.get(indices[i]));
				positivosCopiados[i]=positivos[indices[i]];
				negativosCopiados[i]= negativos[indices[i]];
			}

			//Calculo las puntuaciones
			for(i=0;i<listaApellidos.size();i++){
				// Score is positives minus negatives, so 5 positives and 2 negatives give 3; the
				// result can be below zero.
				contador[i]= positivosCopiados[i]-negativosCopiados[i];
			}


			try{
				File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/");
				ficheros.mkdirs();
				FileOutputStream file = new FileOutputStream(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/"+ asignatura + "-puntuacion.csv", true);
				// The FileWriter opens without append, so the score file is emptied on each call
				// before the bytes are written through file, rather than extended.
				Writer output = new BufferedWriter(new FileWriter(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/"+ asignatura + "-puntuacion.csv"));

				// The content is the subject name on its own line, a header row built from string
				// resources, then one row per student: surname;name;positives;negatives;score.
				String texto = "";
				texto = texto+asignatura+"\n";
				texto=texto+apellido+";"+nombre+";"+positivo+";"+negativo+";"+puntuacion+"\n";

				for(i=0;i<listaApellidos.size();i++){
					texto = texto+listaApellidos.get(i)+";"+nombresCopiados.get(i)+";"+positivosCopiados[i]+";"+negativosCopiados[i]+";"+ contador[i]+"\n";
				}

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				caracter = pref.getString("pref_encoding","UTF-8");
				byte [] byteText = texto.getBytes(caracter);
				// The bytes go to the file as they are, in the chosen encoding.
				file.write(byteText);
				output.close();
				file.close();
			}catch (Exception e) {
				Toast.makeText(context, R.string.errorFichero,Toast.LENGTH_LONG).show();
			}
		}}


	/**
	 * Appends date;time;surnames;name plus the comentarioAñadido text to the subject's registros
	 * file; here fecha is the second parameter, but it is the third in the positive and negative
	 * variants.
	 */
	public void generarLogComentario(String nombre, String fecha, String asignatura, String apellidos){

		String estado = Environment.getExternalStorageState();
		Resources res = context.getResources();
		String memoria;
		String com;
		memoria = res.getString(R.string.avisoMemoria);
		com = res.getString(R.string.comentarioAñadido);
		if (!estado.equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, memoria,Toast.LENGTH_LONG).show();
		} else{
			String [] fecha1 = fecha.split("\t");
			String fecha2 = fecha1[0];
			String hora = fecha1[1];

			try {
				File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaLogs/");
				ficheros.mkdirs();
				FileOutputStream file = new FileOutputStream(context.getExternalFilesDir(null) + "/CarpetaLogs/"+ asignatura + "-registros.csv", true);
				String texto = fecha2+";"+hora+";"+apellidos+";"+nombre+";"+com+"\n";

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				caracter= pref.getString("pref_encoding","UTF-8");
				byte[] byteText = texto.getBytes(caracter);
				file.write(byteText);
				file.close();
			} catch (Exception e) {
				// Errors here only go to the log under the Evalcoa tag; the user sees no message.
				Log.e("Evalcoa",e.getMessage(),e);
			}
		}}


	//Generar log anotar positivo
	public void generarLogPositivo(String nombre, String asignatura, String fecha, String apellidos){

		// Same file and row shape as the comment log, with the positivoAñadido text in the last
		// column; the parameter order is nombre, asignatura, fecha, apellidos.
		String estado = Environment.getExternalStorageState();
		Resources res = context.getResources();
		String memoria;
		String pos;
		memoria = res.getString(R.string.avisoMemoria);
		pos = res.getString(R.string.positivoAñadido);
		if (!estado.equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, memoria,Toast.LENGTH_LONG).show();
		} else{

			String [] fecha1 = fecha.split("\t");
			String fecha2 = fecha1[0];
			String hora = fecha1[1];

			//Creamos el fichero de registro diario en formato csv
			try {

				File ficheros = new File(context.getExternalFilesDir(null).toString() + "/CarpetaLogs/");
				ficheros.mkdirs();
				FileOutputStream file = new FileOutputStream(context.getExternalFilesDir(null).toString() + "/CarpetaLogs/"+ asignatura + "-registros.csv", true);
				String texto = fecha2+";"+hora+";"+apellidos+";"+nombre+";"+pos+"\n";
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				caracter= pref.getString("pref_encoding","UTF-8");
				byte[] byteText = texto.getBytes(caracter);
				file.write(byteText);
				file.close();
			} catch (Exception e) {
				Log.e("Evalcoa",e.getMessage(),e);
			}
		}}


	//Generar log anotar negativo
	public void generarLogNegativo(String nombre, String asignatura, String fecha, String apellidos){


		// Matches generarLogPositivo, but writes the negativoAñadido text as the action column.
		String estado = Environment.getExternalStorageState();
		Resources res = context.getResources();
		String memoria;
		String neg;
		memoria = res.getString(R.string.avisoMemoria);
		neg = res.getString(R.string.negativoAñadido);
		if (!estado.equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, memoria,Toast.LENGTH_LONG).show();
		} else{

			String [] fecha1 = fecha.split("\t");
			String fecha2 = fecha1[0];
			String hora = fecha1[1];

			//Creamos el fichero de registro diario en formato csv
			try {
				File ficheros = new File(context.getExternalFilesDir(null).toString() + "/CarpetaLogs/");
				ficheros.mkdirs();
				FileOutputStream file = new FileOutputStream(context.getExternalFilesDir(null).toString() + "/CarpetaLogs/"+ asignatura + "-registros.csv", true);
				String texto = fecha2+";"+hora+";"+apellidos+";"+nombre+";"+neg+"\n";
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				caracter= pref.getString("pref_encoding","UTF-8");
				byte[] byteText = texto.getBytes(caracter);
				file.write(byteText);
				file.close();
			} catch (Exception e) {
				Log.e("Evalcoa",e.getMessage(),e);
			}
		}}

	//Metodo para ordenar el array
	public int[] ordenarIndices(ArrayList<String> listaDeNombres){

		int actual;
		// Lookups use a copy because the argument itself is sorted in place below, so callers see
		// their list reordered.
		ArrayList<String> copia = new ArrayList<String>(listaDeNombres);
		int [] nuevoOrden = new int [listaDeNombres.size()];
		Collections.sort(listaDeNombres);
		for (actual=0; actual < listaDeNombres.size();actual++){

			// indexOf finds the first original slot still holding this surname; for [Ruiz, Abad,
			// Ruiz] the sorted list [Abad, Ruiz, Ruiz] yields [1, 0, 2], because slot 0 is nulled
			// after its first use.
			nuevoOrden[actual]=copia.indexOf(listaDeNombres.get(actual));
			//Marcamos la posicion como usada para que los apellidos repetidos apunten a alumnos distintos
			copia.set(nuevoOrden[actual], null);

		}
		// Each original index appears exactly once, so the result is a permutation of 0..n-1; an
		// empty list gives an empty array.
		return nuevoOrden;
	}


}
