/*
 * Reads and writes a ReadOnlyCmdbGraphMemento through the JiBX runtime as an XML element named
 * CmdbGraph in no namespace. The element's content is delegated to the memento's own binding
 * methods.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingReadOnlyCmdbGraphMemento_access implements IUnmarshaller, IMarshaller
{
  public JiBX_static_content_packages_bindingReadOnlyCmdbGraphMemento_access()
  {
  }

  public final boolean isExtension(int index)
  {
    return false;
  }

  /**
   * Reports presence only when the parser sits on a CmdbGraph start element with no namespace.
   */
  public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
  {
    return ctx.isAt(null, "CmdbGraph");
  }

  public final Object unmarshal(Object o, IUnmarshallingContext ctx) throws JiBXException
  {
    UnmarshallingContext bind = (UnmarshallingContext) ctx;
    ReadOnlyCmdbGraphMemento obj = (ReadOnlyCmdbGraphMemento) o;
    // Reuses the passed object when there is one, otherwise makes a new memento. The start tag
    // must be consumed before the content is read, and the end tag after it.
    if (obj == null)
    {
      obj = ReadOnlyCmdbGraphMemento.JiBX_static_content_packages_binding_newinstance_1_0(bind);
    }
    bind.parsePastStartTag(null, "CmdbGraph");
    obj.JiBX_static_content_packages_binding_unmarshal_1_0(bind);
    bind.parsePastEndTag(null, "CmdbGraph");
    return obj;
  }

  public final void marshal(Object o, IMarshallingContext ctx) throws JiBXException
  {
    MarshallingContext bind = (MarshallingContext) ctx;
    ReadOnlyCmdbGraphMemento obj = (ReadOnlyCmdbGraphMemento) o;
    MarshallingContext context = bind.startTag(0, "CmdbGraph");
    obj.JiBX_static_content_packages_binding_marshal_1_0(bind);
    context.endTag(0, "CmdbGraph");
  }
}
