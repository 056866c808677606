/*
 * Shows the students of one subject in a grid and lets the teacher score them, comment on them,
 * edit them or remove them. getView binds each row from parallel arrays of names, surnames, photo
 * paths and scores, and attaches that row's listeners. The plus button and a tap on the photo
 * record a positive, and the minus button records a negative. Each score is saved through
 * DbEvalcoa, the score report is rewritten, and a timestamped log line is added through
 * AlmacenarResultadosFicheroExterno. A long press on the photo opens a menu to comment on the
 * student, edit the student through DialogoCrearAlumno, or delete the student. All rows share one
 * burst counter, the last clicked position and two timestamps, which together drive the floating
 * "+n"/"-n" tag shown after each score.
 */
package es.ixdevan.tel.gco.Evalcoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every list and int array passed in is indexed by the same grid position and must hold at least
 * getCount() entries, because getView and the click handlers read and write them at that position.
 * The score arrays are the caller's own objects, so increments made here are visible to the
 * caller.
 */
public class AdapterMostrarAlumnos extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> listaNombres;
	private ArrayList<String> listaApellidos;
    private ArrayList<String> listaFotos;
    /**
     * Net score per position, shown in the puntuacion text; each positive adds one and each
     * negative subtracts one.
     */
    private int[] contador;
    /**
     * Subject whose students are listed; every database update and subject-name lookup here uses
     * this id.
     */
    public int identificadorAsignatura;
    /**
     * Set by each name-and-surname lookup; when a lookup returns no row, it keeps the value from
     * the previous lookup.
     */
    public int identificadorEstudiante;
    /**
     * Number of subjects the student is enrolled in, counted before a deletion to decide whether
     * the student record itself is also removed.
     */
    public int asignaturasAlumno;
    Cursor cursor;
    DbEvalcoa db;
    String asignatura;
    /**
     * Positive and negative counts per position; the absolute totals, not increments, are what get
     * written to the database.
     */
    private int [] positivo;
    private int [] negativo;
    String dniAlumno;
    String correoAlumno;
    String rutaFotoAlumno;
    /**
     * Per position, 0 means the photo is loaded from the path in listaFotos, and any other value
     * shows the bundled default drawable.
     */
    private int [] imagenPorDefecto; 
    DialogoCrearAlumno dialogoCrearAlumno;
    FragmentManager manager;
    MainActivity evalcoa;
    String eliminar;
    String comentar;
    String modificar;
    String borrar;
    String cancelar;
    String seleccionar;
    String avisoEliminarAlumno;
    String preposicionDe;
    String textoAlumno;
    String eliminacionCorrecta;
    String confirmar;
    String tituloComentario;
    String hintComentario;
    String comentarioCorrecto;
    String comentarioIncorrecto;
    String asignaturaPasar;
    String rutaEliminar;
    Cursor cursor3;
    /**
     * time1 marks the previous scoring click or the start of a burst, and time2 the current click;
     * their gap in whole seconds decides whether the burst continues.
     */
    Long time1;
    Long time2;
    /**
     * Running total of the current burst of score clicks, shared by all rows; starts at 0.
     */
    public int contadorAnimacion=0;
    /**
     * Position of the last scored row, or -1 before any scoring click.
     */
    public int posicionAnimacion=-1;
    Context contexto;

    public AdapterMostrarAlumnos(Activity activity, ArrayList<String> listaNombres, ArrayList<String> listaApellidos, ArrayList<String> listaFotos,int [] contador,int identificadorAsignatura,int [] positivo,int [] negativo,int [] imagenPorDefecto,Context contexto)
    {
        this.listaNombres = listaNombres;
        this.listaApellidos=listaApellidos;
        this.listaFotos=listaFotos;
        this.activity = activity;
        this.contador = contador;
        this.identificadorAsignatura=identificadorAsignatura;
        this.positivo=positivo;
        this.negativo=negativo;
        this.imagenPorDefecto=imagenPorDefecto;
        this.contexto=contexto;
    }

    @Override
    public int getCount() {
        return listaNombres.size();
    }

    @Override
    public String getItem(int position) {
       return listaNombres.get(position);
    }
    
    public String getNombre(int position) {
       return listaNombres.get(position);
    }
    
    public String getApellidos(int position) {
        return listaApellidos.get(position);
     }
    
    @Override
    public long getItemId(int position) {
          // Every row reports id 0, so callers cannot tell rows apart by id.
          return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = activity.getLayoutInflater();
        // Both animations are loaded on every bind, so each row's listeners hold their own
        // instances; slide_down plays on the photo and slide_up on the floating tag.
        final Animation slide_up = AnimationUtils.loadAnimation(contexto,R.anim.myanimation);
        final Animation slide_down = AnimationUtils.loadAnimation(contexto,R.anim.myanimation_dos);
        final ViewHolder viewHolder;
        // findViewById runs only when a new row is inflated; the results are cached in a
        // ViewHolder stored as the view's tag, and recycled rows fetch it back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
           
            // Inflating with a null parent means the layout parameters of the row's root element
            // are not applied.
            convertView = inflator.inflate(R.layout.gridview_mostrar_alumnos, null);
            viewHolder.txtNombre = (TextView) convertView.findViewById(R.id.nombre);
            viewHolder.txtApellidos = (TextView) convertView.findViewById(R.id.apellidos);
            viewHolder.imgViewFlag = (ImageButton) convertView.findViewById(R.id.imageView1);
            viewHolder.imgViewFlag2=(ImageView) convertView.findViewById(R.id.imageView2);
            viewHolder.positivo= (Button)convertView.findViewById(R.id.positivo);
            viewHolder.negativo= (Button)convertView.findViewById(R.id.negativo);
            viewHolder.puntuacion=(TextView)convertView.findViewById(R.id.textView2);
            viewHolder.textoAnimacion=(TextView)convertView.findViewById(R.id.imageView3);
            convertView.setTag(viewHolder);
            
        } else {
        	 viewHolder = (ViewHolder)convertView.getTag();
        }
   
       viewHolder.positivo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// time1 is reset here only at the start of a burst, when the counter is 0;
				// otherwise it still holds the time of the previous click, set at the end of the
				// handler.
				if(contadorAnimacion==0){
				time1 = System.currentTimeMillis(); }
				time2 = System.currentTimeMillis();
				db = new DbEvalcoa(v.getContext());
				String nombre = getNombre(position);
				String apellidos= getApellidos(position);
				// The student id is found by matching name and surname; the loop keeps the first
				// column of the last matching row.
				cursor = db.consultarIdStudent(nombre,apellidos);					
				if (cursor.moveToFirst()) 
		    	{
		    		do {
		    			identificadorEstudiante = cursor.getInt(0);		    			
		    			}while(cursor.moveToNext());
		    	} 
				cursor.close();
				cursor3 = db.consultarNameSubject(identificadorAsignatura);
	    		if (cursor3.moveToFirst()) 
	    		{
	    		    do {
	    		        asignatura =cursor3.getString(0);
	    		    }while (cursor3.moveToNext());
	    		}
				cursor3.close();
				// The in-memory counts change first, then the new absolute positive total is
				// written for this subject and student; db is closed before the report files are
				// written.
				positivo[position]=positivo[position]+1;
				contador[position]=contador[position]+1;
				db.updatePositivos(positivo[position],identificadorAsignatura,identificadorEstudiante);
				db.close();
				AlmacenarResultadosFicheroExterno generarInforme=new AlmacenarResultadosFicheroExterno(activity);
				// Rewrites the subject's score report, then logs this positive with the current
				// time formatted as day/month/year, a tab, and 24-hour time.
				generarInforme.generarPuntuaciones(asignatura);
				SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy\tHH:mm:ss");
				Calendar calendario = Calendar.getInstance();
				generarInforme.generarLogPositivo(nombre,asignatura,formato.format(calendario.getTime()),apellidos);
				viewHolder.imgViewFlag.startAnimation(slide_down);
				// Integer division truncates, so a gap of 1999 ms gives 1 and keeps the burst
				// going, while a gap of 2000 ms gives 2 and resets it.
				long tiempoFinal=(time2-time1)/1000;
				// The burst restarts when a different row than last time is clicked or when more
				// than one whole second has passed; otherwise the count carries on. Example: three
				// quick taps on one student show +1, +2, +3, and a tap on another student then
				// shows +1.
				if((posicionAnimacion!=(position))&&(posicionAnimacion!=(-1)))
				{
					contadorAnimacion=0;
				}
				else
				{
					if(tiempoFinal<=1)
					{
					}
					else
					{
						contadorAnimacion=0;
					}
				}
				// After the increment the counter can be 0 only if a negative burst was running.
				// For example, -1 followed by a quick positive gives 0, which is shown as a plain
				// "0" in green.
				contadorAnimacion+=1;
				if(contadorAnimacion>=0){
					viewHolder.textoAnimacion.setText("+"+contadorAnimacion);
					viewHolder.textoAnimacion.setTextColor(Color.GREEN);
					if(contadorAnimacion==0){
						viewHolder.textoAnimacion.setText(""+contadorAnimacion);
					}
			     }
				
				// Negative totals show in red with no added prefix, since the number itself
				// carries the minus sign.
				if(contadorAnimacion<0){
					viewHolder.textoAnimacion.setTextColor(Color.RED);
					viewHolder.textoAnimacion.setText(""+contadorAnimacion);	
				}
				viewHolder.textoAnimacion.startAnimation(slide_up);
				// Setting time1 to this click makes the next click measure its gap from here.
				time1 = System.currentTimeMillis();
				viewHolder.puntuacion.setText(""+contador[position]);	
				// Lets the next scoring click tell whether it hit the same row.
				posicionAnimacion=position;
			}
       }
        );
       // Mirrors the positive handler but decrements. Here the negative total is written before
       // the subject name is looked up, and db closes after that lookup.
       viewHolder.negativo.setOnClickListener(new OnClickListener() {
    	   @Override
			public void onClick(View v) {
    		    if(contadorAnimacion==0){
				time1 = System.currentTimeMillis(); }
    		    time2 = System.currentTimeMillis();
				db = new DbEvalcoa(v.getContext());
				String nombre = getNombre(position);
				String apellidos= getApellidos(position);
				cursor = db.consultarIdStudent(nombre,apellidos);					
				if (cursor.moveToFirst()) 
		    	{
		    		do {
		    			identificadorEstudiante = cursor.getInt(0);		    			
		    			}while(cursor.moveToNext());
		    	} 
				cursor.close();
				negativo[position]=negativo[position]+1;
				contador[position]=contador[position]-1;
				db.updateNegativos(negativo[position],identificadorAsignatura,identificadorEstudiante);
				cursor3 = db.consultarNameSubject(identificadorAsignatura);
	    		if (cursor3.moveToFirst()) 
	    		{
	    		    do {
	    		        asignatura =cursor3.getString(0);
	    		    }while (cursor3.moveToNext());
	    		}
				cursor3.close();
	    		db.close();
	    		AlmacenarResultadosFicheroExterno generarInforme=new AlmacenarResultadosFicheroExterno(activity);
				generarInforme.generarPuntuaciones(asignatura);
				SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy\tHH:mm:ss");
				Calendar calendario = Calendar.getInstance();
				generarInforme.generarLogNegativo(nombre,asignatura,formato.format(calendario.getTime()),apellidos);
				viewHolder.imgViewFlag.startAnimation(slide_down);
				long tiempoFinal=(time2-time1)/1000;
				if((posicionAnimacion!=(position))&&(posicionAnimacion!=(-1)))
				{
					contadorAnimacion=0;
				}
				else
				{
					if(tiempoFinal<=1)
					{
				    }
					else
					{
						contadorAnimacion=0;
					}
					
				}
				// Example: two quick minus taps on a fresh row show -1 and then -2 in red, while a
				// minus right after a +2 burst on the same row shows +1 in green.
				contadorAnimacion-=1;
				if(contadorAnimacion>=0){
					viewHolder.textoAnimacion.setTextColor(Color.GREEN);
					viewHolder.textoAnimacion.setText("+"+contadorAnimacion);
					if(contadorAnimacion==0){
						viewHolder.textoAnimacion.setText(""+contadorAnimacion);
					}
			     }
				
				if(contadorAnimacion<0){
					
					viewHolder.textoAnimacion.setText(""+contadorAnimacion);
					viewHolder.textoAnimacion.setTextColor(Color.RED);
				}
				viewHolder.textoAnimacion.startAnimation(slide_up);
				time1 = System.currentTimeMillis();
				viewHolder.puntuacion.setText(""+contador[position]);	
				posicionAnimacion=position;	
			}
       }
        );
       // The menu order fixes the item indexes handled below: 0 comment, 1 edit, 2 delete, 3
       // cancel.
       viewHolder.imgViewFlag.setOnLongClickListener(new View.OnLongClickListener() {
	            // Called when the user long-clicks on someView
  
	            public boolean onLongClick(View view) {
	            	// The menu and dialog texts are read from resources each time the photo is
	            	// long-pressed.
	            	Resources resources=contexto.getResources();
	            	comentar=resources.getString(R.string.comentarAlumno);
	            	modificar=resources.getString(R.string.modificarAlumno);
	            	borrar=resources.getString(R.string.borrarAlumno);
	            	cancelar=resources.getString(R.string.cancelarAlumno);
	            	seleccionar=resources.getString(R.string.tituloDialogoGestion);
	            	tituloComentario=resources.getString(R.string.tituloDialogoComentario);
	            	hintComentario=resources.getString(R.string.hintComentario);
	            	comentarioCorrecto=resources.getString(R.string.comentarioCorrecto);
	            	comentarioIncorrecto=resources.getString(R.string.comentarioIncorrecto);
	            	
	            	// The fourth entry matches none of the branches below, so choosing it only
	            	// closes the list, as an AlertDialog items list does on any selection.
	            	final String[] menu= {comentar,modificar,borrar,cancelar};
	                AlertDialog.Builder builder= new AlertDialog.Builder(contexto);
	            	builder.setTitle(seleccionar)
	                .setItems(menu, new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int item) {
	            		
	                  if(item==0){
	                    final Dialog dialog2=new Dialog(activity, R.style.dialog);
        		        dialog2.setTitle(tituloComentario);
        		        dialog2.setContentView(R.layout.comentario);
        		        final EditText comentario=(EditText) dialog2.findViewById(R.id.editTextComentario);
        		        final String nombre=getNombre(position);
        		        final String apellido=getApellidos(position);
        		        comentario.setHint(hintComentario+" "+nombre+" "+apellido);
        		        Button enviar=(Button) dialog2.findViewById(R.id.Enviar);
        		        enviar.setOnClickListener(new OnClickListener() {
        						
        						@Override
        						public void onClick(View v) {
        							
        							// An empty comment shows the error toast and leaves the dialog
        							// open; only a non-empty comment is saved and closes the
        							// dialog.
        							if(!(comentario.getText().toString()).equals(""))
        								{
        								db = new DbEvalcoa(v.getContext());
        								cursor3 = db.consultarNameSubject(identificadorAsignatura);
        					    		if (cursor3.moveToFirst()) 
        					    		{
        					    		    do {
        					    		        asignatura =cursor3.getString(0);
        					    		    }while (cursor3.moveToNext());
        					    		}
        					    		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy\tHH:mm:ss");
        								Calendar calendario = Calendar.getInstance();
        								AlmacenarResultadosFicheroExterno generarInformes=new AlmacenarResultadosFicheroExterno(activity);
        								// The comment is saved and logged under the subject name
        								// just looked up, and the timestamp is formatted
        								// separately for each call.
        								generarInformes.guardarComentario(nombre, apellido, formato.format(calendario.getTime()), comentario.getText().toString(),asignatura);
        								generarInformes.generarLogComentario(nombre,formato.format(calendario.getTime()),asignatura,apellido);
        								Toast toast = new Toast(activity);
        					    		LayoutInflater inflater=activity.getLayoutInflater();
        					    		View layout = inflater.inflate(R.layout.toast_comentario,(ViewGroup) v.findViewById(R.id.lytLayout));
        					    		TextView txtMsg=(TextView) layout.findViewById(R.id.txtMensaje);
        					    		// The success message puts the student's name and surname
        					    		// after the resource text.
        					    		txtMsg.setText(comentarioCorrecto+" "+nombre+" "+apellido);
        					    	    toast.setGravity(Gravity.CENTER, 0, 0);
        					    	    toast.setDuration(Toast.LENGTH_SHORT);
        					    	    toast.setView(layout);
        					    	    toast.show();
        								dialog2.dismiss();
        								}
        							else
        							{
        								Toast toast = new Toast(activity);
        					    		LayoutInflater inflater=activity.getLayoutInflater();
        					    		View layout = inflater.inflate(R.layout.toast_error,(ViewGroup) v.findViewById(R.id.lytLayout));
        					    		TextView txtMsg=(TextView) layout.findViewById(R.id.txtMensaje);
        					    		txtMsg.setText(comentarioIncorrecto);
        					    	    toast.setGravity(Gravity.CENTER, 0, 0);
        					    	    toast.setDuration(Toast.LENGTH_SHORT);
        					    	    toast.setView(layout);
        					    	    toast.show();
        							}
        							
        						}
        							
        					    });
        		        // This local button shadows the cancelar string field only inside this
        		        // branch.
        		        Button cancelar=(Button) dialog2.findViewById(R.id.cancelar);
        		        cancelar.setOnClickListener(new OnClickListener() {				
        						@Override
        						public void onClick(View v) {
        							
        							dialog2.dismiss();
        							
        						}	});
						dialog2.show();
	                  }
	                  // Edit resolves the student id, then reads columns 3, 4 and 5 of the
	                  // student's record as DNI, e-mail and photo path, plus the subject name, to
	                  // prefill DialogoCrearAlumno. If a query returns no row, those fields keep
	                  // earlier values.
	                  if(item==1)
	                  { db = new DbEvalcoa(contexto);
                      String nombre=getNombre(position);
                      String apellidos=getApellidos(position);
                      cursor = db.consultarIdStudent(nombre,apellidos);
                      if (cursor.moveToFirst()) 
                 	  {
                 	     do {
                 	         identificadorEstudiante = cursor.getInt(0);
                 	 	    
                 	     }while (cursor.moveToNext());
                 	  }
                      cursor.close();
          	          cursor = db.consultarDatosStudentIdStu(identificadorEstudiante);
          	          if (cursor.moveToFirst()) 
          	    	  {
          	    	     do {
          	    	    	 dniAlumno=cursor.getString(3);
          	    	    	 correoAlumno=cursor.getString(4);
          	    	    	 rutaFotoAlumno=cursor.getString(5);
          	     	    }while (cursor.moveToNext());
          	          }
          	          cursor.close();
          	          cursor3 = db.consultarNameSubject(identificadorAsignatura);
                      if (cursor3.moveToFirst()) 
                      {
                 	    do {
                    	    asignatura =cursor3.getString(0);
                    	    }while (cursor3.moveToNext());
                       }
          	          cursor3.close();
          	          dialogoCrearAlumno = DialogoCrearAlumno.newInstance(asignatura,getNombre(position),getApellidos(position),dniAlumno,correoAlumno,rutaFotoAlumno,identificadorEstudiante,0);
                      manager =activity.getFragmentManager();
                  	  // Shown through the activity's FragmentManager with an empty tag.
                  	  dialogoCrearAlumno.show(manager, "");
      	          
	                  }
	                  // Delete fetches the subject name first to build the confirmation message;
	                  // db stays open so the confirm handler can reuse it.
	                  if(item==2)
	                  { db = new DbEvalcoa(contexto);
	                    cursor = db.consultarNameSubject(identificadorAsignatura);
	      	        	if (cursor.moveToFirst()) 
	      	        	{
	      	        	    do {
	      	        	        asignaturaPasar =cursor.getString(0);
	      	        	    }while (cursor.moveToNext());
	      	            }
	                    cursor.close();
	      	          Resources resources=contexto.getResources();
                      eliminar=resources.getString(R.string.eliminarAlumno);
                      avisoEliminarAlumno=resources.getString(R.string.avisoEliminarAlumno);
                      preposicionDe=resources.getString(R.string.preposicionDe);
                      textoAlumno=resources.getString(R.string.alumno);
                      eliminacionCorrecta=resources.getString(R.string.eliminacionCorrecta);
                      confirmar=resources.getString(R.string.confirmar);
          		      final AlertDialog.Builder dialogo1 = new AlertDialog.Builder(contexto);
          		      dialogo1.setTitle(eliminar);
          		      dialogo1.setMessage(avisoEliminarAlumno+" "+getNombre(position)+"  "+getApellidos(position)+preposicionDe+asignaturaPasar+"?");
         		      // Non-cancelable, so the user must press confirm or cancel.
         		      dialogo1.setCancelable(false);
          		      dialogo1.setPositiveButton(confirmar, new DialogInterface.OnClickListener() {
          		                      public void onClick(DialogInterface dialogo1, int id) {
          		                    	  String nombre=getNombre(position);
                                          String apellidos=getApellidos(position);
          		                    	  cursor = db.consultarIdStudent(nombre,apellidos);
          	          	                  if (cursor.moveToFirst()) 
          	          	             	  {
          	          	             	     do {
          	          	             	         identificadorEstudiante = cursor.getInt(0);
          	          	             	     }while (cursor.moveToNext());
          	          	             	  }
          		                    	  cursor.close();
          	          	                  // Counts the subjects the student is enrolled in from
          	          	                  // the rows returned. Example: a student enrolled only
          	          	                  // here gives 1, so the photo file and the student record
          	          	                  // are removed along with the enrolment; a student in
          	          	                  // three subjects loses only this enrolment and keeps the
          	          	                  // photo.
          	          	                  asignaturasAlumno=0;
          	          	                  cursor = db.consultarStudentSubjects(identificadorEstudiante);
          	          	    	          if (cursor.moveToFirst()) 
          	          	    	          {
          	          	    	             do {
          	          	    	            	asignaturasAlumno=asignaturasAlumno+1;
          	          	    	             }while (cursor.moveToNext());
          	          	    	          }
          	          	                  cursor.close();
          	          	    	          if(asignaturasAlumno==1)
          	          	    	          { 
          	                                  // The photo path is read from the database before
          	                                  // the enrolment and student rows are deleted.
          	                                  cursor = db.consultarRutaFoto(identificadorEstudiante);
          	                              	  if (cursor.moveToFirst()) 
          	                              	  {
          	                              		  do {
          	                              		      rutaEliminar =cursor.getString(0);
          	                              		  }while (cursor.moveToNext());
          	                              	  }
          	                                  cursor.close();
        		    	                	  db.eliminarAlumnoAsignatura(identificadorAsignatura,identificadorEstudiante); 	    	                	
          	    	                	  File ficheros = new File(rutaEliminar);
          	    	                      ficheros.delete();
          	    	                      db.eliminarAlumnoBD(identificadorEstudiante);
          	    	                      
          	    	                     
          	          	    	          }
          	          	    	          else
          	          	    	          {
          	          	    	        	db.eliminarAlumnoAsignatura(identificadorAsignatura,identificadorEstudiante);
          	          	    	          }
          	          	    	      // After deletion, a success toast is shown and MainActivity
          	          	    	      // is restarted with CLEAR_TOP, which drops the activities
          	          	    	      // above it; the extras ask it to refresh and name the
          	          	    	      // subject to show.
          	          	    	      Intent intent = new Intent(contexto,MainActivity.class);
           	    	                  intent.putExtra("Actualizar", 1);
           	    	                  intent.putExtra("Asignatura", asignaturaPasar);
           	    	                  Toast toast = new Toast(activity);
           	    	    		      LayoutInflater inflater=activity.getLayoutInflater();
           	    	    		      View layout = inflater.inflate(R.layout.toast_correcto,(ViewGroup) activity.findViewById(R.id.lytLayout));
           	    	    	     	  TextView txtMsg=(TextView) layout.findViewById(R.id.txtMensaje);
           	    	    	     	  txtMsg.setText(textoAlumno+nombre+" "+apellidos+" "+eliminacionCorrecta);
           	    	    	     	  toast.setGravity(Gravity.CENTER, 0, 0);
           	    	    	     	  toast.setDuration(Toast.LENGTH_SHORT);
           	    	    	     	  toast.setView(layout);
           	    	    	     	  toast.show();
           	    	                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           	    	                  intent.putExtra("EXIT", true);
           	    	    	          contexto.startActivity(intent);
          	          	    	     }
          		              }); 
          		              // Cancel does nothing beyond closing the dialog.
          		              dialogo1.setNegativeButton(cancelar, new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialogo1, int id) {
                                  }
                                  });
                                  dialogo1.show();
		                 	}
	                }});
	                builder.create();
	                builder.show();  
	                // Returning true consumes the long press, so the photo's plain click listener
	                // does not also fire.
	                return true;
	            }
       
       });
       // A plain tap on the photo scores a positive exactly as the plus button does, and shares
       // the same burst counter and timestamps.
       viewHolder.imgViewFlag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(contadorAnimacion==0){
					time1 = System.currentTimeMillis(); }
					time2 = System.currentTimeMillis();
					db = new DbEvalcoa(v.getContext());
					String nombre = getNombre(position);
					String apellidos= getApellidos(position);
					cursor = db.consultarIdStudent(nombre,apellidos);					
					if (cursor.moveToFirst()) 
			    	{
			    		do {
			    			identificadorEstudiante = cursor.getInt(0);		    			
			    			}while(cursor.moveToNext());
			    	} 
					cursor.close();
					cursor3 = db.consultarNameSubject(identificadorAsignatura);
		    		if (cursor3.moveToFirst()) 
		    		{
		    		    do {
		    		        asignatura =cursor3.getString(0);
		    		    }while (cursor3.moveToNext());
		    		}
					cursor3.close();
					positivo[position]=positivo[position]+1;
					contador[position]=contador[position]+1;
					db.updatePositivos(positivo[position],identificadorAsignatura,identificadorEstudiante);
					db.close();
					AlmacenarResultadosFicheroExterno generarInforme=new AlmacenarResultadosFicheroExterno(activity);
					generarInforme.generarPuntuaciones(asignatura);
					SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy\tHH:mm:ss");
					Calendar calendario = Calendar.getInstance();
					generarInforme.generarLogPositivo(nombre,asignatura,formato.format(calendario.getTime()),apellidos);
					viewHolder.imgViewFlag.startAnimation(slide_down);
					long tiempoFinal=(time2-time1)/1000;
					if((posicionAnimacion!=(position))&&(posicionAnimacion!=(-1)))
					{
						contadorAnimacion=0;
					}
					else
					{
						if(tiempoFinal<=1)
						{
						}
						else
						{
							contadorAnimacion=0;
						}
					}
					contadorAnimacion+=1;
					if(contadorAnimacion>=0){
						viewHolder.textoAnimacion.setText("+"+contadorAnimacion);
						viewHolder.textoAnimacion.setTextColor(Color.GREEN);
						if(contadorAnimacion==0){
							viewHolder.textoAnimacion.setText(""+contadorAnimacion);
						}
				     }
					
					if(contadorAnimacion<0){
						viewHolder.textoAnimacion.setTextColor(Color.RED);
						viewHolder.textoAnimacion.setText(""+contadorAnimacion);	
					}
					viewHolder.textoAnimacion.startAnimation(slide_up);
					time1 = System.currentTimeMillis();
					viewHolder.puntuacion.setText(""+contador[position]);	
					posicionAnimacion=position;
			}
       }
       );
     
        
        // Texts, photo and score are bound on every call so that a recycled row shows the data of
        // its new position.
        viewHolder.txtNombre.setText(listaNombres.get(position));
        viewHolder.txtApellidos.setText(listaApellidos.get(position));
        if(imagenPorDefecto[position]==0)
        {
       // The stored path is turned into a file URI for the image button.
       viewHolder.imgViewFlag.setImageURI(Uri.fromFile(new File(listaFotos.get(position))));     
        }
        else
        {
        	viewHolder.imgViewFlag.setImageResource(R.drawable.imagen);
        }
        viewHolder.puntuacion.setText(""+contador[position]);
   
        return convertView;
    }

    /**
     * Holds a row's child views, found once when the row is inflated and kept as the row view's
     * tag.
     */
    public static class ViewHolder{
    	 public TextView txtNombre;
         public TextView txtApellidos;
         public ImageButton imgViewFlag;
         public ImageView imgViewFlag2;
         public Button positivo;
         public Button negativo;
         public TextView puntuacion;
         public TextView textoAnimacion;
    }
}
