/*
 * Keeps, for one HTTP request, the set of page resources already emitted, so that each one is
 * written at most once. getInstance stores a single instance under the request attribute UResource
 * and returns that same instance on later calls. The add methods record a lower-cased key and
 * return markup the first time a key is seen, then an empty string.
 */
package com.melsaro.topaz.webinfra.utils;

import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

/*
 * This class prevents duplicate page resources (js,css,img,...)
 * from being added to page.
 * An instance of this object is looked up in the request object.
 * If it does not exist it is created.
 */
public class UResource {
   private static final String CONTEXT_KEY = "UResource";
   private HashSet pageResources = new HashSet();

   public static UResource getInstance(HttpServletRequest request){
      Object o = request.getAttribute(CONTEXT_KEY);
      if (o!= null){
         return (UResource)o;
      }
      UResource resource = new UResource();
      request.setAttribute(CONTEXT_KEY,resource);
      return resource;
   }

   private UResource(){

   }

   /**
    * Returns the resource the first time it is seen and "" afterwards. Matching ignores case, so
    * Main.js and main.js count as one. An empty resource always yields "", which callers read as
    * already present.
    */
   private String getResource(String resource) {
      if (pageResources.contains(resource.toLowerCase())){
         return "";
      } else {
         pageResources.add(resource.toLowerCase());
         return resource;
      }
   }

   /**
    * Duplicate detection uses fileName alone, so the same file name under a different uri is still
    * skipped.
    */
   public String addJSResource(String uri, String fileName){
      if (getResource(fileName).length()==0){
         return "";
      }
      StringBuffer sb  = new StringBuffer();
      sb.append("<script type='text/javascript' src='");
      sb.append(uri);
      sb.append(fileName);
      sb.append("'></script>");
      return sb.toString();
   }
   public String addCSSResource(String uri, String fileName){
      if (getResource(fileName).length()==0){
         return "";
      }
      StringBuffer sb  = new StringBuffer();
      sb.append("<link rel='stylesheet' type='text/css' href='");
      sb.append(uri);
      sb.append(fileName);
      sb.append("'>");
      return sb.toString();
   }
   /**
    * Shares the same set as the script and stylesheet methods, so a raw resource equal to an
    * earlier file name, ignoring case, is skipped.
    */
   public String addResource(String resource){
      if (getResource(resource).length()==0){
         return "";
      }
      return resource;
   }


}
