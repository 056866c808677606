/*
 * Puts SettingsFragment in the activity's root content view, android.R.id.content, so the activity
 * needs no layout of its own.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Pantalla de las preferencias de importacion: muestra SettingsFragment.
 */
public class PreferenciasImportacion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
