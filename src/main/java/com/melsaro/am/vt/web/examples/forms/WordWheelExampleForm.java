/*
 * Struts form bean holding two raw lists, word names and word ids, that an action fills and a view
 * reads; the setters store the given lists without copying, and index i in both lists describes
 * the same word.
 */
package com.melsaro.am.vt.web.examples.forms;

import java.util.List;

import org.apache.struts.action.ActionForm;

public class WordWheelExampleForm extends ActionForm{
    private List wordNames;
    private List wordIds;

    public WordWheelExampleForm() {
        super();
    }

    public List getWordNames() {
        return wordNames;
    }

    public void setWordNames(List wordNames) {
        this.wordNames = wordNames;
    }

    public List getWordIds() {
        return wordIds;
    }

    public void setWordIds(List wordIds) {
        this.wordIds = wordIds;
    }
}
