package es.ixdevan.tel.gco.Evalcoa;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Fragment that lists every subject and lets the user pick several, then send a scores, comments,
 * logs or full report for the picked ones through EnviarInformes.
 */
public class FragmentoInformes extends Fragment {

    ListView lv;
    ArrayAdapter<String> adapter;
    boolean[] seleccionRotacion;
    Cursor cursor;
    DbEvalcoa db;
    int contador;
    int i;
    int size;
    boolean jorge;
    // Strings para avisos
    String aviso,comentario,puntuacion,log,all;
    String comentariosTxt,puntuacionesTxt,logsTxt,todoTxt;
    // Clase con métodos para enviar informes
    EnviarInformes enviarInformes;
    // Botones y texto para elegir que informe enviar
    Button puntuaciones,comentarios,logs,todo;
    TextView textoInformacion;
    // Arraylist que contendrá las asignaturas de la base datos
    public ArrayList <String> listaAsignaturas;
    public ArrayList <String> listaAcronimos;
    public ArrayList <String> listaAsignaturasEnviar;

     //--------------------------------------------------------------------------------------------
    // Método que se llama al crearse el fragmento, se cargan el layout del fragmento y sus métodos
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Se carga el layout del fragmento
        View view = inflater.inflate(R.layout.fragmento_informes,container,false);

        // Resources are read here because the fragment is attached by the time onCreateView runs;
        // the strings are fixed once and handed to EnviarInformes below.
        Resources res = getContext().getResources();
        // En estas variables se guardan los datos de los strings, se pasan a EnviarInformes
        this.aviso = res.getString(R.string.avisoMemoria);
        this.comentario = res.getString(R.string.comentario);
        this.puntuacion = res.getString(R.string.puntuaciones);
        this.log = res.getString(R.string.logs);
        this.all = res.getString(R.string.todo);

        this.comentariosTxt = res.getString(R.string.comentarioTxt);
        this.puntuacionesTxt = res.getString(R.string.puntuacionesTxt);
        this.logsTxt = res.getString(R.string.logsTxt);
        this.todoTxt = res.getString(R.string.todoTxt);
        // Botones que se cargan desde la interfaz
        puntuaciones = (Button) view.findViewById(R.id.puntuaciones);
        comentarios = (Button) view.findViewById(R.id.comentarios);
        logs = (Button) view.findViewById(R.id.logs);
        todo = (Button) view.findViewById(R.id.todo);
        textoInformacion = (TextView) view.findViewById(R.id.textoInformacion);
        // Se instancia la clase EnviarInformes que permitirá generar los textos de los informes
        enviarInformes = new EnviarInformes(getContext(),getActivity(), aviso,comentario,puntuacion,log,all,
                comentariosTxt, puntuacionesTxt,logsTxt,todoTxt);

        lv = (ListView) view.findViewById(R.id.listAsignatura);
        // Se llama al método para crear arraylist con las asignaturas
        prepareAsignatura();

        // Multiple-choice layout; the list's checked positions are indexes into listaAsignaturas,
        // so the adapter and the list must stay in the same order.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, listaAsignaturas);
        lv.setAdapter(adapter);

        // Listener para cuando se selecciona un elemento de la lista
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The four button listeners are attached again on every item click, so the buttons do
            // nothing until the first item is tapped; each new listener replaces the previous one.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checked-positions array keeps positions that were unchecked with a false
                // value, so a true value is looked for instead of counting the entries.
                SparseBooleanArray seleccionados = lv.getCheckedItemPositions();
                // Si hay algún elemento en la lista de marcados se muestran los botones y el texto de informacion
                if (seleccionados.indexOfValue(true) >= 0) {
                    puntuaciones.setVisibility(View.VISIBLE);
                    comentarios.setVisibility(View.VISIBLE);
                    logs.setVisibility(View.VISIBLE);
                    todo.setVisibility(View.VISIBLE);
                    textoInformacion.setVisibility(View.VISIBLE);
                }else {
                    // Si hay 0 elementos se ocultan el resto de elementos
                    puntuaciones.setVisibility(View.INVISIBLE);
                    comentarios.setVisibility(View.INVISIBLE);
                    logs.setVisibility(View.INVISIBLE);
                    todo.setVisibility(View.INVISIBLE);
                    textoInformacion.setVisibility(View.INVISIBLE);
                }
                // Listener cuando se pulsa el botón de puntuaciones, envía los informes de puntuaciónes
                puntuaciones.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Arraylist con las asignaturas seleccionadas
                        listaAsignaturasEnviar = new ArrayList<>();

                        // Se recogen los elementos del listview
                        SparseBooleanArray seleccionados = lv.getCheckedItemPositions();

                        // keyAt(0) with no stored entries throws, so reaching this point with an
                        // empty selection array fails here before the empty check further down.
                        seleccionados.keyAt(0);

                        // Se recorren los elementos para ver cuales están seleccionados y se guardan en un array
                        for(int i = 0, size = seleccionados.size(); i < size; i++)
                            if (seleccionados.valueAt(i))
                                listaAsignaturasEnviar.add(listaAsignaturas.get(seleccionados.keyAt(i)));

                        // Si hay al menos 1 elemento en la lista de marcados
                        if (seleccionados!= null && listaAsignaturasEnviar.size()!=0) {
                            // Array con los acronimos de las asignaturas
                            listaAcronimos = new ArrayList<>();

                            // Se busca en la base de datos el acronimo de las asignaturas cuyos nombres están guardados en listaAsignaturasEnviar
                            for (i=0; i<listaAsignaturasEnviar.size();i++){
                                // One query per picked name; every returned row adds an acronym
                                // from column 2, so a name matching several rows adds several
                                // acronyms and one matching none adds nothing, and the two lists
                                // can differ in length.
                                cursor = db.consultarSubject(listaAsignaturasEnviar.get(i));
                                // Cada cursor se cierra en cuanto se leen sus acrónimos.
                                if (cursor.moveToFirst()){
                                    do{
                                        listaAcronimos.add(cursor.getString(2));
                                    }while(cursor.moveToNext());
                                }
                                cursor.close();
                            }
                            // Se envian todos los datos recogidos al método que genera los informes
                            enviarInformes.enviarPuntuacionesDiferentesAsignaturas(listaAsignaturasEnviar, listaAcronimos);
                            // Se vacía el array de asignaturas
                            listaAsignaturasEnviar.clear();
                        }

                            // Si no hay nada seleccionado se muestra un mensaje de aviso
                        else
                            Toast.makeText(getActivity(), "No hay elementos seleccionados", Toast.LENGTH_SHORT).show();
                    }
                });

                // Listener para el botón de comentarios, funciona igual que el anterior
                comentarios.setOnClickListener(new View.OnClickListener() {
                    // Same flow as the scores button, ending in the comments report.
                    @Override
                    public void onClick(View v) {
                        listaAsignaturasEnviar = new ArrayList<String>();
                        SparseBooleanArray seleccionados = lv.getCheckedItemPositions();

                        seleccionados.keyAt(0);

                        for(int i = 0, size = seleccionados.size(); i < size; i++)
                            if (seleccionados.valueAt(i))
                                listaAsignaturasEnviar.add(listaAsignaturas.get(seleccionados.keyAt(i)));
                        // The null test comes after seleccionados has already been used, so it
                        // never guards the calls above it.
                        if (seleccionados!= null && listaAsignaturasEnviar.size()!=0) {
                            listaAcronimos = new ArrayList<>();

                            for (i=0; i<listaAsignaturasEnviar.size();i++){
                                cursor = db.consultarSubject(listaAsignaturasEnviar.get(i));
                                if (cursor.moveToFirst()){
                                    do{
                                        listaAcronimos.add(cursor.getString(2));
                                    }while(cursor.moveToNext());
                                }
                                cursor.close();
                            }

                            enviarInformes.enviarComentariosDiferentesAsignaturas(listaAsignaturasEnviar, listaAcronimos);
                            listaAsignaturasEnviar.clear();
                        }else
                            Toast.makeText(getActivity(), "No hay elementos seleccionados", Toast.LENGTH_SHORT).show();
                    }
                });

                // Same flow as the scores button, ending in the logs report.
                logs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listaAsignaturasEnviar = new ArrayList<>();
                        SparseBooleanArray seleccionados = lv.getCheckedItemPositions();

                        seleccionados.keyAt(0);
                        for(int i = 0, size = seleccionados.size(); i < size; i++)
                            if (seleccionados.valueAt(i))
                                listaAsignaturasEnviar.add(listaAsignaturas.get(seleccionados.keyAt(i)));

                        if (seleccionados!= null && listaAsignaturasEnviar.size()!=0) {
                            listaAcronimos = new ArrayList<>();
                            for (i = 0; i < listaAsignaturasEnviar.size(); i++) {
                                cursor = db.consultarSubject(listaAsignaturasEnviar.get(i));
                                if (cursor.moveToFirst()) {
                                    do {
                                        listaAcronimos.add(cursor.getString(2));
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                            }
                            enviarInformes.enviarLogsDiferentesAsignaturas(listaAsignaturasEnviar, listaAcronimos);
                            listaAsignaturasEnviar.clear();
                        }else
                            Toast.makeText(getActivity(), "No hay elementos seleccionados", Toast.LENGTH_SHORT).show();
                    }
                });

                // Same flow as the scores button, ending in the full report.
                todo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listaAsignaturasEnviar = new ArrayList<>();
                        SparseBooleanArray seleccionados = lv.getCheckedItemPositions();

                        seleccionados.keyAt(0);
                        for(int i = 0, size = seleccionados.size(); i < size; i++)
                            if (seleccionados.valueAt(i))
                                listaAsignaturasEnviar.add(listaAsignaturas.get(seleccionados.keyAt(i)));

                        if (seleccionados!= null && listaAsignaturasEnviar.size()!=0) {
                            listaAcronimos = new ArrayList<>();
                            for (i = 0; i < listaAsignaturasEnviar.size(); i++) {
                                cursor = db.consultarSubject(listaAsignaturasEnviar.get(i));
                                if (cursor.moveToFirst()) {
                                    do {
                                        listaAcronimos.add(cursor.getString(2));
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                            }
                            enviarInformes.enviarTodoDiferentesAsignatura(listaAsignaturasEnviar, listaAcronimos);
                            listaAsignaturasEnviar.clear();
                        }else
                            Toast.makeText(getActivity(), "No hay elementos seleccionados", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    // Método que carga las asignaturas en el ArrayList
    public void prepareAsignatura(){
        // Se realiza la conexión con la base de datos y extraen todas las asignaturas
        db = new DbEvalcoa(getActivity());
        // Column 1 of the all-subjects cursor holds the name shown in the list; the db field
        // opened here is also the one the button listeners query later.
        cursor = db.consultarAllSubjects();

        // Creamos el ArrayList que contendrá los nombres
        listaAsignaturas = new ArrayList<String>();

        // Se llenar el ArrayList
        if (cursor.moveToFirst()){
            do {
                // Se recoge desde la base de datos el nombre de la asignatura
                listaAsignaturas.add(cursor.getString(1));
            } while(cursor.moveToNext());
        }
        cursor.close();
    }


}
