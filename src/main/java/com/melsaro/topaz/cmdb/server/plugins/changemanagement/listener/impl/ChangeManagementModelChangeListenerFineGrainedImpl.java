/*
 * Publishes attribute changes of updated CMDB objects as samples to a UDX publisher, one sample
 * per changed attribute that is flagged for notification. startUp loads the whole class model once
 * and caches it. onUpdateObjects then reads that cached model to find each object's class and
 * checks class and attribute qualifiers to choose which properties to send. sendSample fills a
 * PropertyBag with customer name, time stamp, object id bytes, property name, type name and, for
 * types the nested visitor accepts, the value as a string. It hands the bag to the publisher and
 * logs and swallows any failure. The deployment, object add/remove and link callbacks do nothing.
 */
package com.melsaro.topaz.cmdb.server.plugins.changemanagement.listener.impl;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.cmdb.server.plugins.publisher.UDXPublisher;
import com.melsaro.topaz.cmdb.server.util.time.CmdbTime;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDoubleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbFloatType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbIntegerType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbLongType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringListType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource.CmdbExternalResource;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The implementation of AbstractModelChangeListenerFineGrained
 * It keeps track and send message to UDX based on the configuration
 */
public class ChangeManagementModelChangeListenerFineGrainedImpl extends AbstractModelChangeListenerFineGrained {
    /**
     * One static logger shared by all listener instances; every debug message below is built only
     * when debug is enabled.
     */
    private static Log _logger = LogFactory.getEasyLog("cmdb.plugins.appender");
    /**
     * Cached class model, null until getSynchronizedClassModel loads it. onUpdateObjects reads
     * this field directly and never loads it, so startUp must run before any update arrives.
     */
    private CmdbClassModel _classModel;
    /**
     * Target of every sample; setPublisher guarantees it is non-null once construction succeeds.
     */
    private UDXPublisher _udxPublisher;
    /**
     * One visitor instance reused for every sample. Its flag is overwritten on each accept, so
     * sendSample reads isToSend immediately after calling accept.
     */
    private SendCheckerTypeVisitor _sendCheckerTypeVisitor;


    /**
     * Name passed to each sample_t that sendSample builds.
     */
    protected static final String SAMPLE_NAME = "cmdb_rep";
    /**
     * Keys under which sendSample stores the fields of a sample in its PropertyBag.
     */
    protected static final String TIME_STAMP_KEY = "time_stamp";
    protected static final String TUID_KEY = "tuid";
    protected static final String CUSTOMER_NAME_KEY = "customer_name";
    protected static final String CMDB_ID_KEY = "entity_id";
    protected static final String PROPERTY_NAME_KEY = "property_name";
    protected static final String PROPERTY_VALUE_KEY = "simple_value";
    protected static final String PROPERTY_TYPE_KEY = "property_type";
    /**
     * Sent as simple_value when the property holds CmdbConstants.Property.EmptyValue, so the key
     * carries an empty string instead of that constant's text.
     */
    protected static final String EMPTY_VALUE = "";
    protected static final String EMPTY_SUBSCRIBER_ID = "N/A";
    /**
     * Attribute qualifier that marks which attributes of a notifying class have their changes
     * published.
     */
    protected final static String CHANGE_NOTIFICATION_QUALIFIER = CmdbAttributeQualifierDefs.CHANGE_NOTIFICATION_ATTRIBUTE.getName();

    @SuppressWarnings({"unchecked"})
    public ChangeManagementModelChangeListenerFineGrainedImpl(CmdbCustomerID customerID, UDXPublisher udxPublisher) {
        // The base class is built before the publisher check, so a null publisher throws
        // CmdbException from setPublisher only after super(customerID) has run.
        super(customerID);
        setSendCheckerTypeVisitor(new SendCheckerTypeVisitor());
        setPublisher(udxPublisher);
    }

    @Override
    public void startUp() {
        super.startUp();
        // Called only to fill the cache; the returned model is not used here.
        getSynchronizedClassModel();
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    /**
     * Loads the model lazily: the first call runs ClassModelQueryGetWholeClassModel(true) through
     * executeOperation and caches the result, and later calls return the cache. If the query
     * yields null, setClassModel throws and the cache stays null, so the next call queries again.
     */
    protected CmdbClassModel getSynchronizedClassModel() {
        if (getClassModel() == null) {
            ClassModelQueryGetWholeClassModel getClassModel = new ClassModelQueryGetWholeClassModel(true);
            executeOperation(getClassModel);
            setClassModel(getClassModel.getClassModel());
        }
        return getClassModel();
    }

    protected CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        // Rejecting null keeps the lazy loader from storing an empty model and treating it as
        // loaded.
        if (classModel == null) {
            throw new IllegalArgumentException("Class model was null.");
        }
        this._classModel = classModel;
    }

    /**
     * Deployment boundaries need no handling; samples are sent as each update arrives.
     */
    @Override
    public void onStartDeployment() {
    }

    @Override
    public void onFinishDeployment() {
    }

    /**
     * Only updated objects produce samples; added and removed objects are ignored.
     */
    @Override
    public void onAddObjects(CmdbObjects addedObjects) {
    }

    @Override
    public void onRemoveObjects(CmdbObjects removeObjects) {
    }

    @Override
    public void onUpdateObjects(CmdbObjects updatedObjects) {

        //logging
        if (_logger.isDebugEnabled()) {
            // This first pass only logs each received object. The sending pass below walks the
            // collection again from a fresh iterator.
            for (ReadOnlyIterator iterObjects = updatedObjects.getObjectsIterator(); iterObjects.hasNext();) {
                CmdbObject updatedObject = (CmdbObject) iterObjects.next();
                if (_logger.isDebugEnabled()) {
                    _logger.debug(new StringBuffer()
                            .append("receive a change ")
                            .append(updatedObject)
                            .toString());
                }

            }
        }

        for (ReadOnlyIterator iterObjects = updatedObjects.getObjectsIterator(); iterObjects.hasNext();) {
            CmdbObject cmdbObject = (CmdbObject) iterObjects.next();
            // The object's type string is the class name used to look up its definition in the
            // cached model.
            String className = cmdbObject.getType();
            CmdbClassModel cmdbClassModel = this.getClassModel();
            // The model is cast to CmdbClassModelQuery to look up the class definition by name.
            CmdbClass cmdbClass = ((CmdbClassModelQuery) cmdbClassModel).getClass(className);

            // Objects whose class lacks the NOTIFY_CHANGES qualifier produce no samples at all.
            if (cmdbClass.hasQualifier(CmdbClassQualifierDefs.NOTIFY_CHANGES.getName())) {
                // Only attributes carrying the change notification qualifier are checked, even
                // when the class is flagged.
                CmdbAttributes cmdbAttributes = cmdbClass.getAttributesByQualifier(CHANGE_NOTIFICATION_QUALIFIER);
                for (ReadOnlyIterator iterAttributes = cmdbAttributes.getIterator(); iterAttributes.hasNext();) {
                    CmdbAttribute cmdbAttribute = (CmdbAttribute) iterAttributes.next();
                    String attributeName = cmdbAttribute.getName();
                    CmdbProperty cmdbProperty = cmdbObject.getProperty(attributeName);
                    // An attribute is sent only if the updated object carries that property. For
                    // example, if attributes a and b are qualified and the object carries only a,
                    // one sample is sent.
                    if (cmdbProperty != null) {
                        // Each qualifying property gets its own sample and its own publish call.
                        sendSample(this.getCustomerID(), cmdbObject.getID(), cmdbProperty, cmdbAttribute);
                        if (_logger.isDebugEnabled()) {
                            _logger.debug(new StringBuffer()
                                    .append("send a change notification for customer: ")
                                    .append(this.getCustomerID())
                                    .append(", cmdbObject: ")
                                    .append(cmdbObject)
                                    .append(", cmdbProperty: ")
                                    .append(cmdbProperty)
                                    .append(", cmdbAttribute: ")
                                    .append(cmdbAttribute)
                                    .toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAddLinks(CmdbLinks addedLinks) {
    }

    @Override
    public void onRemoveLinks(CmdbLinks removedLinks) {
    }

    @Override
    public void onUpdateLinks(CmdbLinks updatedLinks) {
    }

    /**
     * Builds one sample for a single property and publishes it. If the customer id has no name, it
     * logs an error and sends nothing for this property.
     */
    public void sendSample(CmdbCustomerID cmdbCustomerID, CmdbObjectID cmdbObjectID, CmdbProperty cmdbProperty, CmdbAttribute cmdbAttribute) {
        PropertyBag propertyBag = new PropertyBag();
        if (cmdbCustomerID.getIDName() == null) {
            _logger.error("The customer name is empty. Please use the load customer with name");
        } else {
            propertyBag.set(CUSTOMER_NAME_KEY, (new Variant().set_as_string(cmdbCustomerID.getIDName())));
            // The time stamp is the current time in seconds as a double, for example 1500 ms gives
            // 1.5.
            propertyBag.set(TIME_STAMP_KEY, (new Variant().set_as_double(CmdbTime.currentTimeMillis() / 1000.0)));
            // The object id is cast to AbstractCMDBDigest and its bytes are stored as a blob, so
            // ids passed here must be digests or the cast throws.
            propertyBag.set(CMDB_ID_KEY, (new Variant().set_as_mblob(AbstractCMDBDigest.toBytes((AbstractCMDBDigest) cmdbObjectID))));
            propertyBag.set(PROPERTY_NAME_KEY, (new Variant().set_as_string(cmdbProperty.getKey())));
            // The resolved type, not the declared one, decides whether the value is sent and
            // supplies the type name below.
            CmdbType cmdbType = cmdbAttribute.getResolvedType();
            cmdbType.accept(getSendCheckerTypeVisitor());
            // When the visitor rejects the type, the bag has no simple_value key, but the sample
            // is still sent with name, id and type.
            if (getSendCheckerTypeVisitor().isToSend()) {
                Object value = cmdbProperty.getValue();
                // The value is compared with EmptyValue; any other value is sent as its toString
                // text.
                if (!value.equals(CmdbConstants.Property.EmptyValue)) {
                    propertyBag.set(PROPERTY_VALUE_KEY, (new Variant().set_as_string(value.toString())));
                } else {
                    propertyBag.set(PROPERTY_VALUE_KEY, (new Variant().set_as_string(EMPTY_VALUE)));
                }
            }
            // The type name is added whether or not the value was included.
            propertyBag.set(PROPERTY_TYPE_KEY, (new Variant().set_as_string(cmdbType.getName())));

            sample_t sample = new sample_t(SAMPLE_NAME, propertyBag);

            sendSample(sample, cmdbCustomerID, cmdbObjectID, cmdbProperty);
        }
    }

    protected void
    sendSample(sample_t sample, CmdbCustomerID cmdbCustomerID, CmdbObjectID cmdbObjectID, CmdbProperty cmdbProperty) {
        try {
            if (_logger.isDebugEnabled()) {
                // These messages are logged at info level but built only when debug is enabled.
                _logger.info(new StringBuffer()
                        .append("start publishing a change for\t")
                        .append("Customer ID ")
                        .append(cmdbCustomerID)
                        .append(", sample: ")
                        .append(sample.get_property_bag().entrySet())
                        .toString());
            }

            getPublisher().sendSample(sample);

            if (_logger.isDebugEnabled()) {
                _logger.info(new StringBuffer()
                        .append("finished publishing a change for\t")
                        .append("Customer ID ")
                        .append(cmdbCustomerID)
                        .toString());
            }
        } catch (Exception ex) {
            _logger.error(new StringBuffer()
                    .append("Failed to publish the changemanagement message for ")
                    .append("Customer ID ")
                    .append(cmdbCustomerID)
                    .toString(),
                    ex);
        }

    }

    private void setPublisher(UDXPublisher udxPublisher) {
        // Fails at construction time rather than later on the first publish.
        if (udxPublisher == null) {
            throw new CmdbException("The " + UDXPublisher.class.getSimpleName() + " is null. The alert will not be published");
        }

        this._udxPublisher = udxPublisher;
    }

    private UDXPublisher getPublisher() {
        return _udxPublisher;
    }

    private void setSendCheckerTypeVisitor(SendCheckerTypeVisitor sendCheckerTypeVisitor) {
        _sendCheckerTypeVisitor = sendCheckerTypeVisitor;
    }

    private SendCheckerTypeVisitor getSendCheckerTypeVisitor() {
        return _sendCheckerTypeVisitor;
    }

    /**
     * Helper class used to check if the type can be send
     */
    private static class SendCheckerTypeVisitor implements TypeVisitor {


        /**
         * Result of the most recent visit; it starts as false until a visit sets it.
         */
        private boolean _toSend;

        public boolean isToSend() {
            return _toSend;
        }

        private void setNotToSend() {
            _toSend = false;
        }

        private void setToSend() {
            _toSend = true;
        }

        /**
         * A simple type without a more specific visit is not sent.
         */
        public void visit(CmdbSimpleType simpleCmdbType) {
            // Any simple type without a more specific visit is not sent.
            setNotToSend();
        }

        public void visit(Numeric numericType) {
            // Numeric, integer, long, float, double, string, boolean and date values are sent as
            // their string form.
            setToSend();
        }

        public void visit(CmdbIntegerType integerType) {
            setToSend();
        }

        public void visit(CmdbLongType longType) {
            setToSend();
        }

        public void visit(CmdbFloatType floatType) {
            setToSend();
        }

        public void visit(CmdbDoubleType doubleType) {
            setToSend();
        }

        public void visit(CmdbStringType stringType) {
            setToSend();
        }

        public void visit(CmdbXmlType xmlType) {
            // XML, byte and list-of-simple types are not sent.
            setNotToSend();
        }

        public void visit(CmdbBooleanType cmdbBooleanType) {
            setToSend();
        }

        public void visit(CmdbDateType cmdbDateType) {
            setToSend();
        }

        public void visit(CmdbBytesType cmdbBytesType) {
            setNotToSend();
        }

        public void visit(CmdbSimpleList cmdbSimpleList) {
            setNotToSend();
        }

        public void visit(CmdbStringListType cmdbStringListType) {
            setNotToSend();
        }

        public void visit(CmdbIntegerListType cmdbIntegerListType) {
            setNotToSend();
        }

        public void visit(CmdbTypeDef typeDef) {
            // A type definition that reaches this general visit is not sent; enums and lists have
            // their own visits below.
            setNotToSend();
        }


        public void visit(CmdbEnum cmdbEnum) {
            // Enum values are sent.
            setToSend();
        }

        public void visit(CmdbList cmdbList) {
            // The list takes the decision of the type returned by getType, so a list whose type
            // there is integer is sent and one whose type is bytes is not.
            cmdbList.getType().accept(this);
        }

        public void visit(CmdbExternalResource externalResource) {
            // External resources are not sent.
            setNotToSend();
        }
    }
}
