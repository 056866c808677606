package es.ixdevan.tel.gco.Evalcoa;

import android.support.v7.app.AppCompatActivity;

/**
 * Muestra los alumnos de la asignatura para crear una nota por alumno en la libreta.
 */
public class MostrarCrearGrupos extends AppCompatActivity {

    public static void cancelNotesCreation() {
    }
}
