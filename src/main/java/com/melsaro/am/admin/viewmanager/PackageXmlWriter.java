/*
 * Builds the View Manager's initial data as CMDB objects, contains links and TQL patterns, and
 * prints each one as XML to standard output. main sends each argument to a printer. The graph
 * printers first fetch the whole class model from the CMDB through getClassModel and
 * invokeOperation and wrap it in a DataFactory. They then create folder and BAC view objects, join
 * them with contains links and serialize the graph. The pattern printers make no CMDB call:
 * createFoldersTql builds a one-node, self-linked folder query with a default layout, and
 * createBacViewProperties maps a BacViewModel onto the property names in VMConstants.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Map;

/**
 * Class to write initial data xmls for View Manager
 */
public class PackageXmlWriter {

    /**
     * Entry point: prints the initial data each argument names, "system" (the System folder with
     * the folders BAC views), "vmPattern" or "slmPattern" (a context's folders TQL), "vmRoot" or
     * "slmRoot" (a context's root folder); without arguments the Views/System/BLE calculation view
     * graph.
     */
    public static void main(String[] args) throws ViewManagerException {
        // With no arguments only the BLE calculation view graph is printed, and the loop below
        // then runs zero times.
        if (args.length == 0) {
            anat();
        }
        // Arguments are handled in the order given, so "vmPattern system" prints the VM pattern
        // before the System graph. A repeated name prints its output again, and an unknown name
        // throws only after the earlier arguments have already printed.
        for (int i = 0; i < args.length; i++) {
            if ("system".equals(args[i])) {
                printSystemGraph();
            } else if ("vmPattern".equals(args[i])) {
                printVmPattern();
            } else if ("slmPattern".equals(args[i])) {
                printSlmPattern();
            } else if ("vmRoot".equals(args[i])) {
                printVmRoot();
            } else if ("slmRoot".equals(args[i])) {
                printSlmRoot();
            } else {
                // Any name other than the five matched above ends the run with an unchecked
                // exception, whatever arguments follow it.
                throw new IllegalArgumentException("No initial data named " + args[i]);
            }
        }
    }

    /**
     * Prints a graph of three objects: a VM-context "Views" folder that contains a "System"
     * folder, which in turn contains the BLE calculation view. Each graph printer builds its own
     * DataFactory, so each one fetches the class model from the CMDB again.
     */
    private static void anat() {
        DataFactory dataFactory = null;
        try {
            // Fetching the class model calls the CMDB, so a failure here ends the run before any
            // object is created.
            dataFactory = DataFactoryCreator.create(getClassModel());
        } catch (ViewManagerException e) {
            // Wrapping the checked ViewManagerException in an unchecked exception lets this method
            // go without a throws clause, unlike printVmRoot and printSlmRoot, which declare it.
            throw new IllegalStateException("Couldn't get the CMDB class model", e);
        }

        // bac_folder
        CmdbProperties viewsFolderProperties = CmdbPropertyFactory.createProperties();
        // Both folders carry the three keys that getFolderLayout lists, and context "VM" makes
        // them match the pattern createFoldersTql("VM") builds, whose node condition requires
        // context equal to the given string.
        viewsFolderProperties.add(CmdbPropertyFactory.createProperty("deletable", new Boolean(false)));
        viewsFolderProperties.add(CmdbPropertyFactory.createProperty("name", "Views"));
        viewsFolderProperties.add(CmdbPropertyFactory.createProperty("context", "VM"));
        CmdbObject viewsCmdbFolder = dataFactory.createObject(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, viewsFolderProperties);

        CmdbProperties sysFolderProperties = CmdbPropertyFactory.createProperties();
        sysFolderProperties.add(CmdbPropertyFactory.createProperty("deletable", new Boolean(false)));
        sysFolderProperties.add(CmdbPropertyFactory.createProperty("name", "System"));
        sysFolderProperties.add(CmdbPropertyFactory.createProperty("context", "VM"));
        CmdbObject sysCmdbFolder = dataFactory.createObject(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, sysFolderProperties);

        // bac view
        BacViewModel anatBvm = new BacViewModelImpl(BacViewType.PATTERN, false, "BLE Calculation View",
                "Business Logic Engine calculation view", new Application[]{}, "trinity_dashboard_tql",
                "trinity_tree_view", "trinity_graph_view");
        // This view is stored with context "VM", while the two views built in printSystemGraph are
        // stored with context "SYSTEM".
        CmdbProperties vmProperties = createBacViewProperties(anatBvm, "VM");
        CmdbObject cmdbBacView = dataFactory.createObject(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, vmProperties);

        // bac contains
        CmdbLink folderLink = dataFactory.createLink(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, viewsCmdbFolder.getID(), sysCmdbFolder.getID());
        CmdbLink viewLink = dataFactory.createLink(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, sysCmdbFolder.getID(), cmdbBacView.getID());

        // creating graph
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        // All three objects and both links go into one graph, so a single toXML call prints them
        // together.
        cmdbGraph.addObject(viewsCmdbFolder);
        cmdbGraph.addObject(sysCmdbFolder);
        cmdbGraph.addObject(cmdbBacView);

        cmdbGraph.addLink(folderLink);
        cmdbGraph.addLink(viewLink);

        String xml = CmdbGraph.Utils.toXML(cmdbGraph);
        System.out.println(xml);

    }

    /**
     * Needs no CMDB connection, unlike the graph printers. It prints the folders TQL for context
     * "VM", named "getFolders_VM".
     */
    private static void printVmPattern() {
        // tql
        Pattern patternVM = createFoldersTql("VM");

        // write it as xml
        String xmlVM = PatternXmlBuilder.toXml(patternVM);
        System.out.println(xmlVM);
    }

    /**
     * Works the same way as printVmPattern but with context "SLM", which gives the TQL name
     * "getFolders_SLM".
     */
    private static void printSlmPattern() {
        // tql
        Pattern patternSLM = createFoldersTql("SLM");

        // write it as xml
        String xmlSLM = PatternXmlBuilder.toXml(patternSLM);
        System.out.println(xmlSLM);
    }

    /**
     * Builds one node that matches folder objects whose context property equals the given context,
     * and one contains link whose two ends are that same node, so matched folders come with the
     * contains links among them.
     */
    private static Pattern createFoldersTql(String context) {
        // node & link names
        String tqlName = new StringBuffer().append(VMConstants.FOLDERS_TQL_NAME_PREFIX).append(context).toString();
        // Element numbers 1 and 2 identify the node and the link. The link cardinality,
        // createPatternLink and the layout all refer back to these numbers, so the two must stay
        // distinct.
        PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(2);

        // node conditions
        ElementClassCondition nodeClassCondition = PatternConditionFactory.createElementClassCondition(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, false);
        ModifiableElementPropertiesCondition nodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        PropertyCondition contextCondition = PatternConditionFactory.createPropertyCondition("context",
                ConditionOperator.EQUEL, context, false);
        nodePropertiesCondition.addPropertyCondition(contextCondition);
        ElementCondition nodeCondition = PatternConditionFactory.createElementCondition(nodeClassCondition, nodePropertiesCondition);
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // The node's link condition names the link by its number 2, which is why the link created
        // below must use the same linkNumber.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 0, -1));

        // link condition
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, false);

        // nodes & link
        PatternNode node = PatternGraphFactory.createPatternNode(nodeNumber, nodeCondition, true, nodeLinksCondition);
        // Both ends are nodeNumber, which makes the contains link a loop from the folder node back
        // to itself.
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, nodeNumber, nodeNumber, linkCondition, true, false);

        // pattern graph
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(node);
        patternGraph.addLink(link);

        // pattern as a whole
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_VIEW;
        // The pattern is stored in the VM namespace and the view pattern group under tqlName.
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern(VMConstants.VM_NAMESPACE, tqlName, patternGroup,
                patternGraph);

        // pattern layout
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        // The layout is keyed by element number: the folder node shows deletable, name and
        // context, and the contains link shows no properties.
        patternLayout.setElementLayout(nodeNumber, getFolderLayout());
        patternLayout.setElementLayout(linkNumber, getContainsLayout());
        pattern.setDefaultLayout(patternLayout);

        return pattern;
    }

    /**
     * Prints the folder with context FOLDERS_BAC_VIEWS_CONTEXT ("System"), which holds the folders
     * BAC views for VM and SLM. Each view points at the TQL that printVmPattern or printSlmPattern
     * prints and at tree and graph view ids derived from the same name.
     */
    private static void printSystemGraph() {
        DataFactory dataFactory = null;
        try {
            // On failure the exception is rethrown unchecked, so the object creation below is not
            // reached.
            dataFactory = DataFactoryCreator.create(getClassModel());
        } catch (ViewManagerException e) {
            throw new IllegalStateException("Couldn't get the CMDB class model", e);
        }

        // bac_folder
        CmdbProperties folderProperties = CmdbPropertyFactory.createProperties();
        folderProperties.add(CmdbPropertyFactory.createProperty("deletable", new Boolean(false)));
        folderProperties.add(CmdbPropertyFactory.createProperty("name", "System"));
        folderProperties.add(CmdbPropertyFactory.createProperty("context", VMConstants.FOLDERS_BAC_VIEWS_CONTEXT));
        CmdbObject cmdbFolder = dataFactory.createObject(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, folderProperties);

        // bac view for VM
        BacViewModel vmBvm = new BacViewModelImpl(BacViewType.PATTERN, false, "VM_folders_bac_view",
                "Folders BAC view per context: " + "VM", new Application[] {},
                VMConstants.FOLDERS_TQL_NAME_PREFIX + "VM", VMConstants.FOLDERS_TQL_NAME_PREFIX
                        + "VM"
                        + "_tree_view", VMConstants.FOLDERS_TQL_NAME_PREFIX
                        + "VM" + "_graph_view");
        // An advanced property makes the model's map non-empty, so createBacViewProperties turns
        // the map into XML instead of storing an empty string.
        vmBvm.setAdvancedProperty("CMDB bug", "contact Jane Doe 1000");
        // Both views get context "SYSTEM", which differs in case from the "System" context value
        // on their folder.
        CmdbProperties vmProperties = createBacViewProperties(vmBvm, "SYSTEM");
        CmdbObject cmdbVmBacView = dataFactory.createObject(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, vmProperties);

        // bac view for SLM
        BacViewModel slmBvm = new BacViewModelImpl(BacViewType.PATTERN, false, "SLM_folders_bac_view",
                "Folders BAC view per context: " + "SLM", new Application[] {
                        new Application("CMDB bug please contact Jane Doe 1000"), }, VMConstants.FOLDERS_TQL_NAME_PREFIX
                        + "SLM", VMConstants.FOLDERS_TQL_NAME_PREFIX
                        + "SLM" + "_tree_view",
                VMConstants.FOLDERS_TQL_NAME_PREFIX + "SLM"
                        + "_graph_view");
        slmBvm.setAdvancedProperty("CMDB bug", "contact Jane Doe 1000");
        CmdbProperties slmProperties = createBacViewProperties(slmBvm, "SYSTEM");
        CmdbObject cmdbSlmBacView = dataFactory.createObject(VMConstants.BAC_VIEW_QUALIFIED_CLASS_NAME, slmProperties);

        // bac_contains
        CmdbObjectID folderId = cmdbFolder.getID();
        CmdbLink vmLink = dataFactory.createLink(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, folderId, cmdbVmBacView.getID());
        CmdbLink slmLink = dataFactory.createLink(VMConstants.CONTAINS_QUALIFIED_CLASS_NAME, folderId, cmdbSlmBacView.getID());

        // creating graph
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObject(cmdbFolder);
        cmdbGraph.addObject(cmdbVmBacView);
        cmdbGraph.addObject(cmdbSlmBacView);

        cmdbGraph.addLink(vmLink);
        cmdbGraph.addLink(slmLink);

        String xml = CmdbGraph.Utils.toXML(cmdbGraph);
        System.out.println(xml);
    }

    /**
     * Prints only the VM root folder "Views", with no links. Its properties match those of the
     * Views folder in anat, and a class model failure reaches main as a checked
     * ViewManagerException.
     */
    private static void printVmRoot() throws ViewManagerException {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("deletable", new Boolean(false)));
        properties.add(CmdbPropertyFactory.createProperty("name", "Views"));
        properties.add(CmdbPropertyFactory.createProperty("context", "VM"));

        // data factory for creating managed cmdb objects
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel());

        // create data
        CmdbObject cmdbFolder = dataFactory.createObject(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, properties);
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObject(cmdbFolder);

        String xml = CmdbGraph.Utils.toXML(cmdbGraph);
        System.out.println(xml);
    }

    /**
     * Prints the SLM root folder with name and context both "SLM". It is built the same way as
     * printVmRoot, with no links.
     */
    private static void printSlmRoot() throws ViewManagerException {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("deletable", new Boolean(false)));
        properties.add(CmdbPropertyFactory.createProperty("name", "SLM"));
        properties.add(CmdbPropertyFactory.createProperty("context", "SLM"));

        // data factory for creating managed cmdb objects
        DataFactory dataFactory = DataFactoryCreator.create(getClassModel());

        // create data
        CmdbObject cmdbFolder = dataFactory.createObject(VMConstants.FOLDER_QUALIFIED_CLASS_NAME, properties);
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObject(cmdbFolder);

        String xml = CmdbGraph.Utils.toXML(cmdbGraph);
        System.out.println(xml);
    }

    /**
     * The query object is both the request and the result holder: invokeOperation executes it and
     * the class model is read from it afterwards, so the read must come after the call. The
     * response object returned is ignored.
     */
    private static CmdbClassModel getClassModel() throws ViewManagerException {
        ClassModelQueryGetWholeClassModel getWholeClassModel = new ClassModelQueryGetWholeClassModel(true);
        invokeOperation(getWholeClassModel);
        CmdbClassModel classModel = getWholeClassModel.getClassModel();
        return classModel;
    }

    /**
     * Runs the operation for the default customer ID with fixed context values. A
     * CmdbResponseException is wrapped as ViewManagerException, the only checked exception callers
     * see from it.
     */
    private static CmdbResponse invokeOperation(CmdbOperation operation) throws ViewManagerException {
        CmdbResponse response = null;
        // create API and invoke CMDB
        CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory.createCMDBCustomerID(CmdbConstants.Customer.Default.ID.getID());

        CmdbContext cmdbCtx = CmdbContextFactory.createCmdbContext(cmdbCustomerId, -2, "JDOE");
        try {
            // A new CMDB API instance is created on every call, including once for each graph
            // printer.
            response = CmdbApiFactory.createCMDBAPI().executeCMDBOperation(operation, cmdbCtx);
        } catch (CmdbResponseException cre) {
            throw new ViewManagerException("Couldn't handle CMDB operation due to an exception", cre);
        }
        return response;
    }

    /**
     * The three keys are the same property names the printers set on folder objects.
     */
    private static ElementSimpleLayout getFolderLayout() {
        ElementSimpleLayout folderLayout = PatternLayoutFactory.createElementSimpleLayout();
        folderLayout.addKey(VMConstants.FolderProperties.DELETABLE_PROP_NAME);
        folderLayout.addKey(VMConstants.FolderProperties.NAME_PROP_NAME);
        folderLayout.addKey(VMConstants.FolderProperties.CONTEXT_PROP_NAME);
        return folderLayout;
    }

    private static ElementSimpleLayout getContainsLayout() {
        // for now no key no value
        ElementSimpleLayout containsLayout = PatternLayoutFactory.createElementSimpleLayout();
        return containsLayout;
    }

    /**
     * Creates BAC view cmdb properties from a given BAC view model
     * 
     * @param bvm -
     *            BAC view model
     * @param context -
     *            Context in which to create this BAC view
     * @return cmdb properties
     */
    private static CmdbProperties createBacViewProperties(BacViewModel bvm, String context) {
        // create cmdb properties from BVM
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // The type is stored as the enum's string form and deletable as a Boolean.
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.TYPE_PROP_NAME, bvm.getType().toString()));
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.DELETABLE_PROP_NAME, Boolean.valueOf(bvm
                .isDeletable())));
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.NAME_PROP_NAME, bvm.getName()));
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.CONTEXT_PROP_NAME, context));
        // A null description is stored as an empty string rather than left out, so every view gets
        // all ten properties.
        String description = bvm.getDescription() == null ? "" : bvm.getDescription();
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.DESC_PROP_NAME, description));

        CmdbStringPropertyValues appStringValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        Application[] assignedApps = bvm.getAssignedApps();
        // Each application is stored as its toString value. An empty array gives an empty list
        // property, as for the BLE view and the VM folders view.
        for (int i = 0; i < assignedApps.length; i++) {
            appStringValues.add(assignedApps[i].toString());
        }

        CmdbProperty appStringsProperty = CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.APPS_PROP_NAME,
                appStringValues);
        properties.add(appStringsProperty);

        // advanced property
        String xml = "";
        // The model must be a BacViewModelImpl, because the advanced properties are read only
        // through that class.
        Map map = ((BacViewModelImpl) bvm).getAdvancedProperties();
        // A null or empty map leaves xml as the empty string, so the BLE view in anat, which sets
        // no advanced property, stores "".
        if (map != null && map.size() != 0) {
            xml = XMLUtil.simpleMapToXML(map);
        }
        // Stored as an XML property even when the string is empty.
        CmdbProperty advancedProperty = CmdbPropertyFactory.createXmlProperty(VMConstants.BacViewProperties.ADVANCED_PROP_NAME, xml);
        properties.add(advancedProperty);

        // query or views
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.TQL_PROP_NAME, bvm.getTqlId()));
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.TREE_VIEW_PROP_NAME, bvm.getTreeViewId()));
        properties.add(CmdbPropertyFactory.createProperty(VMConstants.BacViewProperties.GRAPH_VIEW_PROP_NAME, bvm.getGraphViewId()));

        return properties;
    }
}
