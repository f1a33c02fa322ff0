package com.melsaro.topaz.uiframework.components;

/**
 * Ready made HTML written as it is into the page by the htmlSnippet tag.
 */
public class HtmlSnippet extends Component {
    /**
     * Starts empty, so a snippet that was never set writes nothing.
     */
    private String html = "";

    public HtmlSnippet(String name) {
        super(name);
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        // Written into the page unchanged, so this must already be valid HTML.
        this.html = html;
    }
}
