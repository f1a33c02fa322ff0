/*
 * Builds the GDE queries that fetch stream samples, then regroups their rows into fixed-length
 * time chunks. findAllQueries splits a time range into bulks and creates one query per sample type
 * and bulk; getQuery adds a window on time_stamp and any extra field filters. After the queries
 * run, formatData maps each row into a SampleWrapper and files it under the chunk its time stamp
 * falls in. The per-type QueryGenerator chosen by GeneratorsFactory decides both which fields are
 * selected and how row cells become wrapper fields, so the two sides must agree.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query.gdequery;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPMetaDataProxy;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetrieveException;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapperList;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSDataChunk;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryGenerator;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryResultProcessor;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPIExpressionLeaf;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.openapi.utils.OAPIUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class DSQueryGenerator4GDE implements DSQueryGenerator, DSQueryResultProcessor
{

  private final static Log _logger = BLELogFactory.getLog(com.melsaro.am.platform.processing.ble.core.impl.streamer.query.gdequery.DSQueryGenerator4GDE.class);

  /**
   * Divides the time range into bulks of bulkSizeInMinutes, with one query per
   * sample type and bulk, keyed by the bulk start
   */
  public SortedMap findAllQueries(DSSampleTypeWrapperList sampleTypeWrapperList, Date from, Date to, int bulkSizeInMinutes)
  {
    // Keys are bulk start dates, and each value lists the queries for that bulk, one per sample
    // type; the TreeMap keeps bulks in time order.
    SortedMap queriesMap = new TreeMap();

    for (int j = 0; j < sampleTypeWrapperList.size(); j++)
    {
      DSSampleTypeWrapper sampleTypeWrapper = sampleTypeWrapperList.get(j);

      Date timeStamp = from;
      // Each sample type starts again at from, so equal bulk starts land in the same list. For
      // example, from 10:00 to 10:25 with 10-minute bulks gives bulks at 10:00, 10:10 and 10:20,
      // and the last one reaches 10:30, past to. bulkSizeInMinutes must be positive, or the loop
      // never ends.
      while (timeStamp.before(to))
      {
        OAPIQuery query = getQuery(sampleTypeWrapper, timeStamp, bulkSizeInMinutes);

        List queriesList = (List) queriesMap.get(timeStamp);
        if (queriesList == null)
        {
          queriesList = new ArrayList();
          queriesMap.put(timeStamp, queriesList);
        }

        queriesList.add(new DSQuery4GDE(query, timeStamp));

        // advance timeStamp to the start of the next bulk
        timeStamp = new Date(timeStamp.getTime() + bulkSizeInMinutes * 60000L);
      }
    }

    return queriesMap;
  }

  private static OAPIQuery getQuery(DSSampleTypeWrapper dsSampleWrapper, Date timeStamp, int bulkSizeInMinutes)
  {
    DCSample sample = BLEPMetaDataProxy.getSample(dsSampleWrapper.getSampleType());
    OAPIQuery query = new OAPIQuery(sample.getName());

    DCField[] fields = sample.getFields();

    // formatData picks the same generator again to read the rows back.
    QueryGenerator queryGenerator = GeneratorsFactory.getGenerator(dsSampleWrapper.getSampleType());
    queryGenerator.addSelectFields(query, fields);

    query.setOrderBy(new String[] { "time_stamp" });

    ArrayList conditions = new ArrayList();
    // The window is in seconds: one bound is the bulk start, and the other adds 60 seconds per
    // minute of bulk. A 15-minute bulk starting at 1,000,000 s gives 1,000,000 and 1,000,900.
    conditions.add(new OAPIConditionLeaf("time_stamp", 5, new long[] { timeStamp.getTime() / 1000 }));
    conditions.add(new OAPIConditionLeaf("time_stamp", 2, new long[] { (timeStamp.getTime() / 1000) + 60 * bulkSizeInMinutes }));

    proceedAdditionalFilters(dsSampleWrapper, conditions);

    OAPIConditionNode queryCondition = new OAPIConditionNode(conditions, 0);
    query.setCondition(queryCondition);

    return query;
  }

  /**
   * Adds one condition for each field named in the wrapper's additional filters map; a null map
   * adds none.
   */
  private static void proceedAdditionalFilters(DSSampleTypeWrapper dsSampleWrapper, ArrayList conditions)
  {
    Map additionalFilters = dsSampleWrapper.getAdditionalFilters();
    if (additionalFilters == null)
    {
      return;
    }

    Set keys = additionalFilters.keySet();
    for (Iterator iterator = keys.iterator(); iterator.hasNext();)
    {
      String fieldName = (String) iterator.next();

      List fieldValues = (List) additionalFilters.get(fieldName);
      // A field with a null or empty value list is skipped and produces no condition.
      if (fieldValues == null || fieldValues.size() <= 0)
      {
        continue;
      }

      String[] filterValuesArray = new String[fieldValues.size()];
      for (int i = 0; i < fieldValues.size(); i++)
      {
        filterValuesArray[i] = (String) fieldValues.get(i);
      }

      // One value and several values are built with different condition codes, and each condition
      // carries all the values as strings.
      if (fieldValues.size() == 1)
      {
        OAPIConditionLeaf additionalFilter = new OAPIConditionLeaf(fieldName, 0, filterValuesArray);
        conditions.add(additionalFilter);
      }
      else
      {
        OAPIConditionLeaf additionalFilter = new OAPIConditionLeaf(fieldName, 7, filterValuesArray);
        conditions.add(additionalFilter);
      }
    }
  }

  /**
   * The collection must hold DSQueryResult4GDE objects. Chunks are aligned to each result's bulk
   * start and keyed by their start minute, so rows of different sample types with the same chunk
   * start share one DSDataChunk.
   */
  public List formatData(Collection quryResultsList, int chunkInMuinutes) throws ChunkRetrieveException
  {
    SortedMap dataByChunkMap = new TreeMap();

    Iterator iterator = quryResultsList.iterator();
    while (iterator.hasNext())
    {
      DSQueryResult4GDE queryResult = (DSQueryResult4GDE) iterator.next();

      QueryGenerator queryGen = GeneratorsFactory.getGenerator(queryResult.getSampleType());
      final long bulkStartInMinutes = queryResult.getBulkStart().getTime() / 60000L;

      OAPIData oapiData = queryResult.getResultSet();
      // A result with no data set, which is what runQuery leaves after any failure, aborts the
      // whole batch.
      if (oapiData == null)
      {
        _logger.error(MessageRepository.getMessage("120839", new Object[] { "query", queryResult.toString() }));

        throw new ChunkRetrieveException("Empty query results");
      }

      List columns = oapiData.getColumnNames();
      int indexOfTimeStamp = columns.indexOf("time_stamp");
      // A result without a time_stamp column cannot be chunked, so it is logged and skipped while
      // the other results go on.
      if (indexOfTimeStamp < 0)
      {
        _logger.error(MessageRepository.getMessage("120408", new Object[] { "sample type", queryResult.getSampleType() }));
        continue;
      }

      for (int i = 0; i < oapiData.getNumOfRows(); i++)
      {
        List rowOfData = oapiData.getRow(i);

        SampleWrapper wrapper = new SampleWrapper(queryResult.getSampleType());
        // Every column goes through the sample type's generator, so legacy types also gain
        // szSessionName from profile_name.
        for (int j = 0; j < rowOfData.size(); j++)
        {
          queryGen.addField(wrapper, (String) columns.get(j), (Variant) rowOfData.get(j));
        }

        // split output results by chunks
        final long timeStampInMunutes = ((long) OAPIUtils.getAsDouble((Variant) rowOfData.get(indexOfTimeStamp))) / 60;

        // stamp in minutes, equals the time Stamp rounded by chunkInMuinutes
        Long timeStamp = new Long(bulkStartInMinutes + ((timeStampInMunutes - bulkStartInMinutes) / chunkInMuinutes) * chunkInMuinutes);

        // time_stamp is in seconds and is cut to whole minutes. With a bulk start at minute 1000,
        // chunks of 5 and a row at minute 1013, the key is 1000 + (13 / 5) * 5 = 1010. A zero
        // chunkInMuinutes would throw ArithmeticException.
        DSDataChunk dataChunk = (DSDataChunk) dataByChunkMap.get(timeStamp);
        if (dataChunk == null)
        {
          // Converts the key from minutes back to milliseconds, so minute 1010 becomes 60,600,000
          // ms.
          dataChunk = new DSDataChunk(new Date(timeStamp.longValue() * 60L * 1000L));
          dataByChunkMap.put(timeStamp, dataChunk);
        }

        dataChunk.addSampleWrapper(wrapper);
      }
    }

    // Reading the TreeMap values gives the chunks in ascending start order.
    List resultList = new ArrayList();

    Collection values = dataByChunkMap.values();
    for (Iterator iterator2 = values.iterator(); iterator2.hasNext();)
    {
      DSDataChunk dataChunk = (DSDataChunk) iterator2.next();
      resultList.add(dataChunk);
    }

    return resultList;
  }

  /**
   * Base class for query generators
   */
  private static abstract class QueryGenerator
  {
    /**
     * getQuery calls this with the sample's metadata fields, and each implementation decides which
     * of them become select fields.
     */
    abstract void addSelectFields(OAPIQuery query, DCField[] fields);

    /**
     * formatData calls this once per column of each row to store the cell in the wrapper.
     */
    abstract void addField(SampleWrapper wrapper, String filedName, Variant fieldData);
  };

  /**
   * Creates query for legacy sample types (BPM, SS)
   */
  private static class LegacyQueryGenerator extends QueryGenerator
  {
    /**
     * Selects every metadata field except szSessionName, which addField fills from profile_name
     * instead.
     */
    void addSelectFields(OAPIQuery query, DCField[] fields)
    {
      for (int i = 0; i < fields.length; i++)
      {
        // skip the session name field
        if ("szSessionName".equals(fields[i].getName()))
        {
          continue;
        }

        query.addSelectField(new OAPIExpressionLeaf(fields[i].getName()), fields[i].getName());
      }
    }

    void addField(SampleWrapper wrapper, String filedName, Variant fieldData)
    {
      wrapper.addField(filedName, fieldData);
      // The profile_name value is also stored as szSessionName, which fills the field left out of
      // the select.
      if (filedName.equals("profile_name"))
      {
        wrapper.addField("szSessionName", fieldData);
      }
    }
  }

  private static class UDXQueryGenerator extends QueryGenerator
  {
    void addSelectFields(OAPIQuery query, DCField[] fields)
    {
      for (int i = 0; i < fields.length; i++)
      {
        query.addSelectField(new OAPIExpressionLeaf(fields[i].getName()), fields[i].getName());
      }
    }

    void addField(SampleWrapper wrapper, String filedName, Variant fieldData)
    {
      wrapper.addField(filedName, fieldData);
    }
  }

  /**
   * Holds one stateless instance of each generator, shared by all callers.
   */
  private static class GeneratorsFactory
  {
    private static LegacyQueryGenerator legacyQueryGen = new LegacyQueryGenerator();
    private static UDXQueryGenerator udxQueryGen = new UDXQueryGenerator();

    /**
     * BPM and SS sample types, as reported by BLEPMetaDataProxy, get the legacy generator, and all
     * other types get the UDX one.
     */
    static QueryGenerator getGenerator(String sampleType)
    {
      if (BLEPMetaDataProxy.isBPMorSS(sampleType))
      {
        return legacyQueryGen;
      }
      else
      {
        return udxQueryGen;
      }
    }
  }
}
