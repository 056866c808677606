package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImportarFotos {

    //Necessary global vars to the class
    Context contexto;
    String idFotoNombre;
    Cursor cursor;
    DbEvalcoa db;
    Activity activity;

    //Creation's method of the class
    public ImportarFotos (String idFotoNombre, String destino, Context context, Activity activity, int actividadPrincipal){
        this.activity = activity;
        this.contexto = context;
        this.idFotoNombre = idFotoNombre;
        this.destino = destino;
        this.actividadPrincipal = actividadPrincipal;
    }

    //List of resources
    String importarFotosCorrecta, numAlumnosDif;

    /**
     * This must run before any notice is shown, because both messages come from these fields.
     */
    public void listaRecursos(){
        Resources res = activity.getResources();
        importarFotosCorrecta = res.getString(R.string.importacionFotosCorrecta);
        numAlumnosDif = res.getString(R.string.numAlumnosDif);
    }

    //Destination directory of the photos
    String destino;
    //Title subject
    TextView titulo;
    int idSubject;
    int idStudent[], numAlumnos;
    //Import phhotos into directory
    ArrayList<String> nombreFotos;
    LeerZip leerZip;
    //Import photos into directory
    ArrayList<String> apellidosFotos;
    int alumnoRepetido[];
    int alumnoRepetidoCopiados[];
    int[] indices;
    //activity from EXI
    int actividadPrincipal;
    //Photos into zip
    ArrayList<String> nombresFotosZip;
    //Photos
    int i;
    int[] idStudentCopiados;


    /**
     * Unpacks the photos, checks that their number matches the number of students in the subject
     * whose title is on screen, and stores one photo path per student according to the option in
     * idFotoNombre.
     */
    public void importar() {
        //Import zip of photo to the destination directory------------------------------------------
        // The zip is unpacked into destino, and the stored paths are built as destino plus the
        // entry name. This means destino must end with a path separator.
        leerZip = new LeerZip(destino, "fotos.zip");
        nombreFotos = leerZip.unpackZip();//List of name of the photo in the zip

        //List of resources
        listaRecursos();

        //First: look the Number student
        //Second:Order the list of photo
        //Third: List idStudent of this asignature ordened
        //Four: Add the path of the photo into array

        //Avisamos de que las imagenes se han importado correctamente

        //Title subject
        titulo = (TextView) activity.findViewById(R.id.tituloAsignatura);
        db = new DbEvalcoa(contexto);
        cursor = db.consultarIdSubject(titulo.getText().toString());
        if (cursor.moveToFirst()) {
            do {
                // If several subjects share the title, the last row's id is kept. If none match,
                // idSubject keeps its previous value.
                idSubject = cursor.getInt(0);
            } while (cursor.moveToNext());
        }

        //Look the number of student in the EXI which we can use to check with number of photo
        cursor = db.consultarStudentsSubject(idSubject);
        // The count is reset here because the field persists between calls to importar.
        numAlumnos = 0;
        if (cursor.moveToFirst()) {
            do {
                numAlumnos++;
            } while (cursor.moveToNext());
        }

        //Check if the number is correct
        if (numAlumnos != nombreFotos.size()) {
            avisoIncorrecto(numAlumnosDif);
        } else {

            // The option codes are "1" for ordering by the third column, "2" for ordering by the
            // second column, and "3" for matching by DNI. Any other value imports nothing and
            // shows no message.
            if (idFotoNombre.equals("1")) {

                //Order name of photo
                Collections.sort(nombreFotos, new Comparador());
                //Title subject
                titulo = (TextView) activity.findViewById(R.id.tituloAsignatura);
                db = new DbEvalcoa(contexto);
                cursor = db.consultarIdSubject(titulo.getText().toString());
                if (cursor.moveToFirst()) {
                    do {
                        idSubject = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                //Save ID of students in this subject
                idStudent = new int[nombreFotos.size()];
                cursor = db.consultarIdStudentOfAsignatura(idSubject);
                i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        idStudent[i] = cursor.getInt(0);
                        i++;
                    } while (cursor.moveToNext());
                }

                //Save the surnames in the order of the idStudent
                apellidosFotos = new ArrayList<>();
                alumnoRepetido = new int[nombreFotos.size()];
                for (i = 0; i < idStudent.length; i++) {
                    cursor = db.consultarDatosStudentIdStu(idStudent[i]);
                    if (cursor.moveToFirst()) {
                        do {
                            apellidosFotos.add(cursor.getString(2));
                            // A student whose third column is empty is flagged 0; any other value
                            // is flagged 1.
                            if(cursor.getString(2).equals("")){
                                alumnoRepetido[i] = 0;
                            }else{
                                alumnoRepetido[i] = 1;
                            }
                        } while (cursor.moveToNext());
                    }
                }

                //Order the indices for surnames
                indices = ordenarIndices(apellidosFotos);

                idStudentCopiados = new int[idStudent.length];
                alumnoRepetidoCopiados = new int[alumnoRepetido.length];
                for (int k = 0; k < apellidosFotos.size(); k++) {
                    // Position k of the sorted list is paired with the k-th photo name. The photo
                    // at sorted position k goes to the student whose value was at indices[k]
                    // before sorting.
                    idStudentCopiados[k] = idStudent[indices[k]];
                    alumnoRepetido[k] = alumnoRepetidoCopiados[indices[k]];

                    // Only entries flagged 0 get a photo path stored.
                    if(alumnoRepetido[k] == 0){
                        String ruta = destino + nombreFotos.get(k);
                        db.almacenarRutaFoto(idStudentCopiados[k], ruta);
                    }
                }

                avisoCorrecto(importarFotosCorrecta);

                //Indicamos que es una actividad principal de EXI y no se ha lanzado desde el Menu
                if (actividadPrincipal == 1) {
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                }

            }
            //Option dni photos
            if (idFotoNombre.equals("3")) {
                //Save the students ID of each photo looked up by the DNI in its name
                idStudent = new int[nombreFotos.size()];
                for (int i = 0; i < nombreFotos.size(); i++) {
                    // Los nueve primeros caracteres del nombre del fichero son el DNI; un nombre
                    // más corto se toma entero y no coincide con ningún DNI.
                    String listaDniRuta = nombreFotos.get(i).substring(0, Math.min(9, nombreFotos.get(i).length()));
                    db = new DbEvalcoa(contexto);
                    cursor = db.consultarIdStudentDni(listaDniRuta);
                    if (cursor.moveToFirst()) {
                        do {
                            // If several rows match the DNI, the last one wins. If none match, the
                            // slot keeps the default 0 and the path is still stored for id 0.
                            idStudent[i] = cursor.getInt(0);
                        } while (cursor.moveToNext());
                    }

                    //Save the path photo
                    String ruta = destino + nombreFotos.get(i);
                    db.almacenarRutaFoto(idStudent[i], ruta);

                }

                avisoCorrecto(importarFotosCorrecta);

                //Indicamos que es una actividad principal de EXI y no se ha lanzado desde el Menu
                if (actividadPrincipal == 1) {
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                }

            }
            //Option 2 photos
            if (idFotoNombre.equals("2")) {

                //Order name of photo
                Collections.sort(nombreFotos, new Comparador());
                //Title subject
                titulo = (TextView) activity.findViewById(R.id.tituloAsignatura);
                db = new DbEvalcoa(contexto);
                cursor = db.consultarIdSubject(titulo.getText().toString());
                if (cursor.moveToFirst()) {
                    do {
                        idSubject = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                //Save ID of students in this subject
                idStudent = new int[nombreFotos.size()];
                cursor = db.consultarIdStudentOfAsignatura(idSubject);
                i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        idStudent[i] = cursor.getInt(0);
                        i++;
                    } while (cursor.moveToNext());
                }
                //Save the second column of each student in the order of the idStudent
                nombresFotosZip = new ArrayList<>();
                for (i = 0; i < idStudent.length; i++) {
                    cursor = db.consultarDatosStudentIdStu(idStudent[i]);
                    if (cursor.moveToFirst()) {
                        do {
                            nombresFotosZip.add(cursor.getString(1));
                        } while (cursor.moveToNext());
                    }
                }
                //Order the indices for these values
                indices = ordenarIndices(nombresFotosZip);
                //Now save path of the photo
                //Save copy of students order
                idStudentCopiados = new int[idStudent.length];
                for (int k = 0; k < nombresFotosZip.size(); k++) {
                    idStudentCopiados[k] = idStudent[indices[k]];
                    // Pairing by position assumes the photo file names sort, ignoring case, in the
                    // same order as the second-column values of the students.
                    String ruta = destino + nombreFotos.get(k);
                    db.almacenarRutaFoto(idStudentCopiados[k], ruta);
                }

                avisoCorrecto(importarFotosCorrecta);

                //Indicamos que es una actividad principal de EXI y no se ha lanzado desde el Menu
                if (actividadPrincipal == 1) {
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                }

            }

        }

    }


    //Ordenar los indices de un vector con valores String
    public int[] ordenarIndices(ArrayList<String> valores) {

        // The copy keeps the original order of the values, because the sort on the next line
        // reorders the caller's list in place.
        ArrayList<String> valoresCopia = new ArrayList<String>(valores);
        // Se ordena con Comparador, sin distinguir mayúsculas, igual que los nombres de las fotos.
        Collections.sort(valores, new Comparador());
        int[] indices = new int[valores.size()];
        for (int i = 0; i < valores.size(); i++) {
            // Cada entrada es la posición que tenía el valor antes de ordenar; por ejemplo, ["b",
            // "a", "c"] da [1, 0, 2]. Los valores iguales toman sus posiciones por orden, porque
            // cada posición tomada se borra de la copia.
            indices[i] = valoresCopia.indexOf(valores.get(i));
            valoresCopia.set(indices[i], null);
        }
        return indices;
    }


    //Correct import of the photos
    public void avisoCorrecto (String avisoCorrecto){

        Toast toast = new Toast(contexto);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) activity.findViewById(R.id.lytLayout));
        TextView txtMsg  = (TextView) layout.findViewById(R.id.txtMensaje);
        txtMsg.setText(avisoCorrecto);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    //Incorrect import of the photos
    public void avisoIncorrecto (String avisoIncorrecto){

        Toast toast = new Toast(contexto);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) activity.findViewById(R.id.lytLayout));
        TextView txtMsg  = (TextView) layout.findViewById(R.id.txtMensaje);
        txtMsg.setText(avisoIncorrecto);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    //class to order the photos and array of surnames in alphabetic method. This method ignore the capital letter
    class Comparador implements Comparator<String>
    {
        /**
         * Comparison is done on lower-cased copies, so "Ana" and "ana" compare as equal. Neither
         * argument may be null.
         */
        public int compare(String obj1, String obj2)
        {
            //Ordene menores antes de mayores
            return obj1.toLowerCase().compareTo(obj2.toLowerCase());
        }
    }


}
