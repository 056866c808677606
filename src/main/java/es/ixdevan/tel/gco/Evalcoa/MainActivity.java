package es.ixdevan.tel.gco.Evalcoa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EmptyStackException;

// Menu inicial de la aplicacion
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	// Colocar aqui los datos necesarios para acceder a las notas de evernote
	// En la app en produccion esos valores son confidenciales
	final static String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	final static String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	final static EvernoteSession.EvernoteService EVERNOTE_SERVICE =
			EvernoteSession.EvernoteService.PRODUCTION;
	final static boolean SUPPORT_APP_LINKED_NOTEBOOKS = true;

	int i = 0;
	int[] identificadorAlumno, identificadorAlumnoCopiados, indices,alumnoRepetido, alumnoRepetidoCopiados;
	Cursor cursor;
	private DrawerLayout drawerLayout;
	private ListView navList;
	private FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	AdapterMenuInicio adapter;
	SharedPreferences preferences = null;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	final Context context = this;
	static private String carpetaImagenes, carpetaTemplates;

	KeyguardManager km;
	public static PowerManager.WakeLock wakelock;
	public static KeyguardManager.KeyguardLock kl;
	ArrayList<String> nombreFotos;
	LeerZip leerZip;
	DbEvalcoa db;
	ArrayList<String> apellidosFotos;
	protected EvernoteSession mEvernoteSession;
	boolean isLogged;
	Boolean bPantallaPref,bBloqueoPref,correoDialogo;
	FileOutputStream file;
	int selection;
	
	// icono del menu inical que abre los subcuadros
	int[] imagenes = { R.drawable.asignatura,
			R.drawable.informes, R.drawable.gestion, R.drawable.flashcard,
			R.drawable.ajustes, R.drawable.ayuda, R.drawable.acercade };

	// Método principal
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Obtener instancia de EvernoteSession y comprobar si la sesion está
		// iniciada o no
		mEvernoteSession = EvernoteSession.getInstance(this, CONSUMER_KEY,
				CONSUMER_SECRET, EVERNOTE_SERVICE, SUPPORT_APP_LINKED_NOTEBOOKS);

		isLogged = mEvernoteSession.isLoggedIn();
		// Clase Resource usada para acceder a los diferentes elementos del menu
		// inicial y ponerlos en ingles/espaniol dependiendo de la configuracion
		// de idiomas del dispositivo
		Resources res = getApplicationContext().getResources();

		final String[] titulo = res.getStringArray(R.array.menu);

		// Creacion objetos necesarios para el funcionamiento del nav drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		navList = (ListView) findViewById(R.id.navList);

		adapter = new AdapterMenuInicio(this, titulo, imagenes);

		// Multiple choice lets setItemChecked mark a new item without clearing the old one, so
		// earlier selections stay checked.
		navList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		navList.setAdapter(adapter);
		navList.setOnItemClickListener(this);

		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.operdrawer, R.string.closedrawer);
		drawerLayout.setDrawerListener(actionBarDrawerToggle);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Ponerse con el fragment manager y la vista
		fragmentManager = getSupportFragmentManager();

		preferences = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		correoDialogo = true;
		// Este if es para cargar la demo solo la primera vez que se entra en la
		// app
		// La variable isFirstLaunch pasa de false a true en addSubjectDemo()
		if (preferences.getBoolean("isFirstLaunch", false) == false) {
			// Creacion de los directorios necesarios por la app
			try {

				String fecha = res.getString(R.string.fecha);
				String hora = res.getString(R.string.hora);
				String apellidos = res.getString(R.string.apellidos);
				String nombre = res.getString(R.string.nombre);
				String comentarioTitulo = res
						.getString(R.string.comentarioAñadido);
				String accion = res.getString(R.string.accion);

				// Creación de la carpeta de logs

				String appDirectory = "/CarpetaLogs/";
				String LogsFolder = context.getExternalFilesDir(null)
						.toString() + appDirectory;
				File mFolder = new File(LogsFolder);

				mFolder.mkdirs();

				// Creación de la carpeta de comentarios
				appDirectory = "/CarpetaComentarios/";
				String ComentFolder = context.getExternalFilesDir(null)
						.toString() + appDirectory;
				File mFolder2 = new File(ComentFolder);

				mFolder2.mkdirs();

				// Creación de la carpeta de puntuaciones

				appDirectory = "/CarpetaPuntuaciones/";
				String ScoreFolder = context.getExternalFilesDir(null)
						.toString() + appDirectory;
				File mFolder3 = new File(ScoreFolder);

				mFolder3.mkdirs();

				// Creación de la carpeta de plantillas

				appDirectory = "/CarpetaTemplates/";
				String templatesFolder = context.getExternalFilesDir(null)
						.toString() + appDirectory;
				File mFolder4 = new File(templatesFolder);

				mFolder4.mkdirs();

				// Crear los archivos que aun no existen
				FileOutputStream file = new FileOutputStream(LogsFolder + "Historia del arte (demo)"
						+ "-registros.csv", true);
				FileOutputStream file2 = new FileOutputStream(ComentFolder
						+ "Historia del arte (demo)" + "-comentarios.csv",
						true);
				FileOutputStream file3 = new FileOutputStream(ScoreFolder
						+ "Historia del arte (demo)" + "-puntuacion.csv",
						true);
				String textoAsignatura = "" + "Historia del arte (demo) \n";

				String comentario = textoAsignatura + fecha + ";" + hora + ";"
						+ apellidos + ";" + nombre + ";" + comentarioTitulo
						+ "\n";

				file.write((textoAsignatura + fecha + ";" + hora + ";"
						+ apellidos + ";" + nombre + ";" + accion + "\n")
						.getBytes());

				file.close();

				file2.write(comentario.getBytes());
				file2.close();
				file3.write(textoAsignatura.getBytes());
				file3.close();
				
				// These static folder paths are set only on the first-launch path; copyFileOrDir
				// and copyFile depend on them, so they must be assigned before addSubjectDemo.
				carpetaImagenes = context.getExternalFilesDir(null).toString()
						+ "/CarpetaImagenes/";
				carpetaTemplates =  context.getExternalFilesDir(null).toString()
						+ "/CarpetaTemplates/";
			} catch (Exception e) {
				Log.e("Evalcoa", e.getMessage(), e);
			}
			// Muestra diálogo para la dirección de correo
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setTitle("Bienvenido");
			dialog.setContentView(R.layout.email);

			final EditText email = (EditText) dialog
					.findViewById(R.id.editTextEmail);
			// False means the email dialog is still open; onSaveInstanceState stores this so the
			// dialog can be shown again after a rotation.
			correoDialogo = false;
			Button enviar = (Button) dialog.findViewById(R.id.aceptar);

			enviar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// An empty address leaves the dialog open and correoDialogo false.
					if (!email.getText().toString().equals("")) {
						// Guarda el correo del docente en las preferencias
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("pref_mail", email.getText()
								.toString());
						editor.commit();

						correoDialogo = true;

						dialog.dismiss();
						
					}
				}
			});

			Button cancelar = (Button) dialog.findViewById(R.id.masTarde);

			cancelar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					correoDialogo = true;
				}
			});

			dialog.show();
			// Called while the dialog is still showing; the copy and database work run on the UI
			// thread behind it.
			addSubjectDemo();
		}

		// Consulta a los ajustes para activar pantalla y bloqueo
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on while it is held; it is static, so every
		// instance shares the latest lock.
		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"MyWakelock");
		km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("MyKeyguardLock");

		bPantallaPref = preferences.getBoolean("pref_pantallla_encendida",
				false);
		bBloqueoPref = preferences.getBoolean("pref_bloqueo_pantallla", false);

		GestionarPantallaYBloqueo(bPantallaPref,bBloqueoPref);

		loadSelection(0);
	}

	// Aparece el fragmento especifico para la opcion del
	// menu seleccionada
	private void loadSelection(int i) {

		navList.setItemChecked(i, true);
		selection = i;
		// Positions follow the order of the imagenes array and R.array.menu; any other value loads
		// no fragment.
		switch (selection) {
		case 0:
			FragmentoAsignaturas fragmentoAsignaturas = new FragmentoAsignaturas();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentholder,
					fragmentoAsignaturas);
			fragmentTransaction.commit();
			break;

		case 1:
			FragmentoInformes fragmentoInformes = new FragmentoInformes();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentholder, fragmentoInformes);
			fragmentTransaction.commit();
			break;

		case 2:

			// Creacion objetos, iniciar la transaccion y reemplazar
			FragmentoGestion fragmentoGestion = new FragmentoGestion();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentholder, fragmentoGestion);
			fragmentTransaction.commit();
			break;

		case 3:
			FragmentoFlashcard fragmentoFlashcard = new FragmentoFlashcard();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentholder, fragmentoFlashcard);
			fragmentTransaction.commit();
			break;

		case 4:
			FragmentoAjustes fragmentoAjustes = new FragmentoAjustes();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentholder, fragmentoAjustes);
			fragmentTransaction.commit();
			break;

		case 5:
			FragmentoAyuda fragmentoAyuda = new FragmentoAyuda();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentholder, fragmentoAyuda);
			fragmentTransaction.commit();
			break;

		case 6:
			FragmentoAcerca fragmentoAcerca = new FragmentoAcerca();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentholder, fragmentoAcerca);
			fragmentTransaction.commit();
			break;

		}
	}

	@Override
	// metodo para identificar el elemento del action bar seleccionado,
	// el If identifica el boton del NavigationDrawer
	public boolean onOptionsItemSelected(MenuItem item) {

		// si el item es el boton home, se abre o se cierra el drawer layout
		if (item.getItemId() == android.R.id.home) {

			if (drawerLayout.isDrawerOpen(navList))
				drawerLayout.closeDrawer(navList);
			else
				drawerLayout.openDrawer(navList);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	// Con la función loadSelection(position) se abrirá el fragment
	// de la opcion seleccionada y se cierra el drawer
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		loadSelection(position);
		drawerLayout.closeDrawer(navList);
	}

	// Método que introduce las fotografias de la materia "Historia del Arte"
	private void addSubjectDemo() {

		SharedPreferences.Editor editor;
		// The empty path lists the assets root, so every asset folder other than images, sounds
		// and webkit is copied before the zip is unpacked into the same image folder.
		copyFileOrDir("");
		String destino = context.getExternalFilesDir(null).toString()
				+ "/CarpetaImagenes/";
		leerZip = new LeerZip(destino, "lista_alumnos_demo.zip");
		nombreFotos = leerZip.unpackZip();
		Collections.sort(nombreFotos, new Comparador());
		// sacar el Id del alumno para guardar en la DB
		identificadorAlumno = new int[nombreFotos.size()];
		db = new DbEvalcoa(getApplicationContext());
		cursor = db.consultarIdStudentOfAsignatura(1);
		i = 0;
		if (cursor.moveToFirst()) {
			do {
				identificadorAlumno[i] = cursor.getInt(0);
				i++;
			} while (cursor.moveToNext());
		}
		apellidosFotos = new ArrayList<String>();
		alumnoRepetido = new int[nombreFotos.size()];
		i = 0;
		while (i < identificadorAlumno.length) {
			cursor = db.consultarDatosStudentIdStu(identificadorAlumno[i]);
			if (cursor.moveToFirst()) {
				do {
					apellidosFotos.add(cursor.getString(2));
					// Comprobacion de si un alumno ya tiene fotografia
					if (cursor.getString(5).equals("")) {
						alumnoRepetido[i] = 0;
					} else {
						alumnoRepetido[i] = 1;
					}

				} while (cursor.moveToNext());
			}
			i++;
		}

		// ordenarIndices sorts apellidosFotos in place with Comparador (case-insensitive), the same
		// order as nombreFotos.
		indices = ordenarIndices(apellidosFotos); // copiamos los indices con
													// respecto a
		// apellidosFotos

		// Almacenamos el Id de los alumnos ordenados por apellido
		identificadorAlumnoCopiados = new int[identificadorAlumno.length];
		alumnoRepetidoCopiados = new int[alumnoRepetido.length];
		// Guardamos una copia ordenada segun los indices
		for (int i = 0; i < apellidosFotos.size(); i++) {
			// Relies on indices[i] being a position in identificadorAlumno, which only holds when
			// each student row yields exactly one surname; equal surnames map to different students.
			identificadorAlumnoCopiados[i] = identificadorAlumno[indices[i]];
			alumnoRepetidoCopiados[i] = alumnoRepetido[indices[i]];
			if (alumnoRepetidoCopiados[i] == 0) {
				// Pairs the i-th surname in alphabetical order with the i-th photo name in
				// case-insensitive order, so a photo is assigned by rank, not by name; this needs
				// as many photos as students and the same sort order in both lists.
				String ruta = destino + nombreFotos.get(i);
				db.almacenarRutaFoto(identificadorAlumnoCopiados[i], ruta);
			}

			

		}
		// Permanentemente se suspende el primer lanzamiento

		editor = preferences.edit();
		editor.putBoolean("isFirstLaunch", true);
		editor.commit();

	}

	// Copia los elementos de la carpeta assets, salvo las carpetas
	// images, sounds y webkit
	private void copyFileOrDir(String path) {
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			assets = assetManager.list(path);
			// An asset path that lists no children is taken as a file; an empty asset folder would
			// be treated the same way and fail in copyFile.
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = carpetaImagenes + path;
				// The two template files are sent to the templates folder, while every other
				// directory is created under the images folder.
				if(path.equals("template1.txt") || path.equals("template2.txt"))
				{
					fullPath = carpetaTemplates + path;
				}
				File dir = new File(fullPath);
				if (!dir.exists() && !path.startsWith("images")
						&& !path.startsWith("sounds")
						&& !path.startsWith("webkit"))
					if (!dir.mkdirs())
						throw new EmptyStackException();
				for (int i = 0; i < assets.length; ++i) {
					String p;
					if (path.equals(""))
						p = "";
					else
						p = path + "/";

					if (!path.startsWith("images")
							&& !path.startsWith("sounds")
							&& !path.startsWith("webkit"))
						copyFileOrDir(p + assets[i]);
				}
			}
		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
			Toast.makeText(this, "hola", Toast.LENGTH_LONG)
					.show();
			throw new EmptyStackException();
		}
	}
	
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();

		InputStream in = null;
		OutputStream out = null;
		String newFileName = null;
		try {
			in = assetManager.open(filename);
			// Photos go into the lista_alumnos01 subfolder, .txt files into templates, and
			// anything else into the image root; the name keeps its asset path, and its folder is
			// created when missing.
			if (filename.endsWith(".jpg")) {
				newFileName = carpetaImagenes + "lista_alumnos01/" + filename;

			}
			else if(filename.endsWith(".txt"))
			{
				newFileName = carpetaTemplates + filename;
				
			}
			else
			{
				newFileName = carpetaImagenes + filename;
			}
			new File(newFileName).getParentFile().mkdirs();
			out = new FileOutputStream(newFileName);

			// Copies in 1024-byte blocks until read returns -1, so files of any size are handled.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			Log.e("tag", "Exception in copyFile() of " + newFileName);
			Log.e("tag", "Exception in copyFile() " + e.toString());
			Toast.makeText(this, "hola", Toast.LENGTH_LONG)
					.show();
			throw new EmptyStackException();
		}

	}

	class Comparador implements Comparator<String> {
		@Override
		public int compare(String s1, String s2) {
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	// Funcion que verifica la configuracion del dispositivo con respecto a la
	// pantalla y su bloqueo
	// Involucra los booleanos necesarios para el control de dicha pantalla y
	// bloqueo
	public void GestionarPantallaYBloqueo(boolean bPantallaPref,
			boolean bBloqueoPref) {
		if (bPantallaPref) {
			// Each acquire adds a hold; a second call with true and no release between them needs
			// two releases, while the false branch releases only once.
			wakelock.acquire();
		} else {
			if (wakelock.isHeld()) {
				wakelock.release();
			}
		}
		// Disabling the keyguard lasts until reenableKeyguard; onDestroy and onUserLeaveHint pass
		// false so the lock returns when the user leaves.
		if (bBloqueoPref)
			kl.disableKeyguard();
		else
			kl.reenableKeyguard();
	}

	// Al pulsar el boton 'back' pide confirmacion para salir
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Resources res = getApplicationContext().getResources();
		String confirmar = res.getString(R.string.confirmar);
		String cancelar = res.getString(R.string.cancelar);
		String mensajeSalida = res.getString(R.string.mensajeSalida);
		String atencion = res.getString(R.string.atencion);
		// OnBackPressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed here, so only the dialog's confirm button finishes the activity.
			AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(atencion);
			dialogo.setMessage(mensajeSalida);
			dialogo.setCancelable(false);
			dialogo.setPositiveButton(confirmar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogo2, int id) {
							finish();
						}
					});
			dialogo.setNegativeButton(cancelar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogo1, int id) {
						}
					});
			dialogo.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Ordena alfabeticamente los nombres recibidos y devuelve un array
	// con la posicion original de cada nombre ordenado
	public int[] ordenarIndices(ArrayList<String> nombres) {
		// Copia de nombres antes de ordenar
		ArrayList<String> nombresCopiados = new ArrayList<String>(nombres);
		// Ordenamos las cadenas sin distinguir mayusculas y minusculas
		Collections.sort(nombres, new Comparador());
		// Creacion array de indices con el mismo tamaño que el de nombres
		int[] indices = new int[nombres.size()];
		// Obtenemos la posición original de cada nombre ordenado
		for (int n = 0; n < nombres.size(); n++) {
			// indexOf returns the first match; the used position is marked so that duplicates
			// such as ["Ruiz","Ruiz"] give [0,1].
			indices[n] = nombresCopiados.indexOf(nombres.get(n));
			nombresCopiados.set(indices[n], null);
		}
		// Devolvemos el array de indices
		return indices;
	}

	// Guardamos los datos para el nuevo layout después de una rotación
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Almacena la opcion seleccionada del menu y el indicador del
		// correo
		outState.putInt("STATE_SELECTED_POSITION", selection);
		outState.putBoolean("valor", correoDialogo);
	}

	// Restaura los datos guardados
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// The saved position goes into the shared field i, which addSubjectDemo also uses as a
		// counter.
		i = inState.getInt("STATE_SELECTED_POSITION");
		correoDialogo = inState.getBoolean("valor");

		// Only the dialog is shown again; Aceptar here dismisses even on empty input and does not
		// set correoDialogo to true.
		if (!correoDialogo) {
			// Muestra dialogo introducir correo electronico
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setTitle("Bienvenido");
			dialog.setContentView(R.layout.email);

			final EditText email = (EditText) dialog
					.findViewById(R.id.editTextEmail);

			Button enviar = (Button) dialog.findViewById(R.id.aceptar);

			enviar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!email.getText().toString().equals("")) {
						// Guarda el correo del docente en las preferencias
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("pref_mail", email.getText()
								.toString());
						editor.commit();
					}

					dialog.dismiss();

				}
			});

			Button cancelar = (Button) dialog.findViewById(R.id.masTarde);

			cancelar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					correoDialogo = true;
				}
			});

			dialog.show();

		}

		loadSelection(i);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Desactivar el bloque y suspender pantalla cuando se sale de la app
		GestionarPantallaYBloqueo(false, false);
		Log.i("Evalcoa", "onDestroy MainActivity");
	}


	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("Evalcoa", "onRestart MainActivity");
		// Consultar los ajustes de pantalla y bloqueo
		bPantallaPref = preferences.getBoolean("pref_pantallla_encendida",
				false);
		bBloqueoPref = preferences.getBoolean("pref_bloqueo_pantallla", false);

		GestionarPantallaYBloqueo(bPantallaPref,bBloqueoPref);

	}
	
	@Override
	public void onResume() {

		super.onResume();

		updateAuthUi();
	}

	private void updateAuthUi() {

		isLogged = mEvernoteSession.isLoggedIn();


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// For EvernoteSession - Authenticate
		case 14390:

			if (resultCode == RESULT_OK) {
				updateAuthUi();
			}

			break;

		}

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Log.i("Evalcoa", "onUserLeaveHint MainActivity");
		//Suspender pantalla y bloqueo en lugar
		GestionarPantallaYBloqueo(false,false);
	}

	// Sincronizacion del ListView para la configuracion de los recursos
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer toggle icon in line with the drawer state after a restore.
		actionBarDrawerToggle.syncState();
	}

}
