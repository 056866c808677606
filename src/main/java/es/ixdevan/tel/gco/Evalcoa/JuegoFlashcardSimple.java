package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Esta es la actividad que implementa el juego flashcard.
 * La dinamica del juego es sencilla. Se elige un alumno aleatoriamente y se muestra su foto, mientras su nombre
 * queda oculto. Con el boton mostrar nombre, saldra el nombre del alumno y debajo aparecen dos botones: si se ha
 * acertado el nombre del alumno, se debe hacer click sobre el boton verde; si no, sobre el boton rojo. Por ultimo,
 * con el boton guardar y salir se muestra el resultado obtenido y se vuelve a la actividad principal.
 */
public class JuegoFlashcardSimple extends AppCompatActivity {

    private static final String LOGTAG = "JuegoFlashcards";
    DbEvalcoa db;
    Cursor cursor;

    Activity activity = this;

    private Button salir;
    private Button mostrarnombre;
    private Button acierto;
    private Button fallo;
    private TextView nombre;
    private ImageView foto;

    ArrayList<String> listaNombres;
    ArrayList<String> listaApellidos;
    ArrayList<String> listaFotos;

    int[] imagenPorDefecto;
    Boolean pulsacion;
    int identificadorAlumno;
    int numeroAlumnos;
    int numeroAcierto = 0;
    int numeroFallos = 0;
    int total;
    int porcentaje;
    int identificadorAsignatura;
    String resultados;
    Boolean salida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Activar db
        db = new DbEvalcoa(getApplicationContext());

        // Introducir el layout
        setContentView(R.layout.activity_flashcard_simple);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Preparar la lista al llamar a la funcion prepareList()
        prepareList();
        // This must run after prepareList, because mostrarAlumno uses this count as the bound for
        // the random draw.
        numeroAlumnos = listaNombres.size();
        // Sin alumnos no hay nada que sortear: se avisa y se cierra el juego.
        if (numeroAlumnos == 0) {
            Toast.makeText(this, R.string.noAlumnosRegistrado, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Inicializar las variables de la aplicacion
        foto = (ImageView)findViewById(R.id.imagenalumno);
        nombre = (TextView)findViewById(R.id.nombre);

        // Inicializar los botones
        mostrarnombre = (Button)findViewById(R.id.MostrarNombre);
        acierto = (Button)findViewById(R.id.botonverde);
        fallo = (Button)findViewById(R.id.botonrojo);
        salir = (Button)findViewById(R.id.guardarysalir);

        // Mostrar primer alumno
        mostrarAlumno();


        // Introducir los listeners de los botones comentados anteriormente
        mostrarnombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                salir.setVisibility(View.INVISIBLE);
                acierto.setVisibility(View.VISIBLE);
                fallo.setVisibility(View.VISIBLE);
                mostrarnombre.setVisibility(View.INVISIBLE);
                nombre.setVisibility(View.VISIBLE);
                // Records that the name is showing, so onSaveInstanceState can keep that state.
                pulsacion = true;
            }
        });

        acierto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The counter is increased before the next student is drawn, so the score already
                // includes this round.
                acierto();
                mostrarAlumno();
            }
        });

        fallo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fallo();
                mostrarAlumno();
            }
        });

        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Realizar cuentas para saber la nota final del juego.

                salida = true;

                // Every click on the green or red button adds exactly one to the total, so the
                // total is the number of rounds answered.
                total = numeroAcierto + numeroFallos;
                if(total != 0) {
                    // Integer division rounds down. For example, 2 correct out of 3 gives 200 / 3
                    // = 66 %.
                    porcentaje = (numeroAcierto * 100) / (total);

                    resultados = getResources().getString(R.string.resultado) + " " + numeroAcierto + "/" + total + " (" + porcentaje + " %) ";
                    AlertDialog.Builder alertDialogResultados = new AlertDialog.Builder(activity);

                    alertDialogResultados.setTitle(getResources().getString(R.string.flashcard));
                    alertDialogResultados.setMessage(resultados);
                    // The dialog cannot be dismissed without its button, so the only way out is
                    // through salir().
                    alertDialogResultados.setCancelable(false);

                    alertDialogResultados.setPositiveButton(getResources().getString(R.string.salir), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            salir();
                        }
                    });

                    alertDialogResultados.create();
                    alertDialogResultados.show();
                }
                else
                    salir();

            }
        });
    }

    /**
     * Primero se obtiene el identificador de la asignatura con el que se ha accedido
     * Despues se guardan dentro de las listas los datos de los alumnos de dicho identificador de curso
     * Luego se mira si cada alumno tiene foto: si es asi se pone el 0 para recuperar la foto
     * Y si no tiene, se pone el 1 para usar la imagen por defecto.
     */
    public void prepareList(){

        listaFotos = new ArrayList<String>();
        listaNombres = new ArrayList<String>();
        listaApellidos = new ArrayList<String>();

        Bundle extras = getIntent().getExtras();
        String asignatura = extras.getString("asignatura");

        cursor = db.consultarIdSubject(asignatura);
        // If the query returns several rows, the id from the last row is the one kept. If it
        // returns none, identificadorAsignatura keeps its previous value, which is 0 on the first
        // run.
        if (cursor.moveToFirst()) {
            do {
                identificadorAsignatura = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        cursor = db.consultarStudentsSubject(identificadorAsignatura);

        // The three lists are filled together, one entry per row, so they always have the same
        // length and order. Column 1 is the first name, column 2 the surname and column 5 the
        // photo path.
        if (cursor.moveToFirst()) {
            do {
                listaNombres.add(cursor.getString(1));
                listaApellidos.add(cursor.getString(2));
                listaFotos.add(cursor.getString(5));
            } while (cursor.moveToNext());
        }
        cursor.close();


        // One flag per student, in the same order as the lists, so index i refers to the same
        // student in all four structures.
        imagenPorDefecto = new int[listaNombres.size()];
        for(int i = 0; i < listaNombres.size(); i++){
            // A photo value of a single space or an empty string both count as having no photo.
            if(listaFotos.get(i).equals(" ") || listaFotos.get(i).equals("")) {
                imagenPorDefecto[i] = 1;
            }
            else
                imagenPorDefecto[i] = 0;
        }
    }

    /**
     * Muestra un nuevo alumno. Primero se obtienen los nombres y apellidos del alumno con el que
     * se va a jugar. Esto se hace de forma aleatoria, por lo que se genera un numero al azar
     * entre 0 y el numero de alumnos, que es nuestro identificador. Luego en la lista podré obtener
     * los datos del alumno. El nombre queda oculto hasta pulsar el boton mostrar nombre.
     */
    public void mostrarAlumno(){
        nombre.setVisibility(View.INVISIBLE);
        acierto.setVisibility(View.INVISIBLE);
        fallo.setVisibility(View.INVISIBLE);
        mostrarnombre.setVisibility(View.VISIBLE);
        salir.setVisibility(View.VISIBLE);
        // Pongo a falso la pulsacion, porque es al hacer click sobre el boton mostrar nombre
        pulsacion = false;

        Random aleatorio = new Random();

        // nextInt returns a value from 0 to numeroAlumnos - 1, so it always indexes the three
        // lists. A student can come up again in consecutive rounds because no draw is excluded.
        identificadorAlumno = aleatorio.nextInt(numeroAlumnos);
        String completo = listaNombres.get(identificadorAlumno) + " " + listaApellidos.get(identificadorAlumno);

        nombre.setText(completo);

        String path = listaFotos.get(identificadorAlumno);


        // A flag of 1 means the student has no photo path, so the bundled drawable is shown. A
        // flag of 0 loads the file at the stored path.
        if(imagenPorDefecto[identificadorAlumno] == 1)
            foto.setImageResource(R.drawable.imagen);
        else {
            File imgFile = new File(path);
            // If the file is missing, the view keeps whatever image it showed before.
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                foto.setImageBitmap(myBitmap);
            }
            else
                System.out.println("Image does not exist");
        }
    }

    /**
     * Esta función suma un acierto
     */
    public void acierto(){
        numeroAcierto++;
    }

    /**
     * Esta función suma un fallo
     */
    public void fallo(){
        numeroFallos ++;
    }

    /**
     * Esta función cierra la actividad
     */
    public void salir(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings back the existing MainActivity and removes anything above it on the
        // stack, rather than adding a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * Esto es para guardar el estado
     * @param savedInstanceState estado
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        // always call super implementation when implementing lifecycle callbacks
        super.onSaveInstanceState(savedInstanceState);
        // The student lists are saved as well as the counters, so the restored index points at the
        // same student.
        savedInstanceState.putInt("identificadorAlumno", identificadorAlumno);
        savedInstanceState.putInt("Aciertos", numeroAcierto);
        savedInstanceState.putInt("Fallos", numeroFallos);
        savedInstanceState.putBoolean("pulsacion", pulsacion);
        savedInstanceState.putStringArrayList("nombres", listaNombres);
        savedInstanceState.putStringArrayList("apellidos", listaApellidos);
        savedInstanceState.putStringArrayList("fotos", listaFotos);
        savedInstanceState.putBoolean("salida", salida);

    }

    /**
     * Recupero el estado anterior
     * @param savedInstanceState estado anterior
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // always call super implementation when implementing lifecycle callbacks
        super.onRestoreInstanceState(savedInstanceState);

        identificadorAlumno = savedInstanceState.getInt("identificadorAlumno");
        numeroAcierto = savedInstanceState.getInt("Aciertos");
        numeroFallos = savedInstanceState.getInt("Fallos");
        pulsacion = savedInstanceState.getBoolean("pulsacion");
        listaNombres = savedInstanceState.getStringArrayList("nombres");
        listaApellidos = savedInstanceState.getStringArrayList("apellidos");
        listaFotos = savedInstanceState.getStringArrayList("fotos");
        salida = savedInstanceState.getBoolean("salida");

        // Redraws the student that was on screen before recreation, using the saved index instead
        // of drawing a new random one, so the card does not change on rotation.
        String completo = listaNombres.get(identificadorAlumno) + " " + listaApellidos.get(identificadorAlumno);

        nombre.setText(completo);

        String path = listaFotos.get(identificadorAlumno);


        // imagenPorDefecto is not saved in the bundle; it is the array that prepareList rebuilt in
        // onCreate, which runs before this method on recreation.
        if(imagenPorDefecto[identificadorAlumno] == 1)
            foto.setImageResource(R.drawable.imagen);
        else {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                foto.setImageBitmap(myBitmap);
            }
            else
                System.out.println("Image does not exist");
        }

        // Recreation first runs mostrarAlumno from onCreate, which hides the name and the answer
        // buttons; if the name had already been revealed, that revealed state is restored here.
        if(pulsacion){
            salir.setVisibility(View.INVISIBLE);
            acierto.setVisibility(View.VISIBLE);
            fallo.setVisibility(View.VISIBLE);
            mostrarnombre.setVisibility(View.INVISIBLE);
            nombre.setVisibility(View.VISIBLE);
        }

        // If the results dialog was showing when the activity was destroyed, it is rebuilt so the
        // final score is shown again.
        if(salida){
            // Realizar cuentas para saber la nota final del juego.
            total = numeroAcierto + numeroFallos;
            porcentaje = (numeroAcierto * 100) / (total);

            resultados = getResources().getString(R.string.resultado) + " " + numeroAcierto + "/" + total + " (" + porcentaje + " %) ";
            AlertDialog.Builder alertDialogResultados = new AlertDialog.Builder(activity);

            alertDialogResultados.setTitle(getResources().getString(R.string.flashcard));
            alertDialogResultados.setMessage(resultados);
            alertDialogResultados.setCancelable(false);

            alertDialogResultados.setPositiveButton(getResources().getString(R.string.salir), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    salir();
                }
            });

            alertDialogResultados.create();
            // With no answers recorded there is no score to show, so the activity goes straight
            // back to the main screen, as the exit button does.
            if(total != 0) {
                alertDialogResultados.show();
            }
            else
                salir();
        }


    }

}
