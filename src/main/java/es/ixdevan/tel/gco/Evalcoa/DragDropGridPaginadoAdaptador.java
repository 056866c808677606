/*
 * Builds the grid content for one subject's students and handles what happens when a cell is
 * tapped or long-pressed. The constructor reads each student's name, DNI, id and image index from
 * Asignaturas, decodes the matching image from external storage and puts every Item on a single
 * Pagina. The grid then calls the interface methods to count pages and items, build each cell
 * view, and swap or delete items during drag and drop. Each cell checks the static editar flag on
 * every event: with it off, a tap records a positive point and a long press opens a positive,
 * negative or comment menu; with it on, the long press goes to the grid's drag handling. A point
 * is written to an external annotations file and to SQLite, then the totals file is rebuilt from
 * the database and a custom toast shows the new total.
 */
package es.ixdevan.tel.gco.EVALCOA;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class DragDropGridPaginadoAdaptador implements InterfazDragDropGridPaginado 
{
	List<Item>      items;
	List<Pagina> pages = new ArrayList<Pagina>();
	private Context context;
	private DragDropGridPaginado gridview;
	public String nombreAsignatura;
	public int numeroAlumnos;
	private double pulgadas;
	/**
	 * editar and anotacion are static, so every adapter instance shares them and they survive
	 * building a new adapter; the constructor resets anotacion but leaves editar as it was.
	 */
	private static boolean editar=false, anotacion;
	String nombreImagen;
	private final String pathName="//storage//sdcard//Evalcoa//Asignaturas//lista_alumnos";
	private String pathName1="",pathName2="";
	/**
	 * Also static, so each new adapter replaces the annotation writer used by all instances.
	 */
	public static AlmacenarResultadosFicheroExterno guardarAnotaciones;
	public AlmacenarInformacionFicherInterno guardarCambios;	
	public AlmacenarPuntuacionesSQLite guardarPuntuacionesBBDD;
	public AlmacenarPuntuacionesSQLite obtenerPuntuacionesBBDD;
	private Asignaturas asignaturas;
	    
	/**
	 * numeroAsignatura is 1-based: the student lists are fetched at numeroAsignatura-1, while the
	 * folder name uses the number itself. pulgadas and numeroAlumnos are kept only to choose the
	 * icon padding in seleccionarPadding.
	 */
	public DragDropGridPaginadoAdaptador(Context context, DragDropGridPaginado gridview, Asignaturas asignaturas,
			String asignatura, int numeroAsignatura, int numeroAlumnos,double pulgadas) 
	{
		String rutaAsignatura;
		this.context = context;
		this.gridview=gridview;
		this.asignaturas=asignaturas;
		this.nombreAsignatura = asignatura;
		this.numeroAlumnos=numeroAlumnos;
		this.pulgadas=pulgadas;
		
		anotacion=false;
	
		Vector<String> listaNombres = this.asignaturas.getNombres(numeroAsignatura-1);
		Vector<String> listaDni = this.asignaturas.getDni(numeroAsignatura-1);
		Vector<String> listaId = this.asignaturas.getId(numeroAsignatura-1);
		Vector<String> listaImagen = this.asignaturas.getImagen(numeroAsignatura-1);
		// Pads the subject number to two digits, so 3 gives folder lista_alumnos03 and 12 gives
		// lista_alumnos12.
		if(numeroAsignatura<10)
		{
			pathName1="//storage//sdcard//Evalcoa//Asignaturas//lista_alumnos0"+numeroAsignatura+"//Image_";
			rutaAsignatura="Evalcoa/Asignaturas/lista_alumnos0"+numeroAsignatura;
		}
		else
		{
			pathName1="//storage//sdcard//Evalcoa//Asignaturas//lista_alumnos"+numeroAsignatura+"//Image_";
			rutaAsignatura="Evalcoa/Asignaturas/lista_alumnos"+numeroAsignatura;
		}

		// The images are read from this folder under the external storage directory, not from the
		// pathName strings.
		File root = new File (Environment.getExternalStorageDirectory(), rutaAsignatura);
		root= root.getAbsoluteFile();

		Pagina page = new Pagina();
		items = new ArrayList <Item>();
		// Element i of each of the four vectors must describe the same student. A non-numeric id
		// or image index makes Integer.parseInt throw, which aborts construction.
		for( int i = 0; i < listaNombres.size();i++)
		{
			// The image file name pads the index to three digits: 7 gives Image_007.jpg, 42 gives
			// Image_042.jpg and 123 gives Image_123.jpg.
			int posicionImagen =  Integer.parseInt(listaImagen.elementAt(i));
			Bitmap bmp;
			if(posicionImagen < 10)
			{
				String nombreImagen="Image_00"+posicionImagen+".jpg";
				pathName2=pathName1+"00"+posicionImagen+".jpg";
				File file = new File (root,nombreImagen);
				// BitmapFactory.decodeFile returns null when the file is missing or cannot be
				// decoded, and the Item is still added with that null bitmap.
				bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				items.add(new Item(Integer.parseInt(listaId.elementAt(i)),listaNombres.elementAt(i),bmp,listaDni.elementAt(i),context,posicionImagen));
			}
			else
			{
				if(posicionImagen < 100 && posicionImagen >9)
				{
					String nombreImagen="Image_0"+posicionImagen+".jpg";
					File file = new File (root,nombreImagen);
					bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
					items.add(new Item(Integer.parseInt(listaId.elementAt(i)),listaNombres.elementAt(i),bmp,listaDni.elementAt(i),context,posicionImagen));
				}
				else
				{
					String nombreImagen="Image_"+posicionImagen+".jpg";
					File file = new File (root,nombreImagen);
					bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
					items.add(new Item(Integer.parseInt(listaId.elementAt(i)),listaNombres.elementAt(i),bmp,listaDni.elementAt(i),context,posicionImagen));
				}
			}
		}
		// Every student goes onto this one page, which is why the point, comment and save methods
		// below always address page 0.
		page.setItems(items);
		pages.add(page);
		guardarAnotaciones = new AlmacenarResultadosFicheroExterno(this.context);
		guardarCambios = new AlmacenarInformacionFicherInterno(this.context);					
		guardarPuntuacionesBBDD = new AlmacenarPuntuacionesSQLite(this.context, asignatura, listaNombres, 
																	listaDni, listaImagen);
		// Sets up the subject's student table before any point can be stored through
		// guardarPuntuacionesBBDD.
		guardarPuntuacionesBBDD.crearTablaAlumnos(asignatura);
		guardarPuntuacionesBBDD.verTablaAlumnos(asignatura);
	}
	
	@Override
	public int numeroPaginas() 
	{
		return pages.size();
	}

	private List<Item> itemsInPage( int page )
	{
		// A page index past the end gives an empty list instead of throwing, so elementosEnPagina
		// returns 0 for it.
		return page < pages.size() ? pages.get(page).getItems() : Collections.<Item>emptyList();
	}

	@Override
	public View view(int page, int index) 
	{
		// Builds a new vertical cell on each call. The student's bitmap goes on top, padded by
		// class size and screen inches, and the short name goes below in bold black 15sp. The full
		// name is stored as the label's tag.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView icon = new ImageView(context);
		Item item = getItem(page, index);
 		icon.setImageBitmap(item.getDrawable());   		
 		
 		seleccionarPadding(icon);
 		
 		layout.addView(icon);
		TextView label = new TextView(context);
		label.setTag(item.getNombre());
		label.setText(item.getNombreCorto());
		label.setTextColor(Color.BLACK);
		label.setTypeface(null, Typeface.BOLD);
		label.setTextSize(15);
		label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(label);
		// In edit mode the long press goes to the grid's own handler and its result is returned.
		// Otherwise the popup menu opens and true is returned, so the event counts as consumed.
		layout.setOnLongClickListener 
		(
			new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v) 
				{
					boolean onLongClick;
					if(editar)
					{
						onLongClick=gridview.onLongClick(v);
					}
					else
					{
						onLongClick=true;
						lanzarPopUpMenu(v);
					}
					return onLongClick;
				}
			}
		);				
		
		layout.setOnClickListener
		(
			new View.OnClickListener() 
			{
				// The position is asked from the grid on every tap, because the index given to
				// view() can go stale after items are swapped.
				int index;
				@Override
				public void onClick(View v) 
				{
					// Taps do nothing in edit mode, so rearranging cells never records points.
					if(!editar)
					{
						index=gridview.posicion(v);
						lanzarGuardarPositivo(index);
					}
				}
			}
		);
		return layout;
	}

	private Item getItem( int page, int index )
	{
		List<Item> items = itemsInPage(page);
		// Throws IndexOutOfBoundsException when index is outside the page, which includes every
		// index on a page that does not exist.
		return items.get(index);
	}
	
	@Override
	public int numeroFilas() 
	{
		return -1;
	
}

	@Override
	public int numeroColumnas() 
	{
		return -1;
	}

	@Override
	public int elementosEnPagina(int page) 
	{
		return itemsInPage(page).size();
	}
	
	@Override
	public void mostrarLayout()
	{
		int i = 0;
		for( Pagina page : pages )
		{
			Log.d("Page", Integer.toString(i++ ));
			for( Item item : page.getItems() )
			{
				Log.d("Item", Long.toString(item.getId()));
			}
		}
	}
	
	private Pagina getPage( int pageIndex )
	{
		return pages.get(pageIndex);
	}

	@Override
	public void cambiarItems(int pageIndex, int itemIndexA, int itemIndexB)
	{
		getPage(pageIndex).swapItems(itemIndexA, itemIndexB);
	}
	
	@Override
	public void eliminarItem(int pageIndex, int itemIndex)
	{
		getPage(pageIndex).deleteItem(itemIndex);
	}

	@Override
	public int eliminarZonaDrop() 
	{
		return 2;
	}

	@Override
	public boolean mostrarZonaDropEliminada() 
	{
		return true;
	}
	
	/**
	 * Records +1 for the student at position on page 0. It appends a timestamped annotation to the
	 * external file, adds the point in SQLite and rebuilds the totals file. It then reads the new
	 * total back from the database, shows it in the positive toast and marks that an annotation
	 * was made.
	 */
	public void lanzarGuardarPositivo(int position)
	{  
		Item item = getItem(0, position);
		System.out.println("Posicion = " + position + " Nombre: " + item.getNombre() +
				" Id: " +item.getId());
		//Obtengo la fecha
		SimpleDateFormat formatoFecha = new SimpleDateFormat ("dd/MM/yyyy	HH:mm:ss");
    	// The current time is formatted as day/month/year, a tab, then 24-hour
    	// hours:minutes:seconds.
    	Calendar calendario = Calendar.getInstance();
    	//almaceno en el fichero el nombre del alumno, el dni, la puntuación y la fecha y hora
    	guardarAnotaciones.guardarAnotacion(item.getNombre(), item.getDni(), (formatoFecha.format(calendario.getTime())), 1,nombreAsignatura, false);
    	//guardo la puntuacion del alumno en la base de datos
    	guardarPuntuacionesBBDD.guardarPuntuacionAlumnos(1, item.getNombre(), item.getDni());
    	// The totals file is rebuilt after the database write, so it already includes this point.
    	actualizarFicheroPuntuacion();
    	
    	int puntuacionTotal= guardarPuntuacionesBBDD.getPuntuacionTotalAlumno(nombreAsignatura, item.getDni());

    	String texto="Positivo apuntado a "+item.getNombre()+"\nPUNTUACIÓN TOTAL: "+puntuacionTotal;
    	// context must be an Activity, because the toast inflates its layout through the
    	// Activity's inflater; any other Context makes this cast throw.
    	toastPersonalizado((Activity)context,texto,item.getDrawable(),true);
    	// anotacion stays true until a new adapter is constructed, so getAnotacion tells callers
    	// whether anything was recorded.
    	setAnotacion();
	}
	
	/**
	 * Follows the same sequence as lanzarGuardarPositivo, with -1 as the score and the negative
	 * toast layout.
	 */
	public void lanzarGuardarNegativo(int position)
	{
		Item item = getItem(0, position);
		//Obtengo la fecha
		SimpleDateFormat formatoFecha = new SimpleDateFormat ("dd/MM/yyyy	HH:mm:ss");
    	Calendar calendario = Calendar.getInstance();
    	//almaceno en el fichero el nombre del alumno, el dni, la puntuación y la fecha y hora
    	guardarAnotaciones.guardarAnotacion(item.getNombre(), item.getDni(), (formatoFecha.format(calendario.getTime())), -1, nombreAsignatura, false);
    	//guardo la puntuacion del alumno en la base de datos
    	guardarPuntuacionesBBDD.guardarPuntuacionAlumnos(-1, item.getNombre(), item.getDni());
		actualizarFicheroPuntuacion();
    	
    	int puntuacionTotal= guardarPuntuacionesBBDD.getPuntuacionTotalAlumno(nombreAsignatura, item.getDni());
    	
    	String texto="Negativo apuntado a "+item.getNombre()+"\nPUNTUACIÓN TOTAL: "+puntuacionTotal;
    	toastPersonalizado((Activity)context,texto,item.getDrawable(),false);
    	setAnotacion();
	}
	
	private void actualizarFicheroPuntuacion()
	{
		// A new reader is opened on every update, built from the subject name only.
		obtenerPuntuacionesBBDD = new AlmacenarPuntuacionesSQLite(context, nombreAsignatura);
		Vector<String> lista = new Vector<String>();
		// Flattens the list's toString into plain text by stripping brackets and each comma
		// followed by two spaces. That separator only matches when an entry begins with a space:
		// entries " A 3" and " B 1" give "[ A 3,  B 1]", which becomes "A 3B 1".
		String stringNombres=obtenerPuntuacionesBBDD.listaPuntuacionesAlumnos().toString().replace("[ ", "").replace("[", "").replace("]", "").replace(",  ", "");
		guardarAnotaciones.crearFicheroPuntuacionTotal(nombreAsignatura, stringNombres);
	}
	
	/**
	 * The cell listeners read this shared flag on each event, so views already built switch
	 * behaviour without being rebuilt.
	 */
	public void cambiarEditar()
	{
		if(editar)
			editar=false;
		else
			editar=true;
	}
	
	public void setAnotacion()
	{
		anotacion=true;
	}
	
	public boolean getAnotacion()
	{
		return anotacion;
	}
	
	public void mostrarOrdenacion()
	{
		Item item;
		for(int i=0;i<elementosEnPagina(0);i++)
		{
			item = getItem(0, i);
			System.out.println("Posicion = " + i + " Nombre: " + item.getNombre()+" Id: " +item.getId());
		}
	}
	
	/**
	 * Saves the current order of page 0 as one id per entry, each ending in a newline, through the
	 * internal-storage writer under the subject name.
	 */
	public void guardarModificaciones()
	{
		Item item;
		String elemento;
		Vector<String> posicionesActuales = new Vector<String>(); 
		for(int i=0;i<elementosEnPagina(0);i++)
		{
			item = getItem(0, i);
	    	elemento=item.getId()+"\n";
	 		posicionesActuales.add(elemento);
		}
		guardarCambios.guardarModificaciones(nombreAsignatura, posicionesActuales);
	}
	
	/**
	 * view is final so the listener can ask the grid for the cell's position when an option is
	 * picked, not when the menu opens. Returning false leaves the click unconsumed, and ids other
	 * than the three listed do nothing.
	 */
	public void lanzarPopUpMenu(final View view)
	{
		PopupMenu popup = new PopupMenu(context, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.opciones_alumnos, popup.getMenu());
		popup.setOnMenuItemClickListener
		(
			new PopupMenu.OnMenuItemClickListener() 
			{
				@Override
				public boolean onMenuItemClick(MenuItem item) 
				{
					switch (item.getItemId()) 
					{	
						case R.id.comentario:
							lanzarComentario(gridview.posicion(view));
				        	break;
				        case R.id.positivo:
							lanzarGuardarPositivo(gridview.posicion(view));
				        	break;
				        case R.id.negativo:
							lanzarGuardarNegativo(gridview.posicion(view));
				        	break;
				       }
					return false;
				}
			}
		);
		popup.show();
	}
	
	/**
	 * Picks icon padding from screen inches and class size, with less padding for more students so
	 * more cells fit. Top padding is the full value or half of it, and bottom padding is always 0.
	 * For example, an 8-inch screen with 15 students gets 40 dp on the sides and 20 dp on top.
	 * Screens of 7 inches or less, or exactly 9, set no padding at all.
	 */
	public void seleccionarPadding(ImageView icon)
	{
 		int padding;
 		// For 7 to 9 inches: below 13 students 50 dp with full top; 13–21 40 dp; 22–29 30 dp;
 		// 28–36 20 dp; 37–46 15 dp; more than 46 gets none.
 		if(7<pulgadas && pulgadas<9)
 		{
 			if(numeroAlumnos<13)
			{
 				padding=convertirDpaPx(50,context);
 				icon.setPadding(padding, padding, padding,0);
			}
 			else
 			{
 				if(numeroAlumnos>12 && numeroAlumnos<22)
 	 			{
 					padding=convertirDpaPx(40,context);
 					icon.setPadding(padding, padding/2, padding,0);
 	 			}
 	 			else
 	 			{	 
 	 				if (numeroAlumnos>21 && numeroAlumnos<30)
 	 				{
 	 					padding=convertirDpaPx(30,context);
 	 					icon.setPadding(padding, padding/2, padding,0);
 	 				}
 	 				else
 	 				{ 
 	 					if (numeroAlumnos>24 && numeroAlumnos<28)
 	 					{
 	 						padding=convertirDpaPx(25,context);
 	 						icon.setPadding(padding, padding/2, padding,0);
 	 					}
 	 					else
 	 					{ 
 	 						if (numeroAlumnos>27 && numeroAlumnos<37)
 	 						{
 	 							padding=convertirDpaPx(20,context);
 	 							icon.setPadding(padding, padding/2, padding,0);
 	 						}
 	 						else
 	 						{ 
 	 							if (numeroAlumnos>36 && numeroAlumnos<47)
 	 							{
 	 								padding=convertirDpaPx(15,context);
 	 								icon.setPadding(padding, padding/2, padding,0);
 	 							}
 	 							else
 	 							{
 	 								icon.setPadding(0, 0, 0,0);
 	 							}
 	 						}
 	 					}
 	 				}
 	 			}
 			}
 			
 		}
 		else
 		{
 			// Above 9 inches: below 13 students 80 dp, 13–18 70 dp and 25–32 50 dp, all with full
 			// top. Half top is used for 19–24 at 60 dp, 33–40 at 50, 41–45 at 40, 46–55 at 30,
 			// 56–65 at 20 and 66–77 at 10. 78 or more gets none.
 			if(9<pulgadas)
 			{
 	 			if(numeroAlumnos<13)
 				{
 	 				padding=convertirDpaPx(80,context);
 	 				icon.setPadding(padding, padding, padding,0);
 				}
 	 			else
 	 			{
 	 				if(numeroAlumnos>12 && numeroAlumnos<19)
 	 	 			{
 	 					padding=convertirDpaPx(70,context);
 	 					icon.setPadding(padding, padding, padding,0);
 	 	 			}
 	 	 			else
 	 	 			{	 
 	 	 				if (numeroAlumnos>18 && numeroAlumnos<25)
 	 	 				{
 	 	 					padding=convertirDpaPx(60,context);
 	 	 					icon.setPadding(padding, padding/2, padding,0);
 	 	 				}
 	 	 				else
 	 	 				{ 
 	 	 					if (numeroAlumnos>24 && numeroAlumnos<33)
 	 	 					{
 	 	 						padding=convertirDpaPx(50,context);
 	 	 						icon.setPadding(padding, padding, padding,0);
 	 	 					}
 	 	 					else
 	 	 					{ 
 	 	 						if (numeroAlumnos>32 && numeroAlumnos<41)
 	 	 						{
 	 	 							padding=convertirDpaPx(50,context);
 	 	 							icon.setPadding(padding, padding/2, padding,0);
 	 	 						}
 	 	 						else
 	 	 						{ 
 	 	 							if (numeroAlumnos>40 && numeroAlumnos<46)
 	 	 							{
 	 	 								padding=convertirDpaPx(40,context);
 	 	 								icon.setPadding(padding, padding/2, padding,0);
 	 	 							}
 	 	 							else
 	 	 							{ 
 	 	 								if (numeroAlumnos>45 && numeroAlumnos<56)
 	 	 								{
 	 	 									padding=convertirDpaPx(30,context);
 	 	 									icon.setPadding(padding, padding/2, padding,0);
 	 	 								}
 	 	 								else
 	 	 								{ 
 	 	 									if (numeroAlumnos>55 && numeroAlumnos<66)
 	 	 									{
 	 	 										padding=convertirDpaPx(20,context);
 	 	 										icon.setPadding(padding, padding/2, padding,0);
 	 	 									}
 	 	 									else
 	 	 									{ 
 	 	 										if (numeroAlumnos>65 && numeroAlumnos<78)
 	 	 										{
 	 	 											padding=convertirDpaPx(10,context);
 	 	 											icon.setPadding(padding, padding/2, padding,0);
 	 	 										}
 	 	 										else
 	 	 										{
 	 	 											icon.setPadding(0, 0, 0,0);
 	 	 										}
 	 	 									}
 	 	 								}	
 	 	 							}
 	 	 						}
 	 	 					}
 	 	 				}
 	 	 			}
 	 			}
 	 			
 	 		}	 	 			
 		}		
	}
	
	/**
	 * Converts dp to px and truncates the result. For example, 50 dp at density 2.0 gives 100 px.
	 */
	public static int convertirDpaPx(float dp, Context context) 
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	//Método lanzado al clickar sobre el boton de comentario desde los alumnos 
	public void lanzarComentario(int position)
	{
		// Marks an annotation before the comment screen opens, whether or not a comment is then
		// saved there.
		Item item = getItem(0, position);
		setAnotacion();
		Intent intencion = new Intent(context, Comentario.class);
		intencion.putExtra("nombre_asignatura", nombreAsignatura);
		intencion.putExtra("nombre_alumno", item.getNombre());
		intencion.putExtra("nombre_alumno_corto", item.getNombreCorto());
		intencion.putExtra("dni_alumno", item.getDni());
		context.startActivity(intencion);
	}
	
	/**
	 * Inflates the positive or negative toast layout, fills in its text and image, and shows it
	 * centred vertically for a short time. bmp may be null when the student's image failed to
	 * load.
	 */
	public void toastPersonalizado(Activity activity, String message,Bitmap bmp, boolean positivo)
	{	
	    LayoutInflater li=activity.getLayoutInflater();
	    View v;
	    TextView txtMessage;
	    if(positivo)
	    {
	    	v=li.inflate(R.layout.toast_positivo, null);
			txtMessage=(TextView)v.findViewById(R.id.TVtoast_pos);
			txtMessage.setText(message);
	        ImageView icon = (ImageView)v.findViewById(R.id.IVtoast_pos);
	        icon.setImageBitmap(bmp);
	    }
	    else
	    {
	    	v=li.inflate(R.layout.toast_negativo, null);
			txtMessage=(TextView)v.findViewById(R.id.TVtoast_neg);
			txtMessage.setText(message);
	    	ImageView icon = (ImageView)v.findViewById(R.id.IVtoast_neg);
	        icon.setImageBitmap(bmp);
	    }
        Toast toast= new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
	}
}
