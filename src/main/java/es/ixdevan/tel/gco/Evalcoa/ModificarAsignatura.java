package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Clase que maneja la modificación de una asignatura ya existente  */
public class ModificarAsignatura extends AppCompatActivity {
    // Valores para el uso de startActivityForResult
    private static final int ABRIRFICHERO_RESULT_CODE = 1;
    private static final int ABRIRZIP_RESULT_CODE = 2;

    TextView titulo;

    // Objeto activity para su uso en otras funciones
    Activity activity = this;

    // Base de datos
    DbEvalcoa db;
    Cursor cursor;
    int identificadorAsignatura;
    public ArrayList<String> listaAsignaturas;
    String nombreEditadoAsig;
    int asignaturaEnDB;
    int indice;

    // Número de alumnos de la asignatura
    int numAlumnos;
    int terminar;

    // Identificadores de las columnas de los ficheros (Alumnos y Fotos)
    String idFila;
    String idNombre;
    String idApellidos;
    String idDni;
    String idEmail;

    String identificadorFotoNombre;

    // Avisos y errores durante la ejecución del programa
    String avisoNoAlumnos;
    String avisoAsigExistente;
    String extensionCorrecta;
    String extensionCorrectaZip;
    String modificacionCorrecta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificar_asignatura);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Obtención de los textos definidos en el fichero string
        Resources res = getApplicationContext().getResources();
        avisoNoAlumnos = res.getString(R.string.avisoNoAlumnos);
        avisoAsigExistente = res.getString(R.string.avisoAsigExistente);
        modificacionCorrecta = res.getString(R.string.modificacionCorrecta);


        // Obtención del nombre de la asignatura seleccionada desde la activity anterior
        final String asignatura = getIntent().getStringExtra("asignatura");
        final EditText nombreAsignatura = findViewById(R.id.NombreAsig);
        final EditText acronimoAsignatura = (EditText) findViewById(R.id.AcronimoAsig);
        final EditText codigoAsignatura = (EditText) findViewById(R.id.codigoAsig);

        titulo = (TextView) findViewById(R.id.tituloAsignatura);
        titulo.setText(asignatura);

        // Obtención de los atributos de la asignatura seleccionada en la base de datos
        db = new DbEvalcoa(getApplicationContext());
        cursor = db.consultarSubject(asignatura);
        // Each row overwrites the three fields, so the last matching row wins. terminar is never
        // assigned in this class, so it stays 0 and never stops the loop early.
        if (cursor.moveToFirst()) {
            do {
                nombreAsignatura.setText(cursor.getString(1));
                acronimoAsignatura.setText(cursor.getString(2));
                codigoAsignatura.setText(cursor.getString(3));
            } while (cursor.moveToNext() && terminar != 1);
        }
        cursor.close();

        // Botón que permite la selección de un fichero con los alumnos para su importación
        Button seleccionar = (Button) findViewById(R.id.seleccionarFichero);
        seleccionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra("Asignatura", asignatura);
                startActivityForResult(intent, ABRIRFICHERO_RESULT_CODE);
            }});

        // Botón que permite la selección de un fichero Zip con las fotografías para su importación
        Button leerZip = (Button) findViewById(R.id.seleccionarZip);
        leerZip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                db = new DbEvalcoa(getApplicationContext());
                cursor = db.consultarIdSubject(asignatura);
                if (cursor.moveToFirst()) {
                    do {
                        // The loop keeps the id from the last row returned for this name. If no
                        // row matches, the value left from an earlier click or the default 0 is
                        // used.
                        identificadorAsignatura = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // Obtención del número de alumnos de la asignatura
                cursor = db.consultarStudentsSubject(identificadorAsignatura);
                // Reset on every click so counts from earlier clicks do not add up. Only the
                // number of rows matters here, not their content.
                numAlumnos = 0;
                if(cursor.moveToFirst()) {
                    do {
                        numAlumnos++;
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // Si no hay alumnos en la asignatura
                if(numAlumnos == 0) {
                    Toast toast = new Toast(getApplicationContext());
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) findViewById(R.id.lytLayout));
                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                    txtMsg.setText(avisoNoAlumnos);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }

                // Si hay alumnos en la asignatura
                else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.putExtra("Asignatura", asignatura);
                    intent.putExtra("NumeroAlumnos", numAlumnos);
                    startActivityForResult(intent, ABRIRZIP_RESULT_CODE);
                }
            }});

        // Botón que permite modificar la asignatura
        Button modificar = (Button) findViewById(R.id.modificar);
        modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db = new DbEvalcoa(getApplicationContext());
                cursor = db.consultarAllSubjects();
                listaAsignaturas = new ArrayList<String>();
                if(cursor.moveToFirst()){
                    do {
                        listaAsignaturas.add(cursor.getString(1));
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // Obtención del nombre de la asignatura de los campos
                nombreEditadoAsig = nombreAsignatura.getText().toString();

                // Comprobación con las asignaturas existentes
                indice = 0;
                asignaturaEnDB = 0;
                // A name counts as taken only if it equals another subject's name. Keeping the
                // subject's own current name is allowed. The loop stops at the first conflict.
                while ((indice < listaAsignaturas.size()) && (asignaturaEnDB == 0)) {
                    if (listaAsignaturas.get(indice).equals(nombreEditadoAsig)
                            && (!listaAsignaturas.get(indice).equals(asignatura))){
                        asignaturaEnDB = 1;
                    }
                    else {
                        // If the loop stops at the first conflict, this branch only runs while no
                        // conflict has been found, so it never clears an earlier hit.
                        asignaturaEnDB = 0;
                    }
                    indice++;
                }

                // The id is looked up by the old name, before the update. After updateSubject the
                // old name no longer finds the row.
                cursor = db.consultarIdSubject(asignatura);
                if (cursor.moveToFirst()) {
                    do {
                        identificadorAsignatura = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();


                // Si la asignatura modificada ya existe previamente en la base de datos
                if (asignaturaEnDB == 1) {
                    // Mostrar aviso
                    Toast toast = new Toast(getApplicationContext());
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) findViewById(R.id.lytLayout));
                    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                    txtMsg.setText(avisoAsigExistente);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }

                // Si la asignatura modificada no existe en la base de datos
                else {
                    // Obtención de los atributos modificados de la asignatura
                    String nombreMod = nombreAsignatura.getText().toString();
                    String acrMod = acronimoAsignatura.getText().toString();
                    String codigoMod = codigoAsignatura.getText().toString();

                    // Modificación de la asignatura en la base de datos
                    db.updateSubject(identificadorAsignatura, nombreMod, acrMod, codigoMod);

                    try {
                        //CarpetaLogs
                        File ficheroNuevoLog = new File(getApplicationContext().getExternalFilesDir(null)
                                + "/CarpetaLogs/" + nombreAsignatura.getText().toString() + "-registros.csv");
                        File ficheroAntiguoLog = new File(getApplicationContext().getExternalFilesDir(null)
                                + "/CarpetaLogs/" + asignatura + "-registros.csv");
                        // renameTo returns false instead of throwing when the old file is missing
                        // or the target exists. That result is ignored, so a missing file is
                        // skipped silently.
                        ficheroAntiguoLog.renameTo(ficheroNuevoLog);

                        //CarpetaComentarios
                        File ficheroNuevoComentario = new File(getApplicationContext().getExternalFilesDir(null)
                                + "/CarpetaComentarios/" + nombreAsignatura.getText().toString() + "-comentarios.csv");
                        File ficheroAntiguoComentario = new File(getApplicationContext().getExternalFilesDir(null)
                                + "/CarpetaComentarios/" + asignatura + "-comentarios.csv");
                        ficheroAntiguoComentario.renameTo(ficheroNuevoComentario);

                        //CarpetaPuntuaciones
                        File ficheroNuevoPuntuaciones = new File(getApplicationContext().getExternalFilesDir(null)
                                + "/CarpetaPuntuaciones/" + nombreAsignatura.getText().toString() + "-puntuacion.csv");
                        File ficheroAntiguoPuntuaciones = new File(getApplicationContext().getExternalFilesDir(null)
                                + "/CarpetaPuntuaciones/" + asignatura + "-puntuacion.csv");
                        ficheroAntiguoPuntuaciones.renameTo(ficheroNuevoPuntuaciones);
                    }
                    catch (Exception e) {
                        // Only exceptions reach this log; failed renames that just return false
                        // are not logged.
                        Log.e("Evalcoa", e.getMessage(), e);
                    }

                    // Muestra un aviso indicando que la asignatura se ha modificado correctamente y vuelve a la actividad principal
                    Toast toast = new Toast(getApplicationContext());
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_correcto, (ViewGroup) findViewById(R.id.lytLayout));
                    final TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                    txtMsg.setText(modificacionCorrecta);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP with the EXIT extra returns to an existing MainActivity and drops
                    // the screens above it, including this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            }
        });

        // Botón que permite la modificación de formato de los archivos para su importación
        Button importacion = (Button) findViewById(R.id.configuracionImportacion);
        importacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PreferenciasImportacion.class);
                startActivity(intent);
            }
        });
    }

    // Función que se ejecuta al utilizar la función startActivityForResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Al elegir un fichero con los datos de los alumnos
        if((requestCode == ABRIRFICHERO_RESULT_CODE) && (resultCode == RESULT_OK)) {

            // Obtención de los identificadores del archivo de los recursos
            Resources recursos = activity.getResources();
            extensionCorrecta = recursos.getString(R.string.extensionCorrecta);

            // Obtención de la ruta del fichero
            String ruta = data.getData().getPath();

            // Obtención de los identificadores del fichero seleccionado
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults are the column numbers used when the user has not changed the import
            // configuration. idFila is passed on unparsed.
            idNombre = preferences.getString("opcionNombre", "2");
            idApellidos = preferences.getString("opcionApellidos", "3");
            idDni = preferences.getString("opcionDni", "1");
            idFila = preferences.getString("opcionFila", "2");
            idEmail = preferences.getString("opcionEmail", "4");
            // Column positions arrive from preferences as strings; a non-numeric value stored
            // there makes parseInt throw here, before any import starts.
            int dni = Integer.parseInt(idDni);
            int email = Integer.parseInt(idEmail);

            // Las importaciones leen una copia del fichero elegido en la caché de la app, hecha
            // con el ContentResolver (ruta de fichero o URI content:// del selector)
            File filename = new File(getCacheDir(), new File(ruta).getName());

            // Creación del objeto para la importación de los alumnos
            ImportarAlumnos importarAlumnos = new ImportarAlumnos(idFila, idNombre,
                    idApellidos, idDni, idEmail, dni, email, filename, getApplicationContext(),
                    activity, filename.getPath(), 0);
            try {
                copiarFichero(data.getData(), filename);
            }
            catch (Exception e) {
                e.printStackTrace();
                importarAlumnos.avisoIncorrecto(recursos.getString(R.string.errorLeerFichero));
                return;
            }

            // Determinación del tipo de extensión del fichero y realización de la importación
            int longRuta = ruta.length();
            // The extension is read from the last characters of the raw path, so a path shorter
            // than four characters makes substring throw. Matching is case-sensitive, so "XLSX" or
            // "CSV" falls through to the wrong-extension warning.
            String terminacionXlsx = ruta.substring(longRuta-4, longRuta);
            if (terminacionXlsx.equals("xlsx")){
                importarAlumnos.importarXlsx();
            }
            String terminacionCsv = ruta.substring(longRuta-3, longRuta);
            if (terminacionCsv.equals("csv")){
                importarAlumnos.importarCsv();
            }
            // This takes the same three characters as the csv check, so a name ending in "xlsx"
            // never matches "xls". At most one of the three imports runs.
            String terminacionXls = ruta.substring(longRuta-3, longRuta);
            if (terminacionXls.equals("xls")){
                importarAlumnos.importarXls();
            }
            // The warning is shown only when none of the three endings matched.
            if (!terminacionXlsx.equals("xlsx") && !terminacionCsv.equals("csv") && !terminacionXls.equals("xls")){
                importarAlumnos.avisoIncorrecto(extensionCorrecta);
            }
        }

        // Al elegir un fichero Zip con las fotografías de los alumnos
        if((requestCode == ABRIRZIP_RESULT_CODE) && (resultCode == RESULT_OK)) {

            // Obtención de los identificadores del archivo de los recursos
            Resources recursos = activity.getResources();
            extensionCorrectaZip = recursos.getString(R.string.extensionCorrectaZip);

            // Obtención de la ruta del fichero
            String ruta = data.getData().getPath();
            File sourceLocation = new File(ruta);

            // Comprobación de la extensión del archivo seleccionado
            int longRuta = ruta.length();
            // Same case-sensitive check on the last three characters as for the student file; a
            // shorter path throws before the warning can be shown.
            String terminacionZip = ruta.substring(longRuta-3, longRuta);
            if (!terminacionZip.equals("zip")){
                // Muestra un toast indicando el error
                Toast toast = new Toast(getApplicationContext());
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) findViewById(R.id.lytLayout));
                TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
                txtMsg.setText(extensionCorrectaZip);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }

            else {
                // The value is fixed at 2, so the zip is always copied byte by byte and the source
                // file is left in place.
                int accion = 2;
                titulo = (TextView) findViewById(R.id.tituloAsignatura);
                String destino = getApplicationContext().getExternalFilesDir(null) + "/CarpetaImagenes/";

                // Creación del directorio donde se colocará el fichero Zip
                File carpetaImagenes = new File(destino);
                // mkdirs does nothing if the folder already exists. The zip is always written as
                // fotos.zip, so a new import overwrites the previous one.
                carpetaImagenes.mkdirs();
                File targetLocation = new File(getApplicationContext().getExternalFilesDir(null) + "/CarpetaImagenes/fotos.zip");

                try {
                    if (accion == 1) {
                        sourceLocation.renameTo(targetLocation);
                    } else {
                        // Copiamos el archivo fotos.zip en CarpetaImagenes
                        copiarFichero(data.getData(), targetLocation);
                    }
                }
                // Si la copia falla se avisa y no se importan las fotos
                catch (Exception e) {
                    e.printStackTrace();
                    new ImportarFotos(identificadorFotoNombre, destino, getApplicationContext(), activity, 0)
                            .avisoIncorrecto(recursos.getString(R.string.noFoto));
                    return;
                }

                // Obtención del identificador del nombre de las imágenes
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Default "3" is used when no zip naming option has been saved in the import
                // preferences.
                identificadorFotoNombre = preferences.getString("opcionZip", "3");

                // Importación de las fotografías con el objeto creado para ello
                ImportarFotos importarFoto = new ImportarFotos(identificadorFotoNombre, destino, getApplicationContext(), activity, 0);
                importarFoto.importar();
            }
        }
    }

    // Copia el fichero elegido con el ContentResolver, tanto si llega como ruta de fichero como si
    // es una URI content:// del selector. Los dos flujos se cierran también si la copia falla.
    private void copiarFichero(Uri origen, File destino) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(origen);
             OutputStream out = new FileOutputStream(destino)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream. Stopping at "> 0" also ends the
            // loop on a zero-length read, which an InputStream does not return
            // for a non-empty buffer.
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
        }
    }
}
