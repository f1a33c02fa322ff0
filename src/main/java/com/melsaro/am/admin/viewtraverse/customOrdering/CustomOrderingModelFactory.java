package com.melsaro.am.admin.viewtraverse.customOrdering;

/**
 * Static entry point only; the private constructor keeps callers from instantiating the factory.
 */
public class CustomOrderingModelFactory {
  private CustomOrderingModelFactory() {}

  /**
   * Create a custom ordering model according to the given XML string.
   * We assume the XML string reflect the custom ordering model.
   * Each parent node is given by a "layer" element, and its children,
   * in order, by "child" elements inside it.
   * Here is an example:
   * <pre><code>
   * <view>
   *   <layer parentId="root">
   *     <child id="1"/>
   *     <child id="2"/>
   *   </layer>
   *   <layer parentId="1">
   *     <child id="5"/>
   *     <child id="6"/>
   *   </layer>
   * </view>
   * </code></pre>
   * An empty or null string gives an empty model.
   *
   * @param xmlString - The serialized ordering model in the above XML format.
   */
  public static CustomOrderingModel create(String xmlString) {
    // Parsing errors are logged rather than thrown, so a malformed string still yields a model,
    // possibly partly filled.
    return CustomOrderingModelImpl.createInstance(xmlString);
  }
}
