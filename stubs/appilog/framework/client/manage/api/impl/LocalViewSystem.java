// Stand-in for the appilog view system server (the product's viewing system, not served): takes the view definitions
// of the installation's content packages (views.properties of each folder of <topaz.home>/cmdb/packages, for every
// customer), keeps those it creates in <topaz.home>/cmdb/views/<customer id>.properties, and builds a view from the
// current result (the elements it marks visible) of its
// TQL in the CMDB of this JVM: with generic rules (a tree view) each result link that a rule names makes its father end
// the parent of its other end, and the objects no such link leads to are the first layer; without rules (a graph view)
// every object of the result is in the first layer. A node is a symbol (class "mapnode"); its id is a digest of the
// view and the objects on its path from the first layer, so a symbol keeps its id from one build to the next.
package appilog.framework.client.manage.api.impl;

import appilog.common.system.types.AttributeStateHolder;
import appilog.common.system.types.ObjectStateHolder;
import appilog.common.system.types.ViewSymbolCountData;
import appilog.common.system.types.cache.viewcache.ViewChange;
import appilog.common.system.types.mapsymbols.DataWithResultCode;
import appilog.common.system.types.mapsymbols.MapViewStatus;
import appilog.common.system.types.mapsymbols.SymbolNode;
import appilog.common.system.types.mapsymbols.viewDefinitionData.ViewDefinitionData;
import appilog.common.system.types.mapsymbols.viewDefinitionData.ViewGenericRule;
import appilog.common.system.types.vectors.ObjectStateHolderVector;
import appilog.common.system.types.vectors.SymbolBaseVector;
import appilog.framework.client.manage.api.MamApi;
import appilog.framework.shared.manage.MamResponse;
import appilog.framework.shared.manage.impl.MamResponseException;
import appilog.framework.shared.manage.operation.MamOperation;
import appilog.framework.shared.view.operation.exception.PathNotFoundViewOperationException;
import appilog.framework.shared.view.operation.exception.ViewByNameNotFoundViewOperationException;
import appilog.framework.shared.view.operation.impl.AbstractViewOperation;
import appilog.framework.shared.view.operation.query.impl.*;
import appilog.framework.shared.view.operation.update.impl.ViewOperationDeleteViewByName;
import appilog.server.mapserver.symbols.MapSymbolNode;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

class LocalViewSystem implements MamApi {

    static final LocalViewSystem INSTANCE = new LocalViewSystem();

    /** The property of an object that is its label in a view. */
    private static final String LABEL_PROPERTY = "display_label";

    /** The symbols of each view as they were at the times the view was last built, for its changes. */
    private final Map snapshots = new HashMap();

    private LocalViewSystem() {
    }

    public synchronized MamResponse executeOperation(MamOperation operation, CmdbContext context) throws MamResponseException {
        AbstractViewOperation op = (AbstractViewOperation) operation;
        int customer = context.getCustomerID().getID();
        Properties definitions = load(customer);
        if (op instanceof ViewOperationCreateView) {
            ViewDefinitionData definition = ((ViewOperationCreateView) op).getViewDefinition();
            definition.setViewId(digest("view", customer + "/" + definition.getViewName()));
            definitions.setProperty(definition.getViewName() + ".tql", definition.getTqlName());
            StringBuffer rules = new StringBuffer();
            for (Iterator i = definition.getGenericRules().iterator(); i.hasNext();) {
                ViewGenericRule rule = (ViewGenericRule) i.next();
                rules.append(rules.length() == 0 ? "" : ";").append(rule.getSourceClass()).append(',').append(rule.getTargetClass())
                        .append(',').append(rule.getLinkClass()).append(',').append(rule.getDirection());
            }
            definitions.setProperty(definition.getViewName() + ".rules", rules.toString());
            save(customer, definitions);
        } else if (op instanceof ViewOperationDeleteViewByName) {
            definitions.remove(op.getViewName() + ".tql");
            definitions.remove(op.getViewName() + ".rules");
            save(customer, definitions);
        } else if (op instanceof ViewOperationGetViewDefinitionData) {
            op.setResult(definition(customer, definitions, op.getViewName()));
        } else {
            String viewName = op.getViewName();
            CmdbObjectID viewId = op instanceof ViewOperationGetSubTree ? ((ViewOperationGetSubTree) op).getViewId()
                    : op instanceof ViewOperationGetViewChanges ? ((ViewOperationGetViewChanges) op).getViewId() : null;
            if (viewId != null) {
                viewName = viewNameOf(customer, definitions, viewId);
            }
            ViewDefinitionData definition = definition(customer, definitions, viewName);
            if (definition == null) {
                throw new ViewByNameNotFoundViewOperationException("View [" + op.getViewName() + "] is not defined for customer " + customer);
            }
            run(op, new View(definition, context));
        }
        return new MamResponse(operation);
    }

    private void run(AbstractViewOperation op, View view) {
        if (op instanceof ViewOperationGetFirstLayerBulkSorted) {
            ViewOperationGetFirstLayerBulkSorted get = (ViewOperationGetFirstLayerBulkSorted) op;
            op.setResult(page(view.roots, get.getStartIndex(), get.getSize(), get.getAscending()));
        } else if (op instanceof ViewOperationGetLayerBulkSorted) {
            ViewOperationGetLayerBulkSorted get = (ViewOperationGetLayerBulkSorted) op;
            Symbol parent = view.symbol(get.getSymbolId());
            op.setResult(parent == null ? null : page(parent.children, get.getStartIndex(), get.getSize(), get.getAscending()));
        } else if (op instanceof ViewOperationGetSymbol) {
            Symbol symbol = view.symbol(((ViewOperationGetSymbol) op).getSymbolId());
            op.setResult(symbol == null ? null : symbol.node());
        } else if (op instanceof ViewOperationGetSymbols) {
            Vector nodes = new Vector();
            for (Iterator i = ((ViewOperationGetSymbols) op).getSymbolIds().iterator(); i.hasNext();) {
                Symbol symbol = view.symbol((CmdbObjectID) i.next());
                if (symbol != null) {
                    nodes.add(symbol.node());
                }
            }
            op.setResult(nodes);
        } else if (op instanceof ViewOperationGetPathFromRoot) {
            Symbol symbol = view.symbol(((ViewOperationGetPathFromRoot) op).getSymbolId());
            if (symbol == null) {
                throw new PathNotFoundViewOperationException("No symbol " + ((ViewOperationGetPathFromRoot) op).getSymbolId());
            }
            op.setResult(path(null, symbol));
        } else if (op instanceof ViewOperationGetPath) {
            ViewOperationGetPath get = (ViewOperationGetPath) op;
            Symbol source = view.symbol(get.getSourceSymbolId());
            Symbol destination = view.symbol(get.getDestinationSymbolId());
            List path = source == null || destination == null ? null : path(source, destination);
            if (path == null) {
                throw new PathNotFoundViewOperationException("No path from " + get.getSourceSymbolId() + " to " + get.getDestinationSymbolId());
            }
            op.setResult(path);
        } else if (op instanceof ViewOperationGetShortestPath) {
            Symbol nearest = view.nearest(((ViewOperationGetShortestPath) op).getObjectId());
            op.setResult(nearest == null ? null : nearest.node());
        } else if (op instanceof ViewOperationGetShortestPaths) {
            List nodes = new ArrayList();
            for (Iterator i = ((ViewOperationGetShortestPaths) op).getObjectIds().iterator(); i.hasNext();) {
                Symbol nearest = view.nearest((CmdbObjectID) i.next());
                if (nearest != null) {
                    nodes.add(nearest.node());
                }
            }
            op.setResult(nodes);
        } else if (op instanceof ViewOperationGetSymbolsOfObject) {
            op.setResult(nodes(view.symbolsOf(((ViewOperationGetSymbolsOfObject) op).getObjectId())));
        } else if (op instanceof ViewOperationGetSymbolsOfObjects) {
            List nodes = new ArrayList();
            for (Iterator i = ((ViewOperationGetSymbolsOfObjects) op).getObjectIds().iterator(); i.hasNext();) {
                nodes.addAll(nodes(view.symbolsOf((CmdbObjectID) i.next())));
            }
            op.setResult(nodes);
        } else if (op instanceof ViewOperationGetSubTree) {
            op.setResult(subTree(view, (ViewOperationGetSubTree) op));
        } else if (op instanceof ViewOperationGetViewChanges) {
            op.setResult(changes(view, ((ViewOperationGetViewChanges) op).getTimestamp()));
        } else if (op instanceof ViewOperationGetViewStatus) {
            op.setResult(new MapViewStatus(0, "READY"));
        } else if (op instanceof ViewOperationGetViewSymbolCount) {
            op.setResult(new ViewSymbolCountData(view.symbols.size()));
        } else if (op instanceof ViewOperationIsObjectExist) {
            op.setResult(Boolean.valueOf(!view.symbolsOf(((ViewOperationIsObjectExist) op).getObjectId()).isEmpty()));
        } else if (op instanceof ViewOperationIsLinkExist) {
            op.setResult(Boolean.valueOf(view.links.containsKey(((ViewOperationIsLinkExist) op).getLinkId())));
        } else {
            throw new MamResponseException("The view system has no operation " + op.getOperationName());
        }
    }

    /** The symbols sorted by label, from startIndex, at most size of them. */
    private static ObjectStateHolderVector page(List symbols, int startIndex, int size, boolean ascending) {
        List sorted = new ArrayList(symbols);
        Collections.sort(sorted, (a, b) -> ((Symbol) a).label.compareToIgnoreCase(((Symbol) b).label) * (ascending ? 1 : -1));
        ObjectStateHolderVector page = new ObjectStateHolderVector();
        for (int i = startIndex; i < sorted.size() && i < startIndex + size; i++) {
            page.add(((Symbol) sorted.get(i)).stateHolder());
        }
        return page;
    }

    /** The symbols from ancestor (the first layer when null) down to symbol, or null when symbol is not below it. */
    private static List path(Symbol ancestor, Symbol symbol) {
        List path = new ArrayList();
        for (Symbol s = symbol; s != null; s = s.parent) {
            path.add(0, s.node());
            if (s == ancestor) {
                return path;
            }
        }
        return ancestor == null ? path : null;
    }

    private static List nodes(List symbols) {
        List nodes = new ArrayList();
        for (int i = 0; i < symbols.size(); i++) {
            nodes.add(((Symbol) symbols.get(i)).node());
        }
        return nodes;
    }

    /**
     * The symbols below the root symbol (the whole view when there is none), layer by layer: at most numOfLayers layers
     * of at most maxLayerSize symbols, maxTreeSize in all (a negative limit is none); or those that show the objects
     * asked for.
     */
    private static DataWithResultCode subTree(View view, ViewOperationGetSubTree get) {
        Symbol root = null;
        if (get.getRootSymbolId() != null && get.getViewId() == null) {
            root = view.symbol(get.getRootSymbolId());
            if (root == null) {
                return new DataWithResultCode(11, null);
            }
        }
        List symbols = new ArrayList();
        List layer = root == null ? view.roots : Collections.singletonList(root);
        for (int depth = 0; !layer.isEmpty() && (get.getNumOfLayers() < 0 || depth < get.getNumOfLayers()); depth++) {
            if (get.getMaxLayerSize() >= 0 && layer.size() > get.getMaxLayerSize()) {
                return new DataWithResultCode(2, null);
            }
            List next = new ArrayList();
            for (int i = 0; i < layer.size(); i++) {
                Symbol symbol = (Symbol) layer.get(i);
                if (get.getObjectIds() == null || get.getObjectIds().contains(symbol.object.getID())) {
                    symbols.add(symbol.node());
                }
                next.addAll(symbol.children);
            }
            if (get.getMaxTreeSize() >= 0 && symbols.size() > get.getMaxTreeSize()) {
                return new DataWithResultCode(1, null);
            }
            layer = next;
        }
        return new DataWithResultCode(0, symbols);
    }

    /**
     * The symbols added, removed or changed since the view was built at or before the time (seconds); a view not
     * built since then answers that it was rebuilt.
     */
    private ArrayList changes(View view, double since) {
        List builds = (List) snapshots.get(view.definition.getViewId());
        ArrayList changes = new ArrayList();
        Map before = null;
        for (int i = 0; builds != null && i < builds.size(); i += 2) {
            if (((Double) builds.get(i)).doubleValue() <= since) {
                before = (Map) builds.get(i + 1);
            }
        }
        if (before == null) {
            changes.add(new ViewChange(true, new SymbolBaseVector()));
            return changes;
        }
        SymbolBaseVector changed = new SymbolBaseVector();
        for (Iterator i = view.symbols.values().iterator(); i.hasNext();) {
            Symbol symbol = (Symbol) i.next();
            SymbolNode old = (SymbolNode) before.get(symbol.id);
            if (old == null || !old.getLabel().equals(symbol.label) || old.getSonsSymbolCount() != symbol.children.size()) {
                changed.add(new MapSymbolNode(symbol.node(), old == null ? 1 : 0));
            }
        }
        for (Iterator i = before.values().iterator(); i.hasNext();) {
            SymbolNode old = (SymbolNode) i.next();
            if (!view.symbols.containsKey(old.getSymbolId())) {
                changed.add(new MapSymbolNode(old, 2));
            }
        }
        if (changed.size() > 0) {
            changes.add(new ViewChange(false, changed));
        }
        return changes;
    }

    private ViewDefinitionData definition(int customer, Properties definitions, String viewName) {
        String tql = definitions.getProperty(viewName + ".tql");
        if (tql == null) {
            return null;
        }
        ViewDefinitionData definition = new ViewDefinitionData(viewName, tql, null);
        String rules = definitions.getProperty(viewName + ".rules", "");
        String[] each = rules.length() == 0 ? new String[0] : rules.split(";");
        for (int i = 0; i < each.length; i++) {
            String[] parts = each[i].split(",");
            definition.addGenericRule(new ViewGenericRule(parts[0], parts[1], parts[2], parts[3]));
        }
        definition.setViewId(digest("view", customer + "/" + viewName));
        return definition;
    }

    private String viewNameOf(int customer, Properties definitions, CmdbObjectID viewId) {
        for (Iterator i = definitions.stringPropertyNames().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.endsWith(".tql")) {
                String name = key.substring(0, key.length() - ".tql".length());
                if (digest("view", customer + "/" + name).equals(viewId)) {
                    return name;
                }
            }
        }
        return String.valueOf(viewId);
    }

    private static File file(int customer) {
        return new File(System.getProperty("topaz.home"), "cmdb/views/" + customer + ".properties");
    }

    /** The packages' definitions, under those of the customer. */
    private static Properties load(int customer) {
        Properties packages = new Properties();
        File[] folders = new File(System.getProperty("topaz.home"), "cmdb/packages").listFiles(File::isDirectory);
        for (int i = 0; folders != null && i < folders.length; i++) {
            read(new File(folders[i], "views.properties"), packages);
        }
        Properties definitions = new Properties(packages);
        read(file(customer), definitions);
        return definitions;
    }

    private static void read(File file, Properties definitions) {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                definitions.load(in);
            } catch (IOException e) {
                throw new MamResponseException("Couldn't read the view definitions " + file + ": " + e);
            }
        }
    }

    private static void save(int customer, Properties definitions) {
        File file = file(customer);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            definitions.store(out, "view definitions of customer " + customer + ": <view>.tql, <view>.rules");
        } catch (IOException e) {
            throw new MamResponseException("Couldn't write the view definitions " + file + ": " + e);
        }
    }

    private static CmdbObjectID digest(String kind, String text) {
        try {
            return CmdbObjectID.Factory.restoreObjectID(MessageDigest.getInstance("MD5").digest((kind + ":" + text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new MamResponseException("Couldn't make an id: " + e);
        }
    }

    /** A view as the current result of its TQL shows it. */
    private final class View {

        final ViewDefinitionData definition;
        final List roots = new ArrayList();
        final Map symbols = new LinkedHashMap();
        final Map links = new HashMap();

        View(ViewDefinitionData definition, CmdbContext context) {
            this.definition = definition;
            TqlQueryGetPattern getPattern = new TqlQueryGetPattern(definition.getTqlName());
            CmdbApiFactory.createCMDBAPI().executeCMDBOperation(getPattern, context);
            if (getPattern.getPattern() == null) {
                throw new MamResponseException("The TQL " + definition.getTqlName() + " of view " + definition.getViewName() + " is not defined");
            }
            PatternLayout layout = PatternLayoutFactory.createLayout();
            for (ReadOnlyIterator i = getPattern.getPattern().getPatternGraph().getNodeNumbersIterator(); i.hasNext();) {
                ElementSimpleLayout labelLayout = PatternLayoutFactory.createElementSimpleLayout();
                labelLayout.addKey(LABEL_PROPERTY);
                layout.setElementLayout((PatternElementNumber) i.next(), labelLayout);
            }
            TqlQueryGetResultMap getResult = new TqlQueryGetResultMap(CmdbPatternIDFactory.createObjectID(definition.getTqlName()), layout);
            CmdbApiFactory.createCMDBAPI().executeCMDBOperation(getResult, context);
            TqlResultMap result = getResult.getResultMap();
            Map children = new HashMap();
            Map objects = new LinkedHashMap();
            for (ReadOnlyIterator e = result.getObjectResultEntryIterator(); e.hasNext();)
            for (ReadOnlyIterator i = ((CmdbObjectResultEntry) e.next()).getObjects().getObjectsIterator(); i.hasNext();) {
                CmdbObject object = (CmdbObject) i.next();
                objects.put(object.getID(), object);
                children.put(object.getID(), new ArrayList());
            }
            List parented = new ArrayList();
            CmdbClassModel classModel = definition.getGenericRules().isEmpty() ? null : classModel(context);
            for (ReadOnlyIterator e = result.getLinkResultEntryIterator(); e.hasNext();)
            for (ReadOnlyIterator i = ((CmdbLinkResultEntry) e.next()).getLinks().getLinksIterator(); i.hasNext();) {
                CmdbLink link = (CmdbLink) i.next();
                links.put(link.getID(), link);
                for (Iterator r = definition.getGenericRules().iterator(); r.hasNext();) {
                    ViewGenericRule rule = (ViewGenericRule) r.next();
                    CmdbObject end1 = (CmdbObject) objects.get(link.getEnd1());
                    CmdbObject end2 = (CmdbObject) objects.get(link.getEnd2());
                    if (end1 != null && end2 != null && classModel.isTypeOf(rule.getLinkClass(), link.getType())
                            && classModel.isTypeOf(rule.getSourceClass(), end1.getType()) && classModel.isTypeOf(rule.getTargetClass(), end2.getType())) {
                        CmdbObject father = "father".equals(rule.getDirection()) ? end1 : end2;
                        CmdbObject son = father == end1 ? end2 : end1;
                        ((List) children.get(father.getID())).add(son);
                        parented.add(son.getID());
                        break;
                    }
                }
            }
            for (Iterator i = objects.values().iterator(); i.hasNext();) {
                CmdbObject object = (CmdbObject) i.next();
                if (!parented.contains(object.getID())) {
                    roots.add(add(object, null, children, String.valueOf(object.getID())));
                }
            }
            Map snapshot = new HashMap();
            for (Iterator i = symbols.values().iterator(); i.hasNext();) {
                Symbol symbol = (Symbol) i.next();
                snapshot.put(symbol.id, symbol.node());
            }
            List builds = (List) snapshots.get(definition.getViewId());
            if (builds == null) {
                builds = new ArrayList();
                snapshots.put(definition.getViewId(), builds);
            }
            builds.add(Double.valueOf(System.currentTimeMillis() / 1000.0));
            builds.add(snapshot);
            if (builds.size() > 20) {
                builds.subList(0, 2).clear();
            }
        }

        private Symbol add(CmdbObject object, Symbol parent, Map children, String path) {
            Symbol symbol = new Symbol(digest("symbol", definition.getViewName() + "/" + path), object, parent, definition.getViewId());
            symbols.put(symbol.id, symbol);
            List sons = (List) children.get(object.getID());
            for (int i = 0; i < sons.size(); i++) {
                CmdbObject son = (CmdbObject) sons.get(i);
                if (path.indexOf(String.valueOf(son.getID())) < 0) {
                    symbol.children.add(add(son, symbol, children, path + "/" + son.getID()));
                }
            }
            return symbol;
        }

        private CmdbClassModel classModel(CmdbContext context) {
            ClassModelQueryGetWholeClassModel getClassModel = new ClassModelQueryGetWholeClassModel(true);
            CmdbApiFactory.createCMDBAPI().executeCMDBOperation(getClassModel, context);
            return getClassModel.getClassModel();
        }

        Symbol symbol(CmdbObjectID id) {
            return (Symbol) symbols.get(id);
        }

        List symbolsOf(CmdbObjectID objectId) {
            List found = new ArrayList();
            for (Iterator i = symbols.values().iterator(); i.hasNext();) {
                Symbol symbol = (Symbol) i.next();
                if (symbol.object.getID().equals(objectId)) {
                    found.add(symbol);
                }
            }
            return found;
        }

        /** The symbol of the object nearest to the first layer. */
        Symbol nearest(CmdbObjectID objectId) {
            Symbol nearest = null;
            for (Iterator i = symbolsOf(objectId).iterator(); i.hasNext();) {
                Symbol symbol = (Symbol) i.next();
                if (nearest == null || symbol.depth() < nearest.depth()) {
                    nearest = symbol;
                }
            }
            return nearest;
        }
    }

    private static final class Symbol {

        final CmdbObjectID id;
        final CmdbObject object;
        final Symbol parent;
        final CmdbObjectID viewId;
        final List children = new ArrayList();
        final String label;

        Symbol(CmdbObjectID id, CmdbObject object, Symbol parent, CmdbObjectID viewId) {
            this.id = id;
            this.object = object;
            this.parent = parent;
            this.viewId = viewId;
            CmdbProperty property = object.getProperty(LABEL_PROPERTY);
            String text = property == null || property.isValueEmpty() ? "" : String.valueOf(property.getValue());
            this.label = text;
        }

        int depth() {
            return parent == null ? 0 : parent.depth() + 1;
        }

        /** A symbol of the first layer has the view for its container. */
        SymbolNode node() {
            return new SymbolNode(id, parent == null ? viewId : parent.id, object.getID(), viewId, children.size(), "mapnode",
                    object.getType(), label, "");
        }

        ObjectStateHolder stateHolder() {
            ObjectStateHolder holder = new ObjectStateHolder("mapnode", id);
            holder.setAttribute(new AttributeStateHolder("mapnode_nodeId", object.getID()));
            holder.setAttribute(new AttributeStateHolder("root_container", parent == null ? viewId : parent.id));
            holder.setAttribute(new AttributeStateHolder("mapnode_sonsNumber", Integer.valueOf(children.size())));
            holder.setAttribute(new AttributeStateHolder("mapnode_viewID", viewId));
            holder.setAttribute(new AttributeStateHolder("mapnode_realclass", object.getType()));
            holder.setAttribute(new AttributeStateHolder("mapnode_label", label));
            holder.setAttribute(new AttributeStateHolder("mapnode_icon", ""));
            return holder;
        }
    }
}
