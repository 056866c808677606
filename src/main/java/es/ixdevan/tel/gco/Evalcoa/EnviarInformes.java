/*
 * Emails the app's CSV reports for one subject or a list of subjects through a share intent. Each
 * send method checks external storage, builds a subject and body from the constructor's labels,
 * and reads the recipient from the "pref_mail" preference. It then scans one to three folders
 * under getExternalFilesDir(null) for files whose full path equals "<subject>-registros.csv",
 * "-puntuacion.csv" or "-comentarios.csv", turns each match into a FileProvider URI and starts the
 * intent from the stored activity. The multi-subject methods overwrite the shared fields i, j,
 * asuntoCorreo and mensaje, so one instance must not run them concurrently.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class EnviarInformes{
    /**
     * Used for the toast, the external files directory, the preferences and the FileProvider
     * authority; the activity field below is used only to start the intent.
     */
    private Context context;

    //Asunto y cuerpo del mensaje para un conjunto de asignaturas
    String asuntoCorreo;
    /**
     * Each multi-subject method rebuilds both fields from scratch, and they keep the last subject
     * line and body it produced; the single-subject methods build their text inline and leave
     * these fields untouched.
     */
    String mensaje;

    //Contexto
    Activity activity;
    /**
     * Loop counter shared by the subject and body loops of the multi-subject methods; the
     * file-scanning loops declare their own local i, which hides this field inside them.
     */
    int i;
    /**
     * Index into listaAsignaturas in the nested file-matching loops; it is reset to 0 for every
     * listed file.
     */
    int j;

    //Puntero a la base de datos
    DbEvalcoa db;

    //Mensaje saltar ventana
    String aviso;

    //Asunto del mensaje
    String comentarios;
    String puntuaciones;
    String logs;
    String todo;

    //Contenido del mensaje
    String comentariosTxt;
    /**
     * Opening words of the body; the subject names follow after a space, e.g. logsTxt "Registros
     * de" with asignatura "Fisica" gives "Registros de Fisica.".
     */
    String puntuacionesTxt;
    String logsTxt;
    String todoTxt;

    // Objeto preferencias
    SharedPreferences preferences = null;

    //Constructor
    public EnviarInformes(Context context, Activity activity, String aviso, String comentarios, String puntuaciones, String logs, String todo, String comentariosTxt, String puntuacionesTxt, String logsTxt, String todoTxt) {
        // Stores the labels as given with no null check; a null label is concatenated into the
        // message as the text "null".
        this.context = context;
        this.activity = activity;
        this.aviso = aviso;
        this.comentarios = comentarios;
        this.puntuaciones = puntuaciones;
        this.logs = logs;
        this.todo = todo;
        this.comentariosTxt = comentariosTxt;
        this.puntuacionesTxt = puntuacionesTxt;
        this.logsTxt = logsTxt;
        this.todoTxt = todoTxt;
    }


    //Enviar logs de una asignatura
    public void enviarLogsAsignatura(String asignatura, String acronimo){
        // Read-only is accepted because this class only reads the report files.
        String stadoSD = Environment.getExternalStorageState();
        // Sends the single "<asignatura>-registros.csv" from CarpetaLogs. Storage counts as usable
        // when it is MEDIA_MOUNTED or MEDIA_MOUNTED_READ_ONLY; in any other state the method only
        // shows aviso and sends nothing.
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            // If the folder is missing, contarFicheros returns 0, so the loop below never indexes
            // vectorFicheros, which listFiles() leaves null for a non-directory.
            File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaLogs/");
            int numeroFicheros = contarFicheros(ficheros);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            // Example: acronimo "FIS", asignatura "Fisica" and logs "Registros" give "[EVALCOA]
            // FIS_Fisica: Registros".
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[EVALCOA] " + acronimo + "_" + asignatura + ": " + logs);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, logsTxt + " " + asignatura + ".");

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // With no saved address, the recipient array holds one empty string.
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

            File[] vectorFicheros=ficheros.listFiles();
            String[] rutaFicheros=new String[numeroFicheros];
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // Each entry is compared to the expected file by its whole path string, so at most one
            // entry matches; if none does, the intent still starts with an empty attachment list.
            for(int i = 0; i < numeroFicheros; i++){
                // The path string of each entry is kept only for this comparison and for
                // rebuilding the File passed to FileProvider.
                rutaFicheros[i]=vectorFicheros[i].toString();
                if(rutaFicheros[i].equals(context.getExternalFilesDir(null) + "/CarpetaLogs/" + asignatura  + "-registros.csv")){
                    File ficheroEntrada=new File(rutaFicheros[i]);
                    // The authority is the package name plus ".provider"; getUriForFile throws
                    // IllegalArgumentException if no provider with that authority covers this
                    // path.
                    Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                    uris.add(u);
                }
            }
            // ACTION_SEND_MULTIPLE takes EXTRA_STREAM as an ArrayList of Uri, which is why even a
            // single attachment goes into a list.
            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);

            // No chooser is wrapped around the intent; if no installed app handles it,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(emailIntent);
        }
    }


    //Enviar puntuaciones de una asignatura
    public void enviarPuntuacionesAsignatura(String asignatura, String acronimo){
        String stadoSD = Environment.getExternalStorageState();
        // Same flow as enviarLogsAsignatura, but with CarpetaPuntuaciones, the file
        // "<asignatura>-puntuacion.csv" and the puntuaciones labels.
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/");
            int numeroFicheros = contarFicheros(ficheros);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[EVALCOA] " + acronimo+ "_" + asignatura + ": " + puntuaciones);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, puntuacionesTxt + " " + asignatura + ".");

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

            File[] vectorFicheros=ficheros.listFiles();
            String[] rutaFicheros=new String[numeroFicheros];
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for(int i = 0; i < numeroFicheros; i++){
                rutaFicheros[i]=vectorFicheros[i].toString();
                // The file name uses the singular "-puntuacion.csv" although the folder is
                // CarpetaPuntuaciones; a file named any other way is not attached.
                if(rutaFicheros[i].equals(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/" + asignatura  + "-puntuacion.csv")){
                    File ficheroEntrada=new File(rutaFicheros[i]);
                    Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                    uris.add(u);
                }
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            activity.startActivity(emailIntent);
        }
    }


    //Enviar comentarios de una asignatura
    public void enviarComentariosAsignatura(String asignatura, String acronimo){
        String stadoSD = Environment.getExternalStorageState();
        // Same flow using CarpetaComentarios, the file "<asignatura>-comentarios.csv" and the
        // comentarios labels.
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaComentarios/");
            int numeroFicheros = contarFicheros(ficheros);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[EVALCOA] " + acronimo + "_" + asignatura + ": " + comentarios);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, comentariosTxt + " " + asignatura + ".");

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

            File[] vectorFicheros=ficheros.listFiles();
            String[] rutaFicheros=new String[numeroFicheros];
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for(int i = 0; i < numeroFicheros; i++){
                rutaFicheros[i]=vectorFicheros[i].toString();
                if(rutaFicheros[i].equals(context.getExternalFilesDir(null) + "/CarpetaComentarios/" + asignatura  + "-comentarios.csv")){
                    File ficheroEntrada=new File(rutaFicheros[i]);
                    Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                    uris.add(u);
                }
            }
            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);

            activity.startActivity(emailIntent);
        }
    }


    //Enviar todo de una asignatura
    public void enviarTodoAsignatura(String asignatura, String acronimo){
        String stadoSD = Environment.getExternalStorageState();
        // Collects up to three attachments, one per folder, in the order puntuaciones,
        // comentarios, logs, and sends them in one message; a missing file is simply left out.
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            // Each folder is counted with contarFicheros before its listing is indexed, so an
            // absent folder adds nothing instead of failing.
            File ficherosPuntuaciones = new File(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/");
            int numeroFicherosPuntuaciones = contarFicheros(ficherosPuntuaciones);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            File[] vectorFicherosPuntuaciones = ficherosPuntuaciones.listFiles();
            String[] rutaFicherosPuntuaciones = new String[numeroFicherosPuntuaciones];
            for(int i = 0; i < numeroFicherosPuntuaciones; i++){
                rutaFicherosPuntuaciones[i] = vectorFicherosPuntuaciones[i].toString();
                if(rutaFicherosPuntuaciones[i].equals(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/" + asignatura  + "-puntuacion.csv")){
                    File ficheroEntrada = new File(rutaFicherosPuntuaciones[i]);
                    Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                    uris.add(u);
                }
            }

            File ficherosComentarios = new File(context.getExternalFilesDir(null) + "/CarpetaComentarios/");
            // This second folder appends to the same uris list, after any score file.
            int numeroFicherosComentarios = contarFicheros(ficherosComentarios);
            File[] vectorFicherosComentarios=ficherosComentarios.listFiles();
            String[] rutaFicherosComentarios=new String[numeroFicherosComentarios];
            for(int i = 0; i < numeroFicherosComentarios; i++){
                rutaFicherosComentarios[i]=vectorFicherosComentarios[i].toString();
                if(rutaFicherosComentarios[i].equals(context.getExternalFilesDir(null) + "/CarpetaComentarios/" + asignatura  + "-comentarios.csv")){
                    File ficheroEntrada=new File(rutaFicherosComentarios[i]);
                    Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                    uris.add(u);
                }
            }

            File ficherosLogs = new File(context.getExternalFilesDir(null) + "/CarpetaLogs/");
            int numeroFicherosLogs = contarFicheros(ficherosLogs);
            File[] vectorFicherosLogs=ficherosLogs.listFiles();
            String[] rutaFicherosLogs=new String[numeroFicherosLogs];
            for(int i = 0; i < numeroFicherosLogs; i++){
                rutaFicherosLogs[i]=vectorFicherosLogs[i].toString();
                if(rutaFicherosLogs[i].equals(context.getExternalFilesDir(null) + "/CarpetaLogs/" + asignatura  + "-registros.csv")){
                    File ficheroEntrada=new File(rutaFicherosLogs[i]);
                    Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                    uris.add(u);
                }
            }

            // Creamos el mensaje
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[EVALCOA] " + acronimo + "_" + asignatura + ": " + todo);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, todoTxt + " " + asignatura + ".");

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            activity.startActivity(emailIntent);
        }
    }


    //Enviar puntuaciones de un conjunto de asignaturas
    public void enviarPuntuacionesDiferentesAsignaturas(ArrayList<String> listaAsignaturas, ArrayList<String> listaAcronimos){
        String stadoSD = Environment.getExternalStorageState();
        // Sends the puntuaciones CSVs of several subjects in one message. The two lists are paired
        // by index. The subject loop runs over listaAcronimos and reads listaAsignaturas at the
        // same index, so the subject list must be at least as long, and subjects beyond the
        // acronym count appear in neither subject line nor body. At least one subject is needed
        // because the body starts with get(0).
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            //Asunto
            String asignatura = "";
            for (i = 0; i < listaAsignaturas.size(); i++){
                if (i < listaAsignaturas.size() - 1){
                    asignatura = asignatura + listaAsignaturas.get(i) + ", ";
                }
                else {
                    asignatura = asignatura + listaAsignaturas.get(i) + ".";
                }
            }

            // Trace with acronyms FIS and QUI and subjects Fisica and Quimica: "[EVALCOA]
            // FIS_Fisica/ QUI_Quimica ", then ":" plus puntuaciones "Puntos", giving "[EVALCOA]
            // FIS_Fisica/ QUI_Quimica :Puntos", spaced unlike the single-subject "FIS_Fisica:
            // Puntos".
            asuntoCorreo = "[EVALCOA] ";
            for (i = 0; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + " ";
                }
                else {
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + "/ ";
                }
            }
            asuntoCorreo = asuntoCorreo + ":" + puntuaciones;

            //Cuerpo del mensaje
            mensaje = puntuacionesTxt + " " + listaAsignaturas.get(0);
            // Body trace with Fisica, Quimica and Biologia: "txt Fisica", then ",Quimica", then "
            // y Biologia.", giving "txt Fisica,Quimica y Biologia."; with one subject the loop
            // does not run and the body ends without a period.
            for (i = 1; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    mensaje = mensaje + " y " + listaAsignaturas.get(i) + ".";
                }
                else {
                    mensaje = mensaje + "," + listaAsignaturas.get(i);
                }
            }

            File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/");
            int numeroFicheros = contarFicheros(ficheros);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, asuntoCorreo);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mensaje);

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

            File[] vectorFicheros=ficheros.listFiles();
            String[] rutaFicheros=new String[numeroFicheros];
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // Every listed file is tested against every subject name, so a subject listed twice
            // attaches its file twice, and attachments follow the listFiles order rather than the
            // order of listaAsignaturas.
            for(int i = 0; i < numeroFicheros; i++){
                rutaFicheros[i]=vectorFicheros[i].toString();
                for(j = 0; j < listaAsignaturas.size(); j++){
                    if(rutaFicheros[i].equals(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/" + listaAsignaturas.get(j)  + "-puntuacion.csv")){
                        File ficheroEntrada=new File(rutaFicheros[i]);
                        Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                        uris.add(u);
                    }
                }
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            activity.startActivity(emailIntent);
        }
    }


    //Enviar logs de un conjunto de asignaturas
    public void enviarLogsDiferentesAsignaturas(ArrayList<String> listaAsignaturas, ArrayList<String> listaAcronimos){
        String stadoSD = Environment.getExternalStorageState();
        // Same as enviarPuntuacionesDiferentesAsignaturas but for CarpetaLogs, "-registros.csv"
        // and the logs labels; the same pairing and non-empty requirements apply.
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            //Asunto
            String asignatura = "";
            for (i = 0; i < listaAsignaturas.size(); i++){
                if (i < listaAsignaturas.size() - 1){
                    asignatura = asignatura + listaAsignaturas.get(i) + ", ";
                }
                else {
                    asignatura = asignatura + listaAsignaturas.get(i) + ".";
                }
            }

            asuntoCorreo = "[EVALCOA] ";
            for (i = 0; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + " ";
                }
                else {
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + "/ ";
                }
            }

            asuntoCorreo = asuntoCorreo + ":" + logs;

            //Cuerpo del mensaje
            mensaje = logsTxt + " " + listaAsignaturas.get(0);
            for (i = 1; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    mensaje = mensaje + " y " + listaAsignaturas.get(i) + ".";
                }
                else {
                    mensaje = mensaje + "," + listaAsignaturas.get(i);
                }
            }

            File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaLogs/");
            int numeroFicheros = contarFicheros(ficheros);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, asuntoCorreo);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mensaje);

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

            File[] vectorFicheros=ficheros.listFiles();
            String[] rutaFicheros=new String[numeroFicheros];
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for(int i = 0; i < numeroFicheros; i++){
                rutaFicheros[i]=vectorFicheros[i].toString();
                for(j = 0; j < listaAsignaturas.size(); j++){
                    if(rutaFicheros[i].equals(context.getExternalFilesDir(null) + "/CarpetaLogs/" + listaAsignaturas.get(j)  + "-registros.csv")){
                        File ficheroEntrada=new File(rutaFicheros[i]);
                        Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                        uris.add(u);
                    }
                }
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            activity.startActivity(emailIntent);
        }
    }


    //Enviar comentarios de un conjunto de asignaturas
    public void enviarComentariosDiferentesAsignaturas(ArrayList<String> listaAsignaturas, ArrayList<String> listaAcronimos){
        String stadoSD = Environment.getExternalStorageState();
        // Same pattern for CarpetaComentarios, "-comentarios.csv" and the comentarios labels, with
        // the same list requirements.
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            //Asunto
            String asignatura = " ";
            for (i = 0; i < listaAsignaturas.size(); i++){
                if (i < listaAsignaturas.size() - 1){
                    asignatura = asignatura + listaAsignaturas.get(i) + ", ";
                }
                else {
                    asignatura = asignatura + listaAsignaturas.get(i) + ".";
                }
            }

            asuntoCorreo = "[EVALCOA] ";
            for (i = 0; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + " ";
                }
                else {
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + "/ ";
                }
            }

            asuntoCorreo = asuntoCorreo + ":" + comentarios;

            //Cuerpo del mensaje
            mensaje = comentariosTxt + " " + listaAsignaturas.get(0);
            for (i = 1; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    mensaje = mensaje + " y " + listaAsignaturas.get(i) + ".";
                }
                else {
                    mensaje = mensaje + "," + listaAsignaturas.get(i);
                }
            }

            // The folder is listed only after the subject and body are built, so an empty subject
            // list throws before any file is read.
            File ficheros = new File(context.getExternalFilesDir(null) + "/CarpetaComentarios/");
            int numeroFicheros = contarFicheros(ficheros);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, asuntoCorreo);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mensaje);

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

            File[] vectorFicheros = ficheros.listFiles();
            String[] rutaFicheros = new String[numeroFicheros];
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for(int i = 0; i < numeroFicheros; i++){
                rutaFicheros[i] = vectorFicheros[i].toString();
                for(j = 0; j < listaAsignaturas.size(); j++){
                    if(rutaFicheros[i].equals(context.getExternalFilesDir(null) + "/CarpetaComentarios/" + listaAsignaturas.get(j)  + "-comentarios.csv")){
                        File ficheroEntrada = new File(rutaFicheros[i]);
                        Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                        uris.add(u);
                    }
                }
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            activity.startActivity(emailIntent);
        }
    }


    //Enviar todo de un conjunto de asignaturas
    public void enviarTodoDiferentesAsignatura(ArrayList<String> listaAsignaturas, ArrayList<String> listaAcronimos){
        String stadoSD = Environment.getExternalStorageState();
        // Sends the puntuaciones, logs and comentarios CSVs of every listed subject in one
        // message. Attachments are grouped by folder in that order, so all score files come first,
        // then all log files, then all comment files.
        if (!stadoSD.equals(Environment.MEDIA_MOUNTED) && !stadoSD.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Toast.makeText(context, aviso, Toast.LENGTH_LONG).show();
        }
        else {
            //Asunto
            String asignatura = "";
            for (i = 0; i < listaAsignaturas.size(); i++){
                if (i < listaAsignaturas.size() - 1){
                    asignatura = asignatura + listaAsignaturas.get(i) + ", ";
                }
                else {
                    asignatura = asignatura + listaAsignaturas.get(i) + ".";
                }
            }

            asuntoCorreo = "[EVALCOA] ";
            for (i = 0; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + " ";
                }
                else {
                    asuntoCorreo = asuntoCorreo + listaAcronimos.get(i) + "_" + listaAsignaturas.get(i) + "/ ";
                }
            }
            asuntoCorreo = asuntoCorreo + ":" + todo;

            //Cuerpo del mensaje
            mensaje = todoTxt + " " + listaAsignaturas.get(0);
            for (i = 1; i < listaAcronimos.size(); i++){
                if (i == listaAcronimos.size() - 1){
                    mensaje = mensaje + " y " + listaAsignaturas.get(i) + ".";
                }
                else {
                    mensaje = mensaje + ","+ listaAsignaturas.get(i) + "";
                }
            }

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, asuntoCorreo);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mensaje);

            // La dirección de correo que se nos recomienda es la que se localiza en las preferencias de usuario
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String mail = preferences.getString("pref_mail", "");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});

            File ficherosPuntuaciones = new File(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/");
            int numeroFicherosPuntuaciones = contarFicheros(ficherosPuntuaciones);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            File[] vectorFicherosPuntuaciones = ficherosPuntuaciones.listFiles();
            String[] rutaFicherosPuntuaciones = new String[numeroFicherosPuntuaciones];
            for(int i = 0; i < numeroFicherosPuntuaciones; i++){
                rutaFicherosPuntuaciones[i] = vectorFicherosPuntuaciones[i].toString();
                // j restarts for each file, so the scan makes folder size times list size
                // comparisons, and each one rebuilds the expected path string.
                for(j = 0; j < listaAsignaturas.size(); j++){
                    if(rutaFicherosPuntuaciones[i].equals(context.getExternalFilesDir(null) + "/CarpetaPuntuaciones/" + listaAsignaturas.get(j)  + "-puntuacion.csv")){
                        File ficheroEntrada = new File(rutaFicherosPuntuaciones[i]);
                        Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                        uris.add(u);
                    }
                }
            }

            File ficherosLogs = new File(context.getExternalFilesDir(null) + "/CarpetaLogs/");
            int numeroFicherosLogs = contarFicheros(ficherosLogs);
            File[] vectorFicherosLogs = ficherosLogs.listFiles();
            String[] rutaFicherosLogs = new String[numeroFicherosLogs];
            for(int i = 0; i < numeroFicherosLogs; i++){
                rutaFicherosLogs[i] = vectorFicherosLogs[i].toString();
                for(j = 0; j < listaAsignaturas.size(); j++){
                    if(rutaFicherosLogs[i].equals(context.getExternalFilesDir(null) + "/CarpetaLogs/" + listaAsignaturas.get(j)  + "-registros.csv")){
                        File ficheroEntrada = new File(rutaFicherosLogs[i]);
                        Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                        uris.add(u);
                    }
                }
            }

            File ficherosComentarios = new File(context.getExternalFilesDir(null) + "/CarpetaComentarios/");
            int numeroFicherosComentarios = contarFicheros(ficherosComentarios);
            File[] vectorFicherosComentarios = ficherosComentarios.listFiles();
            String[] rutaFicherosComentarios = new String[numeroFicherosComentarios];
            for(int i = 0; i < numeroFicherosComentarios; i++){
                rutaFicherosComentarios[i] = vectorFicherosComentarios[i].toString();
                for(j = 0; j < listaAsignaturas.size(); j++){
                    if(rutaFicherosComentarios[i].equals(context.getExternalFilesDir(null) + "/CarpetaComentarios/" + listaAsignaturas.get(j)  + "-comentarios.csv")){
                        File ficheroEntrada = new File(rutaFicherosComentarios[i]);
                        Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", ficheroEntrada);
                        uris.add(u);
                    }
                }
            }
            // If none of the subjects has a file in any of the three folders, the list is empty
            // and the message is sent without attachments.
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            activity.startActivity(emailIntent);
        }
    }

    //Número de ficheros de una carpeta; una carpeta que no existe no tiene ninguno
    private int contarFicheros(File carpeta) {
        // isDirectory is false both for a missing path and for a plain file, so listFiles() is
        // called only where it returns an array. The count includes every entry, subfolders too;
        // e.g. three CSVs and one subfolder give 4.
        return carpeta.isDirectory() ? carpeta.listFiles().length : 0;
    }
}
