package es.ixdevan.tel.gco.Evalcoa;

import android.content.Context;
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

/**
 * Activity that lists subjects with single choice and opens ModificarAsignatura for the chosen
 * one, keeping the selection across rotation.
 */
public class GestionAsignatura extends AppCompatActivity {
    // Variable para el listView de la actividad
    ListView listView;
    // Variables para las asignaturas y contexto
    private ArrayList<String> listaAsignaturas;
    public Context context;
    String titulo;
    // Adaptador para genera elementos desde arrays
    ArrayAdapter<String> adapter;
    // Array para guardar la posicion de los elementos seleccionados del listview
    boolean[] seleccionRotacion;
    public Cursor cursor;
    // Variable de tipo base de datos
    DbEvalcoa db;
    // Variable usada para contar números
    int i;
    int contador;
    int identificadorAsignatura;

    // --------------------------------------------------------------------------------------------
    // Método que es llamado cuando se inicia la actividad, carga el layout y los métodos
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestion_asignatura);

        // Se muestra el botón de volver en la barra principal
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Se recoge la lista de la interfaz y se rellena llamando al método prepareAsignatura
        listView = (ListView) findViewById(R.id.listAsignatura);
        prepareAsignatura();

        // Se el adaptador quien tendrá el listView con las asignaturas de la base de datos
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listaAsignaturas);
        listView.setAdapter(adapter);

        // Titulo de la barra de la actividad
        titulo = getApplicationContext().getResources().getString(R.string.tituloModificar);
        setTitle(titulo);

        final Button modificar = (Button) findViewById(R.id.modificar);


        // Listener para cuando se seleccione un elemento de la lista
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // se recogen posiciones marcadas
                SparseBooleanArray seleccionados = listView.getCheckedItemPositions();
                // The button is only ever shown here, never hidden, so it stays visible after the
                // first tap.
                if(seleccionados.size()>0)
                    modificar.setVisibility(View.VISIBLE);

            }
        });
        // Listener para el boton modificar
        modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Se carga la actividad de modificar
                Intent intent = new Intent(getApplicationContext(), ModificarAsignatura.class);
                // With single choice this returns the one checked position; it would be -1 if
                // none, and get(-1) would throw, which the button only being visible after a tap
                // avoids.
                int pos = listView.getCheckedItemPosition();
                // El nombre de la asignatura se pasa a la siguiente Activity
                intent.putExtra("asignatura", listaAsignaturas.get(pos));
                startActivity(intent);
            }
        });
    }

    // Método que rellena el arraylist con as asignaturas
    public void  prepareAsignatura(){
        // Se realiza la conexión con la base de datos y extraen todas las asignaturas
        db = new DbEvalcoa(getApplicationContext());
        cursor = db.consultarAllSubjects();

        listaAsignaturas = new ArrayList<String>();

        // Se llenar el ArrayList
        if (cursor.moveToFirst()){
            do {
                // Se recoge desde la base de datos el nombre de la asignatura
                listaAsignaturas.add(cursor.getString(1));

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    // Guarda el estado de los elementos seleccionados
    @Override
    protected void onSaveInstanceState(Bundle estado) {
        super.onSaveInstanceState(estado);
        // Se obtienen los elementos seleccionados
        SparseBooleanArray seleccionados = listView.getCheckedItemPositions();
        // Se guarda el estado de cada posición de la lista
        seleccionRotacion = new boolean[listaAsignaturas.size()];
        // keyAt gives the list position, valueAt whether it is still checked; unchecked entries
        // kept by the list write false explicitly.
        for(i = 0; i < seleccionados.size(); i++)
            if (seleccionados.valueAt(i))
                seleccionRotacion[seleccionados.keyAt(i)] = true;
            else
                seleccionRotacion[seleccionados.keyAt(i)] = false;
        // "check" is the key read back in onRestoreInstanceState.
        estado.putBooleanArray("check", seleccionRotacion);
    }

    // Método usado para que se guarde la selección de la lista al rotar la pantalla
    @Override
    protected void onRestoreInstanceState(Bundle estado) {
        super.onRestoreInstanceState(estado);
        // Se recoge el array con la posición
        seleccionRotacion = estado.getBooleanArray("check");
        // Se le asigna al ListView de la interfaz y se recogen las asignaturas
        listView = (ListView) findViewById(R.id.listAsignatura);
        // Reloads the list from the database so that restored positions line up with the current
        // rows; if rows were removed meanwhile, an index beyond the list size would be passed to
        // setItemChecked.
        prepareAsignatura();

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listaAsignaturas);
        listView.setAdapter(adapter);

        // Contador para los elementos seleccionados
        contador = 0;
        final Button modificar = (Button) findViewById(R.id.modificar);

        // se recorre el array guardado y si la posicion i estaba marcada
        // se marca como seleccionada
        for(i = 0; i < seleccionRotacion.length; i++)
            if (seleccionRotacion[i]){
                listView.setItemChecked(i, true);
                contador++;
            }
            else{
                listView.setItemChecked(i, false);
            }
        if(contador > 0)
            modificar.setVisibility(View.VISIBLE);
        else
            modificar.setVisibility(View.INVISIBLE);

    }
}
