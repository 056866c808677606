/*
 * Lists the subjects held in the local database for a single choice and then starts
 * JuegoFlashcardSimple with the chosen subject's name as the "asignatura" extra. prepareAsignatura
 * fills the name list that the adapter displays. The first checked row reveals the continue
 * button. The seleccion flag, written by the row listener and kept across recreation through the
 * instance-state bundle, decides whether that button is shown again.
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

public class AsignaturaFlashcardSimple extends AppCompatActivity {
    private static final String LOGTAG = "AsignaturaFlasCard";
    ArrayAdapter<String> adapter;
    DbEvalcoa db;
    Cursor cursor;
    private ArrayList<String> listaAsignaturas;
    Activity activity = this;
    String titulo;
    ListView listView;
    Button continuarGrupo;
    int posicion;
    /**
     * Becomes true once a row is checked and stays true; it is the only state carried over when
     * the activity is recreated.
     */
    Boolean seleccion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_grupo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listAsignatura);
        // Has to come before the adapter line, which wraps listaAsignaturas.
        prepareAsignatura();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listaAsignaturas);
        listView.setAdapter(adapter);
        titulo=getApplicationContext().getResources().getString(R.string.AprenderNombres);
        setTitle(titulo);
        // Looked up before the listeners that reference it, and before onRestoreInstanceState,
        // which Android calls after onCreate.
        continuarGrupo = (Button) findViewById(R.id.continuar);

        //al seleccionar un item del listview se activa el boton continuar
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray seleccionados = listView.getCheckedItemPositions();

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
                // The returned position matches an index in listaAsignaturas because the adapter
                // shows that same list in the same order.
                posicion=listView.getCheckedItemPosition();
                Intent nuevoIntent = new Intent(getApplicationContext(),JuegoFlashcardSimple.class);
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
                // Takes the second column of each row; with no rows the list stays empty and the
                // screen shows no choices.
                listaAsignaturas.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        // Cursor and database are closed right after copying, so the activity keeps only the plain
        // string list.
        cursor.close();
        db.close();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("seleccion", seleccion);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When seleccion is true, the button hidden by the fresh layout is shown again after a
        // rotation or other recreation.
        seleccion = savedInstanceState.getBoolean("seleccion");
        if (seleccion){
            continuarGrupo.setVisibility(View.VISIBLE);
        }
    }
}
