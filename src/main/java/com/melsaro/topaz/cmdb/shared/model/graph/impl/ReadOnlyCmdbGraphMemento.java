/*
 * Carries a CMDB graph to and from XML through JiBX. For writing, the public constructor stores a
 * ReadOnlyCMDBGraph, and marshal emits an Objects element followed by a Links element, each item
 * wrapped in a CmdbObjectMemento or CmdbLinkMemento. For reading, the factory method makes an
 * empty instance, and unmarshal reads the same two elements in the same order, adding each loaded
 * object and link to a modifiable graph that is created on first use. Callers then read the result
 * through getLoadedGraph, while toString and equals use whichever graph the instance holds.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkMemento;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectMemento;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ReadOnlyCmdbGraphMemento implements IUnmarshallable, IMarshallable{
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * Called only by the newinstance factory, so an unmarshalled instance starts with both _graph
     * and _loadedGraph null.
     */
    private ReadOnlyCmdbGraphMemento(){}

	/**
	 * setGraph rejects null and any graph that is not a ReadOnlyCMDBGraph with
	 * IllegalArgumentException.
	 */
	public ReadOnlyCmdbGraphMemento(CmdbGraph graph) {
        setGraph(graph);
	}

    /**
     * Wraps every object up front into a list sized by getObjectsAmount, so marshalling iterates
     * over finished mementos rather than the live graph.
     */
    private Iterator getObjectsJavaIterator(){
        List mementoObjects = new ArrayList(getGraph().getObjectsAmount());
        ReadOnlyIterator iter = getGraph().getObjectsIterator();
        while (iter.hasNext()){
            CmdbObject cmdbObject = (CmdbObject) iter.next();
            CmdbObjectMemento objectMemento = new CmdbObjectMemento(cmdbObject);
            mementoObjects.add(objectMemento);
        }
        return mementoObjects.iterator();
    }

    private Iterator getLinksJavaIterator(){
        List mementoLinks = new ArrayList(getGraph().getLinksAmount());
        ReadOnlyIterator iter = getGraph().getLinksIterator();
        while (iter.hasNext()){
            CmdbLink cmdbLink = (CmdbLink) iter.next();
            CmdbLinkMemento linkMemento = new CmdbLinkMemento(cmdbLink);
            mementoLinks.add(linkMemento);
        }
        return mementoLinks.iterator();
    }


    /**
     * The loaded graph is created lazily, so it exists only once at least one element has been
     * read. Each element must be a CmdbObjectMemento, or the cast throws ClassCastException.
     */
    private void addXMLObject(Object object) {
        if(getLoadedGraph()== null){
            setLoadedGraph(CmdbGraphFactory.createModifiableCMDBGraph());
        }
        CmdbObject loadedObject =null;
        loadedObject = ((CmdbObjectMemento)object).getLoadedObject();
        getLoadedGraph().addObject(loadedObject);
	}
    
    /**
     * Links are read only after the whole Objects section, so every object is already in the
     * loaded graph before the first link is added.
     */
    private void addXMLLink(Object link) {
        if(getLoadedGraph() == null){
            setLoadedGraph(CmdbGraphFactory.createModifiableCMDBGraph());
        }
        CmdbLink loadedLink = null;
        loadedLink = ((CmdbLinkMemento)link).getLoadedLink();
        getLoadedGraph().addLink(loadedLink);
    }

    /**
     * Prefers the loaded graph. An unmarshalled instance whose Objects and Links were both empty
     * has neither graph, and String.valueOf then yields "null".
     */
    public String toString() {
        if (getLoadedGraph() == null) {
            return String.valueOf(getGraph());
        } else {
            return getLoadedGraph().toString();
        }
    }

    /**
     * Each side is compared through the graph it actually holds, loaded first. This lets a memento
     * built for writing be compared with one read back from XML, and two mementos with no graph at
     * all compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ReadOnlyCmdbGraphMemento)) {
            return false;
        }
        ReadOnlyCmdbGraphMemento other = (ReadOnlyCmdbGraphMemento) obj;
        CmdbGraph thisGraph = null;
        CmdbGraph otherGraph = null;
        if (this.getLoadedGraph() != null) {
            thisGraph = this.getLoadedGraph();
        } else {
            thisGraph = this.getGraph();
        }
        if (other.getLoadedGraph() != null) {
            otherGraph = other.getLoadedGraph();
        } else {
            otherGraph = other.getGraph();
        }
        return thisGraph == null ? otherGraph == null : thisGraph.equals(otherGraph);
    }

    private ReadOnlyCMDBGraph getGraph() {
        return _graph;
    }

    /**
     * getGraph returns ReadOnlyCMDBGraph, so the instanceof check guards the narrowing cast and
     * fails early with the actual class in the message.
     */
    private void setGraph(CmdbGraph graph) {
        if (graph == null) {
            throw new IllegalArgumentException("Graph was null.");

        }
        if (!(graph instanceof ReadOnlyCMDBGraph)) {
            throw new IllegalArgumentException("Grapg was not of ReadOnlyCMDBGraph but from type  = " + graph.getClass());
        }
        _graph = (ReadOnlyCMDBGraph) graph;
    }

    /**
     * Stays null for a memento built from a graph, and for one read from XML with no objects or
     * links.
     */
    public ModifiableCMDBGraph getLoadedGraph() {
        return _loadedGraph;
    }

    private void setLoadedGraph(ModifiableCMDBGraph loadedGraph) {
        _loadedGraph = loadedGraph;
    }
    private ReadOnlyCMDBGraph _graph;
    private ModifiableCMDBGraph _loadedGraph;
    // now come JiBX generated methods
	public static ReadOnlyCmdbGraphMemento JiBX_static_content_packages_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new ReadOnlyCmdbGraphMemento();
	}
	/**
	 * pushObject and popObject bracket the parse, so this instance is the current object while the
	 * child elements are unmarshalled. Objects must come before Links, the same order marshal
	 * writes them in.
	 */
	public final void JiBX_static_content_packages_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {

        ctx.pushObject(this);
        ctx.parsePastStartTag(null, "Objects");
        while(!ctx.isEnd())
			addXMLObject(ctx.unmarshalElement());
        ctx.parsePastEndTag(null, "Objects");
        ctx.parsePastStartTag(null, "Links");
        while(!ctx.isEnd())
			addXMLLink(ctx.unmarshalElement());
        ctx.parsePastEndTag(null, "Links");

		ctx.popObject();
		}
	/**
	 * Delegates to the unmarshaller registered under index 20, the same index JiBX_getIndex
	 * reports.
	 */
	public void unmarshal(IUnmarshallingContext ictx) throws JiBXException {
        ictx.getUnmarshaller(20).unmarshal(this, ictx);
	}
	/**
	 * Every item written must be IMarshallable. Otherwise marshalling stops with a JiBXException
	 * naming the item's class, or NULL for a null item.
	 */
	public final void JiBX_static_content_packages_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {

        ctx.pushObject(this);
		MarshallingContext mctx;
        mctx = ctx.startTag(0, "Objects");
		Iterator objectsIterator = getObjectsJavaIterator();
		while(objectsIterator.hasNext()){
			Object o = objectsIterator.next();
			if (o instanceof IMarshallable) {
				((IMarshallable)o).marshal(ctx);
			} else {
				String s = "Collection item of type " + (o == null ? "NULL" : o.getClass().getName()) + " has no binding defined";
				throw new JiBXException(s);
			}
		}
        ctx.endTag(0, "Objects");
        ctx.startTag(0, "Links");
		Iterator linksIterator = getLinksJavaIterator();
		while(linksIterator.hasNext()){
			Object o = linksIterator.next();
			if (o instanceof IMarshallable) {
				((IMarshallable)o).marshal(ctx);
			} else {
				String s = "Collection item of type " + (o == null ? "NULL" : o.getClass().getName()) + " has no binding defined";
				throw new JiBXException(s);
			}
		}
        mctx.endTag(0, "Links");
		ctx.popObject();
		}
	/**
	 * Looks up the marshaller by index 20 together with this class's name, then hands it this
	 * instance.
	 */
	public void marshal(IMarshallingContext ictx) throws JiBXException {
        ictx.getMarshaller(20, "com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento").marshal(this, ictx);
	}
	/**
	 * Must stay in step with the index used by marshal and unmarshal.
	 */
	public int JiBX_getIndex() { return 20; }
}
