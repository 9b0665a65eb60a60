package com.obvorix.qrcode;

public abstract class UPCEANWriter extends OneDimensionalCodeWriter {
	 /**
	  * The margin width equals the length of UPCEANReader.START_END_PATTERN.
	  */
	 @Override
	 public int getDefaultMargin() {
		 // Use a different default more appropriate for UPC/EAN codes
		 return UPCEANReader.START_END_PATTERN.length;
	 }
}
