package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/* Implementa el dialogo para importar las fotos de los alumnos, las cuales deben estar en un zip.  */

public class DialogoImportarFotos extends DialogFragment{
    /**
     * The value only has to be unique among the requests this fragment starts, so onActivityResult
     * can tell this result apart.
     */
    public static final int ABRIRZIP_RESULT_CODE = 2; //código para abrir el explorador de ficheros

    int identificadorAsignatura; //código de la asignatura
    String noFichero, extensionCorrectaZip, importacionFotosCorrecta; //mensajes de error
    /**
     * Field reused as a counter by the while loops. The for loops below declare their own local i,
     * which hides it inside the loop.
     */
    int i; //contador
    Cursor cursor; //recorrido entre la base de datos
    /**
     * identificadorAlumno and alumnoRepetido are parallel by position. The Copiados arrays hold
     * the same values reordered by the alphabetical indices.
     */
    int[] identificadorAlumno, identificadorAlumnoCopiados; //código del alumno
    int[] alumnoRepetido, alumnoRepetidoCopiados; //indica si el alumno tiene el nombre repetido con otro alumno
    int[] indices; //indices de los apellidos para ordenar con alfabetico
    String noAlumnoRegistrado; //Error no hay alumnos registrados en la asignatura
    int numAlumnos; //numero de alumnos de la asignatura
    LeerZip leerZip; //permite la lectura del zip
    /**
     * Holds "1", "2" or "3" from the opcionZip preference, and selects how photos are matched to
     * students.
     */
    public String identificadorFotoNombre; //formato de la foto dependiendo de su nombre
    String numAlumnosDif; //error el numero de alumnos es diferente al numero de fotos
    public ArrayList<String> nombreFotos; //array con todas las fotos
    public ArrayList<String> apellidosFotos; //array con los apellidos
    public ArrayList<String> nombresFotosZip; //array con los nombres
    DbEvalcoa db; //base de datos

    //Instancia un fragment con los datos insertados
    public static DialogoImportarFotos newInstance(String asignatura) {
        DialogoImportarFotos frag = new DialogoImportarFotos();
        Bundle args = new Bundle();
        args.putString("asignatura", asignatura);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflar vista del diálogo
        View rootView = inflater.inflate(R.layout.dialog_importar_fotos, container, false);
        // The database helper is created once for each view that is inflated. The import branches
        // create their own again before querying.
        db = new DbEvalcoa(rootView.getContext());
        final String asignaturaClave=getArguments().getString("asignatura");

        //Indica el título y la asignatura
        TextView asig = (TextView) rootView.findViewById(R.id.informacion_textoImportacionFotos);
        asig.append(" " + asignaturaClave);
        TextView asignatura = (TextView) rootView.findViewById(R.id.informacion_asignatura);
        asignatura.setText(asignaturaClave);

        //Al seleccionar el fichero se comprueba si hay alumnos en la base de datos
        Button insertar = (Button) rootView.findViewById(R.id.seleccionarFichero);
        insertar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cursor=db.consultarIdSubject(asignaturaClave); //obtener codigo asignatura
                // If the subject has several rows, the last one wins. If it has none,
                // identificadorAsignatura keeps the value from a previous click, because it is a
                // field.
                if (cursor.moveToFirst()) { //recorremos el cursor hasta que no haya más registros
                    do {
                        identificadorAsignatura = cursor.getInt(0);
                    } while(cursor.moveToNext());
                }

                //Mediante este código identificador, rellenamos nuestro Cursor con los datos que nos interesan
                //consultamos los alumnos de la asignatura
                cursor=db.consultarStudentsSubject(identificadorAsignatura);
                // The count is reset because numAlumnos is a field and would otherwise add up
                // across clicks.
                numAlumnos=0;
                if (cursor.moveToFirst()) {//recorremos el cursor hasta que no haya más registros
                    do {
                        numAlumnos++;
                    } while(cursor.moveToNext());
                }

                //Comprobar que hay alumnos en la asignatura
                if(numAlumnos==0){
                    //Mensaje error: lista vacía
                    Toast toast=new Toast(getActivity());
                    LayoutInflater inflater=getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                    View layout=inflater.inflate(R.layout.toast_error,(ViewGroup)getView().findViewById(R.id.lytLayout));
                    TextView txtMsg=(TextView)layout.findViewById(R.id.txtMensaje);

                    Resources res= getActivity().getApplicationContext().getResources();
                    noAlumnoRegistrado = res.getString(R.string.noAlumnosRegistrado);

                    txtMsg.setText(noAlumnoRegistrado);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }else {
                    //Abrir explorador de ficheros
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Any file type can be picked. The zip extension is checked after the file is
                    // selected.
                    intent.setType("*/*");
                    // The result comes back to this fragment's onActivityResult under this request
                    // code. The code there must match ABRIRZIP_RESULT_CODE.
                    startActivityForResult(intent, ABRIRZIP_RESULT_CODE);
                }
            }
        });

        Button configurarImportacion=(Button)rootView.findViewById(R.id.configuracionImportacion);
        configurarImportacion.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PreferenciasImportacion.class);
                getActivity().startActivity(intent);
            }
        });

        //Cerrar ventana emergente, pulsar más tarde
        Button cancelar = (Button) rootView.findViewById(R.id.masTarde);
        cancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast toast=new Toast(getActivity().getApplicationContext());

                LayoutInflater inflater=getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                View layout=inflater.inflate(R.layout.toast_error,(ViewGroup)getView().findViewById(R.id.lytLayout));
                TextView txtMsg=(TextView)layout.findViewById(R.id.txtMensaje);

                Resources res = getActivity().getApplicationContext().getResources();
                String noFotos= res.getString(R.string.noFoto);

                txtMsg.setText(noFotos);

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity to the front and finishes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                getActivity().startActivity(intent);
            }
        });
        return rootView;
    }


    //Al salir del explorador de ficheros
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case ABRIRZIP_RESULT_CODE: {
                // Any result other than RESULT_CANCELED is treated as a chosen file, and data is
                // then expected to carry a URI.
                if (resultCode != Activity.RESULT_CANCELED) {
                    //Obtener el nombre de la asignatura
                    TextView asignatura = (TextView) getView().findViewById(R.id.informacion_asignatura);
                    // The subject name is read back from the TextView filled in onCreateView. The
                    // final local from that method is not reachable here.
                    String asignaturaClave = asignatura.getText().toString();

                    //Seleccionar el nombre del fichero
                    String source = data.getData().getPath();
                    //El selector del sistema devuelve una URI content://, cuya ruta no es la del fichero: el nombre lo da el ContentResolver
                    try (Cursor nombreZip = getActivity().getContentResolver().query(data.getData(), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                        if (nombreZip != null && nombreZip.moveToFirst()) {
                            source = nombreZip.getString(nombreZip.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    }
                    File sourceLocation = new File(source);

                    //Comprobar el tipo del fichero
                    int longRuta = source.length();
                    // Only the last three characters are compared, and case matters, so
                    // "FOTOS.ZIP" is rejected. The name comes from DISPLAY_NAME when the provider
                    // gives one, otherwise from the URI path.
                    String terminacionZip = source.substring(longRuta - 3, longRuta);

                    //Si no es un zip
                    if (!terminacionZip.equals("zip")) {
                        Toast toast = new Toast(getActivity());
                        LayoutInflater inflater = getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                        TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);

                        Resources res = getActivity().getApplicationContext().getResources();
                        extensionCorrectaZip = res.getString(R.string.extensionCorrectaZip);

                        txtMsg.setText(extensionCorrectaZip);

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();

                    } else {
                        //Crear carpeta para guardar el fichero zip y luego descomprimirlo
                        String destino = getContext().getExternalFilesDir(null).toString() + "/CarpetaImagenes/";
                        File f = new File(destino);
                        f.mkdirs();
                        // Every import writes to the same fotos.zip, replacing the previous copy.
                        // LeerZip is then given destino and this file name. Stored routes are
                        // destino plus each name returned by unpackZip.
                        File targetLocation = new File(getContext().getExternalFilesDir(null).toString() + "/CarpetaImagenes/fotos.zip");

                        int actionChoice = 2; //1 para mover o 2 para copiar

                        try {
                            if (actionChoice == 1) { //Moves the file
                                sourceLocation.renameTo(targetLocation); //Move or rename the file
                            } else {
                                //Abrir el fichero con el ContentResolver (URI content:// o file://); si no existe se lanza FileNotFoundException
                                try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData()); //Open the source file
                                     OutputStream out = new FileOutputStream(targetLocation)) { //Se cierran también si la copia falla
                                    byte[] buf = new byte[1024]; //Create a buffer
                                    int len; //Length
                                    // read returns -1 at the end of the stream, and the loop stops
                                    // there. The 1024-byte buffer only sets the chunk size.
                                    while ((len = in.read(buf)) > 0) { //Copy the bytes
                                        out.write(buf, 0, len);
                                    }
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            //Mensaje error: sin la copia no se descomprime un fotos.zip antiguo o inexistente
                            Toast toast = new Toast(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                            View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                            TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                            txtMsg.setText(R.string.noFoto);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();
                            return;
                        }

                        //Obtener el formato de importación
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // If the import format has never been configured, the default "3" selects
                        // the DNI mode. Only "1", "2" and "3" are handled. Any other value passes
                        // the checks but stores nothing and shows no message.
                        identificadorFotoNombre = preferences.getString("opcionZip", "3");

                        //Leer zip de la carpeta de imágenes
                        leerZip = new LeerZip(destino, "fotos.zip");
                        nombreFotos = leerZip.unpackZip();

                        //Codigo de la asignatura
                        cursor = db.consultarIdSubject(asignaturaClave); //obtener codigo asignatura
                        if (cursor.moveToFirst()) { //recorremos el cursor hasta que no haya más registros
                            do {
                                identificadorAsignatura = cursor.getInt(0);
                            } while (cursor.moveToNext());
                        }

                        //Mediante este código identificador, rellenamos nuestro Cursor con los datos que nos interesan
                        //consultamos los alumnos de la asignatura
                        cursor = db.consultarStudentsSubject(identificadorAsignatura);
                        // Same reset as on the button. The student count is taken again here
                        // because the list of students may have changed since the button was
                        // pressed.
                        numAlumnos = 0;
                        if (cursor.moveToFirst()) {//recorremos el cursor hasta que no haya más registros
                            do {
                                numAlumnos++;
                            } while (cursor.moveToNext());
                        }

                        //Comprobar que el número de alumnos es igual al número de fotos
                        if (numAlumnos != nombreFotos.size()) {
                            //Mensaje error: número de alumnos distinto al número de fotos
                            Toast toast = new Toast(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                            View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                            TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);

                            Resources res = getActivity().getApplicationContext().getResources();
                            numAlumnosDif = res.getString(R.string.numAlumnosDif);

                            txtMsg.setText(numAlumnosDif);

                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();
                        } else {
                            if ((identificadorFotoNombre.equals("1"))) { //Importacion nombre-apellidos
                                //Ordenar los nombres del zip alfabéticamente
                                Collections.sort(nombreFotos, new Comparador()); //hay que comparar String's y ordenar alfabeticamente

                                db = new DbEvalcoa(getActivity());

                                //Codigo de la asignatura
                                cursor = db.consultarIdSubject(asignaturaClave); //obtener codigo asignatura
                                if (cursor.moveToFirst()) { //recorremos el cursor hasta que no haya más registros
                                    do {
                                        identificadorAsignatura = cursor.getInt(0);
                                    } while (cursor.moveToNext());
                                }

                                //Codigo identificacion del alumno
                                identificadorAlumno = new int[nombreFotos.size()];
                                cursor = db.consultarIdStudentOfAsignatura(identificadorAsignatura);
                                i = 0;
                                if (cursor.moveToFirst()) {
                                    do {
                                        identificadorAlumno[i] = cursor.getInt(0);
                                        i++;
                                    } while (cursor.moveToNext());
                                }

                                apellidosFotos = new ArrayList<>();
                                // alumnoRepetido is parallel to identificadorAlumno, one flag per
                                // student position.
                                alumnoRepetido = new int[nombreFotos.size()]; //número de alumnos
                                i = 0;
                                // ordenarIndices returns positions in apellidosFotos, which are
                                // then used as positions in identificadorAlumno. The two line up
                                // only while each student adds exactly one surname, which means
                                // exactly one row from consultarDatosStudentIdStu.
                                while (i < identificadorAlumno.length) {
                                    //Obtener información del alumno
                                    cursor = db.consultarDatosStudentIdStu(identificadorAlumno[i]);
                                    if (cursor.moveToFirst()) {
                                        do {
                                            //Obtener apellidos del alumno
                                            apellidosFotos.add(cursor.getString(2));

                                            //Comprobar si hay dos alumnos con el mismo nombre y un apellido en común
                                            if (cursor.getString(5).trim().equals("")) {
                                                alumnoRepetido[i] = 0;
                                            } else {
                                                alumnoRepetido[i] = 1;
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                    i++;
                                }

                                //Ordenar los apellidos de la asignatura
                                indices = ordenarIndices(apellidosFotos); //guardar inidices de alfabetico

                                //Copiar los array y añadir a cada alumnos su nombre de foto correspondiente
                                identificadorAlumnoCopiados = new int[identificadorAlumno.length];
                                alumnoRepetidoCopiados = new int[alumnoRepetido.length];
                                // Pairing is by position only. The i-th photo, in file-name order,
                                // goes to the i-th student in surname order. This holds only
                                // because the count check above makes the number of photos equal
                                // the number of students.
                                for (int i = 0; i < apellidosFotos.size(); i++) {
                                    //Pasar los codigos de los alumnos ordenados alfabeticamente
                                    identificadorAlumnoCopiados[i] = identificadorAlumno[indices[i]];

                                    //Pasar la indicación de dos alumnos con nombre repetidos
                                    alumnoRepetidoCopiados[i] = alumnoRepetido[indices[i]];

                                    //La ruta con el nombre de la foto del alumno
                                    if (alumnoRepetidoCopiados[i] == 0) {
                                        String ruta = destino + nombreFotos.get(i);

                                        //Introducir en la base de datos
                                        db.almacenarRutaFoto(identificadorAlumnoCopiados[i], ruta);
                                    }
                                }

                                //Mensaje de información: Foto importada correctamente
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);

                                Resources res = getActivity().getResources();
                                importacionFotosCorrecta = res.getString(R.string.importacionFotosCorrecta);

                                txtMsg.setText(importacionFotosCorrecta);

                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                                //Abrir la ventana principal de evalcoa
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                startActivity(i);
                            }
                            if ((identificadorFotoNombre.equals("3"))) { //Importacion nombre dni directo
                                identificadorAlumno = new int[nombreFotos.size()];
                                //Recorrer los nombres del zip
                                for (int i = 0; i < nombreFotos.size(); i++) {
                                    //Seleccionar el DNI únicamente (un nombre más corto no es un DNI y no coincide con ningún alumno)
                                    String listaDniRuta = nombreFotos.get(i).substring(0, Math.min(9, nombreFotos.get(i).length()));

                                    db = new DbEvalcoa(getActivity());

                                    //Codigo identificacion del alumno
                                    cursor = db.consultarIdStudentDni(listaDniRuta);
                                    // If several students share the DNI, the last row wins. If
                                    // none matches, the slot keeps the array default 0, and that
                                    // value is still passed to almacenarRutaFoto.
                                    if (cursor.moveToFirst()) { //recorremos el cursor hasta que no haya más registros
                                        do {
                                            identificadorAlumno[i] = cursor.getInt(0);
                                        } while (cursor.moveToNext());
                                    }

                                    String ruta = destino + nombreFotos.get(i);

                                    //Introducir en la base de datos
                                    db.almacenarRutaFoto(identificadorAlumno[i], ruta);
                                }

                                //Mensaje de información: Foto importada correctamente
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);

                                Resources res = getActivity().getResources();
                                importacionFotosCorrecta = res.getString(R.string.importacionFotosCorrecta);

                                txtMsg.setText(importacionFotosCorrecta);

                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                                //Abrir la ventana principal de evalcoa
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                startActivity(i);
                            }
                            if ((identificadorFotoNombre.equals("2"))) { //importacion con el nombre en las fotos
                                //Ordenar los nombres del zip alfabéticamente
                                Collections.sort(nombreFotos, new Comparador()); //hay que comparar String's y ordenar alfabeticamente

                                db = new DbEvalcoa(getActivity());

                                //Codigo de la asignatura
                                cursor = db.consultarIdSubject(asignaturaClave); //obtener codigo asignatura
                                if (cursor.moveToFirst()) { //recorremos el cursor hasta que no haya más registros
                                    do {
                                        identificadorAsignatura = cursor.getInt(0);
                                    } while (cursor.moveToNext());
                                }

                                //Codigo identificacion del alumno
                                identificadorAlumno = new int[nombreFotos.size()];
                                cursor = db.consultarIdStudentOfAsignatura(identificadorAsignatura);
                                i = 0;
                                if (cursor.moveToFirst()) {
                                    do {
                                        identificadorAlumno[i] = cursor.getInt(0);
                                        i++;
                                    } while (cursor.moveToNext());
                                }

                                nombresFotosZip = new ArrayList<>();
                                i = 0;
                                while (i < identificadorAlumno.length) {
                                    //Obtener información del alumno
                                    cursor = db.consultarDatosStudentIdStu(identificadorAlumno[i]);
                                    if (cursor.moveToFirst()) {
                                        do {
                                            //Obtener nombre del alumno
                                            nombresFotosZip.add(cursor.getString(1));
                                        } while (cursor.moveToNext());
                                    }
                                    i++;
                                }

                                //Ordenar los nombres de la asignatura
                                indices = ordenarIndices(nombresFotosZip); //guardar indices de alfabetico

                                //Copiar los array y añadir a cada alumno su nombre de foto correspondiente
                                identificadorAlumnoCopiados = new int[identificadorAlumno.length];
                                // In this mode every student gets a route, with no check for
                                // repeated names. The pairing is photo file name against first
                                // name (column 1), both in alphabetical order.
                                for (int i = 0; i < nombresFotosZip.size(); i++) {
                                    //Pasar los codigos de los alumnos ordenados alfabeticamente
                                    identificadorAlumnoCopiados[i] = identificadorAlumno[indices[i]];

                                    //La ruta con el nombre de la foto del alumno
                                    String ruta = destino + nombreFotos.get(i);

                                    //Introducir en la base de datos
                                    db.almacenarRutaFoto(identificadorAlumnoCopiados[i], ruta);
                                }

                                //Mensaje de información: Foto importada correctamente
                                Toast toast = new Toast(getActivity());
                                LayoutInflater inflater = getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                                View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) getView().findViewById(R.id.lytLayout));
                                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);

                                Resources res = getActivity().getResources();
                                importacionFotosCorrecta = res.getString(R.string.importacionFotosCorrecta);

                                txtMsg.setText(importacionFotosCorrecta);

                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();

                                //Abrir la ventana principal de evalcoa
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                startActivity(i);
                            }
                        }
                    }
                } else {
                    //Mensaje error: No seleccionó ningún fichero
                    Toast toast = new Toast(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater(); //una instancia de una clase que "dibuja" vistas
                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);

                    Resources res = getActivity().getApplicationContext().getResources();
                    noFichero = res.getString(R.string.noFichero);

                    txtMsg.setText(noFichero);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        }
    }


    //Ordena la lista de nombres y devuelve, para cada posición ordenada, el índice original del nombre
    public int[] ordenarIndices(ArrayList<String> nombres){
        //Copiar lista de nombres
        ArrayList<String> nombresCopiados=new ArrayList<>(nombres);

        //Ordenar nombres, sin distinguir mayúsculas como las fotos y los nombres ordenados después
        Collections.sort(nombres, new Comparador());

        //Comparar las listas de nombres para poder cambiar los indices en el orden que queremos usando la lista ordenada
        int[] indices=new int[nombres.size()];
        // nombres is sorted in place, so the caller's list leaves this method in alphabetical
        // order. indices[n] is the position that the n-th sorted name had in the list as it was
        // passed in.
        for(int n=0;n<nombres.size();n++){
            indices[n]=nombresCopiados.indexOf(nombres.get(n));
            // Marking the matched slot as null makes indexOf skip it next time, so equal names get
            // different original positions. With nombres ["b","a","b"], the sorted list is
            // ["a","b","b"] and the result is [1,0,2]. Without this step both "b" entries would
            // return 0.
            nombresCopiados.set(indices[n], null); //un nombre repetido toma así el índice siguiente
        }
        return indices;
    }

    /**
     * Comparison is case-insensitive because both sides go through toLowerCase with the default
     * locale. For example, "ana" sorts before "Bea", although a plain compareTo would put "Bea"
     * first. Collections.sort is stable, so names that differ only in case keep their relative
     * order. A null element throws NullPointerException.
     */
    class Comparador implements Comparator<String>{
        public int compare(String s1,String s2)  {
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }
}
