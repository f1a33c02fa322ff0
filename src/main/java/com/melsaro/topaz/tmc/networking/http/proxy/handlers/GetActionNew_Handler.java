/*
 * Splits a GetActionNew request that lists several profiles into one request per backend URL, then
 * joins the replies into a single GetActionNew document. The profile ids in PI0 to PI<n-1> are
 * grouped per URL by ProfilesInfo.classifyProfiles. That classification is kept in
 * hcontext.general because calcReply needs it to renumber the PR entries of each reply. The split
 * happens once, on URL index 0, and fills every outgoing slot. calcReply then keeps the first
 * non-null reply up to its closing tag and appends the renumbered PR entries of the others.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.HandlerContext;
import com.melsaro.topaz.tmc.networking.http.proxy.HandlerException;
import com.melsaro.topaz.tmc.networking.http.proxy.ProfilesClassification;
import com.melsaro.topaz.tmc.networking.http.proxy.ProfilesInfo;
import com.melsaro.topaz.tmc.networking.http.proxy.TopazSerialHandlerTemplate;
import com.melsaro.util.http.HttpMessage;
import com.melsaro.util.http.HttpParamMessage;

import java.util.ArrayList;
import java.util.Hashtable;

public class GetActionNew_Handler extends TopazSerialHandlerTemplate {

   final String GETACTION_S = "<GetActionNew";
   final String GETACTION_E = "</GetActionNew>";
   /**
    * A PR opening tag is PR_S, then the index number, then PR_E; addGetActionReply rewrites the
    * number between them.
    */
   final String PR_S = "<PR IX=\"";
   final int PR_S_LEN = PR_S.length();
   final String PR_E = "\">";
   final int PR_E_LEN = PR_E.length();

   public GetActionNew_Handler (String[] urls) { super(urls); }
   public String getURI () {  return "api_getaction_new.asp";  }


   protected  HttpMessage  createInMessage () {
      return new HttpParamMessage();
   }

   protected void  calcOutgoingMessage (HandlerContext hcontext, int urlIndex)
                                           throws HandlerException {
      if (urlIndex == 0) divideGetActionMessages(hcontext);
   }

   protected void divideGetActionMessages (HandlerContext hcontext) throws HandlerException {
      final String NPROFILES = "nprofiles";
      HttpParamMessage inMessage = (HttpParamMessage)hcontext.inMessage;

      Hashtable params = null;
      if (inMessage.getParams() != null)
         params = new Hashtable(inMessage.getParams());
      else
         params = new Hashtable();

      int nprofiles = 0;
      try  {
         // A missing or non-numeric nprofiles ends in a HandlerException.
         nprofiles = Integer.parseInt(((String[])params.get(NPROFILES))[0].trim());
      } catch (Exception e) { throw new HandlerException(e); }

      // every profile is passed as its own PI<n> param
      if (nprofiles < 0 || nprofiles > params.size())
         throw new HandlerException("Bad nprofiles param to GetActionNew");

      try {
         int[] profiles = new int[nprofiles];
         // Reads the profile ids from PI0 to PI<nprofiles-1>; for example, nprofiles 2 reads PI0
         // and PI1. A missing key throws and is wrapped as a HandlerException.
         for (int i=0;i<nprofiles;i++) {
            StringBuffer xBuffer = new StringBuffer();
            xBuffer.append("PI");
            xBuffer.append(i);

            String pnumStr = xBuffer.toString();
            profiles[i] = Integer.parseInt(((String[])params.get(pnumStr))[0].trim());
         }

         ProfilesClassification pclass = ProfilesInfo.classifyProfiles(_urls.length, profiles);
         hcontext.general = pclass;

         for (int i=0;i<_urls.length;i++) {
            HttpParamMessage pmsg = new HttpParamMessage();
            pmsg.mergeHeaders(inMessage);

            // Each URL gets its own copy of the params, so overriding nprofiles and PI<j> for one
            // URL does not carry into the next.
            pmsg.setParams(new Hashtable(params));

            ArrayList ids;
            // With no profile list for this URL, the request copy goes out unchanged. Otherwise
            // nprofiles becomes the list size and PI0 onward are refilled with the list's ids.
            if  ((ids = pclass.getProfiles(i)) != null) {
               int nids = ids.size();
               pmsg.setParamValues(NPROFILES, new String[] {Integer.toString(nids)});

               for (int j=0;j<nids;j++) {
                  String[] value = {ids.get(j).toString()};
                  StringBuffer xBuffer = new StringBuffer();
                  xBuffer.append("PI");
                  xBuffer.append(j);

                  pmsg.setParamValues(xBuffer.toString(), value);
               }
            }

            hcontext.outgoing[i] = pmsg;
         }
      } catch (Exception e) { throw new HandlerException(e); }
   }

   protected void calcReply (HandlerContext hcontext) throws HandlerException {
      super.calcReply(hcontext);

		// exit in case of error
		// or no incoming replies
      if (isError(hcontext.replyMessage)) return;

      // super.calcReply left replyMessage null at this point, so the result is built from the
      // first URL that replied. If none replied, it stays null.
      int first = 0;
      for (;first<_urls.length; first++)  if (hcontext.incoming[first] != null)  break;

		// no replies at all
		if (first == _urls.length) return;

      String firstStr = new String(hcontext.incoming[first].getContent());
      int eidx = firstStr.indexOf(GETACTION_E);
      firstStr = firstStr.substring(0, eidx);
      StringBuffer reply = new StringBuffer(firstStr);

      ProfilesClassification pclass = (ProfilesClassification) hcontext.general;
      ArrayList arrList = pclass.getProfiles(first);

      // currentCount is the IX number for the first PR entry of the next reply: the first reply's
      // list size plus one. For example, 3 profiles make the second reply start at 4.
      int currentCount = 0;
      if (arrList == null)
         currentCount = 1;
      else
      currentCount = arrList.size() + 1;

      for (int cur=first+1;cur<_urls.length;cur++)  {
         if (hcontext.incoming[cur] == null) continue;
         String curStr = new String(hcontext.incoming[cur].getContent());

         int s_idx = curStr.indexOf(PR_S);
         int e_idx = curStr.indexOf(GETACTION_E);
         if (s_idx < 0 || e_idx < 0) continue;
         curStr = curStr.substring(s_idx, e_idx);

         addGetActionReply(reply, curStr, currentCount);
         // This advances by this URL's profile count, not by the PR tags actually rewritten,
         // because addGetActionReply changes only its own copy of currentCount. For example, URLs
         // with 3, 2 and 4 profiles number the later replies from 4 and then from 6.
         currentCount+= (pclass.getProfiles(cur) == null) ? 0 : pclass.getProfiles(cur).size();
      }

      reply.append(GETACTION_E);
      // The joined reply is a new message that carries the headers of the first reply.
      hcontext.replyMessage = new HttpMessage();
      hcontext.replyMessage.mergeHeaders(hcontext.incoming[first]);
      hcontext.replyMessage.setContent(new String(reply).getBytes());
   }

   /**
    * Copies curStr into reply, replacing the number inside each PR opening tag with consecutive
    * values starting at currentCount; text between the tags is kept. For example, with
    * currentCount 4, <PR IX="1">a</PR><PR IX="2">b</PR> becomes <PR IX="4">a</PR><PR
    * IX="5">b</PR>.
    */
   void addGetActionReply (StringBuffer reply, String curStr, int currentCount) {
      int sTag = 0;
      int length = curStr.length();
      int start = 0;
      while (start < length) {
         sTag = curStr.indexOf(PR_S, start);
         if (sTag < 0) sTag = length;
         reply.append(curStr.substring(start, sTag));
         if (sTag >= length) break;
         StringBuffer buf = new StringBuffer(PR_S);
         buf.append(currentCount);
         buf.append(PR_E);
         String tagStr = new String(buf);
         reply.append(tagStr);
         currentCount++;
         // Resumes just past the PR_E of the replaced tag, so the old number is dropped.
         sTag = start = curStr.indexOf(PR_E, sTag)+PR_E_LEN;
      }
   }
}
