/*
 * Shows a static flashcard information screen from layout flashcard_informacion, with no Up arrow
 * in the action bar.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FlashcardInformacion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashcard_informacion);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
}
