/*
 * Lists the students enrolled in a subject in a grid, each with a selection flag, and on request
 * creates an Evernote notebook with one note per selected student built from a template file.
 * prepareList fills parallel lists of name, surname, photo and selection, indexed by student, and
 * the grid adapter receives those same lists, so ticking a box in the grid changes
 * seleccionCheckBox directly. crearNotas needs a logged-in Evernote session. It does the note
 * creation in an AsyncTask and reports each note to CreationProgress, whose cancel button sets a
 * static flag that the loop checks before every note.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.InvalidAuthenticationException;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import es.ixdevan.tel.gco.Evalcoa.logic.CreationProgress;
import es.ixdevan.tel.gco.Evalcoa.logic.NoteName;
import es.ixdevan.tel.gco.Evalcoa.logic.TagsFormatter;

/**
 * Muestra los alumnos de la asignatura para crear una nota por alumno en la libreta.
 */
public class MostrarCrearGrupos extends AppCompatActivity {

    // Lo pone a true el boton cancelar de CreationProgress: las notas aun no creadas no se crean.
    private static volatile boolean cancelada;

    GridView gridView;
    AdapterCrearGrupos mAdapter;
    ArrayList<String> listaNombres, listaApellidos, listaFotos;
    // Todos los alumnos elegidos al principio; cada casilla del grid quita o pone el suyo.
    ArrayList<Boolean> seleccionCheckBox;
    /**
     * One entry per student: 1 when the student has no photo (empty or a single space), otherwise
     * 0, the default for a new int array.
     */
    int[] imagenPorDefecto;
    /**
     * Stays 0 when no subject with that name is found, and the student query then runs with 0.
     */
    int identificadorAsignatura;
    String asignatura, libreta, prefijo, plantilla;
    DbEvalcoa db;
    Cursor cursor;
    CreationProgress creationProgress;
    EvernoteNoteStoreClient noteStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_crear_grupos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The four extras come from DatosLibreta; plantilla is a full file path.
        Bundle extras = getIntent().getExtras();
        asignatura = extras.getString("asignatura");
        libreta = extras.getString("libreta");
        prefijo = extras.getString("prefijo");
        plantilla = extras.getString("plantilla");
        setTitle(libreta);

        // prepareList must run before the adapter is built, because the adapter receives its lists
        // and arrays.
        prepareList();
        mAdapter = new AdapterCrearGrupos(this, listaNombres, listaApellidos, listaFotos, identificadorAsignatura,
                imagenPorDefecto, seleccionCheckBox, this);
        gridView = (GridView) findViewById(R.id.gridViewCrearGrupos);
        gridView.setAdapter(mAdapter);

        Button crearNotas = (Button) findViewById(R.id.crearNotas);
        crearNotas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crearNotas();
            }
        });
    }

    // Alumnos de la asignatura, con la imagen por defecto para los que no tienen foto.
    public void prepareList() {
        listaNombres = new ArrayList<String>();
        listaApellidos = new ArrayList<String>();
        listaFotos = new ArrayList<String>();
        seleccionCheckBox = new ArrayList<Boolean>();
        db = new DbEvalcoa(getApplicationContext());
        cursor = db.consultarIdSubject(asignatura);
        if (cursor.moveToFirst()) {
            identificadorAsignatura = cursor.getInt(0);
        }
        cursor = db.consultarStudentsSubject(identificadorAsignatura);
        // Columns 1, 2 and 5 go to the name, surname and photo lists, so each student keeps the
        // same index in all four lists.
        while (cursor.moveToNext()) {
            listaNombres.add(cursor.getString(1));
            listaApellidos.add(cursor.getString(2));
            listaFotos.add(cursor.getString(5));
            seleccionCheckBox.add(true);
        }
        imagenPorDefecto = new int[listaNombres.size()];
        for (int i = 0; i < listaNombres.size(); i++) {
            // For example, photos ["a.jpg", " "] give imagenPorDefecto [0, 1].
            if (listaFotos.get(i).equals(" ") || listaFotos.get(i).equals("")) {
                imagenPorDefecto[i] = 1;
            }
        }
    }

    // Crea la libreta y una nota por alumno elegido, mostrando el progreso.
    private void crearNotas() {
        // Collects the positions still ticked, in grid order; for example, flags [true, false,
        // true] give [0, 2].
        final ArrayList<Integer> elegidos = new ArrayList<Integer>();
        for (int i = 0; i < seleccionCheckBox.size(); i++) {
            if (seleccionCheckBox.get(i)) {
                elegidos.add(i);
            }
        }
        if (elegidos.size() == 0) {
            Toast.makeText(this, R.string.avisoNingunAlumno, Toast.LENGTH_LONG).show();
            return;
        }
        // Solo con la sesion de Evernote iniciada se obtiene el almacen de notas.
        try {
            // getNoteStoreClient throws InvalidAuthenticationException when no one is logged in,
            // and the method then only shows a toast and creates nothing.
            noteStore = EvernoteSession.getInstance(this, MainActivity.CONSUMER_KEY, MainActivity.CONSUMER_SECRET,
                    MainActivity.EVERNOTE_SERVICE, true).getNoteStoreClient(this);
        } catch (InvalidAuthenticationException e) {
            Toast.makeText(this, R.string.error_requires_login, Toast.LENGTH_LONG).show();
            return;
        }
        // The preference is read on the UI thread and kept in a final variable so the background
        // task can use it.
        final boolean padding = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_padding", false);
        // The flag is reset before each run so that a cancel from an earlier run does not stop
        // this one.
        cancelada = false;
        creationProgress = new CreationProgress(this, elegidos.size());
        creationProgress.open();

        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The \A delimiter matches only the start of the input, so next() returns the
                    // whole template as one string.
                    Scanner lector = new Scanner(new File(plantilla), "UTF-8");
                    String texto = lector.useDelimiter("\\A").next();
                    lector.close();
                    // The notebook is created once, before any note, and every note goes into it
                    // by its GUID.
                    String libretaGuid = noteStore.createNotebook(libreta);
                    // Las notas se numeran desde 1 en el orden del grid.
                    for (int n = 1; n <= elegidos.size() && !cancelada; n++) {
                        int i = elegidos.get(n - 1);
                        // The title depends on the number of notes, this note's position, the
                        // prefix and the padding preference.
                        String titulo = NoteName.setNoteName(elegidos.size(), n, prefijo, padding);
                        // Each note is the template followed by a div holding the student's name
                        // and surname, and the result goes through TagsFormatter.
                        String contenido = TagsFormatter.formatTags(texto + "<div>" + listaNombres.get(i) + " "
                                + listaApellidos.get(i) + "</div>");
                        noteStore.createNote(libretaGuid, titulo, contenido);
                        publishProgress(n);
                    }
                } catch (IOException e) {
                    Log.e("Evalcoa", e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the UI thread with the number of notes created so far.
                creationProgress.updateProgress(values);
            }
        }.execute();
    }

    /**
     * The field is volatile, so the background loop sees this write at its next check.
     */
    public static void cancelNotesCreation() {
        cancelada = true;
    }

    // Dialogo que CreationProgress abre (showDialog(0)) al cancelar: se vuelve al principio.
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.creation_canceled);
        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MostrarCrearGrupos.this, MainActivity.class);
                // NO_HISTORY keeps the started MainActivity out of the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
        return builder.create();
    }
}
