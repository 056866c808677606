/*
 * Stores per-subject student scores, groups and a list of subjects in one SQLite database named
 * "asignaturas" at version 1. Each subject has its own student table, built on first use by
 * crearTablaAlumnos from the vectors given to the third constructor; 'lista_asignaturas' is built
 * by crearTablaAsignaturas from the vectors given to the fourth. Each method opens a connection,
 * runs its statements and closes it again, and several methods recover from a missing table by
 * matching "no such table" in the exception message. The ultimaModificacion column flags students
 * scored since the last resetearUltimaModificacion, and the grupo column drives laboratory scoring
 * by group.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Vector;

public class AlmacenarPuntuacionesSQLite extends SQLiteOpenHelper {
	/**
	 * Subject table used by guardarPuntuacionAlumnos, crearTablaAlumnos's caller and
	 * listaPuntuacionesAlumnos; only the second and third constructors set it, so it is null
	 * otherwise.
	 */
	private String nombreTabla;
	/**
	 * Read by index i in crearTablaAlumnos (names, DNIs) and crearTablaAsignaturas (subjects,
	 * files), so element i of each vector must describe the same row and each must be at least as
	 * long as the one driving the loop.
	 */
	private Vector<String> listaNombres, listaDni , listaAsignaturas, listaFicheros;
	/**
	 * Image identifiers kept as strings and parsed with Integer.parseInt when rows are inserted,
	 * so each must be a decimal integer.
	 */
	private Vector<String> listaImagen;
	/**
	 * Timestamp for each subject index, written into 'lista_asignaturas' by crearTablaAsignaturas;
	 * the fourth constructor replaces this empty default.
	 */
	private ArrayList<Long> ultimasModificaciones = new ArrayList<Long>();

	/**
	 * Leaves every list and the table name null, so it only suits methods that take the table name
	 * as an argument.
	 */
	public AlmacenarPuntuacionesSQLite(Context context) {
		super(context, "asignaturas", null, 1);
	}

	public AlmacenarPuntuacionesSQLite(Context context, String asignatura) {
		super(context, "asignaturas",null,1);
		nombreTabla= asignatura;
	}

	public AlmacenarPuntuacionesSQLite(Context context, String asignatura,  Vector<String> listaNombres, Vector<String> listaDni, Vector<String> listaImagen) {
		super(context, "asignaturas",null,1);
		nombreTabla = asignatura;
		this.listaNombres= listaNombres;
		this.listaDni = listaDni;
		this.listaImagen = listaImagen;
	}

	/**
	 * Supplies the subject, file and timestamp lists that crearTablaAsignaturas inserts row by
	 * row.
	 */
	public AlmacenarPuntuacionesSQLite(Context context,Vector<String> listaAsignaturas,Vector<String> listaFicheros, ArrayList<Long> ultimasModificaciones) {
		super(context, "asignaturas",null,1);
		this.listaAsignaturas = listaAsignaturas;
		this.listaFicheros = listaFicheros;
		this.ultimasModificaciones = ultimasModificaciones;
	}

	/**
	 * Creates nothing here: tables are made on demand, so the first query against a fresh database
	 * fails with "no such table" and the callers below rely on that.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) { }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	/**
	 * Adds puntuacion to both puntuacionTotal and puntuacionTeoria and sets ultimaModificacion to
	 * 1; for example stored 3 and 2 with puntuacion -1 become 2 and 1. The current values are read
	 * on one connection and written on a new writable one.
	 */
	public void guardarPuntuacionAlumnos(int puntuacion, String nombre, String dni){
		SQLiteDatabase db = getReadableDatabase();
		int puntuacionTotal,puntuacionTeoria;
		try{
			Cursor cursor = db.rawQuery("SELECT puntuacionTotal, puntuacionTeoria FROM '" +escaparNombre(nombreTabla)+"' WHERE dni = ?",new String[]{String.valueOf(dni)});
			cursor.moveToNext();
			puntuacionTotal= puntuacion + cursor.getInt(0);
			puntuacionTeoria= puntuacion + cursor.getInt(1);
			cursor.close();
			db.close();
			db = getWritableDatabase();
			db.execSQL("UPDATE '" +escaparNombre(nombreTabla)+"' SET puntuacionTotal = '"+puntuacionTotal+"', puntuacionTeoria = '"+puntuacionTeoria+"', ultimaModificacion = 1 WHERE dni = ?", new Object[]{dni});
			db.close();
		}
		catch(SQLiteException e){
			// A missing table is created with every student at zero, so the new scores are just
			// puntuacion: +1 gives total 1 and theory 1. Any other SQLiteException is swallowed
			// with no write.
			if(e.getMessage().toString().contains("no such table")){
				// Crea la tabla con sus alumnos a 0 antes de apuntar la primera puntuacion
				crearTablaAlumnos(nombreTabla);
				puntuacionTotal=puntuacion;
				puntuacionTeoria=puntuacion;
				db = getWritableDatabase();
				db.execSQL("UPDATE '" +escaparNombre(nombreTabla)+"' SET puntuacionTotal = '"+puntuacionTotal+"', puntuacionTeoria = '"+puntuacionTeoria+"', ultimaModificacion = 1 WHERE dni = ?", new Object[]{dni});
				db.close();
			}
		}
	}


	/**
	 * Builds ranking lines numbered from cursor position plus one, highest total first, such as "
	 * 1- name ... 5\n". A missing table yields a single message line; any other SQLite error
	 * returns null.
	 */
	public Vector<String> listaPuntuacionesAlumnos(){
		Vector<String> result= new Vector<String>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT puntuacionTotal, nombre FROM '" +escaparNombre(nombreTabla)+"' ORDER BY puntuacionTotal DESC", null);
			while(cursor.moveToNext()){
				result.add(" " + (cursor.getPosition()+1) +  "- " + cursor.getString(1) +" tiene una puntuaci\u00f3n total de: " + cursor.getInt(0)+ "\n" );
			}
			cursor.close();
			db.close();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
				result.add("Todav\u00eda no ha apuntuado positivos ni negativos a ning\u00fan alumno");
			}
			else{
				result=null;
			}
		}
		return result;
	}

	/**
	 * The SELECT only probes for the table: an existing table is left untouched, and only a "no
	 * such table" failure creates and fills it from listaNombres, listaDni and listaImagen.
	 */
	public void crearTablaAlumnos(String nombreTabla){

		try{
			SQLiteDatabase dbr = getReadableDatabase();
			Cursor cursor = dbr.rawQuery("SELECT * FROM '" +escaparNombre(nombreTabla)+ "'",null);
			cursor.moveToNext();
			cursor.close();
			dbr.close();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
				SQLiteDatabase db = getWritableDatabase();
				// The column order matters because inserts use positional VALUES lists and
				// verTablaAlumnos reads columns by index 0 to 8.
				db.execSQL("CREATE TABLE IF NOT EXISTS '" +escaparNombre(nombreTabla)+"' (dni TEXT PRIMARY KEY, nombre TEXT,imagen INTEGER, puntuacionTeoria INTEGER, puntuacionLaboratorio INTEGER, puntuacionTotal INTEGER, ultimaModificacion INTEGER, grupo INTEGER, puntuacionGrupoLaboratorio INTEGER)");
				for(int i=0;i<listaNombres.size();i++){
					// The VALUES list follows the column order: DNI, name, image, then zero for
					// both partial scores, the total, the modified flag, the group and the group
					// laboratory score.
					db.execSQL("INSERT INTO '" +escaparNombre(nombreTabla)+"' VALUES ( ?, ?, '"+ Integer.parseInt(listaImagen.elementAt(i))+ "', 0,0,0,0,0,0)", new Object[]{listaDni.elementAt(i), listaNombres.elementAt(i)});
				}
				db.close();
			}
		}
	}


	/**
	 * Returns the DNIs in query order; a missing table yields the one-element sentinel "-1" and
	 * any other SQLite error returns null. getNombreAlumnos follows the same contract for names.
	 */
	public Vector<String> getDniAlumnos(String asignatura){

		Vector<String> dni = new Vector<String>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT dni FROM '" +escaparNombre(asignatura)+"'" , null);
			while(cursor.moveToNext()){
				dni.add(cursor.getString(0));
			}
			cursor.close();
			db.close();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
				dni.add("-1");
			}
			else{
				System.out.println("Ha habido otro error: "+ e.getMessage().toString());
				dni=null;
			}
		}
		return dni;
	}


	public Vector<String> getNombreAlumnos(String asignatura){

		Vector<String> nombre = new Vector<String>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT nombre FROM '" +escaparNombre(asignatura)+"'" , null);
			while(cursor.moveToNext()){
				nombre.add(cursor.getString(0));
			}
			cursor.close();
			db.close();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
				nombre.add("-1");
			}
			else{
				System.out.println("Ha habido otro error: "+ e.getMessage().toString());
				nombre=null;
			}
		}
		return nombre;
	}

	/**
	 * Has no catch, so a missing table surfaces to the caller as an SQLiteException instead of a
	 * sentinel.
	 */
	public Vector<Integer> getImagenAlumnos(String asignatura){
		Vector<Integer> imagen = new Vector<Integer>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT imagen FROM '" +escaparNombre(asignatura)+"'" , null);
		while(cursor.moveToNext()){
			imagen.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return imagen;
	}

	public void actualizarImagenAlumno(String asignatura, String dni, int imagen){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE '"+escaparNombre(asignatura)+"' SET imagen = '"+imagen+"' WHERE dni = ?", new Object[]{dni});
		db.close();
	}

	public void insertarAlumno(String asignatura, String dni, String nombre, int imagen){
		SQLiteDatabase db = getWritableDatabase();
		// The new student starts with zero scores, flag 0 and group 0, the same group value
		// resetearGrupos restores.
		db.execSQL("INSERT INTO '"+escaparNombre(asignatura)+"' VALUES ( ?, ?, '"+ imagen+ "', 0,0,0,0,0,0)", new Object[]{dni, nombre});
		db.close();
	}

	public void eliminarAlumno(String asignatura, String dni){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM '"+escaparNombre(asignatura)+"' WHERE dni = ?", new Object[]{dni});
		db.close();
	}

	/**
	 * Selects only rows flagged by guardarPuntuacionAlumnos since the last
	 * resetearUltimaModificacion; the DNI, image and total variants below use the same filter.
	 */
	public Vector<String> getNombreAlumnosModificados(String asignatura){
		Vector<String> nombres = new Vector<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT nombre FROM '" +escaparNombre(asignatura)+"' WHERE ultimaModificacion = 1" , null);
		while(cursor.moveToNext()){
			nombres.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return nombres;
	}


	public Vector<String> getDniAlumnosModificados(String asignatura){
		Vector<String> dni = new Vector<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT dni FROM '" +escaparNombre(asignatura)+"' WHERE ultimaModificacion = 1" , null);
		while(cursor.moveToNext()){
			dni.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return dni;
	}

	public ArrayList<Integer> getImagenAlumnosModificados(String asignatura){
		ArrayList<Integer> imagen = new ArrayList<Integer>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT imagen FROM '" +escaparNombre(asignatura)+"' WHERE ultimaModificacion = 1" , null);
		while(cursor.moveToNext()){
			imagen.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return imagen;
	}

	public ArrayList<Integer> getPuntuacionTotalAlumnosModificados(String asignatura){
		ArrayList<Integer> puntuacionTotal = new ArrayList<Integer>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT puntuacionTotal FROM '" +escaparNombre(asignatura)+"' WHERE ultimaModificacion = 1" , null);
		while(cursor.moveToNext()){
			puntuacionTotal.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return puntuacionTotal;
	}


	/**
	 * DNI is the primary key, so at most one row matches; with none the loop never runs and 0 is
	 * returned.
	 */
	public int getPuntuacionTotalAlumno(String asignatura,String dni){
		int puntuacionTotal = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT puntuacionTotal FROM '" +escaparNombre(asignatura)+"' WHERE dni = ?" , new String[]{String.valueOf(dni)});
		while(cursor.moveToNext()){
			puntuacionTotal= cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return puntuacionTotal;
	}

	/**
	 * Clears the flag on every row, so the "Modificados" queries return nothing until another
	 * score is stored.
	 */
	public void resetearUltimaModificacion(String asignatura){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE '"+escaparNombre(asignatura)+"' SET ultimaModificacion = 0");
		db.close();
	}


	/**
	 * Sorting by grupo descending puts the highest group number in the first row. Returns 0 for an
	 * empty table, -1 when the table is missing and -2 on any other SQLite error.
	 */
	public int obtenerMaxGrupo(String asignatura){
		int i;
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT grupo FROM '" +escaparNombre(asignatura)+"' ORDER BY grupo DESC" , null);
			// An empty table leaves the cursor with no row, and then there are no groups yet (0).
			cursor.moveToNext();
			i = cursor.getCount() == 0 ? 0 : cursor.getInt(0);
			cursor.close();
			db.close();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
				i=-1;
			}
			else{
				i=-2;
			}
		}

		return i;
	}

	public void ponerGrupo(String asignatura, String dni, int grupo){

		SQLiteDatabase db = getWritableDatabase();
		// The group number is embedded as a quoted literal; the INTEGER column's type affinity
		// stores it as a number.
		db.execSQL("UPDATE '"+escaparNombre(asignatura)+"' SET grupo = '"+grupo+"' WHERE dni = ?", new Object[]{dni});
		db.close();
	}

	public void resetearGrupos(String asignatura){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE '"+escaparNombre(asignatura)+"' SET grupo = 0");
		db.close();
	}

	/**
	 * Counts the matching rows through the cursor's getCount, so the moveToNext result is not
	 * needed.
	 */
	public int numeroAlumnosGrupo(String asignatura, int grupo){
		int nAlumnos;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT dni FROM '" +escaparNombre(asignatura)+"' WHERE grupo = '"+grupo+"'" , null);
		cursor.moveToNext();
		nAlumnos = cursor.getCount();
		cursor.close();
		db.close();
		return nAlumnos;
	}

	public Vector<String> getDniAlumnosGrupo(String asignatura, int grupo){
		Vector<String> dni = new Vector<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT dni FROM '" +escaparNombre(asignatura)+"' WHERE grupo = '"+grupo+"'" , null);
		while(cursor.moveToNext()){
			dni.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return dni;
	}

	public Vector<String> getNombreAlumnosGrupo(String asignatura, int grupo){
		Vector<String> nombre = new Vector<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT nombre FROM '" +escaparNombre(asignatura)+"' WHERE grupo = '"+grupo+"'" , null);
		while(cursor.moveToNext()){
			nombre.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return nombre;
	}

	public ArrayList<Integer> getImagenAlumnosGrupo(String asignatura, int grupo){
		ArrayList<Integer> imagen = new ArrayList<Integer>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT imagen FROM '" +escaparNombre(asignatura)+"' WHERE grupo = '"+grupo+"'" , null);
		while(cursor.moveToNext()){
			imagen.add(cursor.getInt(0));
		}
		cursor.close();
		db.close();
		return imagen;
	}


	/**
	 * Adds puntuacion to one student's total and to their puntuacionGrupoLaboratorio.
	 */
	public void guardarPuntuacionAlumnoLaboratorio(String asignatura, String dni, int puntuacion){
		SQLiteDatabase db = getReadableDatabase();
		int puntuacionTotal,puntuacionLaboratorio;
		// Both current values are read before writing: total 4, group laboratory 2 and puntuacion
		// 3 become 7 and 5. Unlike guardarPuntuacionAlumnos, this leaves ultimaModificacion
		// unchanged.
		Cursor cursor = db.rawQuery("SELECT puntuacionTotal, puntuacionGrupoLaboratorio, dni FROM '" +escaparNombre(asignatura)+"' WHERE dni = ?" , new String[]{String.valueOf(dni)});
		cursor.moveToNext();
		puntuacionTotal= puntuacion + cursor.getInt(0);
		puntuacionLaboratorio= puntuacion +cursor.getInt(1);
		cursor.close();
		db.close();
		db = getWritableDatabase();
		db.execSQL("UPDATE '"+escaparNombre(asignatura)+"' SET puntuacionTotal = '"+puntuacionTotal+"', puntuacionGrupoLaboratorio = '"+puntuacionLaboratorio+"'WHERE dni = ?", new Object[]{dni});
		db.close();

	}

	/**
	 * Applies the same increment to every member of the group: values are first collected into
	 * three lists filled in the same loop step, then written row by row keyed by DNI. A group with
	 * no members writes nothing.
	 */
	public void guardarPuntuacionGrupo(String asignatura, int grupo, int puntuacion){

		SQLiteDatabase db = getReadableDatabase();
		ArrayList<Integer> puntuacionTotal = new ArrayList<Integer>();
		ArrayList<Integer> puntuacionGrupoLaboratorio = new ArrayList<Integer>();
		Vector<String> dni = new Vector<String>();

		Cursor cursor = db.rawQuery("SELECT puntuacionTotal, puntuacionGrupoLaboratorio, dni FROM '" +escaparNombre(asignatura)+"' WHERE grupo = '"+grupo+"'" , null);

		while(cursor.moveToNext()){

			puntuacionTotal.add(puntuacion+cursor.getInt(0));
			puntuacionGrupoLaboratorio.add(puntuacion+ cursor.getInt(1));
			dni.add(cursor.getString(2));
		}
		cursor.close();
		db.close();
		db = getWritableDatabase();
		// Index i is shared by all three lists, which stay aligned because each loop step above
		// added exactly one entry to each.
		for(int i=0;i<dni.size();i++){
			db.execSQL("UPDATE '"+escaparNombre(asignatura)+"' SET puntuacionTotal = '"+String.valueOf(puntuacionTotal.get(i))+"', puntuacionGrupoLaboratorio = '"+String.valueOf(puntuacionGrupoLaboratorio.get(i))+"'WHERE dni = ?", new Object[]{dni.elementAt(i)});
		}

		db.close();

	}


	/**
	 * Prints every column by position, so the indexes must follow the order in the CREATE TABLE
	 * statement.
	 */
	public void verTablaAlumnos(String asignatura){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM '" +escaparNombre(asignatura)+"'" , null);
		while(cursor.moveToNext()){
			System.out.println(" " + (cursor.getPosition()+1) +  "- DNI: " + cursor.getString(0) +" nombre: "+cursor.getString(1)+ " imagen: "+cursor.getInt(2)+" puntuaci\u00f3nTeoria: "+ cursor.getInt(3)+" puntuacionLaboratorio: "+ cursor.getInt(4)+ "puntuaci\u00f3nTotal: " + cursor.getInt(5) + " ultimaModificaci\u00f3n: " + cursor.getInt(6) + " grupo: "+ cursor.getInt(7) + " puntuaci\u00f3nGrupoLaboratorio: "+cursor.getInt(8));
		}
		cursor.close();
		db.close();
	}

	/**
	 * Returns the row count when 'lista_asignaturas' exists; that call throws when the table is
	 * missing, and the table is then created, filled with every listed subject marked disponible
	 * 1, and the list size returned. Any other SQLite error returns -1.
	 */
	public int crearTablaAsignaturas(){
		int num;
		try{
			num = obtenerNumeroEntradasTablaAsignaturas();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
				SQLiteDatabase db = getWritableDatabase();
				// nombreFichero is the primary key, so a repeated file name in listaFicheros makes
				// its insert throw.
				db.execSQL("CREATE TABLE IF NOT EXISTS 'lista_asignaturas' (nombreAsignatura TEXT, ultimaModificacion TIMESTAMP, nombreFichero TEXT PRIMARY KEY, disponible INTEGER)");
				for(int i=0;i<listaAsignaturas.size();i++){
					db.execSQL("INSERT INTO 'lista_asignaturas' VALUES (?, '" +String.valueOf(ultimasModificaciones.get(i))+"', ?, 1)", new Object[]{listaAsignaturas.elementAt(i), listaFicheros.elementAt(i)});
				}
				db.close();
				num = listaAsignaturas.size();
				return num;
			}
			else{
				return -1;
			}
		}
		return num;
	}

	/**
	 * Returns -1 when no row has that subject name; otherwise the stored timestamp of the first
	 * matching row.
	 */
	public long obtenerTimestampAsignaturas(String nombreAsignatura){
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor =  db.rawQuery("SELECT ultimaModificacion FROM 'lista_asignaturas' WHERE nombreAsignatura=?",new String[]{String.valueOf(nombreAsignatura)});
		long val;
		cursor.moveToNext();
		if(cursor.getCount()==0){
			cursor.close();
			db.close();
			return -1;
		}
		else{
			val=cursor.getLong(0);
			cursor.close();
			db.close();
			return val;
		}

	}

	/**
	 * A missing 'lista_asignaturas' table is ignored, as is any other SQLiteException, so nothing
	 * is deleted and no error is reported.
	 */
	public void eliminarEntradaTablaAsignaturas(String nombreAsignatura){
		try{
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("DELETE FROM 'lista_asignaturas' WHERE nombreAsignatura = ?", new Object[]{nombreAsignatura});
			db.close();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
			}
		}
	}

	/**
	 * Changes only the row that has both the old file name and disponible = 1; unavailable rows
	 * keep their file name.
	 */
	public void actualizarTablaAsignaturas(String nombreAsignatura, String nombreFicheroViejo, String nombreFicheroNuevo, long ultimaModificacion){
		try{
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("UPDATE 'lista_asignaturas' SET nombreFichero = ?, ultimaModificacion='"+ultimaModificacion+"' WHERE nombreAsignatura = ? AND nombreFichero = ? AND disponible =1", new Object[]{nombreFicheroNuevo, nombreAsignatura, nombreFicheroViejo});
			db.close();
		}
		catch(SQLiteException e){
			if(e.getMessage().toString().contains("no such table")){
			}
		}
	}


	public void insertarEntradaTablaAsignaturas(String nombreAsignatura,String nombreFichero, long ultimaModificacion, int disponibilidad){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT INTO 'lista_asignaturas' VALUES (?, '"+ultimaModificacion+"', ?, '"+disponibilidad+"')", new Object[]{nombreAsignatura, nombreFichero});
		db.close();
	}

	/**
	 * Unlike actualizarTablaAsignaturas, this matches every row with the subject name, whatever
	 * its file or availability.
	 */
	public void modificarDisponibilidadAsignatura(String nombreAsignatura, int disponibilidad, String nombreFichero, long timestamp){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE 'lista_asignaturas' SET disponible = '"+disponibilidad+"', nombreFichero = ?, ultimaModificacion = '"+timestamp+"' WHERE nombreAsignatura = ?", new Object[]{nombreFichero, nombreAsignatura});
		db.close();
	}

	public int obtenerNumeroEntradasTablaAsignaturas(){
		int numeroEntradasTabla;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM 'lista_asignaturas'" , null);
		cursor.moveToNext();
		numeroEntradasTabla=cursor.getCount();
		cursor.close();
		db.close();
		return numeroEntradasTabla;
	}

	/**
	 * Counts rows marked disponible = 0, the same rows obtenerAsignaturasActualizar lists.
	 */
	public int obtenerNumeroDisponibilidadTablaAsignaturas(){

		int numeroEntradasTabla;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM 'lista_asignaturas' WHERE disponible=0" , null);
		cursor.moveToNext();
		numeroEntradasTabla=cursor.getCount();
		cursor.close();
		db.close();
		return numeroEntradasTabla;
	}

	public Vector<String> obtenerAsignaturasActualizar(){

		Vector<String> listaAsignaturas = new Vector<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT nombreAsignatura FROM 'lista_asignaturas' WHERE disponible=0" , null);
		while(cursor.moveToNext()){
			listaAsignaturas.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return listaAsignaturas;
	}

	/**
	 * Expects the stored file name to be a decimal integer, as the renumbering below writes; the
	 * first matching unavailable row is used.
	 */
	public int obtenerFicherosActualizar(String nombreAsignatura){
		int id;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT nombreFichero FROM 'lista_asignaturas' WHERE disponible=0 AND nombreAsignatura=?" , new String[]{String.valueOf(nombreAsignatura)});
		cursor.moveToNext();
		id = Integer.parseInt(cursor.getString(0));
		cursor.close();
		db.close();
		return id;
	}

	// Renumera los ficheros no disponibles a continuación de los disponibles, pasando antes por nombres temporales (100+i)
	public void actualizarNombreFicherosActualizar(){

		int numeroAsignaturasDisponibles;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT nombreFichero FROM 'lista_asignaturas' WHERE disponible=1" , null);
		cursor.moveToNext();
		numeroAsignaturasDisponibles=cursor.getCount();
		cursor.close();
		db.close();

		Vector<String> nombreFicheroActualizar = new Vector<String>();
		db = getReadableDatabase();
		cursor = db.rawQuery("SELECT nombreFichero FROM 'lista_asignaturas' WHERE disponible=0" , null);
		while(cursor.moveToNext()){
			nombreFicheroActualizar.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		// The available count fixes where the new numbering starts: the unavailable files take the
		// numbers after it.
		db = getWritableDatabase();
		int i;
		// The first pass moves each file to a temporary name 100+i so that the final names cannot
		// clash with a primary key still held by a row waiting to be renamed.
		for(i=0;i<nombreFicheroActualizar.size();i++){
			db.execSQL("UPDATE 'lista_asignaturas' SET nombreFichero = '"+(100+i)+"' WHERE nombreFichero = ?", new Object[]{nombreFicheroActualizar.elementAt(i)});
		}
		// For example, with 2 available files and unavailable files "5" and "3", the first pass
		// gives "100" and "101" and this pass gives "3" and "4"; renaming "5" straight to "3"
		// would have hit the existing "3".
		for(i=0;i<nombreFicheroActualizar.size();i++){
			db.execSQL("UPDATE 'lista_asignaturas' SET nombreFichero = '"+(numeroAsignaturasDisponibles+1+i)+"' WHERE nombreFichero = '"+(100+i)+"'");
		}
		db.close();
	}

	/**
	 * Prints the name, timestamp, file and availability columns by their positions 0 to 3 in the
	 * table definition.
	 */
	public void verTablaAsignaturas(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM 'lista_asignaturas'", null);
		while(cursor.moveToNext()){
			System.out.println(" " + (cursor.getPosition()+1) +  "- Nombre: " + cursor.getString(0) + " tiempo " +cursor.getLong(1) +" fichero: "+cursor.getString(2)+ " disponible: "+cursor.getInt(3));
		}
		cursor.close();
		db.close();
	}

	/**
	 * Dropping removes the schema too, so a later crearTablaAlumnos with this name rebuilds and
	 * refills the table.
	 */
	public void borrarTabla(String nombreTabla){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS '" +escaparNombre(nombreTabla)+"'");
		db.close();
	}
	public void borrarEntradas(String nombreTabla){
		SQLiteDatabase db = getWritableDatabase();
		// SQLite no tiene TRUNCATE; DELETE sin WHERE vacía la tabla
		db.execSQL("DELETE FROM '"+escaparNombre(nombreTabla)+"'");
		db.close();
	}

	/**
	 * Doubles each single quote so the name can sit inside the single-quoted identifiers all
	 * queries use, turning O'Neil into O''Neil.
	 */
	private static String escaparNombre(String nombre){
		return nombre == null ? null : nombre.replace("'", "''");
	}

}
