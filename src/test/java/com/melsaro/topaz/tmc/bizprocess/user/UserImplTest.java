/*
 * Creates a user row directly in the management database, logs in through UserImpl, changes the
 * full name and logs in again. The test passes when the second init succeeds with the same
 * credentials, so the name update must leave the stored password usable.
 */
package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

/**
 * UserImpl on the management database, with a user row of its own (password stored plain, as the
 * shipped administrator's), removed afterwards.
 */
public class UserImplTest {

    /**
     * The low 20 bits of nanoTime lie in 0 to 1048575, so the id falls between 1998951425 and
     * 2000000000 and differs between runs.
     */
    private final int id = 2000000000 - (int) (System.nanoTime() & 0xFFFFF);
    private final String login = "user" + id;

    /**
     * Runs after every test, including a failed one, and deletes the row by USER_ID so no test
     * user is left in USERS.
     */
    @After
    public void removeUser() throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("USERS");
        delete.addCondition(DBScheme.MngObj.USERS_cols.USER_ID, Condition.EQ, id);
        QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), delete).execute();
    }

    @Test
    public void aNewFullNameKeepsThePasswordUsable() throws Exception {
        HashMap row = new HashMap();
        row.put("USER_ID", new Integer(id));
        row.put("USER_LOGIN", login);
        row.put("USER_PASSWORD", "secret");
        row.put("USER_DBETYPE", new Integer(0));
        // The first map is a copy of the full row and the second is the row itself.
        DSUtil.setRecord(new HashMap(row), row, "USERS", TMCUtil.getManagementDbContext());
        UserImpl user = new UserImpl();
        user.init(login, "secret");
        user.updateUserData("New Name", null);
        // A fresh instance is used so the login is checked against the row as updated.
        new UserImpl().init(login, "secret");
    }
}
