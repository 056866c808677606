package es.ixdevan.tel.gco.Evalcoa.logic;

public class NoteName {
	/**
	 * Se encarga de definir el nombre de la nota.
	 * @param iNumber El numero de notas que se van a crear.
	 * @param i El numero de la nota que se esta creando.
	 * @param title El nombre genérico de todas las notas a crear.
	 * @param paddingPref La preferencia de padding
	 * @return El nombre completo de la nota.
	 */
	public static String setNoteName(int iNumber, int i,String title, boolean paddingPref){
		String result;
		if(paddingPref){
			String numero; //variable para añadir el número a la nota con o sin 0s
			if(iNumber<10) {
				numero = String.valueOf(i);
			}
			else if(iNumber>=10 && iNumber<100){
				if(i<10) numero = "0" + String.valueOf(i);
				else numero = String.valueOf(i);
			}
			else {
				// For iNumber of 100 or more the padding goes in two steps: one 0 below 100, then
				// another below 10.
				if(i<100) numero= "0" + String.valueOf(i);
				else numero = String.valueOf(i);
				if(i<10) numero = "0" + numero;
			}
			result = title + numero;
		}
		else result = title + String.valueOf(i);
		
		return result;
	}
}
