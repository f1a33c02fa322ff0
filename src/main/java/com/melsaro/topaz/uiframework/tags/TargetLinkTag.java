/*
 * Draws a target action as a link through LinkTag.paintComponent, passing this tag's CSS class
 * attribute.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Button;

import java.io.IOException;

public class TargetLinkTag extends TargetActionTag {

  protected void paintComponent(Button button) throws IOException {
    LinkTag.paintComponent(pageContext.getOut(), button,
                             getCssClassAttribute());

  }
}
