/*
 * Runs the line count over one fixed root and prints the total, minimum and maximum in whole
 * thousands.
 */
package it.unisa.bsic.tables;

public class ComputeTableData {

	public static void main(String[] args) {
		
		ComputeLOC.computeLOC("/Users/jdoe/Desktop/BSIC/repositories/android/");
		// Integer division truncates, so 2500 lines prints as 2.
		System.out.println("Total KLOC: "+ComputeLOC.totalLOC/1000);
		System.out.println("Min KLOC: "+(ComputeLOC.min/1000)+"\t"+ComputeLOC.min);
		System.out.println("Max KLOC: "+(ComputeLOC.max/1000)+"\t"+ComputeLOC.max);
	}

}
