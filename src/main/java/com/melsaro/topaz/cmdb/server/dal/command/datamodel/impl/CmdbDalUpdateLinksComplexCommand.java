/*
 * Updates the stored attributes of a batch of CMDB links. perform groups the links by type name
 * through sortElementsToTypes, takes one timestamp and runs the per-type update on the session
 * connection. For each type it walks the class's ancestors, and each class gets one UPDATE per
 * link for that class's scalar attributes, keyed by link ID. List-typed properties are handled
 * through a separate attribute-list table: old rows are deleted at once and new rows are added to
 * a batch. That batch runs only after every class and link of the type is done, and any failure is
 * rethrown as CmdbDalException.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmdbDalUpdateLinksComplexCommand extends CmdbDalDataModelComplexCommand
{
  private static Log _logger = LogFactory.getEasyLog(CmdbDalUpdateLinksComplexCommand.class);
  /**
   * Set once by the constructor, then read by validateInput and perform.
   */
  private CmdbLinks _cmdbLinks = null;

  public CmdbDalUpdateLinksComplexCommand(CmdbLinks cmdbLinks, CmdbDalCommandSession cmdbCommandSession)
  {
    super(cmdbCommandSession);
    setCmdbLinks(cmdbLinks);
  }

  /**
   * Null and empty collections are both rejected with a validation exception, so nothing is
   * written for them.
   */
  protected void validateInput()
  {
    if ((getCmdbLinks() == null) || (getCmdbLinks().isEmpty()))
    {
      throw new CmdbDalValidationException("Can't update links - null or empty links");
    }
  }

  /**
   * The result is always null; the work is the change to the database.
   */
  protected Object perform()
  {
    updateLinks(getCmdbLinks());

    return null;
  }

  private CmdbLinks getCmdbLinks()
  {
    return this._cmdbLinks;
  }

  private void setCmdbLinks(CmdbLinks cmdbLinks) {
    this._cmdbLinks = cmdbLinks;
  }

  /**
   * All links in the list share the class named by type, and updateDate is the value written to
   * the update-time column of every root row updated here.
   */
  private void updateLinks(List links, String type, CmdbDalConnection connection, Date updateDate)
  {
    try
    {
      if (_logger.isDebugEnabled()) {
        _logger.debug(new StringBuffer().append("Update links from type: ").append(type).toString());
      }

      CmdbClass cmdbClass = getCmdbClassByName(type);

      List cmdbClassAncestors = getCmdbClassAncestors(cmdbClass);

      cmdbClass = null;

      String sql = null;
      CmdbDalPreparedStatement preparedStatement = null;

      // Both list-table statements are prepared once and shared by every class and link of this
      // type: deletes execute immediately, while inserts accumulate in one batch.
      String insert2ListAttributesTableSql = createInsert2ListOfAttributesTableSql();
      CmdbDalPreparedStatement prepInsertValuesListAttributesTableStatement = connection.prepareStatement4Update(insert2ListAttributesTableSql);

      String deleteListAttributesTableSql = createDeleteListOfAttribsSql();
      CmdbDalPreparedStatement prepDeleteValuesListAttributesTableStatement = connection.prepareStatement4Update(deleteListAttributesTableSql);

      // Walks the ancestor list from its last element to its first, and each class gets its own
      // UPDATE built from its name and only its persistent attributes.
      for (int i = cmdbClassAncestors.size() - 1; i >= 0; i--) {
        cmdbClass = (CmdbClass)cmdbClassAncestors.get(i);

        CmdbAttributes cmdbAttributes = extractPersistentAttributes(cmdbClass.getClassAttributes());

        Iterator linksIter = links.iterator();

        CmdbLink link = null;

        while (linksIter.hasNext())
        {
          link = (CmdbLink)linksIter.next();

          // Links without properties are skipped entirely, so not even their update time is
          // written.
          if (link.hasProperties())
          {
            ReadOnlyIterator propertiesIter = link.getPropertiesIterator();

            // Maps attribute name to attribute for the scalar columns this link sets in the
            // current class. The SQL column order and the binding loop below both follow this
            // map's values() order.
            Map updatedAttributes = new HashMap();
            byte[] linkIdAsBytes = AbstractCMDBDigest.toBytes((AbstractCMDBDigest)link.getID());
            while (propertiesIter.hasNext())
            {
              Object object = propertiesIter.next();
              CmdbProperty currentProperty = (CmdbProperty)object;

              // Properties the current class does not define are ignored here, because another
              // class in the ancestor list may own them.
              if (cmdbAttributes.hasAttribute(currentProperty.getKey()))
              {
                if (!(currentProperty.getType() instanceof CmdbSimpleList)) {
                  updatedAttributes.put(currentProperty.getKey(), cmdbAttributes.getAttributeByName(currentProperty.getKey()));
                  continue;
                }

                // list values live in a separate table: drop the old ones, batch the new ones
                prepDeleteValuesListAttributesTableStatement.setBytes(1, linkIdAsBytes);
                prepDeleteValuesListAttributesTableStatement.setString(2, currentProperty.getKey());
                prepDeleteValuesListAttributesTableStatement.executeUpdate();

                // An empty value still has its old rows deleted above, so the stored list ends up
                // empty.
                if (!currentProperty.isValueEmpty())
                {
                  CmdbPropertyValues values = (CmdbPropertyValues)currentProperty.getValue();
                  CmdbSimpleType readMembersType = ((CmdbSimpleList)currentProperty.getType()).getMembersType();
                  if (!values.isEmpty())
                  {
                    for (ReadOnlyIterator valuesIter = values.valuesIterator(); valuesIter.hasNext(); ) {
                      Object aValue = valuesIter.next();
                      prepInsertValuesListAttributesTableStatement.setBytes(1, linkIdAsBytes);
                      prepInsertValuesListAttributesTableStatement.setString(2, currentProperty.getKey());
                      // Members are stored as text through the member type's stringValue, so a
                      // three-value list adds three batch rows with the same link ID and key.
                      prepInsertValuesListAttributesTableStatement.setString(3, readMembersType.stringValue(aValue));

                      prepInsertValuesListAttributesTableStatement.addBatch();
                    }
                  }
                }
              }

            }

            // In the root class the create time is never overwritten. The update time is always
            // added, so the root UPDATE runs for every link with properties even when the link
            // sets nothing there.
            if (cmdbClass.getName().equals("root")) {
              if (updatedAttributes.containsKey(getCreateTimeAttributeName())) {
                updatedAttributes.remove(getCreateTimeAttributeName());
              }

              if (!updatedAttributes.containsKey(getUpdateTimeAttributeName())) {
                updatedAttributes.put(getUpdateTimeAttributeName(), cmdbAttributes.getAttributeByName(getUpdateTimeAttributeName()));
              }

            }

            // Skipped when this class contributes no scalar columns, for example when all of the
            // link's matching properties are lists.
            if (updatedAttributes.size() > 0) {
              sql = createUpdateSql(cmdbClass.getName(), updatedAttributes.values());

              preparedStatement = connection.prepareStatement4Update(sql);
              // After the loop this index is one past the last column, where the link ID is bound
              // as the key. With two attributes, values go to 1 and 2 and the ID goes to 3.
              int providerColumnIndex = 1;
              CmdbAttribute currentAttribute = null;

              CmdbProperty property = null;
              Object currentPropertyValue = null;
              for (Iterator it = updatedAttributes.values().iterator(); it.hasNext(); providerColumnIndex++) {
                currentAttribute = (CmdbAttribute)it.next();

                property = link.getProperty(currentAttribute.getName());

                // A missing property and an empty value both bind null.
                currentPropertyValue = property == null ? null : property.isValueEmpty() ? null : property.getValue();

                // The update-time column always gets the shared updateDate, whatever value the
                // link carries.
                if (currentAttribute.getName().equals(getUpdateTimeAttributeName()))
                  preparedStatement.setDate(providerColumnIndex, updateDate);
                else if ((currentAttribute.getResolvedType().equals(CmdbSimpleTypes.CmdbBytes)) && (currentAttribute.getSizeLimit() != null) && (currentAttribute.getSizeLimit().intValue() > 2000))
                {
                  // Bytes attributes with a size limit above 2000 are bound as a blob; the cast
                  // requires the value to be byte[] or null.
                  preparedStatement.setBlob(providerColumnIndex, (byte[])currentPropertyValue);
                }
                else preparedStatement.setObject(providerColumnIndex, currentPropertyValue, currentAttribute.getResolvedType());

              }

              preparedStatement.setBytes(providerColumnIndex, linkIdAsBytes);

              preparedStatement.executeUpdate();

              // A new statement is prepared and closed for each link and class, because the SQL
              // text depends on which attributes are set.
              preparedStatement.close();
            }

          }

        }

      }

      // The batched list inserts run only after all updates and deletes of this type, so each
      // key's old rows are gone before its new rows arrive.
      prepInsertValuesListAttributesTableStatement.executeBatch();
      prepInsertValuesListAttributesTableStatement.close();

      prepDeleteValuesListAttributesTableStatement.close();
    }
    catch (Exception e)
    {
      // Reports the type being processed and keeps the cause.
      String errMsg = new StringBuffer().append("Error update cmdb links from type [").append(type).append("], due to exception: ").append(e).toString();
      throw new CmdbDalException(errMsg, e);
    }
  }

  /**
   * Every type group receives the same timestamp, so all links in one call share one update time.
   */
  private void updateLinks(CmdbLinks cmdbLinks)
  {
    if (_logger.isDebugEnabled()) {
      _logger.debug(new StringBuffer().append("Update [").append(cmdbLinks.size()).append("] links").toString());
    }

    try
    {
      Map elementsFromSameTypeMap = sortElementsToTypes(cmdbLinks);

      Date updateTime = getCurrentTime();

      for (Iterator typesIter = elementsFromSameTypeMap.keySet().iterator(); typesIter.hasNext(); ) {
        String currentType = (String)typesIter.next();

        List linksFromSameTypeList = (List)elementsFromSameTypeMap.get(currentType);

        updateLinks(linksFromSameTypeList, currentType, getConnection(), updateTime);
      }
    }
    catch (Exception e)
    {
      // A CmdbDalException from the per-type method is wrapped again here, with the whole
      // collection's string form in the message.
      String errMsg = new StringBuffer().append("Error update cmdb links [").append(cmdbLinks).append("], due to exception: ").append(e).toString();
      throw new CmdbDalException(errMsg, e);
    }
  }
}
