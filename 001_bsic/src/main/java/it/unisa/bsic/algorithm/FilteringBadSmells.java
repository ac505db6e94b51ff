/*
 * Runs the four smell filters (blob, long method, complex class and spaghetti code) over numbered
 * CSV files in inputPath. Each position in the commit list gets one set of files, so the list only
 * decides how many indices are processed.
 */
package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Commit;
import it.unisa.scam14.filtering.FilteringBlob;
import it.unisa.scam14.filtering.FilteringComplexClass;
import it.unisa.scam14.filtering.FilteringLongMethod;
import it.unisa.scam14.filtering.FilteringSpaghettiCode;

import java.util.List;

public class FilteringBadSmells {
	
	public static void filteringBadSmells(String inputPath, List<Commit> commits){
		
		int index = 0;

		for (@SuppressWarnings("unused") Commit commit : commits) {
			// per ogni commit di cui analizzo l'environment
			
			String inputPathFile = inputPath + "/blob_" + index + ".csv";
			FilteringBlob.applyFilter(inputPathFile);
			
			inputPathFile = inputPath + "/longMethod_" + index + ".csv";
			FilteringLongMethod.applyFilter(inputPathFile);	

			inputPathFile = inputPath + "/complexClass_" + index + ".csv";
			FilteringComplexClass.applyFilter(inputPathFile);
			
			inputPathFile = inputPath + "/spaghettiCode_" + index + ".csv";
			FilteringSpaghettiCode.applyFilter(inputPathFile);
			
			index++;
			
			
		}
		
	}

}
