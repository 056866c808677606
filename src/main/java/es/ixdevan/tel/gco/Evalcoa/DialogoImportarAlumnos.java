/*
 * Imports the students of one subject from a file the user picks (xlsx, csv or xls) and writes
 * each student, and the student's link to the subject, through DbEvalcoa. newInstance stores the
 * subject name in the fragment arguments. onCreateView shows that name, keeps a hidden copy in a
 * TextView and wires the pick, settings and cancel buttons. The picker result reaches
 * onActivityResult, which copies the file into the cache, reads column positions from the default
 * preferences, and branches on the path ending and on whether the DNI and email columns are zero.
 * Each branch checks every row before any database write, reports through custom toasts and, after
 * a completed import, opens DialogoImportarFotos for the same subject.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Esta clase contiene el dialogo para importar alumnos con su informacion mediante ficheros.
 */

public class DialogoImportarAlumnos extends DialogFragment {

    /** Codigo de peticion para seleccionar el fichero */
    private static final int ABRIRFICHERO_RESULT_CODE = 1;

    /** Variable de la base de datos EvalCoa */
    public DbEvalcoa db;

    /** Una lista de los dnis leidos del fichero */
    public ArrayList<String> listaDni;
    /** Una lista de los nombres leidos del fichero */
    public ArrayList<String> listaNombres;
    /** Una lista de los apellidos leidos del fichero */
    public ArrayList<String> listaApellidos;
    /** Una lista de los emails leidos del fichero */
    public ArrayList<String> listaEmail;

    /** Una cadena con el curso academico actual */
    public String year;
    /** Un cursor de la base de datos */
    public Cursor cursor;
    /** Una cadena que contiene el identificador de nombre en tipo string */
    public String identificadorNombre;
    /** Una cadena que contiene el identificador de apellidos en tipo string */
    public String identificadorApellidos;
    /** Una cadena que contiene el identificador del email en tipo string */
    public String identificadorEmail;
    /** Una cadena que contiene el identificador del numero de fila en tipo string */
    public String identificadorFila;
    /** Una cadena que contiene el identificador del dni en tipo string */
    public String identificadorDni;
    /** Una variable que contiene el identificador del estudiante*/
    int identificadorEstudiante;
    /** Una variable que contiene el identificador de la asignatura*/
    int identificadorAsignatura;
    int identificadorSub;
    /** Una variable que contiene el indice de la fila actual del fichero*/
    int indiceActual;
    /** Una variable que contiene el numero de notas positivas de la asignaturas*/
    int positivo;
    /** Una variable que contiene el numero de notas negativas de la asignaturas*/
    int negativo;
    /** Una variable que contiene el numero de alumnos del fichero*/
    int numAlumnos;
    /** Una variable que indica si el alumno ya existe en la base de datos*/
    int terminar;
    /** Una lista para contener los datos del excel o fichero*/
    public List listaExcel;
    /** Una cadena para comprobar el error de carga del nombre de la fila correspondiente*/
    String alumnoErrorNombre;
    /** Una cadena para comprobar el error de carga de los apellidos de la fila correspondiente*/
    String alumnoErrorApellidos;
    /** Una cadena para comprobar el error del tipo de extension*/
    String extensionCorrecta;
    /** Una cadena para comprobar el error de columna incorrecta del fichero*/
    String revisionConfiguracion;
    /** Una cadena para comprobar el error de que el fichero este vacio*/
    String ficheroVacio;
    /** Una cadena para comprobar la informacion correcta de todos los campos*/
    String alumnosCorrectos;
    /** Una cadena para comprobar el numero de alumnmos*/
    String alumnos;
    /** Una cadena con el mensaje de asignatura creada*/
    String asignaturaCreada;
    /*** Variable contexto */
    Context contexto;
    /*** Variable contenedora de los datos dl fichero excel */
    private LeerExcel excel;
    /*** Variable estudiante */
    private Student student;
    /*** Variable que contendra el mensaje de no seleccion */
    String noFichero;

    /**
     *
     * Este metodo es necesario para que Android mantenga la informacion del fragesment. Recibe el nombre de la asignatura.
     *
     * @return Esta función devuelve el fragment para poder manipularlo en toda la actividad.
     */
    public static DialogoImportarAlumnos newInstance(String asignatura) {
    	
    	// The subject name goes into the argument Bundle rather than a constructor parameter,
    	// because Android restores fragment arguments when it recreates the fragment and calls the
    	// no-argument constructor. onCreateView reads the value back under the same "asignatura"
    	// key, so the key written here and the key read there must stay identical.
    	DialogoImportarAlumnos frag = new DialogoImportarAlumnos();
    	Bundle args = new Bundle();
        args.putString("asignatura", asignatura);
        frag.setArguments(args);

    	// The caller still has to show the returned fragment, for example through a
    	// FragmentManager. Nothing in this method displays the dialog or opens the database.
    	return frag;

    }

    /**
     *
     * Este metodo recibe la información de la asignatura para relacionarla con sus alumnos.
     *
     * @return Esta función devuelve un inflate para contruir todas los componentes del diálogo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog machinery attaches the returned view itself.
        // The container is passed only so that the layout parameters of the root view are resolved
        // against it.
        View rootView = inflater.inflate(R.layout.dialog_importar_alumnos, container, false);
        //Creación variable DB
        db=new DbEvalcoa(rootView.getContext());
        // getArguments returns null for a fragment that was built without setArguments, so this
        // line depends on the fragment having been created through newInstance.
        String asignaturaClave=getArguments().getString("asignatura");
        TextView asig=(TextView)rootView.findViewById(R.id.informacion_textoImportacion);
        // append keeps the label text already defined in the layout and adds a space and the
        // subject name after it.
        asig.append(" "+asignaturaClave);
        // A second, hidden TextView carries the subject name so that onActivityResult can read it
        // back from the view tree instead of from the arguments.
        TextView asignatura=(TextView)rootView.findViewById(R.id.informacion_asignatura);
        asignatura.setText(asignaturaClave);
        // INVISIBLE hides the text but still reserves its space in the layout, unlike GONE, and
        // the text stays readable through getText.
        asignatura.setVisibility(View.INVISIBLE);
        // This button starts the file pick; its result comes back to onActivityResult under
        // ABRIRFICHERO_RESULT_CODE.
        Button insertar = (Button) rootView.findViewById(R.id.seleccionarFichero);

        insertar.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                // The call is made on the fragment rather than on the activity, so the result is
                // delivered to this fragment's onActivityResult with the same request code.
                startActivityForResult(intent, ABRIRFICHERO_RESULT_CODE);


            }

        });

        // Opens the PreferenciasImportacion activity. onActivityResult reads the column
        // preferences again on every pick, so any value changed there applies to the next file
        // chosen.
        Button revisarImportacion = (Button) rootView.findViewById(R.id.revisar_importacion);

        revisarImportacion.setOnClickListener(new OnClickListener() {


            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PreferenciasImportacion.class);
                getActivity().startActivity(intent);
            }
        });

        // The cancel button ends the import step without reading a file. It still shows the
        // subject-created confirmation, because the subject is treated as already saved at this
        // point.
        Button cancelar = (Button) rootView.findViewById(R.id.cancel);

        cancelar.setOnClickListener(new OnClickListener() {


            public void onClick(View v) {

                // The message comes from the application context's resources, so it follows the
                // app's current locale whatever the state of the dialog.
                android.content.res.Resources res = getActivity().getApplicationContext().getResources();
                asignaturaCreada=res.getString(R.string.asignaturaCreadaExito);
                Toast toast = new Toast(getActivity().getApplicationContext());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // Every toast in this class follows the same pattern: inflate toast_correcto or
                // toast_error, put the text in its txtMensaje view, center it and show it with the
                // short duration.
                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                txtMsg.setText(asignaturaCreada);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities that sit above an existing
                // MainActivity in the task and brings MainActivity forward. The EXIT extra is
                // passed along for MainActivity to read.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                getActivity().startActivity(intent);

            }
        });


        // The caller receives the inflated layout with its three listeners already attached and
        // with db already created, which onActivityResult needs later.
        return rootView;
    }

    /**
     *
     * Este metodo recibe la información seleccionada de los ficheros y la añade a la base de datos si su formato es correcto.
     * Tambien comprueba las variaciones que haya en las opciones de preferencias para buscar al estudiante en la base de datos.
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Calling the superclass first keeps the base DialogFragment handling in place before this
        // method does its own work.
        super.onActivityResult(requestCode, resultCode, data);

        // Only ABRIRFICHERO_RESULT_CODE is handled. Results for any other request code pass
        // through without effect.
        switch (requestCode) {
            case ABRIRFICHERO_RESULT_CODE:

                // Any result code other than RESULT_CANCELED is taken as a completed pick, so the
                // code below expects data and its URI to be present.
                if (resultCode != Activity.RESULT_CANCELED) {

                    //Obtener información sobre la asignatura

                    TextView asignatura=(TextView)getView().findViewById(R.id.informacion_asignatura);
                    // The subject name comes from the hidden TextView filled in onCreateView. This
                    // is why the view must still exist when the result arrives.
                    String asignaturaClave=asignatura.getText().toString();

                    //Identificadores para los campos
                    android.content.res.Resources res = getActivity().getApplicationContext().getResources();
                    // All message strings are loaded up front, so every branch below can compose
                    // its toast text without another resource lookup.
                    alumnoErrorNombre=res.getString(R.string.alumnoErrorNombre);
                    alumnoErrorApellidos=res.getString(R.string.alumnoErrorApelllidos);
                    alumnos=res.getString(R.string.alumnos);
                    alumnosCorrectos=res.getString(R.string.alumnosCorrectos);
                    extensionCorrecta=res.getString(R.string.extensionCorrecta);
                    ficheroVacio=res.getString(R.string.ficheroVacio);
                    noFichero=res.getString(R.string.noFichero);
                    //Obtener fichero seleccionado
                    String ruta = data.getData().getPath();
                    // El selector del sistema devuelve una URI content://, cuya ruta no es la del fichero:
                    // el fichero se copia con su nombre en la caché de la app y se lee la copia
                    try (Cursor nombreFichero = getActivity().getContentResolver().query(data.getData(), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                        // When the content resolver returns no cursor, or a cursor with no row,
                        // ruta keeps the raw URI path and the extension checks and readers below
                        // work on that path.
                        if (nombreFichero != null && nombreFichero.moveToFirst()) {
                            // getName strips any directory parts from the display name, so the
                            // copy is always placed directly inside the app's cache directory
                            // under the bare file name.
                            File copia = new File(getActivity().getCacheDir(), new File(nombreFichero.getString(nombreFichero.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName());
                            // Both streams are closed automatically when the block ends, including
                            // when read or write throws.
                            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                                 OutputStream out = new FileOutputStream(copia)) {
                                // The copy goes in 1024-byte chunks until read returns -1 at end
                                // of stream. For example, a 2500-byte file is written as 1024,
                                // 1024 and 452 bytes.
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                            }
                            // From here on every reader works on the local copy. For example, a
                            // pick displayed as "lista.csv" becomes a path in the cache directory
                            // ending in "lista.csv", and that ending selects the CSV branch.
                            ruta = copia.getPath();
                        }
                    } catch (IOException e) {
                        // A failure to query or copy stops the import before any preference is
                        // read or any row is written. avisoError then shows the read-error toast.
                        e.printStackTrace();
                        avisoError(R.string.errorLeerFichero);
                        return;
                    }

                    //Obtencion year actual
                    year=obtenerYear();

                    //Obtener posicion de los identificadores
                    SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());

                    // The defaults apply until the user saves their own values: name in column 2,
                    // surnames in 3, DNI in 1, email in 4, and data starting at row 2. The values
                    // are stored as strings and parsed as needed.
                    identificadorNombre =preferences.getString("opcionNombre","2");
                    identificadorApellidos=preferences.getString("opcionApellidos","3");
                    identificadorDni=preferences.getString("opcionDni","1");
                    identificadorFila=preferences.getString("opcionFila","2");
                    identificadorEmail=preferences.getString("opcionEmail","4");

                    // Integer.parseInt throws NumberFormatException for a non-numeric stored
                    // value. The two numbers serve both as column positions and as switches: zero
                    // for dni or email means that column is not read.
                    int dni=Integer.parseInt(identificadorDni);
                    int email=Integer.parseInt(identificadorEmail);

                    //Importación del tipo de archivo

                    //*********EXCEL**************
                    //Ruta del fichero
                    File filename = new File(ruta);
                    // The endings are cut from the end of ruta with fixed lengths. ".xlsx" gives
                    // "xlsx" here and "lsx" for the three-character checks, and ".xls" gives
                    // ".xls" here and "xls" below, so exactly one format block matches. The
                    // comparison is case-sensitive, so "XLSX" matches none of them.
                    int longRuta=ruta.length();
                    //Obtener terminacion del archivo
                    String terminacionXlsx = ruta.substring(longRuta-4, longRuta);

                    //Mensaje de revision de la configuracion
                    revisionConfiguracion=res.getString(R.string.revisionConfiguracion);


                    //Leer fichero si es de extension xlsx
                    if(terminacionXlsx.equals("xlsx")==true ) {

                        //Leer la información
                        excel=new LeerExcel(filename,getActivity());
                        // LeerExcel opens the copied file. The list it returns is kept in
                        // listaExcel, and every LeerColumna call below takes its columns from that
                        // list.
                        listaExcel=excel.leerFichero();

                        //obtener id asignatura
                        cursor = db.consultarIdSubject(asignaturaClave);

                        // The loop keeps column 0 of the last row returned for the subject name.
                        // If no row comes back, identificadorAsignatura keeps its previous value,
                        // which is 0 the first time because int fields start at 0.
                        if (cursor.moveToFirst()) {

                            do {
                                // All four Excel branches and the links they create use this id,
                                // so it has to be resolved before any student is written.
                                identificadorAsignatura = cursor.getInt(0);
                                    } while (cursor.moveToNext());

                        }

                        //EMAIL
                        if(dni==0 && email!=0){

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumna(listaExcel,identificadorNombre,identificadorFila);

                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumna(listaExcel,identificadorApellidos,identificadorFila);

                            //Leer columna que contiene el email
                            listaEmail=excel.LeerColumna(listaExcel,identificadorEmail,identificadorFila);


                            // The lists are used as parallel columns: index i in each list is the
                            // same spreadsheet row. An empty column means the preferred column or
                            // start row found nothing, so the revisionConfiguracion toast is shown
                            // instead.
                            if(listaApellidos.size()!=0 && listaEmail.size()!=0 && listaNombres.size()!= 0){


                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;
                                // This first pass checks every row before any database write. The
                                // first blank name or surname stops the whole import, so a bad
                                // file leaves the database untouched.
                                while(indiceActual<numAlumnos){

                                    // In the Excel branches a cell counts as blank only when its
                                    // value equals exactly one space. Any other value, including
                                    // an empty string, passes this check.
                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        // The reported row is the start row plus the list index.
                                        // For example, with a start row of 2, a blank name at
                                        // index 3 is reported as row 5.
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        // In this branch only, the row number follows the message
                                        // with no space between them; the other branches add a
                                        // space.
                                        txtMsg.setText(alumnoErrorNombre + alumnoFila +" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        // The return skips the write loop and the
                                        // DialogoImportarFotos call at the end of the Excel block.
                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        // A blank surname is checked only after the name in the
                                        // same row, so a row with both blank is reported as a name
                                        // error.
                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos + alumnoFila +" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }

                                    // The index is shared through the indiceActual field and keeps
                                    // its last value after the loop. For a valid file it ends
                                    // equal to numAlumnos.
                                    indiceActual++;

                                }


                                //Recorrer uno a uno comparando si existe o no el alumno
                                for(int indice=0;indice<listaNombres.size();indice++){

                                    // terminar starts at 0 for each row and becomes 1 only when a
                                    // database row matches every compared field of the file row.
                                    terminar=0;
                                    // The query takes only the name and surnames. The code below
                                    // then compares columns 1, 2 and 4 of each returned row by
                                    // hand, so the email decides between students that share a
                                    // name.
                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    // An empty result skips the loop and leaves terminar at 0, so
                                    // the row is created as a new student.
                                    if (cursor.moveToFirst()) {

                                        do {
                                            // The id is taken before the comparison on every row
                                            // visited. When a row matches, the loop stops with the
                                            // id of that row.
                                            identificadorEstudiante = cursor.getInt(0);

                                            // equals is exact and case-sensitive, so "Ana" and
                                            // "Ana " count as different students and the second
                                            // gets a new record.
                                            if (cursor.getString(1).equals(listaNombres.get(indice))) {

                                                if (cursor.getString(2).equals(listaApellidos.get(indice))) {

                                                    // Column 4 of the query result is compared with the
                                                    // file's email. In this email-only branch the DNI
                                                    // column 3 is never compared.
                                                    if (cursor.getString(4).equals(listaEmail.get(indice))) {

                                                        // moveToNext sits first in the loop condition, so
                                                        // the cursor still advances one row after a match,
                                                        // but identificadorEstudiante has already been taken
                                                        // and is not changed. For example, with two returned
                                                        // rows where only the second has a matching email,
                                                        // the id ends as the second row's column 0.
                                                        terminar = 1;

                                                    }

                                                }

                                            }

                                        } while (cursor.moveToNext() && terminar != 1);

                                    }


                                    // Without a full match the row is written as a new student,
                                    // even if a student with the same name exists but a different
                                    // email.
                                    if (terminar != 1) {
                                        // Fields not present in this branch are filled with a
                                        // single space: the third argument stands in for the
                                        // missing DNI, and the fifth is always a space.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), " ", listaEmail.get(indice), " ");

                                        // The student is created first, and its id is looked up
                                        // next, because the link below needs that id.
                                        db.createStudent(student);
                                        // The lookup is again by name and surnames. When several
                                        // students share them, the loop keeps the id of the last
                                        // returned row.
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }

                                        // A new student is linked with positivo and negativo both
                                        // 0.
                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        // For a student found in the database, the counts come
                                        // from the last row returned for that subject and student.
                                        // The link is then written again with those counts so they
                                        // are carried over.
                                        if (cursor.moveToFirst()) {

                                            do {
                                                // Column 0 is read as positivo and column 1 as
                                                // negativo; the pair is passed to
                                                // createStudentSubject in that same order.
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            // A known student with no counts for this subject gets
                                            // a new link that starts at zero.
                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }

                                    }
                                                }

                                // Reached only when every row passed validation and was written.
                                // numAlumnos counts all rows processed, both new students and
                                // existing ones.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                // The message is composed as the alumnosCorrectos text, a space,
                                // the count, a space and the alumnos text. For example, 12 rows
                                // give "<alumnosCorrectos> 12 <alumnos>".
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                    }else {

                                // An empty list for any of the three columns ends the import here
                                // with the configuration message, and no row is written.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                // The message says only that the configuration must be checked; no
                                // row number is included.
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                                // The return also prevents the photos dialog from opening after a
                                // failed Excel import.
                                return;

                                    }

                        //DNI
                        }else if(email==0 && dni!=0){

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumna(listaExcel,identificadorNombre,identificadorFila);

                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumna(listaExcel,identificadorApellidos,identificadorFila);



                            //Leer columna que contiene el dni
                            listaDni=excel.LeerColumna(listaExcel,identificadorDni,identificadorFila);

                            // In this DNI-only branch the email list is not read, so only names,
                            // surnames and DNIs must be non-empty.
                            if(listaApellidos.size()!=0 && listaDni.size()!=0 && listaNombres.size()!= 0){

                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;

                                // Same row check as the email branch: the first single-space name
                                // or surname stops the import before any write.
                                while(indiceActual<numAlumnos){

                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }


                                    indiceActual++;

                                }




                                // The lookup order is the same as in the email branch. For each
                                // file row the existing students with that name are scanned first,
                                // and the row is then created or re-linked.
                                for(int indice=0;indice<listaNombres.size();indice++){

                                    terminar=0;


                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);

                                            if(cursor.getString(1).equals(listaNombres.get(indice))){

                                                if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                    // Column 3 of the query result is compared with the
                                                    // file's DNI. The email column 4 plays no part in
                                                    // this branch.
                                                    if(cursor.getString(3).equals(listaDni.get(indice))){

                                                        terminar = 1;

                                                    }
                                                }
                                            }

                                        } while (cursor.moveToNext() && terminar != 1);
                                    }

                                    if (terminar != 1) {
                                        // The DNI goes into the third argument; email and the
                                        // fifth field get a single space.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), listaDni.get(indice), " ", " ");

                                        db.createStudent(student);
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }


                                        // A newly created student starts with zero counts for this
                                        // subject.
                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        if (cursor.moveToFirst()) {

                                            do {
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            // A student already present keeps the counts read from
                                            // the database for this subject.
                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }
                                    }
                                }


                                // The success toast appears once, after all rows are handled, with
                                // the number of rows read from the file.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }else {
                                // An empty name, surname or DNI column ends the DNI branch with
                                // the configuration message and no writes.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                                return;

                            }

                        //NADA
                        }else if(email==0 && dni==0){

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumna(listaExcel,identificadorNombre,identificadorFila);
                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumna(listaExcel,identificadorApellidos,identificadorFila);



                            // With both the DNI and the email switched off, only the names and
                            // surnames are read and required.
                            if(listaNombres.size()!=0 && listaApellidos.size()!=0){



                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;



                                // The validation pass is unchanged: blank names come before blank
                                // surnames, and the first failure returns.
                                while(indiceActual<numAlumnos){

                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }



                                    indiceActual++;

                                }


                                // Without DNI or email, identity rests on the name and surnames
                                // alone.
                                for(int indice=0;indice<listaNombres.size();indice++){

                                    terminar=0;


                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);

                                            // Only columns 1 and 2 are compared, so any existing
                                            // student with an identical name and surnames counts
                                            // as a match.
                                            if(cursor.getString(1).equals(listaNombres.get(indice))){

                                                if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                    // On a match the student is reused and no new record
                                                    // is written. Two file rows with the same name
                                                    // therefore resolve to the same student.
                                                    terminar = 1;


                                                }
                                            }

                                        } while (cursor.moveToNext() && terminar != 1);
                                    }

                                    if (terminar != 1) {
                                        // The record gets the name and surnames only; the DNI,
                                        // email and fifth arguments are each a single space.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), " ", " ", " ");

                                        db.createStudent(student);
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }


                                        // The new student starts with zero counts for this
                                        // subject.
                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        if (cursor.moveToFirst()) {

                                            do {
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            // The counts read for an already known student are
                                            // written back with the new link.
                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }
                                    }
                                }



                                // The success message uses numAlumnos as the count.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }else {
                                // An empty name or surname column ends this branch with the
                                // configuration message.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                                return;

                            }

                        //DNI Y EMAIL
                        }else{

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumna(listaExcel,identificadorNombre,identificadorFila);

                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumna(listaExcel,identificadorApellidos,identificadorFila);



                            //Leer columna que contiene el dni
                            listaDni=excel.LeerColumna(listaExcel,identificadorDni,identificadorFila);

                            //Leer columna que contiene el email
                            listaEmail=excel.LeerColumna(listaExcel,identificadorEmail,identificadorFila);

                            // This branch runs when dni and email are both non-zero, and all four
                            // columns must return rows.
                            if(listaApellidos.size()!=0 && listaDni.size()!=0 && listaNombres.size()!= 0 && listaEmail.size()!=0){
                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;

                                // Only names and surnames are checked for blanks here; the DNI and
                                // email values are not checked.
                                while(indiceActual<numAlumnos){

                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }



                                    indiceActual++;

                                }

                                //Recorrer uno a uno comparando si existe o no el alumno
                                for(int indice=0;indice<listaNombres.size();indice++){

                                    terminar=0;

                                    // The query still takes the name and surnames. Uniqueness is
                                    // then judged on DNI and email as well.
                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);


                                            if(cursor.getString(1).equals(listaNombres.get(indice))){

                                                if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                    // A match needs the DNI in column 3 to equal the
                                                    // file value, and the check below needs the email in
                                                    // column 4 too.
                                                    if(cursor.getString(3).equals(listaDni.get(indice))){

                                                        // Only when all four fields are equal is the
                                                        // existing student reused. Any difference creates a
                                                        // new record.
                                                        if(cursor.getString(4).equals(listaEmail.get(indice))){

                                                            terminar = 1;

                                                        }

                                                    }

                                                }

                                            }

                                        } while (cursor.moveToNext() && terminar != 1);
                                    }

                                    if (terminar != 1) {
                                        // All four values from the file are stored, and the fifth
                                        // argument is a single space.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), listaDni.get(indice), listaEmail.get(indice), " ");

                                        db.createStudent(student);
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }

                                        // A new student's link starts at zero counts.
                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        if (cursor.moveToFirst()) {

                                            do {
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            // Existing counts are carried over to the link for
                                            // this subject.
                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }
                                    }
                                }


                                // Shown after all rows of the four-column import are written.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }else {

                                // An empty column among the four ends the import with the
                                // configuration message.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                return;

                            }

                        }

                        // Reached only when the chosen Excel branch has completed without
                        // returning. The photos dialog gets the same subject name and is shown
                        // with the tag "asignatura".
                        DialogoImportarFotos dialogoImportarFotos = DialogoImportarFotos.newInstance(asignaturaClave);
                        dialogoImportarFotos.show(getFragmentManager(), "asignatura");


                    }


                    //*********CSV**************

                    int longRuta2=ruta.length();
                    //Obtener terminacion del archivo
                    String terminacionCsv = ruta.substring(longRuta2-3, longRuta2);

                    //Leer fichero si es de extension csv
                    if(terminacionCsv.equals("csv")) {

                        //Documento CSV
                        listaNombres=new ArrayList<>();
                        // The CSV check is a separate if, not an else, so it runs after the xlsx
                        // block too. For an xlsx path its ending "lsx" does not match. Fresh lists
                        // are made here because rows are appended line by line below.
                        listaApellidos=new ArrayList<String>();
                        listaEmail=new ArrayList<String>();
                        listaDni=new ArrayList<String>();
                        // The reader starts as null so that the finally blocks can tell whether
                        // the file was ever opened.
                        BufferedReader lector = null;
                        String linea = "";
                        // String.split takes a regular expression; a semicolon has no special
                        // meaning there and so splits on each ";". Trailing empty fields are
                        // dropped by split, so "Ana;Ruiz;;" yields only two elements.
                        String csvSplitBy = ";";
                        //obtener id asignatura
                        cursor = db.consultarIdSubject(asignaturaClave);

                        // The subject id is resolved the same way as for Excel: column 0 of the
                        // last returned row, with the previous value kept when no row comes back.
                        if (cursor.moveToFirst()) {

                            do {

                                identificadorAsignatura = cursor.getInt(0);


                                    } while (cursor.moveToNext());

                                }
                        //EMAIL
                        if(dni==0 && email!=0){

                            // Here indiceActual is the 1-based number of the line being read, so
                            // it can be compared directly with the start-row preference.
                            indiceActual=1;

                            try {
                                // A FileNotFoundException is a subclass of IOException, so a
                                // missing copy also goes to the catch block below.
                                lector = new BufferedReader(new FileReader(ruta));
                                // Reading stops at end of file or at the first empty line, so any
                                // rows after a blank line are never imported.
                                while ((linea = lector.readLine()) != null && !linea.equals("")) {


                                    // The start row is parsed again on every line; its value does
                                    // not change while the file is read.
                                    int fila=Integer.parseInt(identificadorFila);

                                    if(fila<=indiceActual){

                                        //separamos la linea en columnas
                                        String[] datosCsv = linea.split(csvSplitBy);


                                            //Comprobar que la columna seleccionada no supere el limite del array
                                            int longitud=datosCsv.length;
                                            // Column preferences are 1-based and arrays are
                                            // 0-based, which is why the appends below subtract
                                            // one.
                                            int nombre=Integer.parseInt(identificadorNombre);
                                            int apellidos=Integer.parseInt(identificadorApellidos);


                                                // A line with fewer fields than the highest
                                                // preferred column stops the import. For example,
                                                // "x;Ana" has length 2, and with email in column 4
                                                // it fails because 2 < 4.
                                                if (longitud < nombre || longitud < apellidos || longitud < email) {
                                                    Toast toast = new Toast(getActivity());
                                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                                    txtMsg.setText(revisionConfiguracion);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.setDuration(Toast.LENGTH_SHORT);
                                                    toast.setView(layout);
                                                    toast.show();
                                                    // Returning from inside the try still runs the
                                                    // finally block, which closes the reader. Rows
                                                    // already appended to the lists are not written.
                                                    return;

                                                }


                                                // Example: with name in 2, surnames in 3 and email
                                                // in 4, the line "7;Ana;Ruiz;correo" adds "Ana",
                                                // "Ruiz" and "correo" at the same index of the three
                                                // lists.
                                                listaNombres.add(datosCsv[nombre -1]);
                                                listaApellidos.add(datosCsv[apellidos - 1]);
                                                listaEmail.add(datosCsv[email - 1]);



                                    }

                            // The counter rises for every line, skipped headers included, so it
                            // always holds the number of the next line.
                            indiceActual++;
                                }



                            } catch (IOException e) {
                                // After a read failure the method returns, and nothing from the
                                // partly read lists is written.
                                e.printStackTrace();
                                // Sin poder leer el fichero no se importa nada ni se abre el diálogo de fotos
                                avisoError(R.string.errorLeerFichero);
                                return;
                            } finally {
                                // close is called only when the reader was opened. A failure while
                                // closing is printed and not reported to the user.
                                if (lector != null) {
                                    try {
                                        lector.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }



                            numAlumnos=listaNombres.size();
                            indiceActual=0;
                            // Se comprueban todas las filas antes de escribir nada. El primer nombre o
                            // apellido en blanco (un espacio, o vacío entre dos separadores) detiene
                            // la importación sin crear ningún alumno.
                            while(indiceActual<numAlumnos){

                                // Unlike the Excel check, trim().isEmpty() treats an empty field
                                // and a field of only spaces as blank.
                                if (listaNombres.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }else if (listaApellidos.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity().getApplicationContext());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }



                                indiceActual++;

                            }

                            //Recorrer uno a uno comparando si existe o no el alumno
                            for(int indice=0;indice<listaNombres.size();indice++){

                                // From here on the CSV email branch follows the same
                                // create-or-relink sequence as the Excel email branch, using the
                                // lists filled from the file.
                                terminar=0;

                                // Name and surnames select the students to compare, and the email
                                // then decides whether one of them is the same person.
                                cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                if (cursor.moveToFirst()) {

                                    do {
                                        identificadorEstudiante = cursor.getInt(0);

                                        if(cursor.getString(1).equals(listaNombres.get(indice))){

                                            if(cursor.getString(2).equals(listaApellidos.get(indice))){


                                                // The email in column 4 of the result must equal the
                                                // CSV value exactly; the DNI column is ignored in
                                                // this branch.
                                                if(cursor.getString(4).equals(listaEmail.get(indice))){
                                                    terminar=1;


                                                }
                                            }
                                        }

                                    } while (cursor.moveToNext() && terminar != 1);
                                }

                                if (terminar != 1) {
                                    // The new student gets the email and a single space for the
                                    // DNI and fifth fields.
                                    student = new Student(listaNombres.get(indice), listaApellidos.get(indice), " ", listaEmail.get(indice), " ");

                                    db.createStudent(student);
                                    cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                    Log.i("Cursor", "antes de ver");
                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);
                                        } while (cursor.moveToNext());

                                    }

                                    // New students are linked to the subject with zero counts.
                                    db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                } else {

                                    // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                    cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                    if (cursor.moveToFirst()) {

                                        do {
                                            positivo = cursor.getInt(0);
                                            negativo = cursor.getInt(1);
                                        } while (cursor.moveToNext());

                                        // The counts found for this student and subject are passed
                                        // on to the new link.
                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                    } else {

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    }
                                }
                            }

                            // A CSV file with no data rows leaves the lists empty. This toast then
                            // reports 0 students and the photos dialog still opens, whereas the
                            // Excel branches stop on empty columns.
                            Toast toast = new Toast(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                            TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                            txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();


                            //DNI
                        }else if(email==0 && dni!=0){

                            // The DNI-only CSV branch starts counting lines at 1, the same as the
                            // email branch.
                            indiceActual=1;

                            try {
                                lector = new BufferedReader(new FileReader(ruta));
                                // As before, reading stops at end of file or at the first empty
                                // line.
                                while ((linea = lector.readLine()) != null && !linea.equals("")) {

                                    int fila=Integer.parseInt(identificadorFila);

                                    if(fila<=indiceActual){



                                    //separamos la linea en columnas
                                    String[] datosCsv = linea.split(csvSplitBy);


                                        //Comprobar que la columna seleccionada no supere el limite del array
                                        int longitud=datosCsv.length;
                                        int nombre=Integer.parseInt(identificadorNombre);
                                        int apellidos=Integer.parseInt(identificadorApellidos);

                                            // The dni value from preferences is the column checked
                                            // here, and it is also used as the array index below.
                                            if (longitud < nombre || longitud < apellidos || longitud < dni) {

                                                Toast toast = new Toast(getActivity());
                                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                                txtMsg.setText(revisionConfiguracion);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.setDuration(Toast.LENGTH_SHORT);
                                                toast.setView(layout);
                                                toast.show();
                                                return;

                                            }


                                            // Example: with DNI in column 1, name in 2 and
                                            // surnames in 3, the line "123;Ana;Ruiz" adds "Ana",
                                            // "Ruiz" and "123".
                                            listaNombres.add(datosCsv[nombre - 1]);
                                            listaApellidos.add(datosCsv[apellidos - 1]);
                                            listaDni.add(datosCsv[dni - 1]);



                                }

                                    // The counter rises for every line read, skipped header lines
                                    // included.
                                    indiceActual++;
                                }



                            } catch (IOException e) {
                                e.printStackTrace();
                                // Sin poder leer el fichero no se importa nada ni se abre el diálogo de fotos
                                avisoError(R.string.errorLeerFichero);
                                // No partial import follows a read error; the method returns after
                                // the warning.
                                return;
                            } finally {
                                if (lector != null) {
                                    try {
                                        lector.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }



                            // After reading, every row is checked for blank names and surnames
                            // before any write.
                            numAlumnos=listaNombres.size();
                            indiceActual=0;
                            while(indiceActual<numAlumnos){

                                // A field that is empty or only spaces stops the import and
                                // reports its file line number.
                                if (listaNombres.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }else if (listaApellidos.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity().getApplicationContext());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }



                                indiceActual++;

                            }


                            for(int indice=0;indice<listaNombres.size();indice++){

                                terminar=0;


                                cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                if (cursor.moveToFirst()) {

                                    do {
                                        identificadorEstudiante = cursor.getInt(0);

                                        if(cursor.getString(1).equals(listaNombres.get(indice))){

                                            if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                // The DNI in column 3 of the result decides between
                                                // students that share a name; the email is not
                                                // compared.
                                                if(cursor.getString(3).equals(listaDni.get(indice))){

                                                    terminar=1;

                                                }
                                            }
                                        }

                                    } while (cursor.moveToNext() && terminar != 1);
                                }

                                if (terminar != 1) {
                                    // The DNI from the file is stored, and the email and fifth
                                    // fields get a single space.
                                    student = new Student(listaNombres.get(indice), listaApellidos.get(indice), listaDni.get(indice), " ", " ");

                                    db.createStudent(student);
                                    cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                    Log.i("Cursor", "antes de ver");
                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);
                                        } while (cursor.moveToNext());

                                    }


                                    db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                } else {

                                    // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                    cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                    if (cursor.moveToFirst()) {

                                        do {
                                            positivo = cursor.getInt(0);
                                            negativo = cursor.getInt(1);
                                        } while (cursor.moveToNext());

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                    } else {

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    }
                                }
                            }


                            // The success toast counts every CSV row that was read and handled.
                            Toast toast = new Toast(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                            TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                            txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();

                            //NADA
                        }else if(email==0 && dni==0){

                            // In the name-only CSV branch the switches dni and email are both
                            // zero, and only two columns are read.
                            indiceActual=1;

                            try {
                                lector = new BufferedReader(new FileReader(ruta));
                                while ((linea = lector.readLine()) != null && !linea.equals("")) {

                                    int fila=Integer.parseInt(identificadorFila);

                                    if(fila<=indiceActual){



                                    //separamos la linea en columnas
                                    String[] datosCsv = linea.split(csvSplitBy);


                                        //Comprobar que la columna seleccionada no supere el limite del array
                                        int longitud=datosCsv.length;
                                        int nombre=Integer.parseInt(identificadorNombre);
                                        int apellidos=Integer.parseInt(identificadorApellidos);

                                            // Only the name and surname columns have to exist on
                                            // each line; extra fields are ignored.
                                            if (longitud < nombre || longitud < apellidos) {
                                                Toast toast = new Toast(getActivity());
                                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                                txtMsg.setText(revisionConfiguracion);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.setDuration(Toast.LENGTH_SHORT);
                                                toast.setView(layout);
                                                toast.show();
                                                return;
                                            }


                                            // Only two lists are filled; listaDni and listaEmail
                                            // stay as the empty lists created above.
                                            listaNombres.add(datosCsv[nombre - 1]);
                                            listaApellidos.add(datosCsv[apellidos - 1]);



                                }

                                    indiceActual++;
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                // Sin poder leer el fichero no se importa nada ni se abre el diálogo de fotos
                                avisoError(R.string.errorLeerFichero);
                                return;
                            } finally {
                                if (lector != null) {
                                    try {
                                        lector.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }



                            numAlumnos=listaNombres.size();
                            indiceActual=0;
                            // The blank check uses trim, so a space-only name such as "  " fails
                            // here.
                            while(indiceActual<numAlumnos){

                                if (listaNombres.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }else if (listaApellidos.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity().getApplicationContext());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }




                                indiceActual++;

                            }

                            for(int indice=0;indice<listaNombres.size();indice++){

                                terminar=0;


                                cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                if (cursor.moveToFirst()) {

                                    do {
                                        identificadorEstudiante = cursor.getInt(0);

                                        // Without DNI or email, the name and surnames alone
                                        // identify an existing student.
                                        if(cursor.getString(1).equals(listaNombres.get(indice))){

                                            if(cursor.getString(2).equals(listaApellidos.get(indice))){


                                                    // The first row with the same name and surnames is
                                                    // reused, and the loop stops there.
                                                    terminar=1;


                                            }
                                        }

                                    } while (cursor.moveToNext() && terminar != 1);
                                }

                                if (terminar != 1) {
                                    // Only the name and surnames are stored; the other three
                                    // arguments are a single space each.
                                    student = new Student(listaNombres.get(indice), listaApellidos.get(indice), " ", " ", " ");

                                    db.createStudent(student);
                                    cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                    Log.i("Cursor", "antes de ver");
                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);
                                        } while (cursor.moveToNext());

                                    }


                                    db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                } else {

                                    // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                    cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                    if (cursor.moveToFirst()) {

                                        do {
                                            positivo = cursor.getInt(0);
                                            negativo = cursor.getInt(1);
                                        } while (cursor.moveToNext());

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                    } else {

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    }
                                }
                            }




                            // The name-only import ends with the same success toast as the other
                            // branches.
                            Toast toast = new Toast(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                            TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                            txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();

                        //DNI Y EMAIL
                        }else{

                            // This final CSV branch runs when both dni and email are non-zero, and
                            // all four columns are read from every line.
                            indiceActual=1;

                            try {
                                lector = new BufferedReader(new FileReader(ruta));
                                while ((linea = lector.readLine()) != null && !linea.equals("")) {

                                    int fila=Integer.parseInt(identificadorFila);

                                    if(fila<=indiceActual){

                                    //separamos la linea en columnas
                                    String[] datosCsv = linea.split(csvSplitBy);


                                        //Comprobar que la columna seleccionada no supere el limite del array
                                        int longitud=datosCsv.length;
                                        int nombre=Integer.parseInt(identificadorNombre);
                                        int apellidos=Integer.parseInt(identificadorApellidos);

                                            // A line must have at least as many fields as the
                                            // largest of the four preferred columns, or the import
                                            // stops with the configuration message.
                                            if (longitud < nombre || longitud < apellidos || longitud < email || longitud < dni) {

                                                Toast toast = new Toast(getActivity());
                                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                                txtMsg.setText(revisionConfiguracion);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.setDuration(Toast.LENGTH_SHORT);
                                                toast.setView(layout);
                                                toast.show();
                                                return;

                                            }


                                            // The four values for a line are appended together, so
                                            // the four lists always have equal length.
                                            listaNombres.add(datosCsv[nombre - 1]);
                                            listaApellidos.add(datosCsv[apellidos - 1]);
                                            listaDni.add(datosCsv[dni - 1]);
                                            // Email goes to the fourth list; index i in every list
                                            // refers to the same CSV line.
                                            listaEmail.add(datosCsv[email - 1]);



                                }

                                    indiceActual++;
                                }



                            } catch (IOException e) {
                                e.printStackTrace();
                                // Sin poder leer el fichero no se importa nada ni se abre el diálogo de fotos
                                avisoError(R.string.errorLeerFichero);
                                return;
                            } finally {
                                if (lector != null) {
                                    try {
                                        lector.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }



                            numAlumnos=listaNombres.size();
                            indiceActual=0;
                            // The validation pass checks only names and surnames; the DNI and
                            // email may be blank.
                            while(indiceActual<numAlumnos){

                                if (listaNombres.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }else if (listaApellidos.get(indiceActual).trim().isEmpty()) {

                                    Toast toast = new Toast(getActivity().getApplicationContext());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                    int fila = Integer.parseInt(identificadorFila);
                                    int alumnoFila = fila + indiceActual;
                                    txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                    return;

                                }



                                indiceActual++;

                            }


                            for(int indice=0;indice<listaNombres.size();indice++){

                                terminar=0;

                                cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                if (cursor.moveToFirst()) {

                                    do {
                                        identificadorEstudiante = cursor.getInt(0);


                                        if(cursor.getString(1).equals(listaNombres.get(indice))){

                                            if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                // The DNI must match before the email is compared.
                                                if(cursor.getString(3).equals(listaDni.get(indice))){

                                                    // Reuse needs all four fields to be equal, so a
                                                    // change in the DNI or the email creates a new
                                                    // student with the same name.
                                                    if(cursor.getString(4).equals(listaEmail.get(indice))){

                                                        terminar = 1;

                                                    }

                                                }

                                            }

                                        }

                                    } while (cursor.moveToNext() && terminar != 1);
                                }

                                if (terminar != 1) {
                                    // The new record stores the DNI and email from the file, and
                                    // the fifth field is a single space.
                                    student = new Student(listaNombres.get(indice), listaApellidos.get(indice), listaDni.get(indice), listaEmail.get(indice), " ");

                                    db.createStudent(student);
                                    cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                    Log.i("Cursor", "antes de ver");
                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);
                                        } while (cursor.moveToNext());

                                    }


                                    db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                } else {

                                    // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                    cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                    if (cursor.moveToFirst()) {

                                        do {
                                            positivo = cursor.getInt(0);
                                            negativo = cursor.getInt(1);
                                        } while (cursor.moveToNext());

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                    } else {

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    }
                                }
                            }



                            // The CSV import ends with this success toast, whichever combination
                            // of columns was used.
                            Toast toast = new Toast(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                            TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                            txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();


                        }

                        // Reached only when the CSV branch finishes without returning. The dialog
                        // is shown under the tag "hola", not "asignatura" as in the xlsx block,
                        // and tags are how a FragmentManager finds a shown fragment again.
                        DialogoImportarFotos dialogoImportarFotos2 = DialogoImportarFotos.newInstance(asignaturaClave);
                        dialogoImportarFotos2.show(getFragmentManager(), "hola");



                    }

                    //*********XLS**************
                    String terminacionXls = ruta.substring(longRuta-3, longRuta);

                    // The xls ending is cut with longRuta from the xlsx step; ruta has not changed
                    // since, so the length is still valid. This block uses the XLS methods of
                    // LeerExcel, and its four branches then run as in the xlsx block.
                    if(terminacionXls.equals("xls")) {
            //Leer la información
                        excel=new LeerExcel(filename,getActivity());
                        // leerFicheroXLS fills listaExcel, and the LeerColumnaXLS calls below read
                        // their columns from it.
                        listaExcel=excel.leerFicheroXLS();

                        //obtener id asignatura
                        cursor = db.consultarIdSubject(asignaturaClave);

                        // The subject id is resolved before any row is handled, exactly as in the
                        // other two formats.
                        if (cursor.moveToFirst()) {

                            do {
                                identificadorAsignatura = cursor.getInt(0);
                            } while (cursor.moveToNext());

                        }

                        //EMAIL
                        if(dni==0 && email!=0){

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumnaXLS(listaExcel,identificadorNombre,identificadorFila);

                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumnaXLS(listaExcel,identificadorApellidos,identificadorFila);

                            //Leer columna que contiene el email
                            listaEmail=excel.LeerColumnaXLS(listaExcel,identificadorEmail,identificadorFila);



                            // As with xlsx, an empty name, surname or email column is reported as
                            // a configuration problem before any write.
                            if(listaApellidos.size()!=0 && listaEmail.size()!=0 && listaNombres.size()!= 0){


                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;



                                while(indiceActual<numAlumnos){

                                    // A blank XLS cell is detected only when its value equals a
                                    // single space.
                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos+" "+  alumnoFila +" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }

                                    indiceActual++;

                                }


                                //Recorrer uno a uno comparando si existe o no el alumno
                                for(int indice=0;indice<listaNombres.size();indice++){

                                    terminar=0;
                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);

                                            if (cursor.getString(1).equals(listaNombres.get(indice))) {

                                                if (cursor.getString(2).equals(listaApellidos.get(indice))) {

                                                    // Email, compared against column 4, distinguishes
                                                    // students with the same name in this branch.
                                                    if (cursor.getString(4).equals(listaEmail.get(indice))) {

                                                        terminar = 1;

                                                    }

                                                }

                                            }

                                        } while (cursor.moveToNext() && terminar != 1);

                                    }


                                    if (terminar != 1) {
                                        // A new student from an XLS email import stores the email
                                        // and a single space for the DNI.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), " ", listaEmail.get(indice), " ");

                                        db.createStudent(student);
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        if (cursor.moveToFirst()) {

                                            do {
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }
                                    }
                                }

                                // Success is reported only after every row has been written or
                                // re-linked.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }else {

                                // An empty column list ends the XLS email import here and skips
                                // the photos dialog.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                return;

                            }

                            //DNI
                        }else if(email==0 && dni!=0){

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumnaXLS(listaExcel,identificadorNombre,identificadorFila);

                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumnaXLS(listaExcel,identificadorApellidos,identificadorFila);



                            //Leer columna que contiene el dni
                            listaDni=excel.LeerColumnaXLS(listaExcel,identificadorDni,identificadorFila);

                            // The XLS DNI branch needs non-empty name, surname and DNI columns.
                            if(listaApellidos.size()!=0 && listaDni.size()!=0 && listaNombres.size()!= 0){

                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;

                                while(indiceActual<numAlumnos){

                                    // The first single-space name, then surname, stops the import
                                    // with its computed row number.
                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }



                                    indiceActual++;

                                }




                                for(int indice=0;indice<listaNombres.size();indice++){

                                    terminar=0;


                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);

                                            if(cursor.getString(1).equals(listaNombres.get(indice))){

                                                if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                    // Identity in this branch is the name, surnames and
                                                    // the DNI in column 3.
                                                    if(cursor.getString(3).equals(listaDni.get(indice))){

                                                        terminar = 1;

                                                    }
                                                }
                                            }

                                        } while (cursor.moveToNext() && terminar != 1);
                                    }

                                    if (terminar != 1) {
                                        // The DNI from the sheet is stored, and the email and
                                        // fifth fields are a single space.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), listaDni.get(indice), " ", " ");

                                        db.createStudent(student);
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }


                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        if (cursor.moveToFirst()) {

                                            do {
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }
                                    }
                                }


                                // Reports how many sheet rows were handled in the DNI branch.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }else {
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                return;

                            }

                            //NADA
                        }else if(email==0 && dni==0){

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumnaXLS(listaExcel,identificadorNombre,identificadorFila);
                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumnaXLS(listaExcel,identificadorApellidos,identificadorFila);



                            // Only the name and surname columns are required when both switches
                            // are zero.
                            if(listaNombres.size()!=0 && listaApellidos.size()!=0){



                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;



                                while(indiceActual<numAlumnos){

                                    // Rows are checked in order, and the first blank name or
                                    // surname is the one reported.
                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }



                                    indiceActual++;

                                }


                                for(int indice=0;indice<listaNombres.size();indice++){

                                    terminar=0;


                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);

                                            if(cursor.getString(1).equals(listaNombres.get(indice))){

                                                if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                    // Any stored student with the same name and surnames
                                                    // is taken as this row.
                                                    terminar = 1;


                                                }
                                            }

                                        } while (cursor.moveToNext() && terminar != 1);
                                    }

                                    if (terminar != 1) {
                                        // The record gets only the name and surnames from the
                                        // sheet.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), " ", " ", " ");

                                        db.createStudent(student);
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }


                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        if (cursor.moveToFirst()) {

                                            do {
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }
                                    }
                                }



                                // Success for the name-only XLS import.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }else {
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                return;

                            }

                            //DNI Y EMAIL
                        }else{

                            //Leer columna que contiene el nombre
                            listaNombres=excel.LeerColumnaXLS(listaExcel,identificadorNombre,identificadorFila);

                            //Leer columna que contiene el apellido
                            listaApellidos=excel.LeerColumnaXLS(listaExcel,identificadorApellidos,identificadorFila);



                            //Leer columna que contiene el dni
                            listaDni=excel.LeerColumnaXLS(listaExcel,identificadorDni,identificadorFila);
                            //Leer columna que contiene el email
                            listaEmail=excel.LeerColumnaXLS(listaExcel,identificadorEmail,identificadorFila);

                            // All four XLS columns must return rows, or the configuration message
                            // is shown.
                            if(listaApellidos.size()!=0 && listaDni.size()!=0 && listaNombres.size()!= 0 && listaEmail.size()!=0){
                                //Comprueba que los datos esten introducidos correctamente
                                //Comprobar el numero de alumnos
                                numAlumnos=listaNombres.size();
                                //Indice general
                                indiceActual=0;



                                while(indiceActual<numAlumnos){

                                    // Only names and surnames are checked for blanks in this
                                    // four-column branch.
                                    if (listaNombres.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorNombre + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }else if (listaApellidos.get(indiceActual).equals(" ")) {

                                        Toast toast = new Toast(getActivity().getApplicationContext());
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                        int fila = Integer.parseInt(identificadorFila);
                                        int alumnoFila = fila + indiceActual;
                                        txtMsg.setText(alumnoErrorApellidos + " "+ alumnoFila+" "+ ficheroVacio);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();

                                        return;

                                    }



                                    indiceActual++;

                                }

                                //Recorrer uno a uno comparando si existe o no el alumno
                                for(int indice=0;indice<listaNombres.size();indice++){

                                    terminar=0;

                                    cursor = db.consultarStudent(listaNombres.get(indice),listaApellidos.get(indice));


                                    if (cursor.moveToFirst()) {

                                        do {
                                            identificadorEstudiante = cursor.getInt(0);


                                            if(cursor.getString(1).equals(listaNombres.get(indice))){

                                                if(cursor.getString(2).equals(listaApellidos.get(indice))){

                                                    // The DNI and then the email must both match for an
                                                    // existing student to be reused.
                                                    if(cursor.getString(3).equals(listaDni.get(indice))){

                                                        if(cursor.getString(4).equals(listaEmail.get(indice))){

                                                            terminar = 1;

                                                        }

                                                    }

                                                }

                                            }

                                        } while (cursor.moveToNext() && terminar != 1);
                                    }

                                    if (terminar != 1) {
                                        // The DNI and email from the sheet are stored together
                                        // with the name and surnames.
                                        student = new Student(listaNombres.get(indice), listaApellidos.get(indice), listaDni.get(indice), listaEmail.get(indice), " ");

                                        db.createStudent(student);
                                        cursor = db.consultarIdStudent(listaNombres.get(indice), listaApellidos.get(indice));
                                        Log.i("Cursor", "antes de ver");
                                        if (cursor.moveToFirst()) {

                                            do {
                                                identificadorEstudiante = cursor.getInt(0);
                                            } while (cursor.moveToNext());

                                        }

                                        db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                    } else {

                                        // identificadorEstudiante es el del alumno que ha coincidido en el bucle anterior

                                        cursor = db.consultarPosNegStudentInscrito(identificadorAsignatura, identificadorEstudiante);

                                        if (cursor.moveToFirst()) {

                                            do {
                                                positivo = cursor.getInt(0);
                                                negativo = cursor.getInt(1);
                                            } while (cursor.moveToNext());

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, positivo, negativo);

                                        } else {

                                            db.createStudentSubject(identificadorEstudiante, identificadorAsignatura, 0, 0);

                                        }
                                    }
                                }


                                // Reports the number of XLS rows handled.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                txtMsg.setText(alumnosCorrectos+" "+numAlumnos+" "+alumnos);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                            }else {

                                // An empty column in the four-column XLS import ends it with the
                                // configuration message.
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                                int fila = Integer.parseInt(identificadorFila);
                                int filaError=fila+indiceActual;
                                txtMsg.setText(revisionConfiguracion);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                return;

                            }

                        }

                        // The photos dialog follows a completed XLS import, under the same "hola"
                        // tag as after CSV.
                        DialogoImportarFotos dialogoImportarFotos2 = DialogoImportarFotos.newInstance(asignaturaClave);
                        dialogoImportarFotos2.show(getFragmentManager(), "hola");



                    }

                    //Archivo incorrecto

                    if (terminacionXlsx.equals("xlsx") == false && terminacionCsv.equals("csv") == false && terminacionXls.equals("xls") == false) {


                        // Shown when the path ends in none of the three accepted extensions.
                        // Because the comparison is case-sensitive, a file named with upper-case
                        // letters, such as ".CSV", also lands here.
                        Toast toast = new Toast(getActivity());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                        txtMsg.setText(extensionCorrecta);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }


                } else {

                    // The message is loaded again here because the string loading at the top of
                    // the method runs only when a file was picked.
                    noFichero=getActivity().getApplicationContext().getResources().getString(R.string.noFichero);
                    Toast toast = new Toast(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                    txtMsg.setText(noFichero);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();

                }

        }

    }

    /**
     *
     * Este metodo obtiene el curso academico actual; a partir de septiembre el curso empieza en el año actual.
     *
     */
    public String obtenerYear(){

        // The result has the form "start/end", with four-digit years built from the current
        // calendar.
        String yearCurso, yearSiguiente, yearAnterior;
        // GregorianCalendar created with no arguments holds the current time in the device's
        // default time zone and locale.
        Calendar calendario = new GregorianCalendar();
        int year=calendario.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0 and SEPTEMBER is 8. The comparison below
        // therefore covers months 8 to 11.
        int mes=calendario.get(Calendar.MONTH);

        // From September on the course is
        // "year/year+1", and before it "year-1/year". For example, a year Y in October gives
        // "Y/Y+1", and the same year in March gives "Y-1/Y".
        if(Calendar.SEPTEMBER<=mes){

            // String.valueOf of a string that was already concatenated returns that same text; the
            // result is the current year, a slash and the next year.
            yearSiguiente=String.valueOf(year+1);
            yearCurso=String.valueOf(year+"/"+yearSiguiente);

        }else{

            yearAnterior=String.valueOf(year-1);
            // Before September the previous year comes first, so a month value of 2 gives
            // "previous/current".
            yearCurso=String.valueOf(yearAnterior+"/"+year);

        }


        // onActivityResult stores this value in the year field on each pick.
        return yearCurso;

    }

    /**
     *
     * Este metodo muestra un aviso de error con el mismo aspecto que los demás avisos del diálogo.
     *
     */
    private void avisoError(int mensaje){
        // The argument is a string resource id, and setText(int) looks it up in the current
        // resources. Callers pass R.string.errorLeerFichero when the copy or a CSV read fails.
        Toast toast = new Toast(getActivity());
        // The error layout and its txtMensaje view are the same as in the other error toasts, so
        // this warning looks like every other error in the dialog.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
        ((TextView) layout.findViewById(R.id.txtMensaje)).setText(mensaje);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        // The toast is short and centered, as all the others are. The caller returns right after
        // calling this method, so nothing is imported.
        toast.show();
    }


    }
