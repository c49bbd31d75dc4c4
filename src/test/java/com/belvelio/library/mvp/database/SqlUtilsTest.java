/*
 * Robolectric tests of the robot table through DBOpenHelper and RobotDao. A row inserted on first
 * open must survive a direct onUpgrade from 1 to 2. A robot with a null humidity must be inserted
 * and made default, leaving one row with isDefault set.
 */
package com.belvelio.library.mvp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlUtilsTest {

    @Test
    public void dbOpenHelperCreatesTablesTwiceAndUpgradeKeepsRows() {
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        RobotDao dao = new RobotDao(helper);
        RobotBean robot = new RobotBean();
        robot.number = "R001";
        // first open runs onCreate, which creates the robot table twice
        dao.insert(robot);

        // onUpgrade is called directly, not through a version bump, and the row must still read
        // back afterwards.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);

        assertEquals("R001", dao.queryAll().get(0).number);
    }

    @Test
    public void aRobotWithAnUnsetFieldIsMadeDefaultAndKept() {
        RobotDao dao = new RobotDao(new DBOpenHelper(RuntimeEnvironment.getApplication()));
        RobotBean robot = new RobotBean();
        robot.number = "R002";
        // The null is set explicitly, so both insert and setDefaultInDB meet a null column.
        robot.humidity = null;
        dao.insert(robot);

        dao.setDefaultInDB(robot);

        // Exactly one row, so making the robot default does not add a second copy.
        assertEquals(1, dao.queryAll().size());
        assertTrue(dao.queryAll().get(0).isDefault);
    }
}
