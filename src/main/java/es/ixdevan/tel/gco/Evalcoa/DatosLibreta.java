/*
 * Collects the notebook name, the note prefix and a template file, then passes them on to
 * MostrarCrearGrupos along with the subject received from the caller. The template spinner lists
 * the file names found in the app's external CarpetaTemplates folder, sorted, and the chosen one
 * is sent on as a full path. Nothing is stored here: the button only checks the two text fields
 * and forwards the values.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.util.Arrays;

/**
 * Datos de la libreta de la asignatura: nombre, prefijo de las notas y plantilla.
 */
public class DatosLibreta extends AppCompatActivity {
    EditText nombreLibreta, prefijoNotas;
    Spinner plantilla;
    Button continuarLibreta;
    String asignatura, carpetaTemplates, avisoNombre, avisoPrefijo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos_libreta);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The starting intent must carry an "asignatura" extra; this screen only passes it on.
        asignatura = getIntent().getExtras().getString("asignatura");
        setTitle(R.string.crearLibr);
        avisoNombre = getResources().getString(R.string.avisoNombre);
        avisoPrefijo = getResources().getString(R.string.avisoPrefijo);

        nombreLibreta = (EditText) findViewById(R.id.nombreLibreta);
        prefijoNotas = (EditText) findViewById(R.id.prefijoNotas);
        plantilla = (Spinner) findViewById(R.id.plantilla);
        continuarLibreta = (Button) findViewById(R.id.continuarLibreta);

        // Las plantillas son las que MainActivity copio a CarpetaTemplates en el primer arranque.
        carpetaTemplates = getExternalFilesDir(null).toString() + "/CarpetaTemplates/";
        String[] plantillas = new File(carpetaTemplates).list();
        // Sorting gives the spinner alphabetical order, since File.list promises no order of its
        // own.
        Arrays.sort(plantillas);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, plantillas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        plantilla.setAdapter(adapter);

        //navegar a la actividad de elegir los alumnos de la libreta
        continuarLibreta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notebookName = nombreLibreta.getText().toString();
                String prefijo = prefijoNotas.getText().toString();
                // The checks stop at the first failure, so an empty name shows only the name error
                // even when the prefix is also empty. Text is not trimmed, so a single space
                // counts as filled in.
                if (notebookName.equals("")) {
                    nombreLibreta.setError(avisoNombre);
                } else if (prefijo.equals("")) {
                    prefijoNotas.setError(avisoPrefijo);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MostrarCrearGrupos.class);
                    intent.putExtra("asignatura", asignatura);
                    intent.putExtra("libreta", notebookName);
                    intent.putExtra("prefijo", prefijo);
                    // Joining the folder and the selected file name gives a full path, so the next
                    // screen can open the template file directly.
                    intent.putExtra("plantilla", carpetaTemplates + plantilla.getSelectedItem());
                    startActivity(intent);
                }
            }
        });
    }
}
