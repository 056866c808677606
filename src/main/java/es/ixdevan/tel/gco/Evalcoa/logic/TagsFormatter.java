/*
 * Lowercases every character from a '<' up to the next '>', leaving other text as it is; for
 * example "<B>Hi</B>" becomes "<b>Hi</b>".
 */
package es.ixdevan.tel.gco.Evalcoa.logic;

public class TagsFormatter {

	public static String formatTags(String txt){
		StringBuilder text = new StringBuilder(txt);
		
		boolean tag_detected = false;
   	 			
   	 	for(int index=0;index < text.length();index++){
 			char c = text.charAt(index);
 			
 			if(c == '<')
 				tag_detected = true;
 			else if(c == '>')
 				tag_detected = false;
 			
 			// An unclosed '<' lowercases everything to the end of the string.
 			if(tag_detected){
 				text.setCharAt(index, Character.toLowerCase(c));
 			}
 		}
		
		return text.toString();
   	 }
}
