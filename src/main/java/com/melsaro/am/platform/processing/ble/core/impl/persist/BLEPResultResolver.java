/*
 * Builds the ordered value array needed to persist one metadata sample. The sample definition is
 * looked up from the values map. Each field takes its map value when present, or else a value
 * derived from the node, dimension, objective or customer context by a handler chosen by field
 * name. The constructor initializes the metadata proxy before resolve uses it. A mandatory field
 * with no value from either source aborts with an exception, while an optional one stays null.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves values of fields of MD samples which do not present in the result map.
 */
public class BLEPResultResolver {

  /**
   * These are the field names that have a fallback handler; any other field name can only get its
   * value from the values map.
   */
  private static final String ENTITY_ID = "entity_id";
  private static final String CONTEXT_ID = "sub_ctx_id";
  private static final String KPI_ID = "kpi_id";
  private static final String KPI_TYPE = "kpi_type";
  private static final String SCHEDULER_ID = "sc_id";
  private static final String TRACKING_PERIOD_ID = "tr_p_id";
  private static final String CUSTOMER_NAME = "customer_name";

  private final Resolver _resolver = new Resolver();
  private final BLECustomerContext _context;

  /**
   * Initializes the static metadata proxy here so that getSample in resolve can find sample
   * definitions; a failure surfaces as MDException.
   */
  public BLEPResultResolver(BLECustomerContext context) throws MDException {
    _context = context;
    BLEPMetaDataProxy.init();
  }

  /**
   * Returns values in the same order as the sample's field definitions, so result[i] belongs to
   * fields[i]. Example: fields [entity_id, x] with values {x=5} gives [node id bytes, 5].
   */
  public Object[] resolve(CoreNode node, CoreDimension dimension, CoreObjective objective, Map values) throws BLEPersisterGenericException {
    DCSample sample = BLEPMetaDataProxy.getSample(values);
    if (sample == null) {
      throw new BLEPersisterGenericException(new StringBuffer()
        .append("Cannot find MetaData definition for sample '")
        .append(BLEPMetaDataProxy.getSampleType(values))
        .append("'")
        .toString());
    }

    DCField[] fields = sample.getFields();
    Object[] result = new Object[fields.length];

    for (int i = 0, n = fields.length; i < n; i++) {
      DCField field = fields[i];

      String name = field.getName();
      Object value = values.get(name);
      // A null value in the map counts as absent, just like a missing key, so the handler's value
      // replaces it.
      if (value == null) {
        value = _resolver.resolve(name, node, dimension, objective);
        // This covers both a field name with no handler and a handler that returns null.
        if (value == null) {
          if (field.isMandatory()) {
            throw new BLEPersisterGenericException(new StringBuffer()
              .append("Cannot save sample '")
              .append(sample.getName())
              .append("' because mandatory field '")
              .append(name)
              .append("' is missing")
              .toString());
          }
        }
      }

      result[i] = value;
    }

    return result;
  }

  // =================================================================================================================
  // HELPER CLASSES
  // =================================================================================================================

  private class Resolver {

    /**
     * Maps a field name to its handler; one instance of each handler is built per
     * BLEPResultResolver and reused across calls.
     */
    private Map _handlers = new HashMap();

    public Resolver() {
      _handlers.put(ENTITY_ID, new EntityIDHandler());
      _handlers.put(CONTEXT_ID, new ContextIDHandler());
      _handlers.put(KPI_ID, new KPIIDHandler());
      _handlers.put(KPI_TYPE, new KPITypeHandler());
      _handlers.put(SCHEDULER_ID, new SchedulerIDHandler());
      _handlers.put(TRACKING_PERIOD_ID, new TrackingPeriodIDHandler());
      _handlers.put(CUSTOMER_NAME, new CustomerNameHandler());
    }

    /**
     * Returns null for names with no handler, which leaves the mandatory-field check to the
     * caller.
     */
    public Object resolve(String key, CoreNode node, CoreDimension dimension, CoreObjective objective) {
      if (_handlers.containsKey(key)) {
        return ((Handler)_handlers.get(key)).handle(node, dimension, objective);
      }
      return null;
    }
  }

  // -----------------------------------------------------------------------------------------------------------------

  private static abstract class Handler {

    public abstract Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective);

    /**
     * A null id maps to null, so the caller's mandatory check decides the outcome; a non-null id
     * must be an AbstractCMDBDigest or the cast throws.
     */
    public byte[] toBytes(CmdbObjectID id) {
      return (id != null) ? AbstractCMDBDigest.toBytes((AbstractCMDBDigest)id) : null;
    }
  }

  private static class EntityIDHandler extends Handler {
    public Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective) {
      return toBytes(node.getID());
    }
  }

  private static class ContextIDHandler extends Handler {
    public Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective) {
      // The sub-context id is taken from the dimension's contract id.
      return toBytes(dimension.getContractID());
    }
  }

  private static class KPIIDHandler extends Handler {
    public Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective) {
      return toBytes(dimension.getID());
    }
  }

  private static class KPITypeHandler extends Handler {
    public Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective) {
      return dimension.getDimensionType();
    }
  }

  private static class SchedulerIDHandler extends Handler {
    public Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective) {
      // Reads the template property as a CmdbObjectID; a property of any other type makes the cast
      // throw.
      return toBytes((CmdbObjectID)objective.getTemplate().getProperty("scheduler_id"));
    }
  }

  private static class TrackingPeriodIDHandler extends Handler {
    public Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective) {
      return toBytes((CmdbObjectID)objective.getTemplate().getProperty("tracking_period_id"));
    }
  }

  /**
   * This class is non-static so that it can read the customer context of the enclosing instance.
   */
  private class CustomerNameHandler extends Handler {
    public Object handle(CoreNode node, CoreDimension dimension, CoreObjective objective) {
      return _context.getCustomerName();
    }
  }
}
