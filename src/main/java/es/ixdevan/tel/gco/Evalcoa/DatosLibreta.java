package es.ixdevan.tel.gco.Evalcoa;

import android.support.v7.app.AppCompatActivity;

/**
 * Datos de la libreta de la asignatura: nombre, prefijo de las notas y plantilla.
 */
public class DatosLibreta extends AppCompatActivity {
}
