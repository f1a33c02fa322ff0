package com.melsaro.am.bac.core.ui.utils.trim;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class TrimOutputStream extends FilterOutputStream {

	   private boolean lastCharIsWhitespace = false;

	   public TrimOutputStream(OutputStream out) {
	      super(out);
	   }

	   // Collapses runs of whitespace: only the first whitespace character of a run is written.
	   public void write(int b) throws IOException {
		   	  // Each byte is tested alone as a character, so multibyte encodings are judged byte
		   	  // by byte.
		   	  boolean currentCharIsWhitespace = Character.isWhitespace((char)b);
		      if (!lastCharIsWhitespace || !currentCharIsWhitespace) {
		         super.write(b);
		      }
		      // State is kept across calls, so a whitespace run split over several writes still
		      // collapses.
		      lastCharIsWhitespace = currentCharIsWhitespace;
	   }
}
