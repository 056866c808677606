/*
 * Lets the user pick one subject from the local database and then opens DatosLibreta with that
 * subject's name as the "asignatura" extra. onCreate first obtains an EvernoteSession, then loads
 * the subject names through prepareAsignatura, shows them in a single-choice list, and wires the
 * row and button listeners. Checking a row sets the seleccion flag and reveals the continue
 * button. The flag is written to the instance-state bundle so the button is shown again when the
 * activity is recreated.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.evernote.client.android.EvernoteSession;

import java.util.ArrayList;

public class CrearGrupo extends AppCompatActivity {
    private static final String LOGTAG = "CrearGrupo";
    ArrayAdapter<String> adapter;
    DbEvalcoa db;
    Cursor cursor;
    AlertDialog alertDialogNotebook;
    private ArrayList<String> listaAsignaturas;
    Activity activity = this;
    String text = "";
    String prefix, prefijo, notebookName;
    String titulo;
    ListView listView;
    Button continuar,continuarGrupo;
    int posicion;
    String avisoNombre, avisoPrefijo;
    MainActivity evalcoa;
    /**
     * Starts false, turns true on the first checked row and is never cleared; it drives the
     * button's visibility after recreation.
     */
    Boolean seleccion = false;

    SharedPreferences preferences = null;

    protected EvernoteSession mEvernoteSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtains an EvernoteSession configured with MainActivity.EVERNOTE_SERVICE before the
        // layout is set, and keeps it in mEvernoteSession.
        mEvernoteSession = EvernoteSession.getInstance(this, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", MainActivity.EVERNOTE_SERVICE, true);
        setContentView(R.layout.activity_crear_grupo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listAsignatura);
        // Runs before the adapter is constructed, since the adapter is built over
        // listaAsignaturas.
        prepareAsignatura();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listaAsignaturas);
        listView.setAdapter(adapter);
        titulo=getApplicationContext().getResources().getString(R.string.crearLibr);
        setTitle(titulo);
        // Found before the click listeners are attached and before onRestoreInstanceState, which
        // is called after onCreate and needs it.
        continuarGrupo = (Button) findViewById(R.id.continuar);

        //al seleccionar un item del listview se activa el boton continuar
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray seleccionados = listView.getCheckedItemPositions();

                // Any checked position is enough to show the button; unchecking is not handled, so
                // it stays visible.
                if (seleccionados.size()>0){
                    seleccion = true;
                    continuarGrupo.setVisibility(View.VISIBLE);
                }

            }
        });

        //navegar a la actividad de crear nombre libreta
        continuarGrupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the checked position as an index into the list backing the adapter, so a
                // check on the first row sends listaAsignaturas.get(0) to DatosLibreta.
                posicion=listView.getCheckedItemPosition();
                Intent nuevoIntent = new Intent(getApplicationContext(),DatosLibreta.class);
                nuevoIntent.putExtra("asignatura",listaAsignaturas.get(posicion));
                startActivity(nuevoIntent);
            }
        });

    }

    public void prepareAsignatura() {
        db=new DbEvalcoa(getApplicationContext());
        cursor=db.consultarAllSubjects();
        listaAsignaturas = new ArrayList<String>();

        // guardar los registros del cursor en al lista
        if (cursor.moveToFirst()) {
            do {
                // Reads column index 1 of each row in cursor order; if the query returns no rows,
                // moveToFirst is false and the list stays empty.
                listaAsignaturas.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("seleccion", seleccion);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the flag saved above; a true value makes the button visible again because the
        // freshly inflated layout does not remember it.
        seleccion = savedInstanceState.getBoolean("seleccion");
        if (seleccion){
            continuarGrupo.setVisibility(View.VISIBLE);
        }
    }
}
