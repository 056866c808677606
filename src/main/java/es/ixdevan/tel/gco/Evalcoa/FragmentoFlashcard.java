/*
 * Flashcard menu fragment with three buttons, each opening an activity through the host. The
 * button jugar opens AsignaturaFlashcardSimple, jugarcompleto opens AsignaturaFlashcardCompleto,
 * and info opens the static FlashcardInformacion screen. All three listeners are attached during
 * onCreateView, before the view is returned.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FragmentoFlashcard extends Fragment {

    Button jugarsinguardar, jugarconguardar, info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragmento_flashcard, container, false);
        // The field names follow their own wording, and the ids they bind are jugar and
        // jugarcompleto.
        jugarsinguardar = (Button) view.findViewById(R.id.jugar);
        jugarconguardar = (Button) view.findViewById(R.id.jugarcompleto);
        jugarsinguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AsignaturaFlashcardSimple.class);
                getActivity().startActivity(i);

            }
        });
        jugarconguardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AsignaturaFlashcardCompleto.class);
                getActivity().startActivity(i);

            }
        });
        info = (Button) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FlashcardInformacion.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }
}
