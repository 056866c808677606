/*
 * Shows each subject row from a database cursor as a button that opens the subject's student list
 * on tap and a menu of actions on long press. The long-press menu reads the pref_crear_grupos
 * preference each time. When it is set, the menu gains an Evernote-backed group-creation entry,
 * which moves the later options' indices up by one. Deleting a subject removes its database row
 * and three per-subject CSV files, then starts a new MainActivity and finishes the host activity.
 * The constructor's actualizar flag lets a caller open one subject's student list as soon as the
 * rows are first bound.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;

import java.io.File;

public class AdapterMostrarAsignaturas extends CursorAdapter {
	/**
	 * The base CursorAdapter holds its own reference to this cursor; bindView works only on the
	 * cursor it is passed.
	 */
	final Cursor cursor;
	Context contexto;
	DbEvalcoa db;
	/**
	 * Shared by the auto-open path and every row's tap handler; each use overwrites it.
	 */
	public Intent intent;
	/**
	 * Set from the id lookup in the delete confirmation and passed to deleteSubject; the value
	 * persists from one deletion to the next.
	 */
	int identificadorAsignatura;
	Activity activity;
	/**
	 * Hold the paths of the logs, comments and scores CSV files of the subject being deleted.
	 */
	File ficheros, ficheros2, ficheros3;
	String asignatura;
	/**
	 * A value of 1 asks for one automatic opening of the student list for asignatura; bindView
	 * resets it to 0.
	 */
	int actualizar;
	/**
	 * Holds the activity cast to MainActivity, used as the context for the Evernote session;
	 * constructing the adapter with any other Activity type throws ClassCastException.
	 */
	MainActivity evalcoa;
	protected EvernoteSession mEvernoteSession;
	Boolean isLogged;
	SharedPreferences preferences;
	Boolean pref_crear_grupos;

	public AdapterMostrarAsignaturas(Context context, Cursor cursor, Activity activity, int actualizar, String asignatura) {
		super(context, cursor);
		contexto = context;
		this.cursor = cursor;
		this.activity = activity;
		// La lista de asignaturas solo se muestra en MainActivity, contexto de la sesión de Evernote.
		evalcoa = (MainActivity) activity;
		this.actualizar = actualizar;
		this.asignatura = asignatura;
	}

	// Crea e infla la vista correspondiente.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Only inflates the layout; the data and all listeners are attached in bindView, which
		// runs for both new and recycled views.
		return LayoutInflater.from(context).inflate(R.layout.adapter_mostrar_asignatura, parent, false);
	}

	// Establece los datos del Cursor en la vista correspondiente.
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final Button botonAsignatura = (Button) view.findViewById(R.id.botonMostrarAsignatura);

		// Se asigna a cada botón el nombre de su asignatura. 
		String boton = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		botonAsignatura.setText(boton);

		// actualizar = 1: se abre directamente la lista de alumnos de la asignatura indicada, una
		// sola vez aunque se vuelvan a dibujar las filas.
		if (actualizar == 1) {
			// Fires on whichever row binds first, and that row's name is not used; the subject
			// comes from the constructor argument.
			actualizar = 0;
			intent = new Intent(contexto, MostrarAlumnos.class);
			intent.putExtra("asignatura", asignatura);
			contexto.startActivity(intent);
		}
		// Se asigna a cada botón un onClickListener.
		botonAsignatura.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text is read at tap time, so the subject sent is the one the row
				// currently shows, even after the view has been recycled.
				intent = new Intent(v.getContext(), MostrarAlumnos.class);
				intent.putExtra("asignatura", botonAsignatura.getText());
				v.getContext().startActivity(intent);
			}
		});
		// Menú de opciones para las asignaturas. Se despliega al hacer una
		// pulsación larga sobre el botón.
		// El menú varía dependiendo de si la opción 'Crear grupos' está activada o no.
		botonAsignatura.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				/** Recurso de strings **/
				Resources res = contexto.getResources();
				String modificar = res.getString(R.string.modificar);
				String borrar = res.getString(R.string.borrar);
				String crearGrupo = res.getString(R.string.titulocrearGrupo);
				String flashcardrandom = res.getString(R.string.JugarMenuPulsacionLargaAleatorio);
				String flashcardadaptative = res.getString(R.string.JugarMenuPulsacionLarga);
				String cancelar = res.getString(R.string.cancelar);
				String seleccione = res.getString(R.string.selecciona);
				String eliminar = res.getString(R.string.eliminar);
				String avisoEliminar = res.getString(R.string.avisoEliminar);
				String confirmar = res.getString(R.string.confirmar);
				String eliminarCorrecto = res.getString(R.string.eliminarCorrecto);

				// Obtener la instancia de las preferencias por defecto
				preferences = PreferenceManager.getDefaultSharedPreferences(contexto);
				// Read on every long press, so changing the preference takes effect without
				// rebuilding the list.
				pref_crear_grupos = preferences.getBoolean("pref_crear_grupos", false);

				// Configurar las acciones del DialogBox
				if (pref_crear_grupos == true) {
					// With groups on, the indices are 0 modify, 1 delete, 2 create groups, 3
					// random flashcards, 4 full flashcards and 5 cancel; cancel has no branch, so
					// picking it only closes the dialog.
					final String[] menu = { modificar, borrar, crearGrupo, flashcardrandom, flashcardadaptative,
							cancelar };

					AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
					builder.setTitle(seleccione).setItems(menu, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) { // Se selecciona la opción Modificar.
								Intent intent = new Intent(activity, ModificarAsignatura.class);
								intent.putExtra("asignatura", botonAsignatura.getText().toString());
								activity.startActivity(intent);
							} else if (item == 1) { // Se selecciona la opción Eliminar.
								AlertDialog.Builder dialogo1 = new AlertDialog.Builder(context);
								dialogo1.setTitle(eliminar);
								dialogo1.setMessage(avisoEliminar + " " + botonAsignatura.getText().toString() + " ?");
								// The dialog is not cancelable, so the user must pick confirm or
								// cancel to dismiss it.
								dialogo1.setCancelable(false);

								dialogo1.setPositiveButton(confirmar, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogo1, int id) {
										db = new DbEvalcoa(context);
										Cursor cursor2 = db.consultarIdSubject(botonAsignatura.getText().toString());

										// If several rows match, the loop keeps the id of the last
										// one; if none match, identificadorAsignatura keeps
										// whatever value it already held.
										if (cursor2.moveToFirst()) {
											do {
												identificadorAsignatura = cursor2.getInt(0);
											} while (cursor2.moveToNext());
										}
										cursor2.close();

										// The database row is deleted first, then the CSV files by
										// subject name; File.delete returning false for an absent
										// file is ignored, so a subject without saved files is
										// still removed.
										db.deleteSubject(botonAsignatura.getText().toString(), identificadorAsignatura);
										db.close();

										// The path is built as external files dir, then
										// CarpetaLogs, then the subject name plus -registros.csv,
										// e.g. subject Math gives CarpetaLogs/Math-registros.csv.
										ficheros = new File(context.getExternalFilesDir(null).toString() + "/CarpetaLogs/"
												+ botonAsignatura.getText().toString() + "-registros.csv");
										ficheros.delete();

										ficheros2 = new File(context.getExternalFilesDir(null).toString() + "/CarpetaComentarios/"
												+ botonAsignatura.getText().toString() + "-comentarios.csv");
										ficheros2.delete();
										
										ficheros3 = new File(context.getExternalFilesDir(null).toString() + "/CarpetaPuntuaciones/"
												+ botonAsignatura.getText().toString() + "-puntuacion.csv");
										ficheros3.delete();

										/** Muestra de Mensaje de confirmacion **/
										Intent intent = new Intent(contexto, MainActivity.class);
										// FLAG_ACTIVITY_NO_HISTORY keeps the new MainActivity off
										// the back stack once the user leaves it; with finish()
										// below, the host activity is replaced by a fresh
										// instance.
										intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										activity.startActivity(intent);
										// Se cierra la actividad actual.
										activity.finish();
										Toast toast = new Toast(context);
										// A custom toast_correcto layout is used instead of
										// Toast.makeText, so the success message appears in that
										// view, centred.
										LayoutInflater inflater = activity.getLayoutInflater();
										// Se infla la información del toast.
										View layout = inflater.inflate(R.layout.toast_correcto,
												(ViewGroup) activity.findViewById(R.id.lytLayout));
										TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
										txtMsg.setText(eliminarCorrecto);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.setDuration(Toast.LENGTH_SHORT);
										toast.setView(layout);
										toast.show();
									}
								});
								dialogo1.setNegativeButton(cancelar, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogo1, int id) {
									}
								});
								dialogo1.show();
							} else if (item == 2) { // Se selecciona la opción Crear Grupos.
								// Group creation opens DatosLibreta only when the session is
								// already logged in; otherwise a long toast says login is required
								// and the advanced preferences screen opens.
								mEvernoteSession = EvernoteSession.getInstance(evalcoa, "YOUR_CONSUMER_KEY",
										"YOUR_CONSUMER_SECRET", MainActivity.EVERNOTE_SERVICE, true);
								isLogged = mEvernoteSession.isLoggedIn();
								if (isLogged) {
									Intent intent = new Intent(context, DatosLibreta.class);
									intent.putExtra("asignatura", botonAsignatura.getText().toString());
									activity.startActivity(intent);
								} else {
									Toast toast = Toast.makeText(context, R.string.error_requires_login, Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();

									activity.startActivity(new Intent(context, PreferenciasAvanzadas.class));
								}
							}
							// This is a separate if rather than an else-if, but items 3 and 4
							// cannot match an earlier branch, so only one branch runs for each
							// pick.
							if (item == 3) { // Se selecciona la opción Random.
								// Each game screen receives the subject name under the asignatura
								// extra key, the same key the student list uses.
								Intent intent = new Intent(context, JuegoFlashcardSimple.class);
								// Y asi obtenemos el nombre de la asignatura
								intent.putExtra("asignatura", botonAsignatura.getText().toString());
								activity.startActivity(intent);
							}
							if (item == 4) { // Se selecciona la opción Completo.
								Intent intent = new Intent(context, JuegoFlashcardCompleto.class);
								// Y asi obtenemos el nombre de la asignatura
								intent.putExtra("asignatura", botonAsignatura.getText().toString());
								activity.startActivity(intent);
							}

						}
					});
					builder.create();
					builder.show();
				} else {
					// Without groups the indices shift to 0 modify, 1 delete, 2 random, 3 full and
					// 4 cancel, so the flashcard branches below test 2 and 3 instead of 3 and 4.
					final String[] menu = { modificar, borrar, flashcardrandom, flashcardadaptative, cancelar };

					AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
					builder.setTitle(seleccione).setItems(menu, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								Intent intent = new Intent(activity, ModificarAsignatura.class);
								intent.putExtra("asignatura", botonAsignatura.getText().toString());
								activity.startActivity(intent);
							} else if (item == 1) {
								// This repeats the delete flow of the group-enabled menu (id
								// lookup, database delete, removal of the three CSV files, restart
								// of MainActivity, centred success toast), so any change must be
								// made in both copies.
								AlertDialog.Builder dialogo1 = new AlertDialog.Builder(context);
								dialogo1.setTitle(eliminar);
								dialogo1.setMessage(avisoEliminar + " " + botonAsignatura.getText().toString() + " ?");
								dialogo1.setCancelable(false);

								dialogo1.setPositiveButton(confirmar, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogo1, int id) {
										db = new DbEvalcoa(context);

										Cursor cursor2 = db.consultarIdSubject(botonAsignatura.getText().toString());

										if (cursor2.moveToFirst()) {
											do {

												identificadorAsignatura = cursor2.getInt(0);

											} while (cursor2.moveToNext());
										}
										cursor2.close();

										db.deleteSubject(botonAsignatura.getText().toString(), identificadorAsignatura);
										db.close();

										ficheros = new File(context.getExternalFilesDir(null).toString() + "/CarpetaLogs/"
												+ botonAsignatura.getText().toString() + "-registros.csv");
										ficheros.delete();

										ficheros2 = new File(context.getExternalFilesDir(null).toString() + "/CarpetaComentarios/"
												+ botonAsignatura.getText().toString() + "-comentarios.csv");
										ficheros2.delete();
										
										ficheros3 = new File(context.getExternalFilesDir(null).toString() + "/CarpetaPuntuaciones/"
												+ botonAsignatura.getText().toString() + "-puntuacion.csv");
										ficheros3.delete();

										/** Muestra de Mensaje de confirmacion **/
										Intent intent = new Intent(contexto, MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										activity.startActivity(intent);
										activity.finish();
										Toast toast = new Toast(context);
										LayoutInflater inflater = activity.getLayoutInflater();

										View layout = inflater.inflate(R.layout.toast_correcto,
												(ViewGroup) activity.findViewById(R.id.lytLayout));

										TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
										txtMsg.setText(eliminarCorrecto);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.setDuration(Toast.LENGTH_SHORT);
										toast.setView(layout);
										toast.show();
									}
								});
								dialogo1.setNegativeButton(cancelar, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogo1, int id) {
									}
								});
								dialogo1.show();
							}

							if (item == 2) {
								Intent intent = new Intent(context, JuegoFlashcardSimple.class);
								// Y asi obtenemos el nombre de la asignatura
								intent.putExtra("asignatura", botonAsignatura.getText().toString());
								activity.startActivity(intent);
							}
							if (item == 3) {
								Intent intent = new Intent(context, JuegoFlashcardCompleto.class);
								// Y asi obtenemos el nombre de la asignatura
								intent.putExtra("asignatura", botonAsignatura.getText().toString());
								activity.startActivity(intent);
							}

						}
					});
					builder.create();
					builder.show();
				}
				// Returning true consumes the long press, so the button's click listener does not
				// also fire.
				return true;
			}
		});

	}
}
