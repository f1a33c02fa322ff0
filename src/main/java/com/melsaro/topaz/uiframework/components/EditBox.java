/*
 * A text input whose text is replaced by the first posted value on each submission.
 */
package com.melsaro.topaz.uiframework.components;

public class EditBox extends DataComponent implements TextComponent {
    private String text;
    
    public EditBox(String name, String text) {
        super(name);
        setText(text);
    }
    
    public EditBox(String name) {
        this(name, "");
    }
        
    /**
     * With no values posted the previous text stays, since EditBox does not override reset.
     */
    public void updateData(String[] params) {
        if(params == null || params.length == 0) {
            return;
        }
        
        setText(params[0]);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
