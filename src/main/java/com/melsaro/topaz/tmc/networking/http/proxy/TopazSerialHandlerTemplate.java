package com.melsaro.topaz.tmc.networking.http.proxy;

import com.melsaro.util.http.HttpMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class TopazSerialHandlerTemplate extends SerialHandlerTemplate {
   static final byte MINUS = (byte)'-';
   
   /**
    * A reply is an error exactly when its body starts with '-'; a null message, null body or empty
    * body never counts as one.
    */
   protected static boolean isError (HttpMessage msg) {
      return (msg != null && msg.getContent() != null && msg.getContent().length > 0 && msg.getContent()[0]==MINUS);
   }
      
   public TopazSerialHandlerTemplate (String[] urls) {
      super(urls);
   }
   
   
   /**
    * Combines the error replies from the incoming array: the first error reply is
    * returned with the contents of all error replies, separated by "<br>\n";
    * if none of the incomings is an error message, the reply stays null
    */
   protected void calcReply (HandlerContext hcontext) throws HandlerException {
      ByteArrayOutputStream bout = null;
      hcontext.replyMessage = null;
      try {
         // The first error message is reused as the reply and gets the joined bodies; for bodies
         // "-a" and "-b" the content becomes "-a<br>\n-b".
         for (int i=0;i<_urls.length;i++) {
            if (isError(hcontext.incoming[i])) {
               if (hcontext.replyMessage == null)  {                     
                  hcontext.replyMessage = hcontext.incoming[i];
                  bout = new ByteArrayOutputStream();
                  bout.write(hcontext.incoming[i].getContent());
                  continue;
               } else  {
                  bout.write("<br>\n".getBytes());
                  bout.write(hcontext.incoming[i].getContent());
               }
            }
         }
         // bout is only created together with the first error reply, so it is non-null whenever
         // replyMessage is.
         if (hcontext.replyMessage != null)
            hcontext.replyMessage.setContent(bout.toByteArray());
      } catch (IOException e) {
         throw new HandlerException(e);
      }
   }
}
