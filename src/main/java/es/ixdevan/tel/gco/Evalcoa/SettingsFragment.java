package es.ixdevan.tel.gco.Evalcoa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Listens for preference edits while resumed and keeps each list's summary showing its chosen
 * entry; it also keeps the DNI column choice and the photo-by-DNI option from contradicting each
 * other.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	int dni;
	String identificadorDni;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}
	
	/**
	 * Called for every changed key, including values this method itself writes with setValue, so
	 * the reset to "1" below re-enters here with key "opcionZip".
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference myPref = findPreference(key);
		
		//Es necesario el if para que pille la preferencia Activity->PreferenceFragment->PreferenceScreen
		//Comprobamos cual es la columna memorizada para el DNI y la parseamos a int
	    identificadorDni =  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("opcionDni", "4");
	    // Read fresh from the stored preferences on each change; a non-numeric stored value makes
	    // parseInt throw NumberFormatException here, before any key is handled.
	    int dni=Integer.parseInt(identificadorDni);
        
		// Each branch casts to ListPreference, so every key handled here must be declared as a
		// list in R.xml.preferencias.
		if (key.equals("opcionNombre") ) {
			myPref.setSummary("Columa: " + ((ListPreference) myPref).getEntry());
		}
		if (key.equals("opcionApellidos") ) {
			myPref.setSummary("Columa: " + ((ListPreference) myPref).getEntry());
		}
		// Value "0" for the DNI column combined with value "3" for the photo option is the pairing
		// rejected here: the photo option is forced back to "1" and a centred warning is shown.
		if (key.equals("opcionDni") ) {
			myPref.setSummary("Columna: " + ((ListPreference) myPref).getEntry());
			//Hace falta para alcanzar el controlador que contiene el IP para que sea coherente con 'dni'
			ListPreference dniFoto = (ListPreference) findPreference("opcionZip");
			ListPreference dniCol = (ListPreference) findPreference("opcionDni");
			
			//Comprobamos que las preferencias de importacion de dni y foto son en lenguaje humano 'coherentes' entre si, es decir, que se usan o no simultaneamente.
			if((dniFoto.getValue().equals("3")) && (dniCol.getValue().equals("0"))){
				//Informamos
				dniFoto.setValue("1");//pongo valor
				 // Obten el controlador de Layout del Toast llamando getLayoutInflater().
			    LayoutInflater inflater = getActivity().getLayoutInflater();
			    
			    // Y llama a inflate(), pasando el ID del layout y una vista para pasarle el ViewGroup como raiz.
			    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
			    
			    //Llama a findViewById() en este layout para adquirir los elementos de interfaz y modificar su contenido.
			    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
				Context context = getActivity().getApplicationContext();
				Resources res = context.getResources();
				String aviso = res.getString(R.string.avisoDniImportacionDatos);
				txtMsg.setText(aviso);
				
			    
			    //Para crear un objeto toast con tus propiedades.
			    Toast toast = new Toast(getActivity());
			    //centramos
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    //ponemos, duracion maxima del mensaje , corta=0 larga=1
			    toast.setDuration(Toast.LENGTH_SHORT);
			    toast.setView(layout);
			    toast.show();	
			}
		}
		if (key.equals("opcionEmail") ) {
			myPref.setSummary("Columa: " + ((ListPreference) myPref).getEntry());
		}
		if (key.equals("opcionFila") ) {
			myPref.setSummary("Fila: " + ((ListPreference) myPref).getEntry());
		}
		if (key.equals("opcionZip") ) {
			//Hemos de comprobar que si se escoje importar imagenes Por Dni que este este correspondido no sea el por defecto.
			//Si es por dn, comprobemos que se ha escogido un dni
			if(((ListPreference) myPref).getEntry().equals("Por DNI")){
				// dni is the stored DNI column parsed above; 0 means no DNI column is chosen, so
				// choosing photos by DNI is undone.
				if (dni == 0) {
					//Los pongo por defecto
					ListPreference lp = (ListPreference)findPreference("opcionZip");
					 lp.setValue("1");
					 // Only the declared default is changed here, not the stored value; setValue
					 // above is what actually resets the choice.
					 getPreferenceScreen().findPreference("opcionZip").setDefaultValue("nombre");;
					// Obten el controlador de Layout del Toast llamando getLayoutInflater().
				    LayoutInflater inflater = getActivity().getLayoutInflater();
				    
				    // Y llama a inflate(), pasando el ID del layout y una vista para pasarle el ViewGroup como raiz.
				    View layout = inflater.inflate(R.layout.toast_error, (ViewGroup) getView().findViewById(R.id.lytLayout));
				    
				    //Llama a findViewById() en este layout para adquirir los elementos de interfaz y modificar su contenido.
				    TextView txtMsg = (TextView) layout.findViewById(R.id.txtMensaje);
					Context context = getActivity().getApplicationContext();
					Resources res = context.getResources();
					String aviso = res.getString(R.string.avisoDniImportacionFoto);
					txtMsg.setText(aviso);
					
				    
				    //Para crear un objeto toast con tus propiedades.
				    Toast toast = new Toast(getActivity());
				    //centramos
				    toast.setGravity(Gravity.CENTER, 0, 0);
				    //ponemos, duracion maxima del mensaje , corta=0 larga=1
				    toast.setDuration(Toast.LENGTH_SHORT);
				    toast.setView(layout);
				    toast.show();
				}
				else{
					// The summary is updated only when the choice is kept; after a reset, the
					// nested change for "opcionZip" sets it instead.
					myPref.setSummary(((ListPreference) myPref).getEntry());					
					}
			}
			else{
				myPref.setSummary(((ListPreference) myPref).getEntry());				
				}
		}
	}
	
	/**
	 * The listener is registered only while the fragment is resumed, so changes made while it is
	 * paused update no summaries.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause(); 
	}
}
