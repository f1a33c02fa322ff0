package com.melsaro.topaz.j2ee.configuration;

import com.melsaro.topaz.j2ee.aggregator.Calculator;
import com.melsaro.topaz.j2ee.aggregator.IPreprocessor;
import com.melsaro.topaz.j2ee.comm.HashedSample;
import com.melsaro.topaz.j2ee.util.JDebug;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Configuration root class. This class checks samples and sample chunks
 * agains the configuration given as an XML file to the constructor. Return
 * value is a Path objects list, for every Path object that was checked to pass
 * all selectors. For method checkSampleChunk a structured result is returned.
 * The method getFixedPathSet returns the fixed paths collected for every
 * tree while reading the configuration. The method getAgregatorsList returns
 * the data of all the configured trees.
 */
public class Configurator {
    /** tree data list by monitor type */
    private HashMap treeMap;

    /** tree data list, for the method getAgregatorsList */
    private ArrayList treeList;

    /**
     * Fixed paths of every tree, collected by aggregator id while the
     * configuration is read.
     */
    private CheckSampleChunkResult fixedPathSet;

    /** calculator factory instance */
    private CalculatorFactory calculatorFactory;

    /** preprocessor factory instance */
    private PreprocessorFactory preprocessorFactory;

    /** selector operation factory instance */
    private SelectorOperationFactory selectorOperationFactory;

    /** cached java.lang.String class, used for the reflected constructors */
    static Class stringClass;


    /**
     * Constructor. Read XML data configuration file from the string and
     * initialized all the internal datastructures for the trees. The read
     * is validated by the Document Object builder.
     * 
     * @param xmlFile an xml trace tree configuration file path
     */
    public Configurator(String xmlFile) throws ConfiguratorException {
        try {
            Document doc = readDocument(xmlFile);
            init(doc);
        } catch (Exception ex) {
            JDebug.printError("Error while initializing Configurator ", ex);
            throw new ConfiguratorException(ex.toString());
        }
    }


    /**
     * Constructor. Read XML data configuration file from the input stream and
     * initilizes all the internal datastructures for the trees. The read
     * is validated by the Document Object builder.
     * 
     * @param is input stream with the xml trace tree configuration
     */
    public Configurator(InputStream is) throws ConfiguratorException {
        try {
            Document doc = readDocument(is);
            init(doc);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ConfiguratorException(ex.toString());
        }
    }


    /**
     * Checks the validity of a sample. Creation of new data object should be
     * done based on the information in this return value.
     * 
     * @param sample sample to check
     * 
     * @return an ArrayList with CheckSampleResult objects describing the
     *         checked sample
     */
    public ArrayList checkSample(HashedSample sample) throws ConfiguratorException {
        ArrayList resultList = new ArrayList();
        // Only trees registered for the sample's monitor type are checked; an unknown type gives
        // an empty list.
        ArrayList treeDataList = (ArrayList)treeMap.get(sample.getMonitorType());
        if (treeDataList != null) {
        	for(int i=0; i<treeDataList.size(); i++) {
	        	CheckSampleResult result = checkSampleForTree((TreeData)treeDataList.get(i), sample);
	        	if (result != null) {
	        		resultList.add(result);
	        	}
        	}
        	return(resultList);
        } else {
            return(resultList);
        }
    }


    /**
     * Checks the validity of a sample chunk. Creation of new data object
     * should be done based on the information in this return value.
     * 
     * @param sampleList a linked list of sample objects
     */
    public CheckSampleChunkResult checkSampleChunk(LinkedList sampleList) throws ConfiguratorException {
        CheckSampleChunkResult result = new CheckSampleChunkResult();
        Iterator it = sampleList.iterator();

        while(it.hasNext()) {
            HashedSample sample = (HashedSample)(it.next());

            ArrayList sampleResultList = checkSample(sample);
            for (int i=0; i<sampleResultList.size(); i++) {
                CheckSampleResult sampleResult = (CheckSampleResult)sampleResultList.get(i);
                // Results are grouped by aggregator id, so one chunk can add several results under
                // the same id.
                result.addResult(sampleResult.getAggregatorId(), sampleResult);
            }
        }
        return(result);
    }


    public CheckSampleChunkResult getFixedPathSet() {
        return(fixedPathSet);
    }
    
    
    public ArrayList getAgregatorsList() {
        return(treeList);
    }

    
    /**
     * Checks a sample agains a tree. If the sample passes the value selectors
     * a CheckSampleResult object with the matching paths is returned, null
     * when no path matches the sample.
     * 
     * @param treeData tree data object to check
     * @param sample a sample to check
     * 
     * @return a CheckSampleResult object, or null if no path matched.
     */
    private CheckSampleResult checkSampleForTree(TreeData treeData, HashedSample sample) throws ConfiguratorException {
        IPreprocessor prepr = treeData.getPreprocessor();
        if (prepr!=null) {
            // The preprocessor can change the sample before it is checked. A sample that matches
            // several trees for its monitor type is processed once by each tree's preprocessor, in
            // tree order.
            prepr.process(sample);
        }
        CheckSampleResult result = new CheckSampleResult(treeData.getAggregatorId(), sample);
        // A sample that fails the value selectors returns a result with no paths rather than null,
        // so checkSample still adds it to its list; null is returned only when the value selectors
        // pass and no path matches.
        if (!checkValueSelectors(sample, treeData.getValueSelectors())) {
           return(result);
        }
        HashMap pathMap = treeData.getPathMap();
        Set set = pathMap.keySet();
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Selector[] selectors = (Selector[])it.next();
            if (_checkSample(sample, selectors)) {
                Path orig = (Path)pathMap.get(selectors);
                Path processed = replacePathPlaceholders(orig, sample);
                result.addPath(processed);
            }
        }
        return(result.getPathList().size()==0?null:result);
    }

    
    /**
     * Method that checks the validity of a sample by checking the value
     * selectors. In case there were no selectors defined always returns true.
     * 
     * @param sample sample to check
     * @param valueSelectors tree data selectors,
     * 
     * @return true if the sample passes, false otherwise.
     */
    private boolean checkValueSelectors(HashedSample sample, SelectorEntryList valueSelectors) throws ConfiguratorException {
        // Value selectors are ORed: passing any one of them lets the sample through, and having
        // none lets every sample through.
        if (valueSelectors.getSelectorEntryCount() == 0) {
           return(true);
        }
        for (int i=0; i<valueSelectors.getSelectorEntryCount(); i++) {
            SelectorEntry sel = valueSelectors.getSelectorEntry(i);
            if (sel.checkValue(sample.getValue(sel.getKey()))) {
                return(true);
            }
        }
        return(false);
    }
    
    
    /**
     * Creates a copy of the given path with all the placeholders replaced by
     * the values of the given sample.
     * 
     * @param path Path object to convert
     * @param sample sample from which the values are taken
     * 
     * @return a Path object, converted from the input path
     */
    private Path replacePathPlaceholders(Path path, HashedSample sample) {
        Path convertedPath = new Path();
        for (int i=0; i<path.size(); i++) {
        	PathEntity oldPathEntity = path.getPathEntity(i);
        	String oldPathEntityStr = oldPathEntity.getPathEntityStr();
        	// Ids of two characters or fewer are copied as they are; this also keeps a bare $$ out
        	// of the array branch, where its key would be empty.
        	if (oldPathEntityStr.length()>2) {
	        	char[] arr = oldPathEntityStr.toCharArray();
	        	// A whole-id $key$ expands into zero or more entities, one per ordered value,
	        	// while any other id is rewritten in place as one entity.
	        	if (arr[0]==ConfiguratorConstants.ARRAY_PLACEHOLDER_CHAR && arr[arr.length-1]==ConfiguratorConstants.ARRAY_PLACEHOLDER_CHAR) {
	        		replaceARRAY_PLACEHOLDER_CHAR(oldPathEntity, convertedPath, sample);
	        	} else {
	        		replacePLACEHOLDER_CHAR(oldPathEntity, convertedPath, sample);
	        	}
        	} else {
        		convertedPath.addPathEntity(oldPathEntity.copy());
        	}
        }
        return(convertedPath);
    }

    
    /**
     * replaces a PLACEHOLDER_CHAR expression with the values from a given sample
     * 
     * @param oldPathEntity current PathEntity object being converted
     * @param convertedPath final Path object with all the converted values
     * @param sample sample to take all the values from.
     */
    private void replacePLACEHOLDER_CHAR(PathEntity oldPathEntity, Path convertedPath, HashedSample sample) {
        char[] oldArr = oldPathEntity.getPathEntityStr().toCharArray();
        StringBuffer resStr = new StringBuffer();
        boolean insidePlaceholders = false;
        int lastPlaceholderIndex = -1;
        for (int i=0; i<oldArr.length; i++) {
            if (oldArr[i] == ConfiguratorConstants.PLACEHOLDER_CHAR) {
               if (insidePlaceholders) {
                   // The key is the text between the previous and the current %. If the sample has
                   // no value for it, the key itself is used, so for %host% with no "host" the
                   // result is "host" and not null.
                   String tempKey = String.valueOf(oldArr, lastPlaceholderIndex+1, i-lastPlaceholderIndex-1);
                   String tempVal = sample.getMeasurementValue(tempKey);
                   if (tempVal == null) {
                      tempVal = tempKey;
                   }
                   resStr.append(tempVal);
                   insidePlaceholders = false;
               } else {
                   insidePlaceholders = true;
                   // Copies the literal text that comes before the opening %. For ab%k%cd with k=1
                   // the result is ab1cd.
                   resStr.append(oldArr, lastPlaceholderIndex+1, i-lastPlaceholderIndex-1);
               }
               lastPlaceholderIndex = i;
            }
        }
        // A trailing unmatched % drops the text after it; createPlaceholdersList has rejected such
        // ids during loading.
        if (!insidePlaceholders) {
        	resStr.append(oldArr, lastPlaceholderIndex+1, oldArr.length-lastPlaceholderIndex-1);
        }
        PathEntity newPathEntity = oldPathEntity.copy();
        newPathEntity.setPathEntityStr(resStr.toString());
        convertedPath.addPathEntity(newPathEntity);
    }

    
    /**
     * replaces a ARRAY_PLACEHOLDER_CHAR expression with the array indexes from 
     * a given sample
     * 
     * @param oldPathEntity current PathEntity object being converted
     * @param convertedPath final Path object with all the converted values
     * @param sample sample to take all the values from.
     */
    private void replaceARRAY_PLACEHOLDER_CHAR(PathEntity oldPathEntity, Path convertedPath, HashedSample sample) {
		String oldPathEntityStr = oldPathEntity.getPathEntityStr();
		String key = oldPathEntityStr.substring(1, oldPathEntityStr.length()-1);
		String[] value;
		// When the sample has no ordered value for the key, no entity is added, so the converted
		// path is shorter than the original.
		if ((value=sample.getOrderedMeasurementValue(key))!=null) {
		    for (int i=0; i<value.length; i++) {
		    	String currentValue = sample.getMeasurementValue(value[i]);
		    	if (currentValue==null) {
		    		currentValue = "No value";
		    	}
		        PathEntity newPathEntity = oldPathEntity.copy();
		        // Each entity is written as name:value, with "No value" when the name has no
		        // measurement value, for example cpu:No value.
		        newPathEntity.setPathEntityStr(value[i]+":"+currentValue);
		        convertedPath.addPathEntity(newPathEntity);
		    }
		}
    }
    

    /**
     * checks selector list for a given sample, iterates all the selectors for
     * a tree path. All selectors must pass to evaluate true.
     * 
     * @param sample HashedSample object
     * @param selectors Selector array in which every selector must pass
     * 
     * @return true if all of the selectors pass, false otherwise.
     */
    private boolean _checkSample(HashedSample sample, Selector[] selectors) throws ConfiguratorException {
    	for (int i=0; i<selectors.length; i++) {
    		if (!checkValue(selectors[i], sample)) {
    			return(false);
    		}
    	}
        return(true);
    }

    
    /**
     * checks selector validity for a given sample, iterates all the selector
     * entries. 
     * 
     * @param _selector Selector object to check the sample with
     * @param sample HashedSample object
     * 
     * @return true if any of the selector entries pass, false otherwise.
     */
    private boolean checkValue(Selector _selector, HashedSample sample) throws ConfiguratorException {
        for (int i=0; i<_selector.getNumOfEntries(); i++) {
            SelectorEntry sEntry = _selector.getSelectorEntry(i);
            Object value = null;
            // Looks up a single value first and the ordered array second, so a selector can test
            // either kind of value. A ClassCastException from either lookup only means that this
            // form of access does not fit; the value then stays null and is tested as null.
            try {
            	value = sample.getMeasurementValue(sEntry.getKey());
            } catch (ClassCastException ex) {
            	// cannot access using value
            }
            if (value==null) {
            	try {
            		value = sample.getOrderedMeasurementValue(sEntry.getKey());
            	} catch (ClassCastException ex) {
                	// cannot access using value
            	}
            }
            // Entries within one Selector are ORed together, while _checkSample ANDs the
            // Selectors, so a path matches when at least one entry in every Selector passes.
            boolean bool = sEntry.checkValue(value);
            if (bool) {
                return(true);
            }
        }
        return(false);
    }
    
    
    /**
     * Initialization method which iterates over all the tree elements.
     * 
     * @param doc XML document
     */
    private void init(Document doc) throws Exception {
        fixedPathSet = new CheckSampleChunkResult();

        calculatorFactory = new CalculatorFactory();
        preprocessorFactory = new PreprocessorFactory();
        selectorOperationFactory = new SelectorOperationFactory();
        treeMap = new HashMap();
        treeList = new ArrayList();
        
        Element rootElement = doc.getDocumentElement();

        NodeList treeNodes = rootElement.getChildNodes();
        for (int i=0; i<treeNodes.getLength(); i++) {
            TreeData td = createTree((Element)treeNodes.item(i));
            addTreeDataToMapAndList(td);
        }
    }


    /**
     * Creates a single tree. The tree is drilled down and a data structure for
     * reading selector/path paires is created.
     * 
     * @param el tree Element
     * 
     * @return TreeData object
     */
    private TreeData createTree(Element el) throws Exception {
        ArrayList monotorsList = new ArrayList();
        NodeList nodes = el.getChildNodes();
        String preprocessorClassName = null;
        SelectorEntryList selectorEntryList = new SelectorEntryList();
        for (int i=0; i<nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals("monitor")) {
                monotorsList.add(((Element)nodes.item(i)).getAttribute("monitor_type"));
            } else if (preprocessorClassName==null && nodes.item(i).getNodeName().equals("preprocessor")) {
               preprocessorClassName = ((Element)nodes.item(i)).getAttribute("class_name");
            } else if (nodes.item(i).getNodeName().equals("value_selector")) {
                selectorEntryList.addSelectorEntry(readSelectorEntry((Element)nodes.item(i)));
            }
        }

        // The first monitor type is used below to build the fixed-path sample, so a tree needs at
        // least one.
        if (monotorsList.size()==0) {
            throw new ConfiguratorException("Tree for aggregator id "+el.getAttribute("aggregator_id")+" has no monitor types");
        }

        IPreprocessor preprocessor = null;
        if (preprocessorClassName != null) {
           preprocessor = preprocessorFactory.createPreprocessor(preprocessorClassName);
        }
        String timerStr = el.getAttribute("timer");
        long treeTimer = 0;
        // An empty timer attribute leaves the timer at 0. A value that is not a number aborts the
        // load.
        if (timerStr.length()!=0) {
           try {
              treeTimer = Long.parseLong(timerStr);
           } catch (NumberFormatException ex) {
              throw new ConfiguratorException("Illegal timer attibute value ["+timerStr+"]");
           } catch (Exception ex) {
              // do nothing
           }
        }
        
        String aggrId = el.getAttribute("aggregator_id");
        HashMap pathMap = new HashMap();
        // The fixed paths are kept in a result built on a sample with value 0 and the tree's first
        // monitor type.
        CheckSampleResult fixedTreePath = new CheckSampleResult(aggrId,new HashedSample(0,(String)monotorsList.get(0)));
        for (int i=0; i<nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals("node")) {
                drillDown((Element)nodes.item(i), new Path(), new Selector[0], pathMap, new CalculatorDataList(), fixedTreePath, false);
            }
        }
        fixedPathSet.addResult(aggrId, fixedTreePath);
        // time_interval and num_of_buckets are required; a missing or non-numeric value throws
        // NumberFormatException, which the constructors wrap in ConfiguratorException.
        return(new TreeData(aggrId, Long.parseLong(el.getAttribute("time_interval")), Integer.parseInt(el.getAttribute("num_of_buckets")), monotorsList, pathMap, treeTimer, preprocessor, selectorEntryList));
    }


    /**
     * Reads the selector entry from a value selector
     * 
     * @param el node element with selector data
     * 
     * @return SelectorEntry object
     */
    private SelectorEntry readSelectorEntry(Element el) throws ConfiguratorException  {
        try {
           String valueStr = el.getAttribute("value");
           String type = el.getAttribute("type");
           Class clazz = Class.forName(type);
           // The value type must have a public constructor that takes one String, as Integer or
           // Long do; the String class is looked up once and kept in stringClass.
           Constructor constr = clazz.getConstructor(new Class[] {stringClass==null?(stringClass = classForName("java.lang.String")):stringClass });
           Object value = constr.newInstance(new Object[] { valueStr });
           return(new SelectorEntry(el.getAttribute("key"),value,selectorOperationFactory.getSelectorOperation(el.getAttribute("oper"))));
        } catch (Exception ex) {
           throw new ConfiguratorException("Error parsing value selector. See Exception: "+ex.toString());
        }
    }
    

    /**
     * Adds a path to the fixed paths of a tree
     */
    private void addToFixedPathSet(Path path, CheckSampleResult fixedTreePath) {
        fixedTreePath.addPath(path);
    }


    /**
     * Method that processes all the param child elements of a node and puts
     * the results into the given 'properties' HashMap
     *  
     *  @param node Element to process
     *  @param properties HashMap to put results
     */
    private void processAttributes(Node node, HashMap properties) throws ConfiguratorException {
        NodeList nl = node.getChildNodes();
        int length = nl.getLength();
        String attrId = "";
        Object attr;
        try {
            for (int i = 0; i < length; i++) {
                Element el = (Element)nl.item(i);
                if (el.getNodeName().equals("param")) {
                    attrId = el.getAttribute("id");
                    attr = createAttr(el.getAttribute("value"), el.getAttribute("type"));
                    properties.put(attrId, attr);
                }
            }
        } catch (Exception ex) {
            throw new ConfiguratorException("Error parsing parameter [" + attrId + "] exception " + ex.toString() + " check \n" + "\t\t1. The type is correct class name\n" + "\t\t2. Constructor with one string parameter exist\n" + "\t\t3. Object of the selected class name can be constructed with the value string/n");
        }
    }

    
    /**
     * Creates a single reflected object of the given type
     * 
     * @param value string representation of the value parameter
     * @param type type of parameter to create
     * 
     * @return newly created object 
     */
    private Object createAttr(String value, String type) throws Exception {
        Class clazz = Class.forName(type);
        // The type must have a public constructor that takes one String; any failure is reported
        // by the callers as a parameter error.
        Constructor constr = clazz.getConstructor(new Class[]{stringClass==null?(stringClass = classForName("java.lang.String")):stringClass});
        Object param = constr.newInstance(new Object[]{value});
        return param;
    }


    /**
     * Recursive method that drills down through the tree, creating the 
     * tree entries and the Selectors associated with it. When a leaf
     * node has been reached the node 'Path' and a list of all the selectors
     * is added to the path map to be checked on the incoming samples.
     * 
     * @param el current tree Element being worked with
     * @param path current Path data being built
     * @param selectors Selector array, actual selectors for a current path
     * @param pathMap hash map with all the path/selector entries
     * @param calcList list of CalculatorData objects for current path/branch
     * @param addedToFixedPath indicates if the path has been already added to
     *                         a fixed path. Once it was added it does not need
     *                         to be checked again.
     */
    private void drillDown(Element el, Path path, Selector[] selectors, HashMap pathMap, CalculatorDataList calcList, CheckSampleResult fixedTreePath, boolean addedToFixedPath) throws ConfiguratorException {
        String nodeId = el.getAttribute("id");
        // Only the first placeholder node on a branch records the path above it as fixed; the flag
        // is passed down so deeper placeholders on the same branch add nothing. For ids a, b, %x%,
        // c the fixed path is a/b.
        if (!addedToFixedPath && isPlaceHolder(nodeId)) {
           addToFixedPathSet(path.copy(), fixedTreePath);
           addedToFixedPath = true;
        }
        Path newPath = path.copy();
        PathEntity newPathEntity = new PathEntity(nodeId);
        processAttributes(el, newPathEntity.properties);
        newPath.addPathEntity(newPathEntity);

        processCalculators(el, calcList);
        applyCalculators(newPath, calcList);
       
        NodeList childList = el.getChildNodes();
        Selector[] _selectors = processSelectors(childList, selectors, newPathEntity);
        
        ArrayList listToDrillDown = createChildsList(childList);
        if (listToDrillDown.size() > 0) {
            for (int i=0; i<listToDrillDown.size(); i++) {
                // Each child gets its own copy of the calculator list, because applyCalculators
                // decrements the level counters in place; without the copy, one sibling's descent
                // would shift the levels seen by the next sibling.
                drillDown((Element)listToDrillDown.get(i), newPath, _selectors, pathMap, calcList.copy(), fixedTreePath, addedToFixedPath);
            }
        } else {
            if (_selectors.length>0) {
                // The Selector array itself is the map key, and arrays hash by identity, so every
                // leaf adds its own entry even when two leaves hold equal selectors. Leaves with
                // no selectors are never stored and so never match a sample.
                pathMap.put(_selectors, newPath);
            }
        }
    }
    
    
    /**
     * creates an ArrayList of placeholders from a string, if % or $ are not matched 
     * an exception gets thrown
     */
    private ArrayList createPlaceholdersList(String str) throws ConfiguratorException {
    	ArrayList res = new ArrayList();
    	char[] arr = str.toCharArray();
		boolean insidePlaceHolder = false;
		int lastPlaceHolderIndex = 0;
		char lastPlaceHolder = ' ';
    	for (int i=0; i<arr.length; i++) {
			if (isPlaceholderCharacter(arr[i])) {
				if (insidePlaceHolder) {
					// Opening and closing characters must be the same: %a% and $a$ are accepted,
					// while %a$ throws. Placeholders cannot nest, and an empty pair such as %%
					// yields an empty key.
					if (lastPlaceHolder==arr[i]) {
				    	res.add(String.valueOf(arr, lastPlaceHolderIndex+1, i-lastPlaceHolderIndex-1));
						insidePlaceHolder = false;
					} else {
						throw new ConfiguratorException("Unmatch placeholder ["+arr[i]+"] in ["+str+"]");
					}
				} else {					
					lastPlaceHolder = arr[i];
					lastPlaceHolderIndex = i;
					insidePlaceHolder = true;
				}
			}
    	}
    	// An unclosed placeholder such as %a throws here, so a tree with a malformed node id fails
    	// the whole configuration load.
    	if (insidePlaceHolder) {
    		throw new ConfiguratorException("End of string unexpected while looking for placeholder in ["+str+"]"); 
    	}
   		return(res);    		
    }
    

	/**
	 * returns true if a character is either % or $
     */
    private boolean isPlaceholderCharacter(char ch) {
    	return(ch==ConfiguratorConstants.ARRAY_PLACEHOLDER_CHAR || ch==ConfiguratorConstants.PLACEHOLDER_CHAR); 
    }
    
    
    /**
     * Processes all of the selectors from a path entity.
     * 
     * @param nodes a group of node elements from a node entry.
     * @param selectors Selector array to which all sub-selector object will be
     *                  copied
     * @param pathEntry current PathEntity being processed
     * 
     * @return a Selector array 
     */    
    private Selector[] processSelectors(NodeList nodes, Selector[] selectors, PathEntity pathEntry) throws ConfiguratorException {
        ArrayList selectorNodes = new ArrayList();
        
        // first select all the nodes which are to be processed
        for (int i=0; i<nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals("selector")) {
                selectorNodes.add(nodes.item(i));
            }
        }
        ArrayList nodeSelectorsList = createPlaceholdersList(pathEntry.getPathEntityStr());
        // Slot layout is the inherited selectors, then one "exist" selector per placeholder in the
        // node id, then one final slot that ORs all selector child elements together, added only
        // if at least one exists. For two inherited selectors, id %a%_%b% and three selector
        // children, the length is 2+1+2 = 5.
        Selector[] _selectors = new Selector[selectors.length+(selectorNodes.size()>0?1:0)+nodeSelectorsList.size()];
        System.arraycopy(selectors, 0, _selectors, 0, selectors.length);
        SelectorEntry sEntry;
        Selector temp;
        SelectorOperation existOperator = selectorOperationFactory.getSelectorOperation("exist");
        // i carries on from the inherited selectors while j walks the placeholder keys, so the
        // placeholder selectors follow straight after the copied ones.
        for (int i=selectors.length, j=0; j<nodeSelectorsList.size(); j++, i++) {
        	temp = new Selector();
        	sEntry = new SelectorEntry((String)nodeSelectorsList.get(j),null,existOperator);
        	temp.addSelectorEntry(sEntry);
            _selectors[i] = temp;
        }
        temp = new Selector();
        for (int k=0; k<selectorNodes.size(); k++) {                  
            Element tempEl = (Element)selectorNodes.get(k);
            // Selector child elements keep their value as the raw attribute string, while
            // value_selector values are built through readSelectorEntry as typed objects.
            sEntry = new SelectorEntry(tempEl.getAttribute("key"), tempEl.getAttribute("value"),selectorOperationFactory.getSelectorOperation(tempEl.getAttribute("oper")));
            temp.addSelectorEntry(sEntry);
        }
        if (selectorNodes.size()>0) {
            // The combined selector always goes in the last slot, which the size computation above
            // reserves only when selectorNodes is not empty.
            _selectors[_selectors.length - 1] = temp;
        }
        return(_selectors);
    }
            
    

    /**
     * Creates a list of child nodes.
     * 
     * @param list list of node entries.
     * 
     * @return an ArrayList with the child "node" elements
     */
    private ArrayList createChildsList(NodeList list) {
        ArrayList result = new ArrayList();
        for (int i=0; i<list.getLength(); i++) {
            if (((Element)list.item(i)).getNodeName().equals("node")) {
                result.add(list.item(i));
            }
        }
        return(result);
    }


    /**
     * Decrements the level counters of all the calculators for a hidden node,
     * so the levels inside the tree are counted correctly.
     * 
     * @param calcList list with all the calculators.
     */
    private void applyCalculatorsToHiddenNode(CalculatorDataList calcList) {
        for (int i=0; i<calcList.calcDataList.size(); i++) {
            CalculatorData calcData = (CalculatorData)calcList.calcDataList.get(i);
            calcData.levelsBeforeStart--;
            calcData.levelsBeforeEnd--;
        }
    }


    /**
     * Method that scans all the calculator data and adds the calculators that
     * are active at the current level to the last PathEntity of the path. Also
     * decrements the levelsBeforeStart and levelsBeforeEnd counters.
     * 
     * @param path current Path
     * @param calcList CalculatorDataList list which contains all of the calculators. 
     */
    private void applyCalculators(Path path, CalculatorDataList calcList) {
        if (path.size() == 0) {
           return;
        }
        PathEntity currentPathEntity = path.getPathEntity(path.size()-1);
        for (int i=0; i<calcList.calcDataList.size(); i++) {
            CalculatorData calcData = (CalculatorData)calcList.calcDataList.get(i);
            // A calculator is attached while levelsBeforeStart has reached zero and
            // levelsBeforeEnd is still zero or above. With start 1 and stop 2 on the defining
            // node, the counters go (1,2), (0,1), (-1,0), (-2,-1), so the calculator is attached
            // at the two levels below that node. An absent stop level is Integer.MAX_VALUE, so the
            // calculator then stays active down to the leaves.
            if ((calcData.levelsBeforeStart <= 0) && (calcData.levelsBeforeEnd > -1) ) {
                currentPathEntity.addCalculator(calcData.calc);
            }
            // The counters decrement even when nothing is attached, so each level of depth uses up
            // one step; that is why the list must be copied per branch.
            calcData.levelsBeforeStart--;
            calcData.levelsBeforeEnd--;
        }
    }
    
    
    /**
     * Method to process all the tree defined calculators. For every calculator
     * element addCalculator(...) is called to construct this calculator and
     * set its parameters.
     * 
     * @param el Element from which to retrieve a list of calculators and their
     *           parameters
     * @param calcList list for all the groups of calculators, needed since
     *                 children nodes may share the same calculators.
     */
    private void processCalculators(Element el, CalculatorDataList calcList) throws ConfiguratorException {
        NodeList nodes = el.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
        	if (nodes.item(i).getNodeName().equals("calc")) {
               addCalculator((Element)nodes.item(i), calcList);
        	}
        }
    }


    /**
     * Creates a single calculator with all it's parameters. In case the calculator
     * creation  fails on any of the operations an exception is thrown.
     * 
     * @param el node element from which the calculator data will be extracted.
     * @param calcList list to add the newly created calculator.
     */
    private void addCalculator(Element el, CalculatorDataList calcList) throws ConfiguratorException {
        // calc_start_level is required; a missing or non-numeric value throws
        // NumberFormatException.
        int startLevel = Integer.parseInt(el.getAttribute("calc_start_level"));
        int stopLevel;
        String stopLevelStr = el.getAttribute("calc_stop_level");
        // getAttribute returns an empty string for a missing attribute, so the length check is
        // what covers an absent stop level.
        if (stopLevelStr==null || stopLevelStr.length()==0) {
           stopLevel = Integer.MAX_VALUE;
        } else {
           stopLevel = Integer.parseInt(stopLevelStr);
        }
        String calcClassName = el.getAttribute("calc_class_name"); 
        CalculatorData calcData = new CalculatorData();
        // The Calculator instance is shared by every copy of this CalculatorData (copy() copies
        // the reference), so all paths under this node add the same object.
        calcData.calc = calculatorFactory.createCalculator(calcClassName);
        calcData.levelsBeforeStart = startLevel; 
        calcData.levelsBeforeEnd = stopLevel;
        // set optional parameters
        processCalcParams(calcData.calc, el);
        calcList.calcDataList.add(calcData);
    }
    
    
    /**
     * Method that processes all of the calculator /param elements. This method
     * throws an exception in case of any problems during the parameter creation.
     * 
     * @param calc a Calculator object
     * @param node node entry, parameter dataholder
     */
    private void processCalcParams(Calculator calc, Element node) throws ConfiguratorException {
        NodeList nl = node.getChildNodes();
        int length = nl.getLength();
        String key = null;
        Object param;
        try {
            for (int i = 0; i < length; i++) {
                Element el = (Element)nl.item(i);
                if (el.getNodeName().equals("param")) {
                    key = el.getAttribute("id");
                    param = createAttr(el.getAttribute("value"), el.getAttribute("type"));
                    calc.setParam(key, param);
                }
            }
        } catch (Exception ex) {
            throw new ConfiguratorException("Error parsing parameter [" + key + "] for calculator [" + calc.getClass().getName() + "] exception " + ex.toString() + " check \n" + "\t\t1. The type is correct class name\n" + "\t\t2. Constructor with one string parameter exist\n" + "\t\t3. Object of the selected class name can be constructed with the value string/n");
        }
    }
    
    
    /**
     * Adds a TreeData object to the tree map under each of its monitor types
     * and to the tree list.
     * 
     *  @param td TreeData object to add
     */
    private void addTreeDataToMapAndList(TreeData td) {
        ArrayList monitorTypes = td.getMonitorType();        	
        for (int i=0; i<monitorTypes.size(); i++) {
            String monitorType = (String)monitorTypes.get(i);
	        ArrayList treeDataList = (ArrayList)treeMap.get(monitorType);
	        // A tree with several monitor types is added to several lists, but only once to
	        // treeList.
	        if (treeDataList==null) {
	        	treeDataList = new ArrayList();
	            treeMap.put(monitorType, treeDataList);
	        }
            treeDataList.add(td);
        }
        treeList.add(td);
    }
    
    
    private class CalculatorDataList {
        public ArrayList calcDataList = new ArrayList();
        
        public CalculatorDataList() {
        }

        public CalculatorDataList copy() {
            CalculatorDataList res = new CalculatorDataList();
            for (int i=0; i<calcDataList.size(); i++) {
                res.calcDataList.add(((CalculatorData)calcDataList.get(i)).copy());
            }
            return(res);
        }
    }
    

    private class CalculatorData {
        public Calculator calc;
        public int levelsBeforeStart;
        public int levelsBeforeEnd;
        
        public CalculatorData copy() {
            CalculatorData cd = new CalculatorData();
            // Only the counters are duplicated; the calculator itself is shared between all
            // copies.
            cd.calc = calc;
            cd.levelsBeforeStart = levelsBeforeStart;
            cd.levelsBeforeEnd = levelsBeforeEnd;
            return(cd);
        }
    }

    
    private boolean isPlaceHolder(String s) {
        // Ids shorter than three characters are never placeholders. Any % makes the id a
        // placeholder, even without a matching one.
        if (s.length() < 3) {
            return false;
        }
        char[] arr = s.toCharArray();
        for (int i=0; i<arr.length; i++) {
        	if (arr[i]==ConfiguratorConstants.PLACEHOLDER_CHAR) {
        		return(true);
        	}
        }
        return(arr[0]==ConfiguratorConstants.ARRAY_PLACEHOLDER_CHAR && arr[arr.length-1]==ConfiguratorConstants.ARRAY_PLACEHOLDER_CHAR);
    }


    /**
     * Method that initiates a DocumentBuilderFactory object.
     * 
     * @return newly created DocumentBuilderFactory object.
     */
    protected DocumentBuilderFactory initFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Validation errors are only logged by the error handler, so a document that fails
        // validation can still be parsed and loaded.
        factory.setValidating(true);
        // No real namespace
        factory.setNamespaceAware(false);
        return factory;
    }


    /**
     * Reads and creates an XML document object given a source input stream.
     * While reading the document validation is done using properties provided 
     * for the DocumentBuilderFactory.
     * 
     * @param is InputStream from which the XML document will be read
     * 
     * @return new newly created Document object
     *  
     * @see Document
     */
    private Document readDocument(InputStream is) throws Exception {
    	DocumentBuilderFactory factory = initFactory();
    	DocumentBuilder builder = factory.newDocumentBuilder();

        builder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException ex) {
                JDebug.printWarning("Warning while parsing tree XML", ex);
            }

            public void error(SAXParseException ex) {
                JDebug.printError("Error while parsing tree XML", ex);
            }

            public void fatalError(SAXParseException ex) {
                JDebug.printError("Fatal error while parsing tree XML", ex);
            }
        });

        // This entity resolver applies only to documents read from a stream; documents read from a
        // file name use the parser's default resolution.
        builder.setEntityResolver(new ConfiguratorClosure2(this));

        Document document = builder.parse(is);
        // Must run before init(): createTree, processAttributes, processCalcParams and
        // createChildsList cast every child node to Element and would fail with ClassCastException
        // on whitespace text or comment nodes.
        filterDocument((Node)document.getDocumentElement());
        
        return(document);
    }
    
    
    /**
     * Reads and creates an XML document object given a source file name. While
     * reading the document validation is done using properties provided for the
     * DocumentBuilderFactory.
     * 
     * @param xmlFile a text string with the XML configuration file path.
     * 
     * @return new newly created Document object
     *  
     * @see Document
     */
    private Document readDocument(String xmlFile) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        factory.setNamespaceAware(false);
        DocumentBuilder builder = factory.newDocumentBuilder();

        builder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException ex) {
                JDebug.printWarning("Warning while parsing tree XML", ex);
            }

            public void error(SAXParseException ex) {
                JDebug.printError("Error while parsing tree XML", ex);
            }

            public void fatalError(SAXParseException ex) {
                JDebug.printError("Fatal error while parsing tree XML", ex);
            }
        });

        Document document = builder.parse(xmlFile);
        // Must run before init(): the tree walks cast every child node to Element, so whitespace
        // and comment nodes have to be gone first.
        filterDocument((Node)document.getDocumentElement());
        
        return(document);
    }


    /**
     * Method used to remove all the non-element children (text, comments, ...)
     * from a source XML node and its descendants.
     * 
     * @param source document node from which all the children should be filtered
     * 
     * @see Node
     */
    private void filterDocument(Node source) throws Exception {
        NodeList list = source.getChildNodes();

        // The index advances only past elements; removing a node shifts the live NodeList left, so
        // the same index is checked again. Every later getChildNodes() walk casts children to
        // Element and relies on this filtering having run first.
        for (int i=0; i<list.getLength(); ) {
            if (list.item(i) instanceof Element) {
                filterDocument(list.item(i));
                i++;
            } else {
               source.removeChild(list.item(i));
            }
        }
    }

    /**
     * Loads a class by name, turning a missing class into an error
     */
    static Class classForName(String className) {
        try {
            return(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw(new NoClassDefFoundError(e.getMessage()));
        }
    }

    
} //~ Configurator
