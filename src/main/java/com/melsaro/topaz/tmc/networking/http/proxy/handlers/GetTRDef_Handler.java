/*
 * Sends the same request to every URL and merges the row tables from their replies into one. Each
 * reply is read as a header line "<cols>^**^<rows><BR>", then a column-heading line, then rows
 * ending in <BR> with fields split by ^**^. calcReply writes a new header with eight columns and
 * the summed row count, followed by the fixed heading list. It then appends every reply's rows,
 * padded out to eight columns.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.HandlerContext;
import com.melsaro.topaz.tmc.networking.http.proxy.HandlerException;
import com.melsaro.topaz.tmc.networking.http.proxy.TopazSerialHandlerTemplate;

public class GetTRDef_Handler extends  TopazSerialHandlerTemplate {
   public GetTRDef_Handler (String[] urls) {  super(urls);   }
   public String getURI () { return "GetTRDef.asp"; }

   protected void  calcOutgoingMessage (HandlerContext hcontext, int urlIndex)
                  throws HandlerException {
      hcontext.outgoing[urlIndex] = hcontext.inMessage;
   }

   /**
    * Reads the number between the first ^**^ and the next <BR>; for example, "6^**^2<BR>..." gives
    * 2. Null input or a missing marker gives 0.
    */
   int getRowsCount (String str) {
      if (str == null) return 0;
      int birdIdx = str.indexOf(BIRD);
      if (birdIdx  <  0) return 0;
      int rowsIdx = birdIdx+BIRD.length();
      int brIdx = str.indexOf(BR, rowsIdx);
      if (brIdx < 0) return 0;
      return Integer.parseInt(str.substring(rowsIdx, brIdx));
	}

   /**
    * Reads the number before the first ^**^, so the same example gives 6.
    */
   int getColsCount (String str) {
      if (str == null) return 0;
      int birdIdx = str.indexOf(BIRD);
      if (birdIdx  <  0) return 0;
      return Integer.parseInt(str.substring(0, birdIdx));
	}

	void appendReplyRows (StringBuffer reply, String replyRows) {
      int rows = getRowsCount(replyRows);
      int cols = getColsCount(replyRows);
      // A reply with no rows or no columns adds nothing.
      if (rows == 0 || cols == 0) return;

      // Skips two <BR>-terminated lines, the count line and the reply's own heading line, so that
      // cur points at the first data row.
      int cur = replyRows.indexOf(BR);
      cur+= BR.length();
      cur = replyRows.indexOf(BR, cur);
      cur+= BR.length();

      for (int i=0;i<rows;i++) {
         int curEnd = replyRows.indexOf(BR, cur);
         reply.append(replyRows.substring(cur, curEnd));
         // Short rows are padded with ^**^ and a blank for each missing field; for example, a
         // 6-column row gets two such pairs to reach 8.
         if  (cols < MAX_COLUMNS)  {
            for (int j=cols;j<MAX_COLUMNS;j++) {
               reply.append(BIRD);
               reply.append(BLANK);
            }
         }
         reply.append(BR);
         cur=curEnd+BR.length();
      }
	}

   final String BIRD = "^**^";
	final String BR = "<BR>";
   final String BLANK = " ";

   final String[] COLUMN_HEADINGS = {"MPID", "MHID", "METR",
                                    "MTRPT", "MTRPP", "MTRD",
                                    "MLID", "MLMID"  };

   final int MAX_COLUMNS = COLUMN_HEADINGS.length;

   protected void calcReply (HandlerContext hcontext) throws HandlerException {
      super.calcReply(hcontext);
      if (isError (hcontext.replyMessage)) return;

      String[] replies = new String[_urls.length];

      int totalLen = 0;
      for (int i=0;i<_urls.length;i++)  {
         if (hcontext.incoming[i].getContent() != null)  {
            totalLen+= hcontext.incoming[i].getContent().length;
            replies[i] = new String(hcontext.incoming[i].getContent());
         }
      }

      StringBuffer reply = new StringBuffer(totalLen);
      int totalRows = 0;
      for (int i=0;i<_urls.length;i++)  {
         int rows = getRowsCount(replies[i]);
         totalRows+= rows;
      }

      reply.append(MAX_COLUMNS);
      reply.append(BIRD);
      reply.append(totalRows);
      reply.append(BR);

      for (int i=0;i<MAX_COLUMNS;i++) {
         reply.append(COLUMN_HEADINGS[i]);
         if  (i < MAX_COLUMNS-1) reply.append(BIRD);
      }
      reply.append(BR);

      for (int i=0;i<_urls.length; i++)  {
         appendReplyRows(reply, replies[i]);
      }

      // The first reply's message object is reused, keeping its headers, and its content is
      // replaced.
      hcontext.replyMessage = hcontext.incoming[0];
      hcontext.replyMessage.setContent(reply.toString().getBytes());
   }
}
