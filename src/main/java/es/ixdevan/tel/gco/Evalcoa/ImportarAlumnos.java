package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports a list of students into the subject whose title is shown in the activity, from an XLSX,
 * XLS or semicolon-separated CSV file. Students not yet in the database are created, and every
 * imported student is linked to that subject.
 */
public class ImportarAlumnos {
	
	//Atributos
	DbEvalcoa db;
	/**
	 * idFila holds the row where the student data starts, as text; it is parsed with
	 * Integer.parseInt each time it is used, so a non-numeric value throws NumberFormatException
	 * instead of showing an error message. The other id fields hold the column of each field as
	 * text.
	 */
	String idFila, idNombre, idApellidos, idDni, idEmail;
	/**
	 * dni and email are column numbers, where 0 means the field was not selected. The import
	 * methods choose one of four branches from the two values: only email, only dni, neither, or
	 * both. In the CSV import they are also used directly as 1-based column indexes, so email 3
	 * reads datos[2].
	 */
	int dni,email,idSubject,idStudent,i;
	File filename;
	LeerExcel excel;
	Cursor cursor;
	TextView titulo;
	List listaExcel;
	ArrayList<String> listaNombres,listaApellidos,listaEmail,listaDni;
	Student student;
	int numAlumnos;
	Context contexto;
	Activity activity;
	FragmentManager fragment;
	String ruta,year,importacionCorrecta,alumnos,revisionConfiguracion,alumnoErrorNombre,alumnoErrorApellidos,ficheroVacio,errorLectura;
	/**
	 * alumnoEnBD is 1 once a database row matches the student being imported and 0 otherwise. It
	 * is reset to 0 for every student before the lookup.
	 */
	int actividadPrincipal,alumnoEnBD,positivo,negativo;
	
	//Constructor ---> En sus parametros se reciben los datos referentes a la configuracion de columnas del Excel, el fichero seleccionado,
	//informacion sobre la aplicacion (String ruta,Context contexto, Activity actividad)
	public ImportarAlumnos(String idFila, String idNombre, String idApellidos,String idDni, String idEmail, int dni, int email, File filename, Context contexto, Activity activity,String ruta,int actividadPrincipal) {
		// Solo guarda la configuración y el gestor de fragments de la actividad, con el que se
		// muestra el diálogo de fotos. Nada se lee ni se abre hasta que corre una importación.
		super();
		this.idFila = idFila;
		this.idNombre = idNombre;
		this.idApellidos = idApellidos;
		this.idDni = idDni;
		this.idEmail = idEmail;
		this.dni = dni;
		this.email = email;
		this.filename = filename;
		this.contexto = contexto;
		this.activity = activity;
		this.ruta = ruta;
		this.actividadPrincipal = actividadPrincipal;
		this.fragment = activity.getFragmentManager();
	}
	
	//Obtenemos los recursos de la aplicacion para presentar los mensajes en un idioma u otro
	public void listaRecursos(){
		// Must run before any aviso call in an import method, because the message fields are null
		// until it does.
		Resources res = activity.getResources(); 
		importacionCorrecta = res.getString(R.string.importacionCorrecta);
		alumnos = res.getString(R.string.alumnos);
		revisionConfiguracion = res.getString(R.string.revisionConfiguracion);
		alumnoErrorNombre = res.getString(R.string.alumnoErrorNombre);
		alumnoErrorApellidos = res.getString(R.string.alumnoErrorApelllidos);
		ficheroVacio = res.getString(R.string.ficheroVacio);
		errorLectura = res.getString(R.string.errorLeerFichero);
	}
	
	//Si la extension del fichero es XLSX
	public void importarXlsx(){
		//Inicializacion de variables
		db = new DbEvalcoa(contexto);
		// Loaded before anything can fail, so every error message below has its text available.
		listaRecursos();
		//Llamada a la libreria de Java que nos permite leer el fichero Excel y que nos devuelve una lista de hojas excel
		excel = new LeerExcel(filename,contexto);
		listaExcel = excel.leerFichero();

		//Obtenemos la asignatura en la que se esta trabajando
		titulo = (TextView) activity.findViewById(R.id.tituloAsignatura);
		// If several subjects share the title, the loop keeps the id of the last row. If none
		// match, idSubject keeps its previous value, which is 0 on a fresh instance.
		cursor = db.consultarIdSubject(titulo.getText().toString());
		if(cursor.moveToFirst()){
			do{
				idSubject=cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		
		//Comprobamos que nombre,apellidos y correo electronico han sido los datos seleccionados
		if(dni==0 && email!=0){
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumna(listaExcel, idNombre, idFila);
			// All columns are read with the same start row, so entry i of each list is meant to
			// describe the same student.
			listaApellidos = excel.LeerColumna(listaExcel, idApellidos, idFila);
			listaEmail = excel.LeerColumna(listaExcel, idEmail, idFila);
			//Casos en los que hay algun campo vacio
			if(listaApellidos.size()==0 || listaEmail.size()==0 || listaNombres.size()==0){	
				// An empty column means the chosen column or start row has no data. Nothing is
				// written to the database in that case.
				avisoIncorrecto(revisionConfiguracion);			
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				// This check runs over every student before any database write, so a blank name or
				// surname on any row aborts the whole import and leaves the database untouched.
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						// Converts the list index into the spreadsheet row shown to the user. For
						// example, with idFila "2" and i = 3, the message reports row 5.
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							// Columnas del cursor: 0 id, 1 nombre, 2 apellidos, 3 dni y 4 correo. Si hay
							// coincidencia el bucle se detiene en ella, así que idStudent es el del alumno
							// encontrado; si no la hay, se vuelve a buscar tras crearlo.
							idStudent=cursor.getInt(0);	
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
									cursor.getString(4).equals(listaEmail.get(j))){
								//Si existe cambiamos el valor de la variable global
								alumnoEnBD=1;
							}

						}while(cursor.moveToNext() && alumnoEnBD!=1);					

					}
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j)," ",listaEmail.get(j)," ");
						db.createStudent(student);
						// The new id is found again by name and surnames. If several students
						// share them, the id from the last cursor row is used.
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						// A new student always starts the subject with both scores at 0.
						db.createStudentSubject(idStudent, idSubject,0,0);	
					}
					else{
						// idStudent es ya el del alumno encontrado arriba, el que coincide también en
						// correo o DNI.
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);
						}	
					}				
				}
				// numAlumnos counts every row read, whether the student was created or already
				// existed.
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				// The photo import dialog is shown only when actividadPrincipal is 1.
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}
		}
		else if(email == 0 && dni!=0){
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumna(listaExcel, idNombre, idFila);
			listaApellidos = excel.LeerColumna(listaExcel, idApellidos, idFila);
			listaDni = excel.LeerColumna(listaExcel, idDni, idFila);
			//Casos en los que hay algun campo vacio
			if(listaApellidos.size()==0 || listaDni.size()==0 || listaNombres.size()==0){
				avisoIncorrecto(revisionConfiguracion);
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				// Every row is checked before any insert, so one blank name or surname stops the
				// whole import.
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);		
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
									cursor.getString(3).equals(listaDni.get(j))){
								//Si existe cambiamos el valor de la variable global
								alumnoEnBD=1;
							}
						}while(cursor.moveToNext() && alumnoEnBD!=1);					
					}	
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j),listaDni.get(j)," "," ");
						db.createStudent(student);
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						db.createStudentSubject(idStudent, idSubject,0,0);		
					}
					else{
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);
						}	
					}	
				}
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}

		}
		else if(email == 0 && dni ==0){
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumna(listaExcel, idNombre, idFila);
			listaApellidos = excel.LeerColumna(listaExcel, idApellidos, idFila);
			//Casos en los que hay algun campo vacio
			if(listaNombres.size()==0 || listaApellidos.size()==0){
				avisoIncorrecto(revisionConfiguracion);
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j))){
								alumnoEnBD=1;
							}
						}while(cursor.moveToNext() && alumnoEnBD!=1);					
					}	
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j)," "," "," ");
						db.createStudent(student);
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						db.createStudentSubject(idStudent, idSubject,0,0);		
					}
					else{
						cursor= db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);
						}		
					}	
				}							
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}	
		}
		else{
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumna(listaExcel, idNombre, idFila);
			listaApellidos = excel.LeerColumna(listaExcel, idApellidos, idFila);
			listaDni = excel.LeerColumna(listaExcel, idDni, idFila);
			listaEmail = excel.LeerColumna(listaExcel, idEmail, idFila);
			//Casos en los que hay algun campo vacio
			if(listaApellidos.size()==0 || listaDni.size()==0 || listaNombres.size()==0 || listaEmail.size()==0){
				avisoIncorrecto(revisionConfiguracion);
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
									cursor.getString(3).equals(listaDni.get(j)) && cursor.getString(4).equals(listaEmail.get(j))){
								//Si existe cambiamos el valor de la variable global
								alumnoEnBD=1;
							}
						}while(cursor.moveToNext() && alumnoEnBD!=1);					
					}	
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j),listaDni.get(j),listaEmail.get(j)," ");
						db.createStudent(student);
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						db.createStudentSubject(idStudent, idSubject,0,0);		
					}
					else{
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}
						else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);									
						}
					}	
				}
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}	
		}
	}
	
	//Si la extension del fichero es XLS
	public void importarXls(){
		//Obtenemos los datos sobre la configuración del idioma de la aplicacion
		listaRecursos();
		//Inicializacion de variables
		db = new DbEvalcoa(contexto);
		excel = new LeerExcel(filename,contexto);
		// Same workbook list contract as leerFichero, and it is passed only to the XLS column
		// reader.
		listaExcel = excel.leerFicheroXLS();
		//obtenemos la asignatura en la que estamos
		titulo = (TextView) activity.findViewById(R.id.tituloAsignatura);
		// If several subjects share the title, the last matching id is kept.
		cursor = db.consultarIdSubject(titulo.getText().toString());
		if(cursor.moveToFirst()){
			do{
				idSubject=cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		//Comprobamos que nombre,apellidos y correo electronico han sido los datos seleccionados
		if(dni==0 && email!=0){
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumnaXLS(listaExcel, idNombre, idFila);
			listaApellidos = excel.LeerColumnaXLS(listaExcel, idApellidos, idFila);
			listaEmail = excel.LeerColumnaXLS(listaExcel, idEmail, idFila);
			//Casos en los que hay algun campo vacio
			if(listaApellidos.size()==0 || listaEmail.size()==0 || listaNombres.size()==0){
				avisoIncorrecto(revisionConfiguracion);
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				// Checking every row first means a bad row stops the import with nothing stored.
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						// For example, with idFila "4" and i = 0, the first data row is reported
						// as row 4.
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);		
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
									cursor.getString(4).equals(listaEmail.get(j))){
								//Si existe cambiamos el valor de la variable global
								alumnoEnBD=1;
							}
						}while(cursor.moveToNext() && alumnoEnBD!=1);					
					}
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j)," ",listaEmail.get(j)," ");
						db.createStudent(student);
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						db.createStudentSubject(idStudent, idSubject,0,0);	
					}
					else{
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							// The earlier scores are kept when the student is already enrolled;
							// otherwise they start at 0 and 0.
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);
						}	
					}	
				}							
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}

		}
		else if(email == 0 && dni!=0){
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumnaXLS(listaExcel, idNombre, idFila);
			listaApellidos = excel.LeerColumnaXLS(listaExcel, idApellidos, idFila);
			listaDni = excel.LeerColumnaXLS(listaExcel, idDni, idFila);
			//Casos en los que hay algun campo vacio
			if(listaApellidos.size()==0 || listaDni.size()==0 || listaNombres.size()==0){
				avisoIncorrecto(revisionConfiguracion);
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);			
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
									cursor.getString(3).equals(listaDni.get(j))){
								//Si existe cambiamos el valor de la variable global
								alumnoEnBD=1;
							}
						}while(cursor.moveToNext() && alumnoEnBD!=1);					
					}	
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j),listaDni.get(j)," "," ");
						db.createStudent(student);
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						db.createStudentSubject(idStudent, idSubject,0,0);		
					}
					else{
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);
						}		
					}	
				}							
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}	
		}
		else if(email == 0 && dni ==0){
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumnaXLS(listaExcel, idNombre, idFila);
			listaApellidos = excel.LeerColumnaXLS(listaExcel, idApellidos, idFila);
			//Casos en los que hay algun campo vacio
			if(listaNombres.size()==0 || listaApellidos.size()==0){
				avisoIncorrecto(revisionConfiguracion);
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);		
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j))){
								//Si existe cambiamos el valor de la variable global
								alumnoEnBD=1;
							}
						}while(cursor.moveToNext() && alumnoEnBD!=1);					
					}	
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j)," "," "," ");
						db.createStudent(student);
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						db.createStudentSubject(idStudent, idSubject,0,0);		
					}
					else{
						cursor= db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);
						}	
					}	
				}							
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}	
		}
		else{
			//Obtenemos los datos de la columna en el fichero Excel
			listaNombres = excel.LeerColumnaXLS(listaExcel, idNombre, idFila);
			listaApellidos = excel.LeerColumnaXLS(listaExcel, idApellidos, idFila);
			listaDni = excel.LeerColumnaXLS(listaExcel, idDni, idFila);
			listaEmail = excel.LeerColumnaXLS(listaExcel, idEmail, idFila);
			//Casos en los que hay algun campo vacio
			if(listaApellidos.size()==0 || listaDni.size()==0 || listaNombres.size()==0 || listaEmail.size()==0){
				avisoIncorrecto(revisionConfiguracion);
			}
			else{
				//Caso en el que todos los campos se han obtenido de manera correcta
				numAlumnos=listaNombres.size();
				for(i=0;i<numAlumnos;i++){
					//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
					//por tanto no se importarian los datos
					if(listaNombres.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
					else if(listaApellidos.get(i).equals(" ")){
						int fila = Integer.parseInt(idFila);
						int alumnoFila = fila+i;
						avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
						return;
					}
				}
				//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
				//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
				for(int j=0;j<listaNombres.size();j++){
					alumnoEnBD=0;	
					//Miramos en la BD todos los alumnos existentes
					cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);		
							//Comprobamos si ya existe en la BD
							if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
									cursor.getString(3).equals(listaDni.get(j)) && cursor.getString(4).equals(listaEmail.get(j))){
								//Si existe cambiamos el valor de la variable global
								alumnoEnBD=1;
							}
						}while(cursor.moveToNext() && alumnoEnBD!=1);
					}
					if(alumnoEnBD!=1){
						//Creamos el alumno en la BD y su relacion con la asignatura
						student = new Student(listaNombres.get(j),listaApellidos.get(j),listaDni.get(j),listaEmail.get(j)," ");
						db.createStudent(student);
						cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
						if(cursor.moveToFirst()){
							do{
								idStudent=cursor.getInt(0);
							}while(cursor.moveToNext());
						}
						db.createStudentSubject(idStudent, idSubject,0,0);		
					}
					else{
						//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
						//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
						//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
						cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
						if (cursor.moveToFirst()){
							do{
								positivo=cursor.getInt(0);
								negativo=cursor.getInt(1);
							}while(cursor.moveToNext());
							db.createStudentSubject(idStudent, idSubject, positivo, negativo);
						}
						else{
							db.createStudentSubject(idStudent, idSubject, 0, 0);									
						}	
					}	
				}
				avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
				if(actividadPrincipal==1){
					DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
					dialogitos.show(fragment, "hola");
				}
			}	
		}
	}

	//FUNCIONA SOLO CON LO CSV SEPARADOS CON PUNTO Y COMA
	public void importarCsv(){
		db = new DbEvalcoa(contexto);
		String linea="";
		listaRecursos();
		listaNombres = new ArrayList<String>();
		listaApellidos = new ArrayList<String>();
		listaEmail = new ArrayList<String>();
		listaDni = new ArrayList<String>();
		BufferedReader br = null;
		// String.split drops trailing empty fields, so a line whose last selected column is empty
		// comes out shorter. It then fails the length check below and shows the configuration
		// error.
		String csvSplitBy = ";";
		//Obtenemos la asignatura con la que estamos trabajando
		titulo = (TextView) activity.findViewById(R.id.tituloAsignatura);
		// If several subjects share the title, the last matching id is kept.
		cursor = db.consultarIdSubject(titulo.getText().toString());
		if(cursor.moveToFirst()){
			do{
				idSubject=cursor.getInt(0);
			}while(cursor.moveToNext());
		}
		//Comprobamos que nombre,apellidos y correo electronico han sido los datos seleccionados
		if(dni==0 && email!=0){
			//Obtenemos todos los datos del fichero csv
			i=1;
			try {
				br= new BufferedReader(new FileReader(ruta));
				//Leemos linea a linea hasta el final del fichero o hasta una linea vacia
				while ((linea=br.readLine())!= null && !linea.equals("")) {
					//Comprobamos que la linea donde empiezan los datos no es posterior a la que hemos indicado en la comprobacion
					if (Integer.parseInt(idFila)>i){
						//Saltamos las filas anteriores a la indicada
						i++;
						continue;
					}else{
						//Introducimos los datos en un array
						String [] datos = linea.split(csvSplitBy);
						int longitud=datos.length;
						int nombre=Integer.parseInt(idNombre);
						int apellidos=Integer.parseInt(idApellidos);
						//Comprobar si los datos existen en las columnas correspondientes
						if(longitud<nombre || longitud<apellidos || longitud<email){
							avisoIncorrecto(revisionConfiguracion);
							return;
						}else{
							// Columns are 1-based, so index n-1 is used.
							listaNombres.add(datos[nombre-1]);
							listaApellidos.add(datos[apellidos-1]);
							listaEmail.add(datos[email-1]);	
						}						
					}
					//aumentar valor de i
					i++;
				}								
			} catch (IOException e) {
				// Si el fichero no se puede leer se avisa y no se importa nada.
				e.printStackTrace();
				avisoIncorrecto(errorLectura);
				return;
			}finally{
				// The reader is closed on every path, including the early return after the
				// configuration error.
				if(br!=null){
					try{
						br.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
			//fin de coger datos
			numAlumnos=listaNombres.size();
			for(i=0;i<numAlumnos;i++){
				//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
				//por tanto no se importarian los datos
				if(listaNombres.get(i).trim().equals("")){
					// Rows are numbered from idFila in list order. This matches the line number
					// because the lines before idFila are the only ones skipped.
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
				else if(listaApellidos.get(i).trim().equals("")){
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
			}
			//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
			//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
			for(int j=0;j<listaNombres.size();j++){
				alumnoEnBD=0;

				//Miramos en la BD todos los alumnos existentes
				cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
				if(cursor.moveToFirst()){
					do{
						idStudent=cursor.getInt(0);		
						//Comprobamos si ya existe en la BD
						if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
								cursor.getString(4).equals(listaEmail.get(j))){
							//Si existe cambiamos el valor de la variable global
							alumnoEnBD=1;
						}

					}while(cursor.moveToNext() && alumnoEnBD!=1);					
				}
				if(alumnoEnBD!=1){
					//Creamos el alumno en la BD y su relacion con la asignatura
					student = new Student(listaNombres.get(j),listaApellidos.get(j)," ",listaEmail.get(j)," ");
					db.createStudent(student);
					cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);
						}while(cursor.moveToNext());
					}
					// New students start with both scores at 0.
					db.createStudentSubject(idStudent, idSubject,0,0);	
				}
				else{
					//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
					//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
					//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
					cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
					if (cursor.moveToFirst()){
						do{
							positivo=cursor.getInt(0);
							negativo=cursor.getInt(1);
						}while(cursor.moveToNext());
						db.createStudentSubject(idStudent, idSubject, positivo, negativo);
					}else{
						db.createStudentSubject(idStudent, idSubject, 0, 0);
					}	
				}	
			}
			avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
			if(actividadPrincipal==1){
				DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
				dialogitos.show(fragment, "hola");
			}
			//fin de if
		}
		else if(email == 0 && dni!=0){
			//Obtenemos todos los datos del fichero csv
			i=1;
			try {
				br= new BufferedReader(new FileReader(ruta));
				//Leemos linea a linea hasta el final del fichero o hasta una linea vacia
				while ((linea=br.readLine())!= null && !linea.equals("")) {
					//Comprobamos que la linea donde empiezan los datos no es posterior a la que hemos indicado en la comprobacion
					if (Integer.parseInt(idFila)>i){
						//Saltamos las filas anteriores a la indicada
						i++;
						continue;
					}else{
						//Introducimos los datos en un array
						String [] datos = linea.split(csvSplitBy);
						int longitud=datos.length;
						int nombre=Integer.parseInt(idNombre);
						int apellidos=Integer.parseInt(idApellidos);
						//Comprobar si los datos existen en las columnas correspondientes
						if(longitud<nombre || longitud<apellidos || longitud<dni){
							avisoIncorrecto(revisionConfiguracion);
							return;
						}else{
							listaNombres.add(datos[nombre-1]);
							listaApellidos.add(datos[apellidos-1]);
							listaDni.add(datos[dni-1]);
						}						
					}
					//aumentar valor de i
					i++;
				}								
			} catch (IOException e) {
				e.printStackTrace();
				avisoIncorrecto(errorLectura);
				return;
			}finally{
				if(br!=null){
					try{
						br.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
			//fin de coger datos
			numAlumnos=listaNombres.size();
			for(i=0;i<numAlumnos;i++){
				//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
				//por tanto no se importarian los datos
				if(listaNombres.get(i).trim().equals("")){
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
				else if(listaApellidos.get(i).trim().equals("")){
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
			}
			//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
			//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
			for(int j=0;j<listaNombres.size();j++){
				alumnoEnBD=0;
				//Miramos en la BD todos los alumnos existentes
				cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
				if(cursor.moveToFirst()){
					do{
						idStudent=cursor.getInt(0);		
						//Comprobamos si ya existe en la BD
						if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
								cursor.getString(3).equals(listaDni.get(j))){
							//Si existe cambiamos el valor de la variable global
							alumnoEnBD=1;
						}

					}while(cursor.moveToNext() && alumnoEnBD!=1);					
				}
				if(alumnoEnBD!=1){
					//Creamos el alumno en la BD y su relacion con la asignatura
					student = new Student(listaNombres.get(j),listaApellidos.get(j),listaDni.get(j)," "," ");
					db.createStudent(student);
					cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);
						}while(cursor.moveToNext());
					}
					db.createStudentSubject(idStudent, idSubject,0,0);	
				}
				else{
					//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
					//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
					//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
					cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
					if (cursor.moveToFirst()){
						do{
							positivo=cursor.getInt(0);
							negativo=cursor.getInt(1);
						}while(cursor.moveToNext());
						db.createStudentSubject(idStudent, idSubject, positivo, negativo);
					}else{
						db.createStudentSubject(idStudent, idSubject, 0, 0);
					}	
				}	
			}
			avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
			if(actividadPrincipal==1){
				DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
				dialogitos.show(fragment, "hola");
			}

		}
		else if(email == 0 && dni ==0){
			//coger datos
			i=1;
			try {
				br= new BufferedReader(new FileReader(ruta));
				//Leemos linea a linea hasta el final del fichero o hasta una linea vacia
				while ((linea=br.readLine())!= null && !linea.equals("")) {
					//Comprobamos que la linea donde empiezan los datos no es posterior a la que hemos indicado en la comprobacion
					if (Integer.parseInt(idFila)>i){
						//Saltamos las filas anteriores a la indicada
						i++;
						continue;
					}else{
						//Introducimos los datos en un array
						String [] datos = linea.split(csvSplitBy);
						int longitud=datos.length;
						int nombre=Integer.parseInt(idNombre);
						int apellidos=Integer.parseInt(idApellidos);
						//Comprobar si los datos existen en las columnas correspondientes
						if(longitud<nombre || longitud<apellidos){
							avisoIncorrecto(revisionConfiguracion);
							return;
						}else{
							listaNombres.add(datos[nombre-1]);
							listaApellidos.add(datos[apellidos-1]);
						}						
					}
					//aumentar valor de i
					i++;
				}								
			} catch (IOException e) {
				e.printStackTrace();
				avisoIncorrecto(errorLectura);
				return;
			}finally{
				if(br!=null){
					try{
						br.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
			//fin de coger datos
			numAlumnos=listaNombres.size();
			for(i=0;i<numAlumnos;i++){
				//Comprobamos que en filas intermedias no exista alguna celda vacia
				if(listaNombres.get(i).trim().equals("")){
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
				else if(listaApellidos.get(i).trim().equals("")){
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
			}
			//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
			//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
			for(int j=0;j<listaNombres.size();j++){
				alumnoEnBD=0;
				//Miramos en la BD todos los alumnos existentes
				cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
				if(cursor.moveToFirst()){
					do{
						idStudent=cursor.getInt(0);		
						//Comprobamos si ya existe en la BD
						if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j))){
							alumnoEnBD=1;
						}
					}while(cursor.moveToNext() && alumnoEnBD!=1);					
				}
				if(alumnoEnBD!=1){
					//Creamos el alumno en la BD y su relacion con la asignatura
					student = new Student(listaNombres.get(j),listaApellidos.get(j)," "," "," ");
					db.createStudent(student);
					cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);
						}while(cursor.moveToNext());
					}
					db.createStudentSubject(idStudent, idSubject,0,0);		
				}
				else{
					cursor= db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);
						}while(cursor.moveToNext());
					}
					// Scores already recorded for this subject are kept; otherwise they start at 0
					// and 0.
					cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
					if (cursor.moveToFirst()){
						do{
							positivo=cursor.getInt(0);
							negativo=cursor.getInt(1);
						}while(cursor.moveToNext());
						db.createStudentSubject(idStudent, idSubject, positivo, negativo);
					}else{
						db.createStudentSubject(idStudent, idSubject, 0, 0);
					}	
				}	
			}
			avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
			if(actividadPrincipal==1){
				DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
				dialogitos.show(fragment, "hola");
			}
		}
		else{
			// Obtenemos todos los datos del fichero csv
			i=1;
			try {
				br= new BufferedReader(new FileReader(ruta));
				//Se descarta el primer caracter del fichero si es la marca de orden de bytes (BOM)
				br.mark(1);
				if(br.read()!='\uFEFF') br.reset();
				//Leemos linea a linea hasta el final del fichero o hasta una linea vacia
				while ((linea=br.readLine())!= null && !linea.equals("")) {
					//Comprobamos que la linea donde empiezan los datos no es posterior a la que hemos indicado en la comprobacion
					if (Integer.parseInt(idFila)>i){
						//Saltamos las filas anteriores a la indicada
						i++;
						continue;
					}else{
						//Introducimos los datos en un array
						String [] datos = linea.split(csvSplitBy);
						int longitud=datos.length;
						int nombre=Integer.parseInt(idNombre);
						int apellidos=Integer.parseInt(idApellidos);
						//Comprobar si los datos existen en las columnas correspondientes
						if(longitud<nombre || longitud<apellidos || longitud<email || longitud<dni){
							avisoIncorrecto(revisionConfiguracion);
							return;
						}else{
							listaNombres.add(datos[nombre-1]);
							listaApellidos.add(datos[apellidos-1]);
							listaDni.add(datos[dni-1]);
							listaEmail.add(datos[email-1]);
						}						
					}
					//aumentar valor de i
					i++;
				}								
			} catch (IOException e) {
				e.printStackTrace();
				avisoIncorrecto(errorLectura);
				return;
			}finally{
				if(br!=null){
					try{
						br.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
			//fin de coger datos
			numAlumnos=listaNombres.size();
			for(i=0;i<numAlumnos;i++){
				//Comprobamos que en filas intermedias no exista alguna celda vacia, si la hubiera se presentaria un mensaje de error
				//por tanto no se importarian los datos
				if(listaNombres.get(i).trim().equals("")){
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorNombre+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
				else if(listaApellidos.get(i).trim().equals("")){
					int fila = Integer.parseInt(idFila);
					int alumnoFila = fila+i;
					avisoIncorrecto(alumnoErrorApellidos+" "+alumnoFila+" "+ ficheroVacio);
					return;
				}
			}
			//Recorriendo la lista con los diferentes alumnos, estos se almacenaran en la BD en el caso
			//de que no existiesen o se asignaran a la asignatura en el caso de que ya lo estuviera
			for(int j=0;j<listaNombres.size();j++){
				alumnoEnBD=0;	
				//Miramos en la BD todos los alumnos existentes
				cursor= db.consultarStudent(listaNombres.get(j), listaApellidos.get(j));
				if(cursor.moveToFirst()){
					do{
						idStudent=cursor.getInt(0);		
						//Comprobamos si ya existe en la BD
						if(cursor.getString(1).equals(listaNombres.get(j)) && cursor.getString(2).equals(listaApellidos.get(j)) &&
								cursor.getString(3).equals(listaDni.get(j)) && cursor.getString(4).equals(listaEmail.get(j))){
							//Si existe cambiamos el valor de la variable global
							alumnoEnBD=1;
						}
					}while(cursor.moveToNext() && alumnoEnBD!=1);
				}

				if(alumnoEnBD!=1){
					//Creamos el alumno en la BD y su relacion con la asignatura
					student = new Student(listaNombres.get(j),listaApellidos.get(j),listaDni.get(j),listaEmail.get(j)," ");
					db.createStudent(student);
					cursor = db.consultarIdStudent(listaNombres.get(j), listaApellidos.get(j));
					if(cursor.moveToFirst()){
						do{
							idStudent=cursor.getInt(0);
						}while(cursor.moveToNext());
					}
					db.createStudentSubject(idStudent, idSubject,0,0);		
				}
				else{
					//Creamos la relación del alumno ya existente en la BD con la asignatura, hay tres casos que tener en cuenta,
					//puede que el profesor vuelva a subir otro Excel en el cual si existan notas de interes para coas con las se le deben dar
					//los valores a las notas que se indiquen sino se le asginara el valor 0,0.
					cursor=db.consultarPosNegStudentInscrito(idSubject, idStudent);
					if (cursor.moveToFirst()){
						do{
							positivo=cursor.getInt(0);
							negativo=cursor.getInt(1);
						}while(cursor.moveToNext());
						db.createStudentSubject(idStudent, idSubject, positivo, negativo);
					}else{
						db.createStudentSubject(idStudent, idSubject, 0, 0);
					}	
				}	
			}
			avisoCorrecto(importacionCorrecta+" "+numAlumnos+" "+alumnos);
			if(actividadPrincipal==1){
				DialogoImportarFotos dialogitos = DialogoImportarFotos.newInstance(titulo.getText().toString());
				dialogitos.show(fragment, "hola");
			}
		}
	}	
	
	//Mensaje que se muestra cuando la importación ha sido un éxito
	//Recibe como parametro el mensaje que debe mostrar
	public void avisoCorrecto (String texto){
		// Shows a centred custom toast using the toast_correcto layout.
		Toast toast = new Toast(contexto);
		LayoutInflater inflater = activity.getLayoutInflater();
		// The layout is inflated with lytLayout as its root, and the message goes into txtMensaje.
		View layout = inflater.inflate(R.layout.toast_correcto,(ViewGroup) activity.findViewById(R.id.lytLayout));
		TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
		txtMsg.setText(texto);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	//Mensaje que se muestra cuando la importación ha fallado
	public void avisoIncorrecto (String texto){
		// Same as avisoCorrecto, but it uses the toast_error layout. Every import path that shows
		// it stops without writing to the database.
		Toast toast = new Toast(contexto);
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_error,(ViewGroup) activity.findViewById(R.id.lytLayout));
		TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
		txtMsg.setText(texto);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

}
