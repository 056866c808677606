package es.ixdevan.tel.gco.Evalcoa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * About screen that only inflates its layout.
 */
public class FragmentoAcerca extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragmento_acerca, container, false);
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        return view;
    }
}
