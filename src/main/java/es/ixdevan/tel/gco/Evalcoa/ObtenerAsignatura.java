package es.ixdevan.tel.gco.EVALCOA;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads subject student lists from external storage, one CSV file and one photo folder per
 * subject, numbered from 01.
 */
public class ObtenerAsignatura {
	
	private String DIRECTORIO = "/Evalcoa/Asignaturas/lista_alumnos"; //Donde se colocan las asignaturas
	File tarjeta = Environment.getExternalStorageDirectory(); //Obtenemos la tarjeta de memoria externa
    BufferedReader br = null;
    private Context contexto;
    String csvSplitBy = ";";
    /**
     * One flag per subject; it must be sized by the two-argument constructor, otherwise
     * leerAsignaturaCSV fails on the array access.
     */
    private boolean[] cargadoDocumento; //Esta variable me indica si los ficheros ya han sido o no cargados, es importante porque si no la primera se leería entera y las siguientes lineas serían nulas
    int numeroAlumnos = 0;
    
    
    // Constructor de la clase
    public ObtenerAsignatura(Context contexto){
    	this.contexto = contexto;
    }
    
    // Constructor de la clase
    public ObtenerAsignatura(Context contexto, int numeroAsignaturas){
    	this.contexto = contexto;
    	cargadoDocumento = new boolean[numeroAsignaturas];
    	for(int i=0;i<numeroAsignaturas;i++)
    		cargadoDocumento[i] = false;
    }
    
    //Método que lee el fichero .csv con el listado de los alumnos de la asignatura
    public String leerAsignaturaCSV(int numeroAsignatura) throws IOException{ 
    	
    	//Obtenemos el directorio donde están las asignaturas
    	String FICHERO;
    	// Subject index is zero-based but files are one-based and padded to two digits, e.g. index
    	// 0 gives "lista_alumnos01.csv" and index 11 gives "lista_alumnos12.csv".
    	if((numeroAsignatura + 1) < 10)	
    		FICHERO = DIRECTORIO + "0" + (numeroAsignatura + 1) + ".csv";
    	else
    		FICHERO = DIRECTORIO + (numeroAsignatura + 1) + ".csv";
    	String line = "";
    	String[] cadena = null;
    	try {
    		// El fichero se abre solo en la primera llamada; las siguientes leen las líneas que siguen.
    		if(!cargadoDocumento[numeroAsignatura])
    			this.cargarCSV(FICHERO, numeroAsignatura); 
    	} catch (Exception e) {
    		Log.e("Evalcoa", e.getMessage(), e);
    		throw new IOException(e);
    	}
    	line = br.readLine();
    	if (line != null)
            cadena = line.split(csvSplitBy);
		
    	// Returns the first field of the line read; an empty file leaves cadena null.
    	return cadena[0];
    }
    
    //Método que devuelve el numero de alumnos de la asignatura
    public int leerNumeroAlumnosCSV(){ 
    	return numeroAlumnos;
    }
    
    /**
     * Replaces the shared reader; whatever reader was open before is not closed here.
     */
    public void cargarCSV(String FICHERO, int numeroAsignatura) throws Exception {
		File fichero = new File(tarjeta.getAbsolutePath(), FICHERO);
    	br = new BufferedReader(new InputStreamReader(new FileInputStream(fichero)));
		cargadoDocumento[numeroAsignatura] = true;
    }
    
    //Método que devuelve un vector con la información de todos los alumnos de la asignatura
    public Vector<String> cargarAlumnosCSV(int numAsignatura, String nombreAsignatura, boolean ordenar){ 
    	
    	Vector<String> temp = new Vector<String>();
    	Vector<String> result = new Vector<String>();
    	String FICHERO;
    	String numero;
    	int numFotografiasCarpeta = 0;
    	int indiceFotografia = 0;
    	boolean error = false;
    	
    	//Obtenemos el directorio donde están las asignaturas
    	if((numAsignatura + 1) < 10)	
    		FICHERO = DIRECTORIO + "0" + (numAsignatura + 1) + "/";
    	else
    		FICHERO = DIRECTORIO + (numAsignatura + 1) + "/";
    	
    	// Same naming rule as the CSV, but this points to the subject's photo folder, e.g. index 2
    	// gives "lista_alumnos03/".
    	File ficheros = new File(Environment.getExternalStorageDirectory()+ FICHERO);
    	
    	try{
    		// listFiles returns null for a missing folder; the exception is logged and the photo
    		// count stays 0, so the first student triggers the error toast.
    		numFotografiasCarpeta = ficheros.listFiles().length;
    	}
    	catch(Exception e){
    		Log.e("Evalcoa", FICHERO, e);
    	}
    	
    	String cadena[] = null, line;
    	try {
    		numeroAlumnos=0;
    		// Reads from the shared reader, so leerAsignaturaCSV or cargarCSV must have opened it
    		// first; any lines already read are skipped.
    		while ((line = br.readLine()) != null) {
    			cadena = line.split(csvSplitBy);
    			numeroAlumnos++;
    			
    			// En el caso de que se detecte que al menos un alumno no tiene fotografía se termina de leer el fichero y se indica el error al usuario.
    			if(numFotografiasCarpeta >= numeroAlumnos){
	    			File file;
	    			// Skips missing photo numbers until a file exists, e.g. index 3 gives
	    			// "image_003.jpg"; the index is not reset between students, so each photo is
	    			// used once and in ascending order.
	    			do{
	    				//Agregamos un 0 a la izquierda del nombre del fichero si indiceFotografia < 10
	    				if(indiceFotografia < 10)	
	    					numero = '0' + String.valueOf(indiceFotografia);
	    				else
	    					numero = String.valueOf(indiceFotografia);
	    		    	file = new File(Environment.getExternalStorageDirectory() + FICHERO + "image_0" + numero + ".jpg");
	    		        indiceFotografia++;
	    			} while(!file.exists() && indiceFotografia < 100);
	    			// Los nombres solo llegan a image_099.jpg: un fichero con otro nombre deja al alumno sin fotografía
	    			if(!file.exists()){
	    				error = true;
	    				Toast.makeText(contexto, "ERROR: Hay ficheros que no son fotografías image_0NN.jpg en la carpeta " + FICHERO, Toast.LENGTH_LONG).show();
	    				break;
	    			}
	    			// Entry format is dni-1+-surname-2+-name-3+-photo number; the CSV line needs
	    			// at least three fields.
	    			temp.add(cadena[0]+"-1"+"+-"+cadena[1]+"-2"+"+-"+cadena[2]+"-3"+"+-"+numero); 
    			}
    			else{
    				error = true;
    				Toast.makeText(contexto, "ERROR: El número de alumnos del fichero .csv es mayor que el de fotografías en la carpeta " + FICHERO, Toast.LENGTH_LONG).show();
    	        	Log.e("Evalcoa", "El número de alumnos del fichero es mayor que el de fotografías en la carpeta " + FICHERO);
    	        	break;
    			}
    		}
	        // Also runs after the early break; a folder with more files than students is also an
	        // error, and hidden or extra files count too.
	        if(numFotografiasCarpeta > numeroAlumnos){
	        	error = true;
				Toast.makeText(contexto, "ERROR: El número de fotografías en la carpeta " + FICHERO + " es mayor que el de alumnos", Toast.LENGTH_LONG).show();
	        	Log.e("Evalcoa", "El número de alumnos del fichero es menor que el de fotografías en la carpeta " + FICHERO);
	        }
	
    	} catch (IOException e) {
    		Log.e("Evalcoa", e.getMessage(), e);
    	}

		// On any mismatch an empty vector is returned, not a partial list.
		if(!error){
			result = temp;
			File fichero = new File(Environment.getDataDirectory().getPath() + "/data/es.ixdevan.tel.gco.EVALCOA/files/"+ nombreAsignatura + ".txt");
			// Reordering only happens when a saved order file for this subject exists in internal
			// storage.
			if(ordenar && fichero.exists())
				result = this.ordenarAlumnos(temp, nombreAsignatura);
		}
    	return result;
    }
    
    
    //Método que ordena las fotografías para mostrarlas de la misma forma que se hayan visto por última vez
    public Vector<String> ordenarAlumnos(Vector<String> alumnos, String nombreAsignatura){
    	AlmacenarInformacionFicherInterno obtenerModificaciones = new AlmacenarInformacionFicherInterno(contexto);
    	Vector<String> result = new Vector<String>();
    	String elemento;
    	Vector<String> modificaciones = obtenerModificaciones.obtenerModificaciones(nombreAsignatura);
    	for(int i=0;i<alumnos.size();i++){
    		// Each saved entry is an index into alumnos; the saved list must have at least as many
    		// entries as there are students.
    		elemento = alumnos.elementAt(Integer.parseInt(modificaciones.elementAt(i)));
    		result.add(elemento);
    	}
		return result;   	
    }

}
