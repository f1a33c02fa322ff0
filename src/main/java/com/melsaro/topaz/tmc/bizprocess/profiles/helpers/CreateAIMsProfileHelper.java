/*
 * Builds the AIM-specific data of a newly created profile on top of the generic
 * CreateProfileHelper. The constructor rejects any context whose profile type is not
 * ProfileTBP.TypesEnum.AIM. fillNewProfileData then runs two steps on the profile's own database
 * context and connection, both taken from the shared creation context. The first is an
 * insert-select that copies the template monitor rows of session -1 into the new profile; the
 * second inserts a root entity group owned by the profile. A failure in either step surfaces as
 * NewProfileCreationException.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.ValuePlaceHolder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;

import java.sql.SQLException;

/**
 * Creates a new AIMsProfile
 *
 */
public class CreateAIMsProfileHelper extends CreateProfileHelper
{
    /**
     * Name and description written into the root group row by _buildRootLevelGroup.
     */
    private static final String ROOT_GROUP_NAME = "root";
    private static final String ROOT_GROUP_DESC = "reference all top level AIMs groups";

//  ---------------------------------------------------------------------------


    /**
     * Ctor for a new AIMs Profile creation.
     * @param newProfileCtx context of the profile to create
     * @throws IllegalStateException if the profile type isn't ProfileTBP.TypesEnum.AIM. (in the newProfileCtx object)
     */
    protected CreateAIMsProfileHelper(NewProfileContext newProfileCtx)
    {
        super(newProfileCtx);

        // Fails fast in the constructor, so only type AIM contexts can reach fillNewProfileData.
        if(newProfileCtx.profileType != ProfileTBP.TypesEnum.AIM)
        {
            throw new IllegalStateException("Can't initialize this AIMs profile creator for " + newProfileCtx.profileType + " profile type.");
        }

    }

    
//  ---------------------------------------------------------------------------

    /**
     * (one time) fill with the needed AIMs profile data:
     * Inserts all the AIM's monitors to the sm_def_monitor table.
     * Creates the AIMs root entity group.
     *
     * @param newProfileID profileID of the newly created profile
     * @throws NewProfileCreationException if an error occurs while copying the monitor types.
     */
    protected void fillNewProfileData(int newProfileID) throws NewProfileCreationException
    {
        //copy the AIM's monitor types from aim's mgmt session (-1)
        _copyMonitorTypes(newProfileID);
        
        //add the root entity group
        _buildRootLevelGroup(newProfileID);
    }

//  ---------------------------------------------------------------------------
    
    protected int[] getAggregationMonitorTypes()
    {
        // A single monitor type value, 3, where the A/A helper and the factory's default helper
        // return 1 and 4.
        return new int[] {3};
    }
    
//  ---------------------------------------------------------------------------
    
    private void _copyMonitorTypes(int newProfileID) throws NewProfileCreationException
    {

        SelectQuery select = null;
        InsertQuery insertFromSelect = null;
        QueryExecutor exec = null;
        try
        {
            select = DatabaseQueryFactory.createSelect();
            // A constant column holding the new profile ID, so each copied row gets that ID as its
            // SESSION_ID; with five template monitors, five rows are inserted for the new profile.
            select.addFunction(new ValuePlaceHolder(new SQLObject(newProfileID)));
            select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_NAME);
            select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_TYPE_ID);
            select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_DESC);
            select.addField(DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME);

            // Only the template rows stored under session -1 are read.
            select.addCondition(DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, Condition.EQ, -1);

            insertFromSelect = DatabaseQueryFactory.createInsert();

            // Target columns must line up with the select list: the placeholder value comes first
            // for SESSION_ID, then the four monitor columns in the same order as the select.
            Field[]  fields = {DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_NAME,
            DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_TYPE_ID, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_DESC,
            DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME};

            insertFromSelect.setInsertSelect(fields, select);

            // Runs on the new profile's database context and connection taken from the creation
            // context.
            exec = QueryExecutorFactory.create(_newProfileCtx.profDbCtx, _newProfileCtx.profileConn, insertFromSelect);

            exec.execute();

            // An empty template set counts as a failure; this exception is caught by the handler
            // below and rethrown as the cause of the more general message.
            if(exec.getRowsAffected() == 0)
            {
                throw new NewProfileCreationException("Can't copy default AIMs Monitors");
            }

        }
        catch(Exception e)
        {
            // Every failure in the copy, including SQL errors and the empty-copy case, leaves this
            // method as NewProfileCreationException.
            throw new NewProfileCreationException("can't insert AIM's data to new profile.", e);
        }
        finally
        {
            if(null != select)
            {
                select.recycle();
            }
            if(null != insertFromSelect)
            {
                insertFromSelect.recycle();
            }
            if(null != exec)
            {
                // Exceptions from recycling the executor are dropped, so they cannot replace an
                // exception already leaving the method.
                try{exec.recycle();}catch(SQLExceptionTMC e){}
            }

        }
    }
    
//  ---------------------------------------------------------------------------

    private int _buildRootLevelGroup(int newProfileID) throws NewProfileCreationException
    {

        InsertQuery insert = null;
        QueryExecutor exec = null;

        int rootGroupID = 0;
        try
        {
            insert = DatabaseQueryFactory.createInsert();
            insert.setTable(DBScheme.ProfObj.SM_ENTITY_GROUPS);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID, newProfileID);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, ROOT_GROUP_NAME);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_DESC, ROOT_GROUP_DESC);
            insert.addFieldValue(DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_OWNER_ENTITY_TYPE_ID, ProfilesTBP.ENTITY_TYPES.PROFILE);

            exec = QueryExecutorFactory.create(_newProfileCtx.profDbCtx, _newProfileCtx.profileConn, insert);

            // The generated ID of the inserted group row becomes the method's result.
            rootGroupID = exec.executeAndGetNewId();
        }
        catch (SQLException e)
        {
            // Only SQLException is wrapped here; runtime exceptions pass through unwrapped.
            throw new NewProfileCreationException("Cannot add the root AIMs group", e);
        }
        finally
        {
            DSUtil.recycle(insert);
            DSUtil.recycle(exec);
        }
        return rootGroupID;
    }
    
//  ---------------------------------------------------------------------------

}
