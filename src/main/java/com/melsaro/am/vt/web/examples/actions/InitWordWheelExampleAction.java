/*
 * Struts action that fills a word-wheel example form with twenty fixed display names and their
 * string ids, then forwards to the success mapping. Names and ids go into two separate lists whose
 * positions line up, so the entry at index i in one list belongs to the entry at index i in the
 * other.
 */
package com.melsaro.am.vt.web.examples.actions;

import com.melsaro.am.vt.web.examples.forms.WordWheelExampleForm;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InitWordWheelExampleAction extends Action{
    public InitWordWheelExampleAction() {
        super();
    }


    public ActionForward execute( ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response ) throws Exception {

        // The cast requires the mapping to bind a WordWheelExampleForm; any other form type ends
        // the request with a ClassCastException.
        WordWheelExampleForm wordWheelExampleForm = (WordWheelExampleForm) actionForm;
        List wordNames = new ArrayList();
        List wordIds = new ArrayList();
        // Each line adds a name and its id together, which keeps both lists the same length;
        // adding to only one list would shift every later pair. Several names share a prefix, such
        // as "Tom Ashby" with id 6 and "Tom Keller" with id 7, or "Aa1" and "Aa2".
        wordNames.add("Alice Carter");   wordIds.add("1");
        wordNames.add("Bruno Quill");    wordIds.add("2");
        wordNames.add("Celia Marsh");  wordIds.add("3");
        wordNames.add("Dario Fenn");   wordIds.add("4");
        wordNames.add("Elsa Morrow");   wordIds.add("5");
        wordNames.add("Tom Ashby");   wordIds.add("6");
        wordNames.add("Tom Keller");   wordIds.add("7");
        wordNames.add("Greta Pike");   wordIds.add("8");
        wordNames.add("Aa1");   wordIds.add("9");
        wordNames.add("Aa2");   wordIds.add("10");
        wordNames.add("Ab1");   wordIds.add("11");
        wordNames.add("Ab2");   wordIds.add("12");
        wordNames.add("Ac1");   wordIds.add("13");
        wordNames.add("Ac2");   wordIds.add("14");
        wordNames.add("Ad1");   wordIds.add("15");
        wordNames.add("Ad2");   wordIds.add("16");
        wordNames.add("iii");   wordIds.add("17");
        wordNames.add("itu");   wordIds.add("18");
        wordNames.add("yo yo");   wordIds.add("19");
        wordNames.add("yoyo");   wordIds.add("20");
        // The form receives these list objects themselves, not copies.
        wordWheelExampleForm.setWordIds (wordIds);
        wordWheelExampleForm.setWordNames (wordNames);

        // "success" must match a forward configured for this action's mapping.
        return mapping.findForward ("success");
    }
}
