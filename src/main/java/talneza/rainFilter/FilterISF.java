/*
 * Static entry points over ISF text: one parses it, keeps the measures that getMeasures(true)
 * returns and rebuilds ISF text from them; the other only reports whether any campaign detects
 * rain.
 */
package talneza.rainFilter;

import java.util.ArrayList;

public class FilterISF {

	public static String rainFilterISF(String isf){
		System.out.println("inside the filterISF");
		System.out.println(isf);
		ISF parsedISF = new ISF(isf);
		
		System.out.println("FilterISF - First ISF creates");
				
		ArrayList<Measure> keptMeasures =  parsedISF.getMeasures(true);
		for(Measure m: keptMeasures){
			System.out.println(m.toString());
		}
		
		//Create a result ISF
		ISF filteredISF = new ISF(keptMeasures, parsedISF.getCampaignsName().lastElement());
		System.out.println("FilterISF - Second ISF creates");
		
		return filteredISF.toString();

	}
	

	public static boolean lookForRain(String isf){
		ISF parsedISF = new ISF(isf);
		return parsedISF.lookForRain();
	}
	
}
