/*
 * Builds a plain key-to-value map from a CMDB data item, passing selected properties through
 * convertor objects. The convertors are read once, in the constructor, from an XML file named by
 * the customer's context settings and located under the environment home path. Each CmdbClass
 * element gives a qualified class name, and each Attribute element inside it binds a property name
 * to a convertor class, which is instantiated by reflection. When a data item is converted,
 * convertors are taken from every configured class that isTypeOf or isDescendant reports as
 * matching the item's type; properties without a convertor keep their raw value.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CmdbPropertiesAdapter {

    /**
     * This maps a qualified CMDB class name to a Map from property name to the
     * CmdbPropertyConvertor for that property. It is empty when no convertors file is configured.
     */
    protected HashMap _convertorsLookup;

    private CmdbAccess _cmdbAccess;

    protected static Log _log = BLELogFactory.getLog(CmdbPropertiesAdapter.class);

    private static final String CLASS_NAME_TAG = "CmdbClass";

    private static final String NAME_SPACE_ATTRIBUTE = "namespace";

    private static final String CLASS_NAME_ATTRIBUTE = "class-name";

    private static final String ATTRIBUTE_TAG = "Attribute";

    private static final String NAME_ATTRIBUTE = "name";

    private static final String CONVERTOR_CLASS_ATTRIBUTE = "convertor-class-name";

    public CmdbPropertiesAdapter(BLECustomerContext customerContext, CmdbAccess cmdbAccess) throws TrinityException
    {
        _cmdbAccess = cmdbAccess;
        // Any file, parse or reflection setup failure surfaces here as TrinityException, so the
        // adapter cannot be built with a half-read convertor table.
        _convertorsLookup = createCovertors(customerContext);
    }


    /**
     * Every property of cmdbData appears as a key. Empty values map to null, properties with a
     * convertor map to its result, and all others map to getValue().
     */
    public Map getPropertiesMap(CmdbData cmdbData)
    {
        CmdbClassModel classModel = _cmdbAccess.getCmdbClassModel();
        Map propertiesMap = new HashMap();
        String classToConvert = cmdbData.getType();

        ArrayList relevantPropertiesConvertors = new ArrayList();
        Iterator iterator = _convertorsLookup.keySet().iterator();
        while(iterator.hasNext())
        {
            String className = (String)iterator.next();
            // A class is relevant if the class model reports it as the same type as, or a
            // descendant relative to, the item's type, so several configured classes can
            // contribute convertors.
            if (classModel.isTypeOf(className, classToConvert) || classModel.isDescendant(className, classToConvert))
            {
                relevantPropertiesConvertors.add(_convertorsLookup.get(className));
            }
        }

        ReadOnlyIterator propIter = cmdbData.getPropertiesIterator();


        while (propIter.hasNext())
        {
            Object value = null;
            CmdbProperty cmdbProperty = (CmdbProperty) propIter.next();
            if (!cmdbProperty.isValueEmpty())
            {
                CmdbPropertyConvertor convertor = null;
                // The loop stops at the first class map holding this property key. The order
                // follows HashMap key iteration, so when two relevant classes configure the same
                // property, which one wins is not fixed.
                for(int i=0;((i<relevantPropertiesConvertors.size()) && (convertor == null));i++)
                {
                    Map classConvertorMap = (Map)relevantPropertiesConvertors.get(i);
                    convertor = (CmdbPropertyConvertor)classConvertorMap.get(cmdbProperty.getKey()); 
                }                
                
                if (convertor != null)
                {
                    try {
                        // A convertor that throws yields null for this key rather than failing the
                        // whole map.
                        value = convertor.convert(cmdbProperty, cmdbData);
                    }
                    catch (Exception e)
                    {
                        value = null;
                    }
                }
                else
                    value = cmdbProperty.getValue();
            }
            propertiesMap.put(cmdbProperty.getKey(), value);
        }
        return propertiesMap;
    }

    /**
     * Reads the convertors file into the lookup map. Convertor instances are shared by class name:
     * two Attribute elements naming the same convertor class get one instance, created and
     * initialised once.
     */
    protected HashMap createCovertors(BLECustomerContext customerContext) throws TrinityException
    {
        HashMap convertorsMap = new HashMap();
        HashMap convertorsCache = new HashMap();

        // A RemovePropertyConvertor instance stands in whenever a configured convertor class
        // cannot be created.
        CmdbPropertyConvertor emptyConvertor = new RemovePropertyConvertor();
        emptyConvertor.init(customerContext);
        convertorsCache.put(RemovePropertyConvertor.class.getName(), emptyConvertor);

        FileReader fileReader = null;

        if (_log.isDebugEnabled())
            _log.debug("Try to read CMDB-BLE property convertors file for "+customerContext);


        String convertorFileName = getConvertorsFileName(customerContext);

        // With no configured file name, the method returns an empty map and no convertors apply.
        if (convertorFileName != null)
        {
            try
            {
                File convertorFile = new File(getProductHomeDir(customerContext), convertorFileName);
                // This is thrown inside the try, so the catch below re-wraps it as the generic
                // read failure with this one as the cause.
                if (!convertorFile.exists())
                    throw new TrinityException("Convertor file does not exists. File name: " + convertorFile.getAbsolutePath());
                if (_log.isDebugEnabled())
                    _log.debug("Read convertors from file: '" + convertorFile.getAbsolutePath() + "' for " + customerContext);

                fileReader = new FileReader(convertorFile);

                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // DTD validation, entity expansion and external entity loading are all turned off
                // before the parser is built.
                docBuilderFactory.setValidating(false);
                docBuilderFactory.setExpandEntityReferences(false);
                // do not resolve external entities while parsing
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                InputSource inputSource = new InputSource(fileReader);
                Document doc = docBuilder.parse(inputSource);

                // getElementsByTagName matches at any depth below the root, and Attribute lookup
                // below does the same within each CmdbClass element.
                NodeList parmElements = doc.getDocumentElement().getElementsByTagName( CLASS_NAME_TAG );
                for( int i=0; i < parmElements.getLength(); i++ )
                {
                    Element parmElement = (Element)parmElements.item(i);
                    String cmdbNameSpace = parmElement.getAttribute(NAME_SPACE_ATTRIBUTE);
                    String cmdbClassName = parmElement.getAttribute(CLASS_NAME_ATTRIBUTE);
                    String cmdbQualifiedName = CmdbQualifiedNameFactory.createCmdbQualifiedName(cmdbNameSpace, cmdbClassName);

                    NodeList propertiesElements = parmElement.getElementsByTagName(ATTRIBUTE_TAG);
                    for( int j=0; j < propertiesElements.getLength(); j++ )
                    {
                        Element propertyElement = (Element)propertiesElements.item(j);
                        String propertyName = propertyElement.getAttribute(NAME_ATTRIBUTE);
                        String convertorClassName = propertyElement.getAttribute(CONVERTOR_CLASS_ATTRIBUTE);

                        // DOM getAttribute returns an empty string for a missing attribute, so an
                        // entry lacking a property name or convertor class is logged and skipped,
                        // not fatal.
                        if ("".equals(cmdbQualifiedName) || "".equals(propertyName) || "".equals(convertorClassName))
                        {
                            _log.error(MessageRepository.getMessage("120544", new Object[] {
                                "CMDB name space", cmdbNameSpace, "CMDB class name", cmdbClassName, "Property name", propertyName, "Convertor class name", convertorClassName
                            }));
                            continue;
                        }

                        // The cache is keyed by convertor class name. A failed creation caches the
                        // fallback under that name, so later attributes naming it get the fallback
                        // without another attempt.
                        CmdbPropertyConvertor convertorInstance = (CmdbPropertyConvertor)convertorsCache.get(convertorClassName);

                        if (convertorInstance == null )
                        {
                            try
                            {
                                convertorInstance = createConvertorInstance(convertorClassName, customerContext);
                            } catch (Exception ex)
                            {
                                _log.error(MessageRepository.getMessage("120417", new Object[] {
                                    "CMDB name space", cmdbNameSpace, "CMDB class name", cmdbClassName, "Property name", propertyName, "Convertor class name", convertorClassName
                                }), ex);
                                convertorInstance = emptyConvertor;
                            }
                            convertorsCache.put(convertorClassName, convertorInstance);
                        }

                        addConvertorToMap(cmdbQualifiedName,propertyName, convertorInstance, convertorsMap);
                    }
                }
            }
            catch( Exception ex )
            {
                // Any failure inside the try, including one thrown by setFeature or by the parser,
                // becomes this TrinityException.
                throw new TrinityException("Failed to read BLE-CMDB properties convertors from file.", ex);
            }
            finally
            {
                try
                {
                    if (fileReader != null)
                        fileReader.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
        return convertorsMap;
    }

    /**
     * The class must be loadable by Class.forName and have a public no-argument constructor. init
     * is called before the instance is returned.
     */
    protected CmdbPropertyConvertor createConvertorInstance(String convertorClassName, BLECustomerContext customerContext) throws Exception
    {
        Class convertorClass = Class.forName(convertorClassName);
        Constructor constructor = convertorClass.getConstructor();
        CmdbPropertyConvertor convertorImpl = (CmdbPropertyConvertor)constructor.newInstance();
        convertorImpl.init(customerContext);
        return convertorImpl;
    }

    /**
     * A per-class map is created on first use. A repeated property name for the same class
     * replaces the earlier convertor.
     */
    private static void addConvertorToMap(String cmdbQualifiedName, String propertyName, CmdbPropertyConvertor convertorImpl, HashMap convertorsLookup)
    {
        Map propertyMap = (Map) convertorsLookup.get(cmdbQualifiedName);
        if (propertyMap == null)
            propertyMap = new HashMap();
        propertyMap.put(propertyName, convertorImpl);
        convertorsLookup.put(cmdbQualifiedName, propertyMap);
    }


    protected String getConvertorsFileName(BLECustomerContext customerContext)
    {

        String convertorsFileName = customerContext.getContextSettings().getConvertorsFileName();
        if (_log.isDebugEnabled())
            _log.debug("For "+customerContext+" the properties convertors file name is: "+convertorsFileName);
        return convertorsFileName;
    }

    protected String getProductHomeDir(BLECustomerContext context)
    {
        // The context parameter is not read; the directory is the same environment home path for
        // every customer.
        return Environment.getInstance().getEnvironmentHomePath();
    }

}
