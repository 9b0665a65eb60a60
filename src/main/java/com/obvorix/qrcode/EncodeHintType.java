package com.obvorix.qrcode;

/**
 * These are a set of hints that you may pass to Writers to specify their behavior.
 */
@SuppressWarnings("UnusedDeclaration")
public enum EncodeHintType {
	/**
	 * Each constant is a key in the hints map passed to Writer.encode.
	 */
	ERROR_CORRECTION, 
	CHARACTER_SET, 
	DATA_MATRIX_SHAPE, 
	@Deprecated 
	MIN_SIZE, 
	@Deprecated
  
	MAX_SIZE,

	MARGIN, 

	PDF417_COMPACT, 

	PDF417_COMPACTION, 
	  
	PDF417_DIMENSIONS, 
	  
	AZTEC_LAYERS,	
}
