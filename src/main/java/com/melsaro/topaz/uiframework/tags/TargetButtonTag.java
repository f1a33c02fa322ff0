/*
 * Draws a target action as a button through ButtonTag.paintComponent, passing this tag's CSS class
 * and style attributes.
 */
package com.melsaro.topaz.uiframework.tags;

import com.melsaro.topaz.uiframework.components.Button;

import java.io.IOException;

public class TargetButtonTag extends TargetActionTag {

  protected void paintComponent(Button button) throws IOException {
    ButtonTag.paintComponent(pageContext.getOut(), button,
                             getCssClassAttribute(),
                             getStyleAttribute(),
                             null);
  }
}
