/*
 * Screen for adding a subject from its name, acronym and optional code. Pressing accept requires a
 * non-empty name and acronym and rejects a name already stored, compared ignoring case; otherwise
 * it inserts a Subject through DbEvalcoa. After the insert it creates the four data folders and
 * seeds the subject's log, comment and score CSV files. It then confirms with a custom toast,
 * offers DialogoImportarAlumnos for the new subject and clears the form. Activity results are
 * passed on to that dialog, and the three field texts survive recreation through the saved
 * instance state.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AnadirAsignatura extends AppCompatActivity{

	private EditText nombre;
	private EditText acronimo;
	private EditText codigo;
	private String nombreAsig;
	private String acronimoAsig;
	private String codigoAsig;
	private Button aceptar;
	private String errorNombre;
	private String errorAcronimo;
	Subject subject;
	DbEvalcoa db;
	Cursor cursor;
	int identificadorAsignatura, asignaturaEnDB;
	private String puntuaciones, logs, comentarios,avisoCorrecto,avisoAsigExistente;
	private ArrayList<String> listaAsignaturas;
	int i;
	/**
	 * Set only once a subject has been added; onActivityResult forwards results to it.
	 */
	DialogoImportarAlumnos dialogoImportarAlumnos;

	//Creamos el oncreate
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//Cargamos el layout de la actividad
		setContentView(R.layout.activity_anadir_asignaturas);

		//Activamos el ActionBar y activamos el icono home
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		//Escojo el idioma segun el idioma del sistema 
		Resources res = getApplicationContext().getResources();

		errorNombre = res.getString(R.string.errorNombre);
		errorAcronimo = res.getString(R.string.errorAcronimo);
		comentarios = res.getString(R.string.comentario);
		puntuaciones = res.getString(R.string.puntuaciones);
		logs = res.getString(R.string.logs);
		avisoCorrecto = res.getString(R.string.avisoAsignatura);
		avisoAsigExistente = res.getString(R.string.avisoAsigExistente);


		//Cojo los valores de las variables introducidos por el usuario
		nombre = (EditText) findViewById(R.id.NombreAsig);
		acronimo = (EditText) findViewById(R.id.AcronimoAsig);
		codigo = (EditText) findViewById(R.id.codigoAsig);

		// These copies are read before the user types anything; the click handler reads the fields
		// again at click time, and only the save and restore methods refresh these copies.
		nombreAsig = nombre.getText().toString();
		acronimoAsig = acronimo.getText().toString();
		codigoAsig = codigo.getText().toString();
		aceptar = (Button) findViewById(R.id.aceptar);

		aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each check runs on its own, so an empty name and an empty acronym are flagged
				// together before the combined test below.
				if (nombre.getText().toString().length() == 0){
					nombre.setError(errorNombre);
				}
				if (acronimo.getText().toString().length() == 0){
					acronimo.setError(errorAcronimo);
				}

				// Only name and acronym are required; the code field may be empty and is stored as
				// typed.
				if (nombre.getText().toString().length() != 0 & acronimo.getText().toString().length() != 0){

					//Creamos el objeto assignature y lo guardamos en la DB
					subject = new Subject(nombre.getText().toString(), acronimo.getText().toString(),codigo.getText().toString());

					db = new DbEvalcoa(getApplicationContext());

					//Comprobacion de si la asignatura se encuentra en la base de datos
					cursor = db.consultarAllSubjects();
					listaAsignaturas = new ArrayList<String> ();
					if(cursor.moveToFirst())
					{
						do
						{
							// Column 1 of each stored subject row is collected to compare with the
							// typed name.
							listaAsignaturas.add(cursor.getString(1));
						}while(cursor.moveToNext());
					}
					cursor.close();

					i=0;
					asignaturaEnDB = 0;
					// Stops at the first match; equalsIgnoreCase treats Quimica and QUIMICA as the
					// same subject, and only the name is compared, never the acronym or code.
					while ( i < listaAsignaturas.size() && asignaturaEnDB == 0){
						if (listaAsignaturas.get(i).equalsIgnoreCase(nombre.getText().toString())){
							asignaturaEnDB=1;
						}else{
							asignaturaEnDB=0;

						}
						i++;
					}

					if(asignaturaEnDB == 1){

						// A duplicate name gets the toast_error layout, and the database is closed
						// without inserting anything.
						Toast toast = new Toast(getApplicationContext());


						//Obtener el objeto de vista del xml
						LayoutInflater inflater = getLayoutInflater();
						View view = inflater.inflate(R.layout.toast_error,(ViewGroup) findViewById(R.id.lytLayout));

						TextView text = (TextView) view.findViewById(R.id.txtMensaje);
						//settear el mensaje
						text.setText(avisoAsigExistente);

						toast.setGravity(Gravity.CENTER,0,0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(view);
						toast.show();
						db.close();
					}else{
						//Si no esta en la base de datos la guardamos
						db.createSubject(subject);
						db.close();

						//Creamos los ficheros asociados a la nueva asignatura
						try{
							String fecha, hora, apellido, nombre1, acci, com;

							fecha = res.getString(R.string.fecha);
							hora = res.getString(R.string.hora);
							apellido = res.getString(R.string.apellidos);
							nombre1 = res.getString(R.string.nombre);
							acci = res.getString(R.string.accion);
							com = res.getString(R.string.comentarioAñadido);


							// All four folders are created here, including CarpetaImagenes, for
							// which this method writes no file.
							File ficherolog = new File(getApplicationContext().getExternalFilesDir(null).toString() + "/CarpetaLogs/");
							ficherolog.mkdirs();
							File ficherocomentarios = new File(getApplicationContext().getExternalFilesDir(null).toString() + "/CarpetaComentarios/");
							ficherocomentarios.mkdirs();
							File ficheropuntuaciones = new File(getApplicationContext().getExternalFilesDir(null).toString() + "/CarpetaPuntuaciones/");
							ficheropuntuaciones.mkdirs();
							File ficheroimagenes = new File(getApplicationContext().getExternalFilesDir(null).toString() + "/CarpetaImagenes/");
							ficheroimagenes.mkdirs();

							// Append mode: if a file of this name already exists, it keeps its
							// content and the new header goes at its end.
							FileOutputStream filelog = new FileOutputStream(getApplicationContext().getExternalFilesDir(null).toString() + "/CarpetaLogs/"+ nombre.getText().toString() + "-registros.csv", true);
							FileOutputStream filecomentario = new FileOutputStream(getApplicationContext().getExternalFilesDir(null).toString() + "/CarpetaComentarios/"+ nombre.getText().toString() + "-comentarios.csv", true);
							FileOutputStream filepuntuacion = new FileOutputStream(getApplicationContext().getExternalFilesDir(null).toString() + "/CarpetaPuntuaciones/"+ nombre.getText().toString() + "-puntuacion.csv", true);
							//Generar nuevo fichero de anotaciones diarias

							String texto2 = nombre.getText().toString()+"\n"+ fecha+";"+hora+";"+apellido+";"+nombre1+";"+com+"\n";
							// texto2 (comments) and texto (log) both start with the subject name
							// line and differ only in the last header column, comentarioAñadido
							// versus accion.
							String texto = nombre.getText().toString()+"\n"+ fecha+";"+hora+";"+apellido+";"+nombre1+";"+acci+"\n";
							// getBytes here uses the platform default charset, while rows added
							// later by AlmacenarResultadosFicheroExterno use the pref_encoding
							// setting.
							filelog.write(texto.getBytes());
							filelog.close();
							filecomentario.write(texto2.getBytes());
							filecomentario.close();
							// The score file starts with only the puntuaciones string;
							// generarPuntuaciones later rewrites it in full.
							filepuntuacion.write(puntuaciones.getBytes());
							filepuntuacion.close();

						} catch (Exception e) {
							Log.e("Evalcoa",e.getMessage(),e);
							// Sin sus ficheros no se anuncia la asignatura como creada ni se ofrece importar alumnos
							Toast toast = new Toast(getApplicationContext());
							View view = getLayoutInflater().inflate(R.layout.toast_error,(ViewGroup) findViewById(R.id.lytLayout));
							((TextView) view.findViewById(R.id.txtMensaje)).setText(R.string.errorFicherosAsignatura);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(view);
							toast.show();
							return;
						}


						//Hacemos uso del layout personalizado para el toast
						Toast toast = new Toast(getApplicationContext());


						//Obtener el objeto de vista del xml
						LayoutInflater inflater = getLayoutInflater();
						View view = inflater.inflate(R.layout.toast_correcto,(ViewGroup) findViewById(R.id.lytLayout));

						TextView text = (TextView) view.findViewById(R.id.txtMensaje);
						//settear el mensaje
						text.setText(avisoCorrecto);

						toast.setGravity(Gravity.CENTER,0,0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(view);
						toast.show();


						//Ofrecemos importar los alumnos de la nueva asignatura
						dialogoImportarAlumnos = DialogoImportarAlumnos.newInstance(nombre.getText().toString());
						dialogoImportarAlumnos.show(getFragmentManager(), "hola");

						nombre.setText("");
						acronimo.setText("");
						codigo.setText("");
					}
				}
			}
		});
	}//Cerramos oncreate()

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started by the import dialog arrive at this activity and are
		// handed to the dialog, which needs dialogoImportarAlumnos to have been set by a
		// successful add.
		dialogoImportarAlumnos.onActivityResult(requestCode, resultCode, data);
	}




	//Metodo para cambio de orientacion pantalla. Guardar mis variables
	@Override
	protected void onSaveInstanceState(Bundle estado){
		// Views are looked up again so the current texts are saved under the keys that
		// onRestoreInstanceState reads back.
		nombre = (EditText) findViewById(R.id.NombreAsig);
		acronimo = (EditText) findViewById(R.id.AcronimoAsig);
		codigo = (EditText) findViewById(R.id.codigoAsig);

		nombreAsig = nombre.getText().toString();
		acronimoAsig = acronimo.getText().toString();
		codigoAsig = codigo.getText().toString();

		super.onSaveInstanceState(estado);
		estado.putString("NombreAsignatura",nombreAsig);
		estado.putString("CodigoAsignatura", codigoAsig);
		estado.putString("AcronimoAsignatura", acronimoAsig);
	}

	//Metodo para cambio de orientacion pantalla. Establecer mis variables en el oncreate
	@Override
	protected void onRestoreInstanceState(Bundle estado){
		super.onRestoreInstanceState(estado);
		// Keys must match the ones written in onSaveInstanceState; acronym and code are stored in
		// the opposite order, which does not matter because each is read by name.
		nombreAsig = estado.getString("NombreAsignatura");
		acronimoAsig = estado.getString("AcronimoAsignatura");
		codigoAsig = estado.getString("CodigoAsignatura");

		nombre = (EditText) findViewById(R.id.NombreAsig);
		nombre.setText(nombreAsig);
		acronimo = (EditText) findViewById(R.id.AcronimoAsig);
		acronimo.setText(acronimoAsig);
		codigo = (EditText) findViewById(R.id.codigoAsig);
		codigo.setText(codigoAsig);
	}





}
