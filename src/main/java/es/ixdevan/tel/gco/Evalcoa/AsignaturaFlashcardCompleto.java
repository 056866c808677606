/*
 * Lists every subject stored in the local database as a single-choice list and, once one is
 * picked, opens JuegoFlashcardCompleto for it. onCreate loads the names through prepareAsignatura,
 * binds them to the list, and wires two listeners: checking a row reveals the continue button, and
 * pressing the button sends the chosen name as the "asignatura" extra. The seleccion flag is
 * shared between the row listener and the saved instance state, so the button stays visible when
 * the activity is recreated.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class AsignaturaFlashcardCompleto extends AppCompatActivity {
    private static final String LOGTAG = "AsignaturaFlasCard";
    ArrayAdapter<String> adapter;
    DbEvalcoa db;
    Cursor cursor;
    private ArrayList<String> listaAsignaturas;
    Activity activity = this;
    String titulo;
    ListView listView;
    Button continuar, continuarGrupo;
    int posicion;
    String avisoNombre, avisoPrefijo;
    /**
     * Set to true on the first checked row and never reset; it is saved and restored to decide
     * whether the continue button is shown.
     */
    Boolean seleccion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_grupo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listAsignatura);
        // Must run before the adapter is built, because the adapter is created over the
        // listaAsignaturas it fills.
        prepareAsignatura();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listaAsignaturas);
        listView.setAdapter(adapter);
        titulo=getApplicationContext().getResources().getString(R.string.AprenderNombres);
        setTitle(titulo);
        // Assigned before the listeners that use it and before onRestoreInstanceState, which runs
        // after onCreate and reads it.
        continuarGrupo = (Button) findViewById(R.id.continuar);

        //al seleccionar un item del listview se activa el boton continuar
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray seleccionados = listView.getCheckedItemPositions();

                // Once any position is checked the button is shown, and nothing here hides it
                // again.
                if (seleccionados.size()>0){
                    seleccion = true;
                    continuarGrupo.setVisibility(View.VISIBLE);
                }

            }
        });

        //navegar al juego de flashcards de la asignatura seleccionada
        continuarGrupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked position indexes the same list that backs the adapter, so checking
                // the third row gives 2 and sends listaAsignaturas.get(2).
                posicion=listView.getCheckedItemPosition();
                Intent nuevoIntent = new Intent(getApplicationContext(),JuegoFlashcardCompleto.class);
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
                // Column index 1 is the value listed for each row; an empty result fails
                // moveToFirst, skips the loop and leaves the list empty.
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
        // Only restores a true flag to the visible button, since the layout decides its starting
        // visibility.
        seleccion = savedInstanceState.getBoolean("seleccion");
        if (seleccion){
            continuarGrupo.setVisibility(View.VISIBLE);
        }
    }
}
