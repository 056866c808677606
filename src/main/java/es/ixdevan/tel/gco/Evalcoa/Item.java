package es.ixdevan.tel.gco.EVALCOA;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A student shown in the grid, with a photo scaled to a fixed size and a two-line short name.
 */
public class Item 
{
	
    private long id;
	private String nombre;
	private Bitmap drawable;
	private String nombreCorto;
	private String dni;
	private int imagen;

	public String getDni() {
		return dni;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	
	public String getNombre() {
		return nombre;
	}
		
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public void setImagen(int imagen){
		this.imagen = imagen;
	}
	
	public int getImagen(){
		return imagen;
	}
	
	public String getNombreCorto() {
		return nombreCorto;
	}

	public void setNombreCorto(String nombreCorto) {
		this.nombreCorto = nombreCorto;
	}
	
	public Bitmap getDrawable() {
		return drawable;
	}

	public void setDrawable(Bitmap drawable) {
		this.drawable = drawable;
	}


	public Item(long id, String nombre, Bitmap drawable, String dni, Context contexto, int imagen)  
	{
		this.id = id;
		this.nombre = nombre;
		this.drawable = drawable;
		try{
			// If scaling fails, for example because the bitmap is null, the original bitmap is
			// kept as it was.
			this.drawable = Bitmap.createScaledBitmap(drawable, Item.convertirDpaPx(50, contexto), Item.convertirDpaPx(61, contexto), true);
		}catch(Exception e){
			
		}
		this.dni = dni;
		this.imagen = imagen;
		// Names are expected as "Surname Surname2, Firstname". For example, "Diaz Ruiz, Ana" gives
		// "Ana\nDiaz". The first surname ends at the first space or comma. A name without a comma
		// has no first name, so only its first word is shown, on the second line.
		int index = nombre.indexOf(",");
		int indexAux = (nombre+" ").replace(',', ' ').indexOf(" ");
		String aux = index < 0 ? "" : nombre.substring(index+1).trim();
		String aux2 = nombre.substring(0, indexAux);
		nombreCorto = (aux.concat("\n"+aux2));
	}
	
	//Convertimos de dp a pixeles para obtener la misma escala en cualquier dispositivo
    public static int convertirDpaPx(float dp, Context context)
    {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // For example, 50 dp at density 2.0
            // gives 100 px, and the fraction is dropped by the int cast.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
            return (int)px;
    }
	
	
}
