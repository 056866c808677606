/*
 * Lets the user tick subjects in a check-mark list and delete them, after a confirmation dialog,
 * from the database and from external storage. onCreate and prepareAsignatura fill the list with
 * subject names read through DbEvalcoa. The item click listener shows the delete button only while
 * some row is ticked. deleteSelected gathers the ticked names, and its confirm handler removes
 * each subject's enrolments, any student left with no other subject (with their photo file), the
 * subject row and its three CSV files, then returns to MainActivity. onSaveInstanceState and
 * onRestoreInstanceState carry the ticks across recreation as a boolean array under key "check".
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class EliminarAsignaturas extends AppCompatActivity {
    /**
     * i and contador are shared counters also used by the save and restore methods;
     * identificadorAsignatura, asignaturasAlumno and numEstudiantes hold per-subject values while
     * the confirm handler runs.
     */
    int i,contador,identificadorAsignatura,asignaturasAlumno,size,numEstudiantes;
    /**
     * Photo path most recently read for a student who is about to be removed.
     */
    String rutaEliminar;
    /**
     * Texts loaded from resources; asignaturas accumulates the ticked names, each followed by a
     * space, and is reused in both the dialog message and the final toast.
     */
    String mensajeCuadro,confirmar,cancelar,tituloEliminar,asignaturas,titEliminarAct;
    String texto1,texto2;
    DbEvalcoa db;
    Cursor cursor;
    Activity activity = this;
    Intent intent;
    /**
     * Subject names in cursor order; a list position is used as an index into this list, so it
     * must stay in step with the adapter's data.
     */
    private ArrayList<String> listaAsignaturas;
    ListView lv;
    ArrayAdapter<String> adapter;
    /**
     * One entry per list position, true when that row was ticked at save time.
     */
    boolean[] seleccionRotacion;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eliminar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titEliminarAct = getApplicationContext().getResources().getString(R.string.tituloEliminarAct);
        setTitle(titEliminarAct);

        // The button with id seleccionarFichero acts as the delete button; list clicks switch its
        // visibility.
        final Button eliminar = (Button) findViewById(R.id.seleccionarFichero);

        lv = (ListView)findViewById (R.id.listAsignatura);

        // Must run before the adapter is built, since it creates listaAsignaturas.
        prepareAsignatura();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, listaAsignaturas);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override
                                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                          // El botón de eliminar se ve solo mientras alguna
                                          // asignatura sigue marcada (el array guarda también
                                          // las desmarcadas, con valor false).
                                          SparseBooleanArray seleccionados = lv.getCheckedItemPositions();
                                          // indexOfValue returns -1 when no entry is true: ticking
                                          // row 2 and then unticking it leaves {2:false}, whose
                                          // size is 1, yet the button is hidden.
                                          if(seleccionados.indexOfValue(true)>=0) {
                                              eliminar.setVisibility(View.VISIBLE);
                                          }else {
                                              eliminar.setVisibility(View.INVISIBLE);
                                          }
                                      }
                                  }
        );



    }

    /**
     * Reloads the texts on each call, collects the ticked names, then shows the confirmation
     * dialog or, when nothing is ticked, a short toast.
     */
    public void deleteSelected(View view) {

        Resources res = getApplicationContext().getResources();
        tituloEliminar=res.getString(R.string.tituloEliminar);
        mensajeCuadro=res.getString(R.string.mensajeCuadroEliminar);
        texto1 = res.getString(R.string.mensajeEliminar1);
        texto2 = res.getString(R.string.mensajeEliminar2);
        confirmar=res.getString(R.string.confirmar);
        cancelar=res.getString(R.string.cancelar);

        // Declared final so the confirm listener can read the same checked positions after the
        // dialog closes.
        final SparseBooleanArray seleccionados = lv.getCheckedItemPositions();
        seleccionados.keyAt(0);
        // Reset so that a second call does not append to the names from an earlier one.
        asignaturas="";

        int size = seleccionados.size();
        // Example: with list [A,B,C,D] and entries {0:true,2:false,3:true}, asignaturas becomes "A
        // D ".
        for (int i=0; i<size; i++) {
            if (seleccionados.valueAt(i)) {
                String asignaturaEliminar = listaAsignaturas.get(seleccionados.keyAt(i));
                asignaturas=asignaturas+asignaturaEliminar+" ";

            }
        }

        // size() también cuenta las entradas desmarcadas, así que se mira si se ha recogido alguna
        // asignatura marcada.
        if (seleccionados != null && !asignaturas.equals("")) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
            dialogo.setTitle(tituloEliminar);
            dialogo.setMessage(mensajeCuadro+ " "+ asignaturas +"?");
            // The back key does not close the dialog, so only the two buttons end it.
            dialogo.setCancelable(false);
            dialogo.setPositiveButton(confirmar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    seleccionados.keyAt(0);
                    int size = seleccionados.size();
                    // Walks the same checked entries as the name-gathering loop and deletes each
                    // ticked subject completely before moving on to the next.
                    for (int j=0; j<size; j++) {
                        if (seleccionados.valueAt(j)) {
                            String asignaturaEliminar = listaAsignaturas.get(seleccionados.keyAt(j));
                            db = new DbEvalcoa(getApplicationContext());
                            cursor = db.consultarIdSubject(asignaturaEliminar);
                            // If several rows match the name, the id of the last one is kept.
                            if (cursor.moveToFirst()) {
                                do {
                                    identificadorAsignatura = cursor.getInt(0);
                                } while (cursor.moveToNext());
                            }
                            // Reset per subject. A first query counts the students to size the
                            // array, and a second query over the same subject fills it.
                            numEstudiantes=0;
                            cursor = db.consultarIdStudentOfAsignatura(identificadorAsignatura);
                            if (cursor.moveToFirst()) {
                                do {
                                    numEstudiantes = numEstudiantes + 1;
                                } while (cursor.moveToNext());
                            }
                            int identificadorAlumnos[]= new int[numEstudiantes];
                            int i=0;
                            cursor = db.consultarIdStudentOfAsignatura(identificadorAsignatura);
                            if (cursor.moveToFirst()){
                                do {
                                    identificadorAlumnos[i]=cursor.getInt(0);
                                    i=i+1;
                                }while (cursor.moveToNext());

                            }
                            // Counts each student's subjects while the enrolment being deleted
                            // still exists.
                            for(i=0;i<numEstudiantes;i++) {
                                asignaturasAlumno=0;
                                cursor = db.consultarStudentSubjects(identificadorAlumnos[i]);
                                if (cursor.moveToFirst()){
                                    do {
                                         asignaturasAlumno=asignaturasAlumno+1;
                                    }while (cursor.moveToNext());

                                }
                                // A count of 1 means this subject is the student's only one, so
                                // the enrolment, the photo file and the student row all go, in
                                // that order; otherwise only the enrolment is removed.
                                if(asignaturasAlumno==1){

                                    cursor = db.consultarRutaFoto(identificadorAlumnos[i]);
                                    if (cursor.moveToFirst()){
                                        do {
                                            rutaEliminar = cursor.getString(0);

                                        }while (cursor.moveToNext());
                                    }
                                    db.eliminarAlumnoAsignatura(identificadorAsignatura,identificadorAlumnos[i]);
                                    // File.delete reports failure by returning false rather than
                                    // throwing, and the result is ignored here.
                                    File ficheros = new File (rutaEliminar);
                                    ficheros.delete();
                                    db.eliminarAlumnoBD(identificadorAlumnos[i]);
                                }else {
                                    db.eliminarAlumnoAsignatura(identificadorAsignatura,identificadorAlumnos[i]);
                                }

                            }
                            // The subject row is removed only after all of its enrolments have
                            // gone.
                            db.deleteSubject(asignaturaEliminar, identificadorAsignatura);
                            //Eliminar el fichero de registros
                            File ficheros = new File (getApplicationContext().getExternalFilesDir(null)+ "/CarpetaLogs/"+asignaturaEliminar+"-registros.csv");
                            ficheros.delete();
                            //Eliminar el fichero de comentarios
                            File ficheros2 = new File (getApplicationContext().getExternalFilesDir(null)+ "/CarpetaComentarios/"+asignaturaEliminar+"-comentarios.csv");
                            ficheros2.delete();
                            //Eliminar el fichero de puntuaciones
                            File ficheros3 = new File (getApplicationContext().getExternalFilesDir(null)+ "/CarpetaPuntuaciones/"+asignaturaEliminar+"-puntuacion.csv");
                            ficheros3.delete();

                        }
                    }
                    // Uses the custom toast_correcto layout to show texto1, the deleted names and
                    // texto2.
                    Toast toast = new Toast(getApplicationContext());
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_correcto,(ViewGroup) findViewById(R.id.lytLayout));
                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                    txtMsg.setText(texto1+" "+asignaturas+texto2);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the back stack,
                    // the activities above it, this one included, are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);

                } });

            dialogo.setNegativeButton(cancelar, new DialogInterface.OnClickListener() {
                // Cancelling only dismisses the dialog; the ticks and the button stay as they
                // were.
                public void onClick(DialogInterface dialogo2, int id) { } });
            dialogo.create();
            dialogo.show();

        } else {
            // Reached when no ticked name was collected.
            Toast.makeText(this, "No hay elementos seleccionados", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces listaAsignaturas with column 1 of every row from consultarAllSubjects; an empty
     * cursor leaves an empty list. It also overwrites the shared db and cursor fields.
     */
    public void prepareAsignatura() {
        db = new DbEvalcoa(getApplicationContext());
        cursor = db.consultarAllSubjects();
        listaAsignaturas = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                listaAsignaturas.add(cursor.getString(1));

            } while (cursor.moveToNext());
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle estado)
    {
        super.onSaveInstanceState(estado);
        // The array is as long as the list, so positions never touched stay false. Example: with 4
        // rows and {1:true,3:false}, the result is [false,true,false,false].
        SparseBooleanArray seleccionados = lv.getCheckedItemPositions();
        // Indexado por la posición en la lista
        seleccionRotacion = new boolean[lv.getCount()];
        for (i=0; i<seleccionados.size();i++){
            if(seleccionados.valueAt(i)){
                seleccionRotacion[seleccionados.keyAt(i)]=true;
            }else {
                seleccionRotacion[seleccionados.keyAt(i)]=false;
            }
        }
        estado.putBooleanArray("check", seleccionRotacion);
    }


    @Override
    protected void onRestoreInstanceState(Bundle estado)
    {
        super.onRestoreInstanceState(estado);
        seleccionRotacion = estado.getBooleanArray("check");
        // Rebuilds the list and adapter from the database, then reapplies the ticks by position.
        lv = (ListView)findViewById (R.id.listAsignatura);
        prepareAsignatura();
        adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_multiple_choice, listaAsignaturas);
        lv.setAdapter(adapter);
        // Counts the restored ticks so the button's visibility matches what the click listener
        // would set.
        contador=0;
        final Button eliminar = (Button) findViewById(R.id.seleccionarFichero);
        for (i=0; i<seleccionRotacion.length;i++){
            if(seleccionRotacion[i]){
                lv.setItemChecked(i,true);
                contador=contador+1;
            }else {
                lv.setItemChecked(i,false);
            }
        }
        if(contador>0) {
            eliminar.setVisibility(View.VISIBLE);
        }else {
            eliminar.setVisibility(View.INVISIBLE);
        }
    }


}
