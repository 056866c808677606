package es.ixdevan.tel.gco.Evalcoa;

/**
 * Plain holder for a student's name, surname, DNI, e-mail and photo path; none of the fields are
 * checked for null.
 */
public class Student {

	String nombre; //name
	String apellido; //surname
	String dni; //dni
	String email; //email
	String photo; //photo

	//Constructor
	public Student(String nombre, String apellido, String dni, String email, String photo){
		this.nombre = nombre;
		this.apellido = apellido;
		this.dni = dni;
		this.email = email;
		this.photo = photo;
	}

	// getters

	public String getNombre() {
		return nombre;
	}

	public String getApellido() {
		return apellido;
	}

	public String getDni() {
		return dni;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoto() {
		return photo;
	}
}
