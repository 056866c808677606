/*
 * Holds a subject's name, acronym and code as strings, all set by the constructor and each
 * replaceable through its setter; none is checked for null or empty.
 */
package es.ixdevan.tel.gco.Evalcoa;

public class Subject {
    
	/**
	 * Fields have package access, so code in this package can change them without going through
	 * the setters.
	 */
	String name_subject; //name_subject 
    String acronym_subject;  //acronym_subject
    String code_subject; //code_subject
    
    //Constructor
    public Subject(String name_subject, String acronym_subject, String code_subject){
		 this.name_subject = name_subject;
		 this.acronym_subject = acronym_subject;
		 this.code_subject = code_subject;
	 }
    
    // setters & getters
    
	public String getName_subject() {
		return name_subject;
	}

	public void setName_subject(String name_subject) {
		this.name_subject = name_subject;
	}

	public String getAcronym_subject() {
		return acronym_subject;
	}

	public void setAcronym_subject(String acronym_subject) {
		this.acronym_subject = acronym_subject;
	}

	public String getCode_subject() {
		return code_subject;
	}

	public void setCode_subject(String code_subject) {
		this.code_subject = code_subject;
	}
}
