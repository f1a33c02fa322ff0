package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCAggrFunction;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A grouped lookup field whose source field is missing is left out of the aggregation query.
 */
public class LookupGroupByUDXFieldTest {

    @Test
    public void fieldWithoutSourceFieldIsLeftOutOfTheQuery() {
        MetaDataNOAView view = LookupAggrActionUDXFieldTest.viewWithoutSourceField(DCAggrFunction.GROUP_BY);

        assertEquals(LookupAggrActionUDXFieldTest.query(new NullUDXField(), view),
                LookupAggrActionUDXFieldTest.query(new LookupGroupByUDXField(), view));
    }
}
