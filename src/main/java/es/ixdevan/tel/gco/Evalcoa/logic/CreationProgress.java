package es.ixdevan.tel.gco.Evalcoa.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import es.ixdevan.tel.gco.Evalcoa.MainActivity;
import es.ixdevan.tel.gco.Evalcoa.MostrarCrearGrupos;
import es.ixdevan.tel.gco.Evalcoa.R;

/**
 * Progress dialog for note creation; progress is static, so creating a second instance replaces
 * the dialog the first one shows.
 */
public class CreationProgress {
	public static ProgressDialog progress;
	Context context;
	Activity activity;
	
	int iNumberOfNotes;
	
	public CreationProgress(Activity activ, int number){
		this.context = activ;
		progress = new ProgressDialog(context);
		this.activity = activ;
		iNumberOfNotes = number;
	}
	
	public void open(){
		progress.setMessage(activity.getResources().getString(R.string.creating_notes));
   	 	progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //mostramos un progreso
   	 	progress.setIndeterminate(true);
   	 	progress.setCancelable(false);
   	 	
   	 	// Until all notes are done this button cancels creation and calls showDialog(0);
   	 	// updateProgress replaces its click handler once the count is reached.
   	 	progress.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	//Cancelamos la creacion de las notas.
            	MostrarCrearGrupos.cancelNotesCreation();
            	Toast.makeText(context, R.string.creation_canceled, Toast.LENGTH_LONG).show();
            	//LLamamos al onCreateDialog
            	activity.showDialog(0);
            	
            }
        });
   	 	
   	 	progress.show();
 	 	// Las vistas del diálogo solo se tocan desde el hilo de la interfaz.
 	 	activity.runOnUiThread(new Runnable() {
			public void run() {  
				progress.setIndeterminate(false);
				progress.setMax(iNumberOfNotes);			
			}
		});
	}
	
	/**
	 * Only values[0] is read; at least one value must be passed or the array access throws.
	 */
	public void updateProgress(Integer... values){
		//Actualizamos el valor del progresDialog con los datos del iNumber ke nos pasan por parametro
		progress.setProgress(values[0]);
		//Cuando se alcance el valor iNumberofNotes
		if (iNumberOfNotes == values[0]) { 
			activity.runOnUiThread(new Runnable() {
				public void run() {	
					progress.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(
							new View.OnClickListener() {  
								public void onClick(View v) {
									//Cerramos el dialog
									progress.dismiss();
									//creamos intent para ir al principio de la aplicacion.
									Intent intent = new Intent(context, MainActivity.class);
									// Returning to MainActivity with NO_HISTORY, so it is not kept
									// in the back stack once left.
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									//lanzamos con la ventana principal (MainActivity)
									context.startActivity(intent);
								}
							});
					progress.setMessage(activity.getResources().getString(R.string.creation_complete));
					progress.getButton(DialogInterface.BUTTON_NEUTRAL).setText(activity.getResources().getString(R.string.aceptar));
					}			
				});
			}
	}
}
