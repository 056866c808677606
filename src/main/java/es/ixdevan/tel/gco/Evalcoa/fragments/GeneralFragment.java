/*
 * Keeps the shared list of students not yet in a group and moves students between it and the group
 * list. A tap reports the position to the host activity, then drops that student from
 * CreacionGruposAdapter.alumnoVector. actualizarGeneralView copies a student back from
 * GruposAdapter.grupoVector. Both lists are static, so every adapter over them sees the same data.
 */
package es.ixdevan.tel.gco.EVALCOA.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import es.ixdevan.tel.gco.EVALCOA.AlumnoInfo;
import es.ixdevan.tel.gco.EVALCOA.CreacionGruposAdapter;
import es.ixdevan.tel.gco.EVALCOA.GruposAdapter;
import es.ixdevan.tel.gco.EVALCOA.R;

public class GeneralFragment extends Fragment { 
	CreacionGruposAdapter adaptador;
	ListView listview;
	Activity actividad;
	
	OnListViewListenerGeneral mCallback;

	public interface OnListViewListenerGeneral {
    	public void onItemSelectedGeneral(int position);
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		actividad = activity;
		try {
			// The host must implement OnListViewListenerGeneral; any other activity makes
			// attaching fail with a ClassCastException.
			mCallback = (OnListViewListenerGeneral) activity;
		}catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "ha de implementar OnListViewListener");
		} 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_general, container, false);
		listview = (ListView) rootView.findViewById(R.id.listviewGeneral);
		adaptador = new CreacionGruposAdapter(actividad);
		listview.setAdapter(adaptador);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				   // The host is told before the removal, so anything it reads at this position in
				   // alumnoVector is still the tapped student.
				   mCallback.onItemSelectedGeneral(position);
				   CreacionGruposAdapter.alumnoVector.remove(position);
				   adaptador.notifyDataSetChanged();
			   }
			});
		return rootView;
	}
	
	private void setUpGeneralInfo(int position, View view) { 
		AlumnoInfo alumno = GruposAdapter.grupoVector.elementAt(position); 
		System.out.println(alumno.nombre); 
		// A new AlumnoInfo with the same name and dni is appended, so the returned student appears
		// at the bottom of the list.
		CreacionGruposAdapter.alumnoVector.add(new AlumnoInfo(alumno.nombre, alumno.dni));  
		adaptador.notifyDataSetChanged();
	}
	
	public void actualizarGeneralView(int position) { 
		setUpGeneralInfo(position, getView()); 
    }
}
